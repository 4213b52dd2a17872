/*
 * Changes the logged-in user's password. initView shows the user id and wires the button to
 * editPassWord, which checks both fields and sends the new password through
 * LieaiApi.UpdateUserField. On an HTTP success, a TaoHuaNetTask decrypts the reply. A code of 200
 * saves the new password in the stored user and closes the screen after a one-second pause; any
 * other code shows a failure message.
 */
package com.welrirex.app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.chat.ui.common.util.T;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.api.remote.LieaiApi;
import com.welrirex.app.base.BaseActivity;
import com.welrirex.app.bean.User;
import com.welrirex.app.config.Constants;
import com.welrirex.app.util.FileUtil;
import com.welrirex.app.util.StringUtils;
import com.welrirex.app.util.TaoHuaNetTask;

import org.apache.http.Header;

/**
 * 密码编辑，对应 activity_editps
 */
public class EditPsActivity extends BaseActivity
{
    @InjectView(R.id.thy_editps) EditText editps;
    @InjectView(R.id.thy_editpstwo) EditText editpstwo;
    @InjectView(R.id.thy_username)  EditText editUserName;
    @InjectView(R.id.btn_editps)  Button btnEditPs;

    private User mUser;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_editps;
    }

    @Override
    public void initView()
    {
        mUser = AppContext.getInstance().getLoginUser();
        // Concatenating with "" turns the numeric id into text for setText.
        editUserName.setText("" + mUser.getId());
        // Clicks go to this listener, so the activity's own onClick below does nothing.
        btnEditPs.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                editPassWord();
            }
        });
    }

    @Override
    public void initData()
    {
    }

    @Override
    public void onClick(View view)
    {
    }

    private void editPassWord()
    {
        try {
            // The checks run in order: empty new password, empty confirmation, then mismatch. Only
            // the emptiness checks trim, so "abc " and "abc" count as different.
            if (StringUtils.isEmpty(editps.getText().toString().trim())) {
                T.showShort(this, "请输入新密码...");
                return;
            }
            if (StringUtils.isEmpty(editpstwo.getText().toString().trim())) {
                T.showShort(this, "请输入验证新密码...");
                return;
            }
            if (!editps.getText().toString().equals(editpstwo.getText().toString())) {
                T.showShort(this, "两次密码输入不正确,请重新输入...");
               return;
            }

            //开始修改密码
            String params = "password=" + editps.getText();
            LieaiApi.UpdateUserField(params, new AsyncHttpResponseHandler()
            {
                @Override
                public void onSuccess(final int statusCode, Header[] headers, final byte[] bytes)
                {
                    new TaoHuaNetTask(EditPsActivity.this) {
                        private boolean successTrue = false;

                        @Override
                        protected void doInBack() throws Exception {
                            // The body is AES-decrypted with Constants.KEY before the JSON code is
                            // read. successTrue stays false unless that code is 200.
                            String json = FileUtil.decryptAES(new String(bytes), Constants.KEY);
                            int code = JSON.parseObject(json).getInteger("code");
                            if (code == 200) {
                                successTrue = true;
                                // The password is read from the field again at this point and
                                // saved into the stored user.
                                mUser.setPassword(editps.getText().toString());
                                AppContext.getInstance().saveUserInfo(mUser);
                            }
                        }

                        @Override
                        protected void onSucceed() {
                            if (successTrue) {
                                backOnClick();
                            } else {
                                T.showShort(EditPsActivity.this, "密码修改失败...");
                            }
                        }
                    }.execute();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable)
                {
                }
            });
        } catch (Exception e) {
        }
    }

    private void backOnClick()
    {
        try {
            T.showShort(this, "密码修改成功...");
            // The success message appears first, then the one-second pause runs before the screen
            // is left.
            Thread.sleep(1000);
        } catch (Exception e) {
        }
        onBackPressed();
    }

    @Override
    public void onBackPressed()
    {
        this.finish();
        super.onBackPressed();
    }
}
