package com.welrirex.app.widget.roundedimage;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.welrirex.app.R;
import com.welrirex.app.bean.UserImage;
import com.welrirex.app.util.LoadImageUtils;
import com.welrirex.app.util.StringUtils;

/**
 * 圆形头像
 */
public class RoundedAvatarView extends RoundedImageView {
    
    /**用户信息*/
    private UserImage userImage = new UserImage();
    /**
     * Set once in init from the constructor's context, when that is an Activity, and kept for the
     * life of the view.
     */
    private Activity activity;
    
    /**头像大小为100*100*/
    public static final String MIDDLE_SIZE = "_100";
    /**头像大小为200*200*/
    public static final String LARGE_SIZE = "_200";
    /**头像尺寸后缀的正则：_[0-9]{1,3}*/
    public static final String AVATAR_SIZE_REG = "_[0-9]{1,3}";
    
    public RoundedAvatarView(Context context) {
        super(context);
        init(context);
    }
    
    public RoundedAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public RoundedAvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    private void init(Context context){
        // Stays null when the view is built with a context that is not an Activity.
        activity = context instanceof Activity ? (Activity) context : null;
    }
    
    public void setUserInfo(UserImage userImage){
        this.userImage = userImage;
    }
    
    public void setAvatarUrl(String avatarUrl) {
        // An empty URL shows the bundled placeholder instead of starting a load.
        if (StringUtils.isEmpty(avatarUrl)) {
            setImageResource(R.drawable.default_load_img);
        } else {
            LoadImageUtils.showHeadUrlImages(avatarUrl, this);
        }
    }
}
