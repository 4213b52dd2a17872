package com.welrirex.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.welrirex.app.bean.UserImage;
import com.welrirex.app.widget.roundedimage.RoundedAvatarView;

/**
 * 头像 in the chat, discover and search rows: the round RoundedAvatarView, with the owner given
 * by id and nick name.
 */
public class AvatarView extends RoundedAvatarView {

    public AvatarView(Context context) {
        super(context);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Records whose avatar this is; the nick name also becomes the content description. Every
     * caller passes false as the last argument, and it changes nothing here.
     */
    public void setUserInfo(Long id, String name, boolean flag) {
        UserImage user = new UserImage();
        user.setUid(id);
        user.setName(name);
        setUserInfo(user);
        setContentDescription(name);
    }
}
