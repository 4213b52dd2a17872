/*
 * Lets the logged-in user save a number into their profile's follow_num field. initView takes the
 * current login user and wires btn_usercard to onClick. onClick checks the input and sends it with
 * LieaiApi.UpdateUserField. On a decrypted code of 200, the cached user is updated and saved and
 * the page closes.
 */
package com.welrirex.app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
* 修改QQ号
*/
public class PhoneActivity extends BaseActivity {

	private TextView phone_text;
	private Button btn_usercard;
	private EditText user_phone;

	/**
	 * Taken from AppContext in initView; on success the reply handler updates and saves this same
	 * object.
	 */
	User mUser;
	
	@InjectView(R.id.phone_validate_layout)
	LinearLayout smsLayOut;
	
	/**
	 * Kept in a field so that the reply handler saves exactly the value that was sent.
	 */
	private String followNum ="";
	
	@Override
	protected int getLayoutId() {
		return R.layout.actvity_leve_userphone;
	}


	private void backOnClick() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		this.finish();
		super.onBackPressed();
	}

	@Override
	public void initView() {
		mUser = AppContext.getInstance().getLoginUser();
		phone_text = (TextView)this.findViewById(R.id.phone_text);
		phone_text.setText("QQ号");
		btn_usercard = (Button) findViewById(R.id.btn_usercard);
		btn_usercard.setOnClickListener(this);
		user_phone = (EditText) findViewById(R.id.user_phone);

		// Relies on the view injector having set smsLayOut before initView runs; the validation
		// row stays hidden on this page.
		smsLayOut.setVisibility(View.GONE);
	}
	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		
		if (v.getId() == R.id.btn_usercard) {
			if (StringUtils.isEmpty(user_phone.getText())) {
				T.showShort(PhoneActivity.this, "请填写号码...");
				return;
			}else if (user_phone.getText().length() > 11) {
				T.showShort(PhoneActivity.this, "号码太长...");
				return;
			}
			followNum = user_phone.getText().toString();
			// The value is appended to the request string as typed, without encoding.
			String params = "follow_num="+followNum;
			LieaiApi.UpdateUserField(params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, final byte[] bytes) {
					new TaoHuaNetTask(PhoneActivity.this) {
						// Set only by doInBack on code 200; onSucceed reads it to pick the success
						// or failure message.
						private boolean successTrue = false;

						@Override
						protected void doInBack() throws Exception {
							String s = new String(bytes);
							s = FileUtil.decryptAES(s, Constants.KEY);
							JSONObject obj = JSON.parseObject(s);
							if (obj.getInteger("code") == 200) {
								successTrue = true;
								mUser.setFollow_num(followNum);
								AppContext.getInstance().saveUserInfo(mUser);
							}
						}

						

						@Override
						protected void onSucceed() {
							// On success the page closes through backOnClick; on failure it stays
							// open.
							if (successTrue) {
								T.showShort(PhoneActivity.this, "保存成功...");
								backOnClick();
							} else {
								T.showShort(PhoneActivity.this, "保存失败...");
							}
						}
					}.execute();
				}
				// A network failure shows nothing and leaves the page open.
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
				}
			});
		}
	}
}
