package com.welrirex.alipay;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chat.ui.common.util.T;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.base.BaseActivity;
import com.welrirex.app.bean.User;
import com.welrirex.app.util.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音支付：在 BankActivity 选定的银行下，填写卡号、身份证、手机与姓名后下单。
 */
public class SoundPayActivity extends BaseActivity {

	TextView detailTitleName;
	ImageButton detailTitleBtnRigh;
	TextView bankNameTxt;
	TextView PayAmount;
	TextView PayDesc;
	EditText UserBankCard;
	EditText UserCardNo;
	EditText UserPhone;
	EditText UserName;
	Button BtnPay;

	private String userBackcard = "";
	private String userCardNo = "";
	private String userPhone = "";
	private String userName = "";
	private double amount = 0;
	private String productDesc = "";
	private int amountCoinNum = 0;
	private String productType = "";
	private String bankName = "";
	// 渠道号
	private String channelId = "";

	@Override
	protected int getLayoutId() {
		return R.layout.pay_detail_sound;
	}

	@Override
	public void initView() {
		detailTitleName = (TextView) findViewById(R.id.detailTitleName);
		detailTitleBtnRigh = (ImageButton) findViewById(R.id.detailTitleBtnRigh);
		bankNameTxt = (TextView) findViewById(R.id.bank_name);
		PayAmount = (TextView) findViewById(R.id.pay_amount);
		PayDesc = (TextView) findViewById(R.id.pay_desc);
		UserBankCard = (EditText) findViewById(R.id.user_bankcard);
		UserCardNo = (EditText) findViewById(R.id.user_cardno);
		UserPhone = (EditText) findViewById(R.id.user_phone);
		UserName = (EditText) findViewById(R.id.user_name);
		BtnPay = (Button) findViewById(R.id.btn_pay);

		Intent intent = getIntent();
		amount = intent.getDoubleExtra("amount", 0);
		productDesc = intent.getStringExtra("productDesc");
		amountCoinNum = intent.getIntExtra("amountNum", 0);
		productType = intent.getStringExtra("productType");
		bankName = intent.getStringExtra("bankName");
		bankNameTxt.setText(bankName);
		PayDesc.setText(productDesc);
		PayAmount.setText(amount + "元");
		if ("COIN".equals(productType)) {
			detailTitleName.setText("爱币充值");
		} else {
			detailTitleName.setText("VIP服务充值");
		}
		BtnPay.setOnClickListener(this);
		detailTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		channelId = Utils.getMetaValue(this, "api_channel");
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay:
			checkData();
			break;
		}
	}

	/**
	 * 下单：与 BankActivity 的表单同一地址、同一字段，另带所选银行 bankName。
	 */
	private void submitData() {
		showWaitDialog("正在支付,请稍等...");
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
				paramsList.add(new BasicNameValuePair("phone", userPhone));
				paramsList.add(new BasicNameValuePair("bankcardno", userBackcard));
				paramsList.add(new BasicNameValuePair("usercardno", userCardNo));
				paramsList.add(new BasicNameValuePair("username", userName));
				paramsList.add(new BasicNameValuePair("bankName", bankName));
				paramsList.add(new BasicNameValuePair("orderamount", String.valueOf(amount)));
				paramsList.add(new BasicNameValuePair("orderdesc", productDesc));
				User login = AppContext.getInstance().getLoginUser();
				paramsList.add(new BasicNameValuePair("uid", String.valueOf(login.getId())));
				paramsList.add(new BasicNameValuePair("buyItem", String.valueOf(amountCoinNum)));
				paramsList.add(new BasicNameValuePair("buyType", productType));
				paramsList.add(new BasicNameValuePair("channelId", channelId));
				paramsList.add(new BasicNameValuePair("proId", "1"));
				String respString = null;
				try {
					respString = HttpClientApi.httpComm(PayConstant.URL_SOUNDPAY_ORDER, paramsList);
				} catch (Exception e) {
					Log.e("test", "下单失败，通讯发生异常", e);
				}
				return respString;
			}

			@Override
			protected void onPostExecute(String respString) {
				hideWaitDialog();
				if (respString == null) {
					T.showShort(SoundPayActivity.this, "下单失败，请稍后再试");
					return;
				}
				try {
					JSONObject jb = new JSONObject(respString);
					String RetMsg = jb.getString("RetMsg");
					T.showShort(SoundPayActivity.this, RetMsg);
					if ("0000".equals(jb.getString("RetCode"))) {
						Intent intent = new Intent(SoundPayActivity.this, SoundPayReturnActivity.class);
						intent.putExtra("state", "1");
						startActivity(intent);
						finish();
					}
				} catch (JSONException e) {
					Log.e("test", "解析处理失败！", e);
					T.showShort(SoundPayActivity.this, "返回数据有误");
				}
			}
		}.execute();
	}

	/**
	 * 与 BankActivity 同样的校验：卡号至少16位，身份证15或18位，手机11位，姓名至少2字。
	 */
	private void checkData() {
		userBackcard = UserBankCard.getText().toString();
		if (userBackcard.trim().length() < 16) {
			T.showShort(this, "信用卡号不符合，请重新输入");
			return;
		}
		userCardNo = UserCardNo.getText().toString();
		int idLength = userCardNo.trim().length();
		if (idLength != 15 && idLength != 18) {
			T.showShort(this, "身份证号不符合，请重新输入");
			return;
		}
		userPhone = UserPhone.getText().toString();
		if (userPhone.trim().length() != 11) {
			T.showShort(this, "手机号码不符合，请重新输入");
			return;
		}
		userName = UserName.getText().toString();
		if (userName.trim().length() <= 1) {
			T.showShort(this, "开户姓名不符合，请重新输入");
			return;
		}
		submitData();
	}
}
