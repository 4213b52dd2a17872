/*
 * Screen for paying for a coin or VIP product with a prepaid card number and password. initView
 * reads the product from the launching intent and fills the labels. The pay button runs checkData,
 * which stores both inputs and only then calls submitData to post them with the product and user
 * id on a background task. A response with RetCode "0000" opens SoundPayReturnActivity with state
 * "2" and closes this screen; any other outcome shows a toast and leaves the screen open for
 * another try.
 */
package com.welrirex.alipay;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.InjectView;

import com.chat.ui.common.util.T;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.base.BaseActivity;
import com.welrirex.app.bean.User;
import com.welrirex.app.util.StringUtils;
import com.welrirex.app.util.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CardPayActivity extends BaseActivity {

	@InjectView(R.id.pay_amount)
	TextView PayAmount;
	@InjectView(R.id.pay_desc)
	TextView PayDesc;
	@InjectView(R.id.user_bankcard)
	EditText UserBankCard;
	@InjectView(R.id.user_cardno)
	EditText UserCardNo;
	@InjectView(R.id.btn_pay_card)
	Button BtnPay;
	@InjectView(R.id.detailTitleName)
	TextView detailTitleName;
	@InjectView(R.id.detailTitleBtnRigh)
	ImageButton detailTitleBtnRigh;
	
	/**
	 * Card inputs, copied from the text fields by checkData and read by the background request;
	 * they keep the last submitted values between attempts.
	 */
	private String cardNumber = "";
	private String cardPassword = "";
	/**
	 * Order details taken from the intent extras in initView; amount and the numeric ids default
	 * to 0 when an extra is missing.
	 */
	private double amount = 0;
	private String productDesc = "";
	private int amountCoinNum = 0;
	private long productId = 0;
	private String productType = "";
	private String channelId = "";

	@Override
	protected int getLayoutId() {
		return R.layout.pay_detail_card;
	}

	@Override
	public void onClick(View v) {
		// Only the pay button is registered with this listener, so every click here means a pay
		// attempt.
		checkData();
	}

	@Override
	public void initView() {
		BtnPay.setOnClickListener(this);
		Intent intent = getIntent();
		amount = intent.getDoubleExtra("amount", 0);
		productDesc = intent.getStringExtra("productDesc");
		productId = intent.getLongExtra("productId", 0);
		amountCoinNum = intent.getIntExtra("amountNum", 0);
		productType = intent.getStringExtra("productType");
		
		PayDesc.setText(productDesc);
		// The amount is shown as a double, so an extra of 30 displays as "30.0元".
		PayAmount.setText(amount + "元");
		// Any product type other than "COIN" gets the VIP title.
		if(productType.equals("COIN")){
			detailTitleName.setText("爱币充值");
		}else{
			detailTitleName.setText("VIP服务充值");
		}
		detailTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backOnClick();
			}
		});
		
		//获得当前应用渠道号（meta-data api_channel的值）
		channelId = Utils.getMetaValue(this,"api_channel");
	}

	private void backOnClick() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	public void initData() {
	}
	
	/**
	 * Posts the order off the UI thread. The wait dialog shown here is hidden by every branch in
	 * onPostExecute.
	 */
	private void submitData(){
		showWaitDialog("正在支付,请稍等...");
		new AsyncTask<Void, Void, String>(){

			@Override
			protected String doInBackground(Void... params) {
				ArrayList<NameValuePair> reqParams = new ArrayList<NameValuePair>();
				reqParams.add(new BasicNameValuePair("sn", cardNumber));
				reqParams.add(new BasicNameValuePair("password", cardPassword));
				reqParams.add(new BasicNameValuePair("orderamount", String.valueOf(amount)));
				reqParams.add(new BasicNameValuePair("orderdesc", productDesc));
				reqParams.add(new BasicNameValuePair("cardMoney", "50"));
				// Reads the logged-in user on the background thread; the order is tied to that
				// user's id.
				User user = AppContext.getInstance().getLoginUser();
				reqParams.add(new BasicNameValuePair("uid", String.valueOf(user.getId())));
				reqParams.add(new BasicNameValuePair("buyItem", String.valueOf(amountCoinNum)));
				reqParams.add(new BasicNameValuePair("buyType", productType));
		        reqParams.add(new BasicNameValuePair("channelId",channelId));
		        reqParams.add(new BasicNameValuePair("proId","1"));
				
				String respString = null;
				try {
					Log.i("test", "正在请求：" + PayConstant.CARD_URL_ORDER);
					// Any exception leaves respString null, which onPostExecute reports as a failed
					// order.
					respString = HttpClientApi.httpComm(PayConstant.CARD_URL_ORDER, reqParams);
				} catch (Exception e) {
					Log.e("test", "下单失败，通讯发生异常", e);
					e.printStackTrace();
				}
				return respString;
			}
			
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// A null result covers both a thrown exception and a null reply from httpComm.
				if(result == null){
					hideWaitDialog();
					T.showShort(CardPayActivity.this, "下单失败！");
					Log.e("test", "下单失败！");
				}else{
					Log.i("test", "响应数据：" + result);
					try{
						JSONObject json = new JSONObject(result);
						// Only RetCode "0000" counts as success; the RetMsg is shown in both
						// branches.
						if("0000".equals(json.getString("RetCode"))){
								String RetMsg = json.getString("RetMsg");
								T.showShort(CardPayActivity.this, RetMsg);
			                 	hideWaitDialog();
			                 	Intent intent = new Intent(CardPayActivity.this, SoundPayReturnActivity.class);
			                 	intent.putExtra("state", "2");
								startActivity(intent);
								finish();
						}else{
							hideWaitDialog();
							String RetMsg = json.getString("RetMsg"); 
							T.showShort(CardPayActivity.this, RetMsg);						
						}
                    }
                    catch (JSONException e) {
                        hideWaitDialog();
                        // A reply that is not JSON, or lacks RetCode or RetMsg, lands here and is
                        // echoed in the toast.
                        T.showShort(CardPayActivity.this, "返回数据有误:" + result);
                        Log.e("test", "解析处理失败！", e);
                        e.printStackTrace();
                    }
				}
			}
			
		}.execute();
	}
	
	/**
	 * Validates in order: an empty card number stops before the password is even read, and only
	 * when both are non-empty is the order submitted.
	 */
	private void checkData(){
		cardNumber = UserBankCard.getText().toString();
		if(StringUtils.isEmpty(cardNumber)){
			T.showShort(this, "充值卡号不符合");
		}else{
			cardPassword = UserCardNo.getText().toString();
			if(StringUtils.isEmpty(cardPassword)){
				T.showShort(this, "充值卡密码不符合");
			}else{
				submitData();
			}
		}
	}
}
