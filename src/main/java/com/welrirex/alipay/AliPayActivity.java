/*
 * Shows a purchase screen for a product passed in by intent and starts one of five payment routes
 * when the user taps a row. initData copies the product id, name, coin count, price and type from
 * the intent into fields, and onClick maps each row's layout, label and icon to one route. Three
 * routes forward those fields to another activity. ali_pay signs an order string and runs the
 * Alipay SDK on a worker thread that reports back through mHandler. eco_pay posts an order to a
 * server and hands the reply to PayecoPluginLoadingActivity.
 */
package com.welrirex.alipay;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.alipay.sdk.app.PayTask;
import com.chat.ui.common.util.T;
import com.payeco.android.plugin.PayecoPluginLoadingActivity;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.base.BaseActivity;
import com.welrirex.app.bean.User;
import com.welrirex.app.util.Utils;
import com.welrirex.app.wxapi.WXPayActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AliPayActivity extends BaseActivity {
	@InjectView(R.id.pay_alilayout)
	RelativeLayout payAlilayout; //支付宝支付
	@InjectView(R.id.detailTitleName)
	TextView detailTitleName;
	@InjectView(R.id.detailTitleBtnRigh)
	ImageButton detailTitleBtnRigh; //返回按钮
	@InjectView(R.id.pay_btnali)
	TextView payBtnali; //支付宝支付
	@InjectView(R.id.pay_img_iconright)
	ImageView imgCoinali; //支付宝支付
	@InjectView(R.id.pay_alilayout2)
	RelativeLayout payAlilayout2; //易联
	@InjectView(R.id.pay_btnali2)
	TextView payBtnali2; //易联
	@InjectView(R.id.pay_img_iconright2)
	ImageView imgCoinali2; //易联

	@InjectView(R.id.pay_alilayout3)
	RelativeLayout payAlilayout3; //语音支付
	@InjectView(R.id.pay_btnali3)
	TextView payBtnali3;  //语音支付
	@InjectView(R.id.pay_img_iconright3)
	ImageView imgCoinali3; //语音支付

	@InjectView(R.id.pay_alilayout4)
	RelativeLayout payAlilayout4; //电话卡
	@InjectView(R.id.pay_btnali4)
	TextView payBtnali4;  //电话卡
	@InjectView(R.id.pay_img_iconright4)
	ImageView imgCoinali4; //电话卡

	@InjectView(R.id.pay_desc)
	TextView payCoinDesc;
	@InjectView(R.id.pay_amount)
	TextView payCoinAmount;

	@InjectView(R.id.pay_btnali_wx)
	TextView payBtnali_wx; //微信支付
	@InjectView(R.id.pay_img_iconright_wx)
	ImageView imgCoinali_wx; //微信支付

	@InjectView(R.id.pay_alilayout_wx)
	RelativeLayout payAlilayoutWx; //微信

	private double amount =0d;// 元
	private String productDesc="";
	/**
	 * The three forwarding routes send this value under the key "amountNum", although initData
	 * reads it from "amountCoinNum".
	 */
	private int amountCoinNum=0;//币的数目
	private long productId =0;
	/**
	 * This is set from AppContext in initView. ali_pay and eco_pay both call methods on it, so
	 * they need a logged-in user to be present.
	 */
	private User   mUser= null;
	private String productType="";   // VIP, COIN

	/**
	 * Read through Utils.getMetaValue with the key "api_channel" at the end of initView, then
	 * embedded in both the Alipay order description and the eco order request.
	 */
	private String channelId ="";


	/**
	 * These are the message codes mHandler switches on; SDK_PAY_FLAG carries the raw Alipay result
	 * string in msg.obj.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * Created and registered in initView and unregistered in onDestroy, so onDestroy depends on
	 * initView having run first.
	 */
	EcoPayBroadcastReceiver   ecoPayBroadcastReceiver;

	@Override
	protected int getLayoutId() {
		return R.layout.pay_buy_ali;
	}

	/**
	 * Each payment row registers its layout, label and icon with this listener, so any of the
	 * three ids in a group starts the same route. Other ids fall through with no action, including
	 * the title back button, which has its own listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_btnali2:
		case R.id.pay_img_iconright2:
		case R.id.pay_alilayout2:
			eco_pay();
			break;
		case R.id.pay_btnali3:
		case R.id.pay_img_iconright3:
		case R.id.pay_alilayout3:
			sound_pay();
			break;
		case R.id.pay_btnali4:
		case R.id.pay_img_iconright4:
		case R.id.pay_alilayout4:
			card_pay();
			break;
		case R.id.pay_btnali:
		case R.id.pay_img_iconright:
		case R.id.pay_alilayout:
			ali_pay();
			break;
		case R.id.pay_btnali_wx:
		case R.id.pay_img_iconright_wx:
		case R.id.pay_alilayout_wx:
			wx_pay();
			break;
		}
	}

	/**
	 * Shows the loading dialog, loads the current user and sets up the payment receiver. It then
	 * wires all fifteen row views to onClick and reads channelId last.
	 */
	public void initView(){
		showWaitDialog(getResources().getString(R.string.loading));

		mUser=AppContext.getInstance().getLoginUser();


		ecoPayBroadcastReceiver = new EcoPayBroadcastReceiver(this);
		ecoPayBroadcastReceiver.initPayecoPayBroadcastReceiver();
		ecoPayBroadcastReceiver.registerPayecoPayBroadcastReceiver();
		payAlilayout.setOnClickListener(this);// 支付宝支付
		payBtnali.setOnClickListener(this);// 支付宝支付
		imgCoinali.setOnClickListener(this);// 支付宝支付

		payAlilayout2.setOnClickListener(this);
		payBtnali2.setOnClickListener(this);
		imgCoinali2.setOnClickListener(this);

		payAlilayout3.setOnClickListener(this);
		payBtnali3.setOnClickListener(this);
		imgCoinali3.setOnClickListener(this);

		payAlilayout4.setOnClickListener(this);
		payBtnali4.setOnClickListener(this);
		imgCoinali4.setOnClickListener(this);

		payAlilayoutWx.setOnClickListener(this);
		payBtnali_wx.setOnClickListener(this);
		imgCoinali_wx.setOnClickListener(this);

		detailTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backOnClick();
			}
		});

		channelId = Utils.getMetaValue(this,
				"api_channel");
	}
	private void backOnClick() {
		onBackPressed();
	}


	/**
	 * The title back button also reaches this through backOnClick, so both it and the system back
	 * key finish the activity.
	 */
	@Override
    public void onBackPressed() {
        finish();
		super.onBackPressed();
    }
	


	/**
	 * Copies the launch extras into fields and fills the description, price and title. The price
	 * is a double concatenated with 元, so an amount of 30 shows as "30.0元".
	 */
	@Override
	public void initData() {
		Intent  intentGet = getIntent();
		productId = intentGet.getLongExtra("productId",0);
		productDesc = intentGet.getStringExtra("productName");
		amountCoinNum = intentGet.getIntExtra("amountCoinNum",0);
		amount =intentGet.getDoubleExtra("amount",0);
		productType =intentGet.getStringExtra("productType");
		payCoinDesc.setText(productDesc);
		payCoinAmount.setText(amount+"元");
        // productType must be present in the intent. "COIN" selects the coin recharge title, and
        // any other value selects the VIP title.
        if(productType.equals("COIN")){
            detailTitleName.setText("爱币充值");
        }else {
            detailTitleName.setText("VIP服务充值");
        }

		AppContext.getInstance().hideWaitDialog();
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		ecoPayBroadcastReceiver.unRegisterPayecoPayBroadcastReceiver();
	}


	/**
	 * wx_pay, card_pay and sound_pay send the same five extras and differ only in the activity
	 * they open, here WXPayActivity.
	 */
	private void wx_pay(){
		Intent intent = new Intent(AliPayActivity.this, WXPayActivity.class);
		intent.putExtra("productId",productId);
		intent.putExtra("amount",amount);
		intent.putExtra("amountNum",amountCoinNum);
		intent.putExtra("productDesc",productDesc);
		intent.putExtra("productType", productType);
		startActivity(intent);
	}

	public void card_pay(){
		Intent intent = new Intent(AliPayActivity.this, CardPayActivity.class);
		intent.putExtra("productId",productId);
		intent.putExtra("amount",amount);
		intent.putExtra("amountNum",amountCoinNum);
		intent.putExtra("productDesc",productDesc);
		intent.putExtra("productType",productType);
		startActivity(intent);
	}


	public void sound_pay(){
		Intent intent = new Intent(AliPayActivity.this, BankActivity.class);
		intent.putExtra("productId",productId);
		intent.putExtra("amount",amount);
		intent.putExtra("amountNum",amountCoinNum);
		intent.putExtra("productDesc",productDesc);
		intent.putExtra("productType",productType);
		startActivity(intent);

	}

	/**
	 * The Handler is built while the activity is constructed, so handleMessage runs on that thread
	 * and may touch dialogs and toasts; the payment thread in ali_pay only posts messages to it.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {

				hideWaitDialog();
				// PayResult parses the raw SDK string, and only its resultStatus decides which of
				// the three toasts appears.
				PayResult payResult = new PayResult((String) msg.obj);
				
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {

					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					AppContext.getInstance().downLoadUpdateUser();
					Toast.makeText(AliPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

				} else {
					// 判断resultStatus 为非9000则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付全部确认。此时订单的最终支付结果是非常不确定的（有可能是成功的，也有可能是失败的）。
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(AliPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就是订单支付失败，可以重新发起支付
						Toast.makeText(AliPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			// This case only shows msg.obj in a toast and changes no state.
			case SDK_CHECK_FLAG: {
				Toast.makeText(AliPayActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};
	
	
	/**
	 * Builds and signs payInfo on the UI thread, then moves PayTask.pay to a new thread, because
	 * that call blocks until the Alipay screen returns. The result comes back through mHandler,
	 * which hides the loading dialog shown here.
	 */
	public void ali_pay(){
		showWaitDialog(getResources().getString(R.string.loading));
		// With user id 42, type COIN, 100 coins and channel abc, orderDesc becomes
		// "42-COIN-100-abc-1", where the fixed trailing 1 fills the category slot.
		String orderDesc =
								String.valueOf(mUser.getId()+"-"+productType+"-"+amountCoinNum+"-"+ channelId+"-1");
			// 用户id-产品类型-爱币数-渠道号-分类

		String orderInfo = Keys.getOrderInfo(productDesc, orderDesc, String.valueOf(amount));

		// 对订单做签名
		String sign = Keys.sign(orderInfo);
		// If encoding throws, the stack trace is printed and the unencoded signature is used in
		// payInfo.
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + Keys.getSignType();
		Runnable	payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask	alipay = new PayTask(AliPayActivity.this);
				// 调用支付接口
				String	result = alipay.pay(payInfo);
				// The raw result travels as msg.obj, so the parsing and user feedback happen on
				// the handler's thread.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread	payThread = new Thread(payRunnable);
		payThread.start();
	}




	/**
	 * Builds the order parameters and posts them to PayConstant.URL_PAY_ORDER through
	 * HttpClientApi on an AsyncTask background thread. Back on the UI thread it either launches
	 * the payment plugin with the reply or shows an error.
	 */
	public void eco_pay(){

		showWaitDialog(getResources().getString(R.string.loading));

		new AsyncTask<Void,Void,String>(){
			@Override
			protected String doInBackground(Void... params){
				ArrayList<NameValuePair> reqParams = new ArrayList<NameValuePair>();
				reqParams.add(new BasicNameValuePair("OrderDesc", productDesc));
				reqParams.add(new BasicNameValuePair("Amount", String.valueOf(	amount)));
				reqParams.add(new BasicNameValuePair("buyType", productType));
				reqParams.add(new BasicNameValuePair("payName", "Bank"));
				reqParams.add(new BasicNameValuePair("buyItem", String.valueOf(amountCoinNum)));
				reqParams.add(new BasicNameValuePair("uid", String.valueOf(mUser.getId())));
				reqParams.add(new BasicNameValuePair("uname", mUser.getNick_name()));
				reqParams.add(new BasicNameValuePair("channelId", channelId ));
				reqParams.add(new BasicNameValuePair("proId", "1"));
				// Any exception from the request leaves respString null, which onPostExecute
				// reports as an order failure.
				String respString = null;
				try {
					Log.i("test", "正在请求："+PayConstant.URL_PAY_ORDER);
					respString = HttpClientApi.httpComm(PayConstant.URL_PAY_ORDER, reqParams);
				} catch (Exception e) {
					Log.e("test", "下单失败，通讯发生异常", e);
					e.printStackTrace();
				}
				
				return  respString;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				hideWaitDialog();
				if(result == null){
					T.showShort(AliPayActivity.this, "下单失败！");
					Log.e("test", "下单失败！");
				}else{
					Log.i("test", "响应数据："+result);
					try {
						JSONObject	json = new JSONObject(result);
						// The plugin is launched only when RetCode equals "0000". RetCode and
						// RetMsg are removed first, so the remaining fields alone form the
						// upPay.Req payload.
						if(json.has("RetCode") && "0000".equals(json.getString("RetCode"))){
							json.remove("RetCode");
							json.remove("RetMsg");
							String upPayReqString =  json.toString();
							Log.i("test", "请求易联支付插件，参数："+upPayReqString);
							
							Intent intent = new Intent(AliPayActivity.this, PayecoPluginLoadingActivity.class);
							intent.putExtra("upPay.Req", upPayReqString);
							intent.putExtra("Broadcast", PayConstant.BROADCAST_PAY_END);
							intent.putExtra("Environment", PayConstant.ENVIRONMENT);	
							AliPayActivity.this.startActivity(intent);
							hideWaitDialog();
							
						}else{
							// A reply with any other RetCode but a RetMsg refreshes the user
							// through downLoadUpdateUser and shows that message. A reply without
							// RetMsg shows the raw response.
							if(json.has("RetMsg")){
								AppContext.getInstance().downLoadUpdateUser();
								T.showShort(AliPayActivity.this, json.getString("RetMsg"));
								Log.e("test", json.getString("RetMsg"));
							}else{
								T.showShort(AliPayActivity.this, "返回数据有误:"+result);
								Log.e("test",  "返回数据有误:"+result);
							}
						}
					} catch (JSONException e) {
						// Replies that are not valid JSON land here and show the raw response
						// text.
						T.showShort(AliPayActivity.this, "返回数据有误:"+result);
						Log.e("test", "解析处理失败！", e);
						e.printStackTrace();
					}
				}
			}	
			
		}.execute();	
	}


}
