/*
 * Settings screen that opens the password editor or logs out. Both rows pass this activity to
 * setOnClickListener, so the click listener comes through BaseActivity. onClick dispatches by view
 * id and ignores any other id.
 */
package com.welrirex.app.ui;

import android.content.Intent;
import android.view.View;

import com.chat.client.RegChat;
import com.welrirex.app.AppContext;
import com.welrirex.app.AppManager;
import com.welrirex.app.R;
import com.welrirex.app.base.BaseActivity;

/**
 * 设置，对应 fragment_setting：修改密码、退出登录
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    public void initView() {
        findViewById(R.id.setting_user_layout_01).setOnClickListener(this);
        findViewById(R.id.btn_exit).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_user_layout_01:
                startActivity(new Intent(this, EditPsActivity.class));
                break;
            case R.id.btn_exit:
                logout();
                break;
            default:
                break;
        }
    }

    /**
     * The chat is closed while the uid is still known (Logout sets it to 0); the stored user stays,
     * so LoginActivity shows its id and password.
     */
    private void logout() {
        AppContext appContext = AppContext.getInstance();
        RegChat.CancelService(String.valueOf(appContext.getLoginUid()));
        appContext.Logout();
        // The login screen is requested before finishAllActivity runs, while this activity is
        // still alive to call startActivity.
        startActivity(new Intent(this, LoginActivity.class));
        AppManager.getAppManager().finishAllActivity();
    }
}
