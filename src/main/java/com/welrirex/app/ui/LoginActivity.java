/*
 * Login screen for a numeric ID and password, prefilled from the stored login user. If the entered
 * pair matches the stored user, it opens TaoHuaMainActivity without a network call; otherwise it
 * calls LieaiApi.login. mHandler decrypts the reply, and on code 200 stores the returned user and
 * settings before opening the main screen. A global layout listener scrolls the root so the login
 * button stays above the soft keyboard.
 */
package com.welrirex.app.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.ui.common.util.T;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.welrirex.app.AppContext;
import com.welrirex.app.AppManager;
import com.welrirex.app.R;
import com.welrirex.app.api.remote.LieaiApi;
import com.welrirex.app.base.BaseActivity;
import com.welrirex.app.bean.MatcherInfoApp;
import com.welrirex.app.bean.User;
import com.welrirex.app.config.Constants;
import com.welrirex.app.util.FileUtil;
import com.welrirex.app.util.StringUtils;

import org.apache.http.Header;

/**
 * 登录Activity
 */
public class LoginActivity extends BaseActivity {
	private EditText thyUsername;
	private EditText thyPassword;
	private TextView btnRegister;
	private Button btnLogin;
	private RelativeLayout root;
	private User user;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	public void initView() {
		thyUsername = (EditText) findViewById(R.id.thy_username);
		thyPassword = (EditText) findViewById(R.id.thy_password);
		btnRegister = (TextView) findViewById(R.id.btn_register);
		btnLogin = (Button) findViewById(R.id.btn_login);
		root = (RelativeLayout) findViewById(R.id.root);
		btnLogin.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		controlKeyboardLayout(root, btnLogin);
		try {
			// Any error while reading the stored user is ignored, leaving both fields empty.
			user = AppContext.getInstance().getLoginUser();
			if(user != null){
				// The ID field holds the numeric user id, which login later parses with
				// Long.parseLong.
				thyUsername.setText(user.getId().toString());
				thyPassword.setText(user.getPassword());
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;
		case R.id.btn_register:
			redirectTo();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed(){
		// Back closes every activity tracked by AppManager, so it leaves the app instead of
		// returning to a previous screen.
		AppManager.getAppManager().finishAllActivity();
		finish();
		super.onBackPressed();
	}

	protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBytes) {
			try {
				String jsonStr = new String(responseBytes);
				String str = FileUtil.decryptAES(jsonStr, Constants.KEY);
				JSONObject jsonObj = JSON.parseObject(str);
				// A missing code unboxes null and throws; the catch below then only closes the
				// loading dialog.
				if(jsonObj.getInteger("code") == 200){
					user = JSON.parseObject(jsonObj.getJSONObject("data").getString("user"), User.class);
					AppContext.getInstance().clearAppCache();
					AppContext.getInstance().saveUserInfo(user);
					AppContext.getInstance().setProperty("qaReg", String.valueOf(5));
					AppContext.getInstance().setProperty("appTaoHuaInfoSettings", jsonObj.getJSONObject("data").getString("appTaoHuaInfoSettings"));
					// Per-user settings are keyed by id, e.g. openMsgUser42 for user 42.
					AppContext.getInstance().setProperty("openMsgUser"+user.getId(), jsonObj.getJSONObject("data").getString("openMsgUser"));
					AppContext.getInstance().saveMatcherInfoApp(new MatcherInfoApp());
					AppContext.getInstance().removeProperty("matcherInfo", "userimage", "seeMeArry", "userCoinForArry", "focusArry");
					AppContext.getInstance().downLoadUpdateUser();
					toWelriRexMain();
				}else{
					// Any other code is shown as an ID or password error.
					dismissLoadingDialog();
					T.showShort(LoginActivity.this, "登录失败,请检查ID号和密码...");
				}
			} catch (Exception e) {
				// Decryption or parse errors close the dialog with no message.
				dismissLoadingDialog();
			} 
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBytes, Throwable error) {
			dismissLoadingDialog();
		}
	};

	private void login() {
		try {
			// The dialog opens before validation, so each early exit must dismiss it.
			showLoadingDialog(getResources().getString(R.string.loading));
			if (StringUtils.isEmpty(thyUsername.getText().toString().trim())) {
				T.showShort(this, R.string.notempty_username);
				dismissLoadingDialog();
			} else if (StringUtils.isEmpty(thyPassword.getText().toString()
					.trim())) {
				T.showShort(this, R.string.notempty_password);
				dismissLoadingDialog();
			} else {
				user = AppContext.getInstance().getLoginUser();
				// A non-numeric ID throws NumberFormatException, caught at the end, which only
				// closes the dialog.
				long uid = Long.parseLong(thyUsername.getText().toString().trim());
				String pwd =thyPassword.getText().toString().trim();
				if(user != null ){
					// A match with the stored user opens the main screen without contacting the
					// server; any mismatch falls back to LieaiApi.login.
					if(user.getId() == uid && user.getPassword().equals(pwd)){
						toWelriRexMain();
					}else{
						LieaiApi.login(uid, pwd, mHandler);
					}
				}else{
					LieaiApi.login(uid, pwd, mHandler);
				}
			}
		} catch (Exception e) {
			dismissLoadingDialog();
		}
	}

	private void toWelriRexMain() {
		Intent intent = new Intent(LoginActivity.this, TaoHuaMainActivity.class);
		startActivity(intent);
		finish();
	}

	private void redirectTo() {
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * The hidden height is the root view's height minus the visible bottom, and anything over 100
	 * px counts as a keyboard. E.g. height 1920 and visible bottom 1100 give 820, so a button at y
	 * 1000 with height 120 scrolls the root by 1120 - 1100 = 20 px.
	 */
	private void controlKeyboardLayout(final View root, final View scrollToView) {
		root.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						Rect rect = new Rect();
						// 获取root在窗体的可视区域
						root.getWindowVisibleDisplayFrame(rect);
						// 获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
						int rootInvisibleHeight = root.getRootView()
								.getHeight() - rect.bottom;
						// 若不可视区域高度大于100，则键盘显示
						if (rootInvisibleHeight > 100) {
							int[] location = new int[2];
							// 获取scrollToView在窗体的坐标
							scrollToView.getLocationInWindow(location);
							// 计算root滚动高度，使scrollToView在可见区域的底部
							int srollHeight = (location[1] + scrollToView
									.getHeight()) - rect.bottom;
							// Scrolling by this difference puts the button's bottom edge at the
							// bottom of the visible area; scrolling to 0 restores the layout once
							// the keyboard hides.
							root.scrollTo(0, srollHeight);
						} else {
							// 键盘隐藏
							root.scrollTo(0, 0);
						}
					}
				});
	}
}
