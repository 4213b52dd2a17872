/*
 * Shows up to four QA entry images during registration. On save, it posts the registration detail
 * joined with the QA list, stores the user returned by the server and moves to TaoHuaMainActivity.
 * initView stores appContext and shows a loading dialog; initData needs that appContext, fills the
 * images and closes the dialog, so initView must run first. onClick sends the request. Its success
 * handler decrypts and parses the reply in a TaoHuaNetTask, and only a reply with code 200 leads
 * to redirectTo.
 */
package com.welrirex.app.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.ui.common.util.T;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.api.remote.LieaiApi;
import com.welrirex.app.base.BaseActivity;
import com.welrirex.app.bean.QaInfo;
import com.welrirex.app.bean.User;
import com.welrirex.app.config.Constants;
import com.welrirex.app.util.FileUtil;
import com.welrirex.app.util.LoadImageUtils;
import com.welrirex.app.util.TaoHuaNetTask;
import com.welrirex.app.widget.roundedimage.RoundedImageView;

import java.util.List;

import org.apache.http.Header;

public class RegisterSayHiActivity extends BaseActivity {
    @InjectView(R.id.yf_img_one)
    RoundedImageView oneImage;
    @InjectView(R.id.yf_img_one2)
    RoundedImageView oneImage2;
    @InjectView(R.id.yf_img_one3)
    RoundedImageView oneImage3;
    @InjectView(R.id.yf_img_one4)
    RoundedImageView oneImage4;
    @InjectView(R.id.btn_save_me)
    Button btnSave;

    /**
     * Set in initView and later read by initData, the save handler and redirectTo.
     */
    private AppContext appContext;
    private User mUser;
    /**
     * The "userDetail" intent extra, read in initData, which becomes the first part of the save
     * request.
     */
    private String userDetail;
    /**
     * QA entries from AppContext, used both for the images and as the JSON part of the save
     * request.
     */
    private List<QaInfo> list;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_reghi_images;
    }


    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void initView() {
        // Closed at the end of initData, so the dialog stays up while the images are requested.
        showLoadingDialog(getString(R.string.loading));
        appContext = AppContext.getInstance();
        mUser = appContext.getLoginUser();

        // The activity is the listener; onClick dispatches on the view id, and only btn_save_me
        // does anything.
        btnSave.setOnClickListener(this);

    }

    @Override
    public void initData() {
        userDetail = getIntent().getStringExtra("userDetail");
        list = appContext.getQa();
        // Entries are shown in list order, one per image view, and only the first four are used;
        // image views without an entry stay as the layout has them.
        if(list != null && list.size() > 0){
            LoadImageUtils.showImageNoTag(list.get(0).getHeadUrl(), oneImage);
            if (list.size() > 1) LoadImageUtils.showImageNoTag(list.get(1).getHeadUrl(), oneImage2);
            if (list.size() > 2) LoadImageUtils.showImageNoTag(list.get(2).getHeadUrl(), oneImage3);
            if (list.size() > 3) LoadImageUtils.showImageNoTag(list.get(3).getHeadUrl(), oneImage4);
        }
        dismissLoadingDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_me:
                // The body is the detail string, then '&', then the whole list as a JSON array.
                // For example, detail "a=1" with one entry gives "a=1&[{...}]".
                String requestDetail = userDetail + "&" + JSON.toJSONString(list);
                LieaiApi.setQaRegisterInfo_2(requestDetail, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // A dialog is shown for each request. onSucceed and onFailure both close
                        // it.
                        showLoadingDialog(getString(R.string.loading));
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, final byte[] bytes) {

                        new TaoHuaNetTask(RegisterSayHiActivity.this) {
                            // Starts false and is set only when the decrypted reply has code 200.
                            // onSucceed reads it to choose between leaving the screen and only
                            // closing the dialog.
                            private boolean successTrue = false;

                            @Override
                            protected void doInBack() throws Exception {
                                // Response body is AES-encrypted; "data" holds user JSON and base info joined by '&'
                                String data = FileUtil.decryptAES(new String(bytes), Constants.KEY);
                                JSONObject jsonObject = JSON.parseObject(data);
                                // Only code 200 counts as success. Any other code leaves the
                                // stored user unchanged and the screen open.
                                if (jsonObject.getInteger("code") == 200) {
                                    successTrue = true;
                                    // The data string is split on every '&'. With "U&B", the user
                                    // is parsed from U and saved before B is stored as base info;
                                    // any pieces after the second are ignored.
                                    String[] userData = jsonObject.getString("data").split("&");
                                    User user = JSONObject.parseObject(userData[0], User.class);
                                    appContext.saveUserInfo(user);
                                    appContext.saveUserBaseInfo(userData[1]);
                                }
                            }

                            @Override
                            protected void onSucceed() {
                                // Both branches close the dialog; only success leaves this screen.
                                if (successTrue) {
                                    dismissLoadingDialog();
                                    redirectTo();
                                } else {
                                    dismissLoadingDialog();
                                }
                            }
                        }.execute();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                        // On an HTTP failure the dialog is closed and this screen stays open, with
                        // the save button still active.
                        dismissLoadingDialog();

                    }
                });
                break;
            default:
                break;
        }
    }

    private void redirectTo() {
        showLoadingDialog(getResources().getString(R.string.loading));
        // Stores the string "5" under "qaReg" before the main screen starts.
        appContext.setProperty("qaReg", String.valueOf(5));
        Intent intent = new Intent(this, TaoHuaMainActivity.class);
        startActivity(intent);
        // Finishing after startActivity removes this screen from the back stack, so back from the
        // main screen does not return here.
        finish();
    }

    /**
     * Time of the last first back press; 0 until then, so the first press only shows the message.
     */
    long lastBackPressTime = 0;

    // Back must be pressed twice within two seconds to exit the app
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // true tells the system the key event was consumed.
        boolean flag = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Example: a first press at 10000 ms stores 10000. A press at 11500 is 1500 ms later,
            // which is not over 2000, so it exits. A press at 12500 would instead show the message
            // again and restart the window from 12500.
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                T.showShort(this, "再按一次系统将退出,确定退出吗?");
                lastBackPressTime = System.currentTimeMillis();
                flag = true;
            } else {
                finish();
                System.exit(0);
                flag = true;
            }
        } else {
            // Other keys, and back events that are not ACTION_DOWN, get the default handling.
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

}
