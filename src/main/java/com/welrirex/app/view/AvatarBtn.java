/*
 * A button that flips between two background drawables on each click and records the new state
 * under its name through UIHelper.saveCharacterValue; all three constructors route through init,
 * which installs that click handler.
 */
package com.welrirex.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.welrirex.app.R;
import com.welrirex.app.util.UIHelper;

public class AvatarBtn extends Button {

    /**
     * True means the next click marks the button chosen, so the first click saves true and the
     * second saves false.
     */
    private boolean select = true;

    public AvatarBtn(Context context) {
        super(context);
        init(context);
    }

    public AvatarBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AvatarBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Used as the key for saveCharacterValue; if setName was never called, null is passed.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private void init(final Context context) {
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (select) {
                    select = false;
                    // The drawable swap and the saved value change together, so the look always
                    // matches the last stored state.
                    setBackgroundDrawable(context.getResources().getDrawable(R.drawable.whats_new_start_btn_pressed));
                    UIHelper.saveCharacterValue(true, name);
                } else {
                    select = true;
                    setBackgroundDrawable(context.getResources().getDrawable(R.drawable.whats_new_start_btn_h_unfocused));
                    UIHelper.saveCharacterValue(false, name);
                }
            }
        });

    }
}
