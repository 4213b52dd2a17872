/*
 * Shows the product description and price passed in the starting intent. The pay button builds an
 * order string and hands it to the WeChat API object created in initView, then reports the outcome
 * in a toast. initView binds the views and creates msgApi, so it has to run before initData and
 * before any click. The title bar's right button just closes the screen.
 */
package com.welrirex.app.wxapi;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chat.ui.common.util.T;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.welrirex.alipay.wx.Constants;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.base.BaseActivity;
import com.welrirex.app.bean.User;
import com.welrirex.app.util.Utils;

/**
 * 微信支付：显示商品与金额，确认后把订单交给微信，并告知支付结果。
 */
public class WXPayActivity extends BaseActivity {

	TextView detailTitleName;
	ImageButton detailTitleBtnRigh;
	TextView payDesc;
	TextView payAmount;
	Button appayBtn;

	private IWXAPI msgApi;
	/**
	 * These defaults hold only until initData. The numeric extras fall back to 0. The strings take
	 * whatever getStringExtra returns, including null.
	 */
	private long productId = 0;
	private double amount = 0;
	private int amountNum = 0;
	private String productDesc = "";
	private String productType = "";

	@Override
	protected int getLayoutId() {
		return R.layout.pay_wx;
	}

	@Override
	public void initView() {
		detailTitleName = (TextView) findViewById(R.id.detailTitleName);
		detailTitleBtnRigh = (ImageButton) findViewById(R.id.detailTitleBtnRigh);
		payDesc = (TextView) findViewById(R.id.pay_desc);
		payAmount = (TextView) findViewById(R.id.pay_amount);
		appayBtn = (Button) findViewById(R.id.appay_btn);
		// The activity itself handles clicks, and onClick tells the two buttons apart by view id.
		appayBtn.setOnClickListener(this);
		detailTitleBtnRigh.setOnClickListener(this);
		msgApi = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		msgApi.registerApp(Constants.APP_ID);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		productId = intent.getLongExtra("productId", 0);
		amount = intent.getDoubleExtra("amount", 0);
		amountNum = intent.getIntExtra("amountNum", 0);
		productDesc = intent.getStringExtra("productDesc");
		productType = intent.getStringExtra("productType");
		payDesc.setText(productDesc);
		// Concatenating a double always prints a decimal part: 12 shows as "12.0元" and 9.9 as
		// "9.9元".
		payAmount.setText(amount + "元");
		detailTitleName.setText("微信支付");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appay_btn:
			pay();
			break;
		case R.id.detailTitleBtnRigh:
			finish();
			break;
		}
	}

	/**
	 * 订单附言与支付宝相同：用户id-产品类型-数目-渠道号-分类。
	 */
	private void pay() {
		User user = AppContext.getInstance().getLoginUser();
		// With user id 42, productType "vip", amountNum 3 and channel "c1", attach is
		// "42-vip-3-c1-1". The final 1 is fixed.
		String attach = user.getId() + "-" + productType + "-" + amountNum + "-"
				+ Utils.getMetaValue(this, "api_channel") + "-1";
		// Gives a query-string style line such as
		// productId=7&body=...&total_fee=12.0&attach=42-vip-3-c1-1, with the fee printed as the
		// same double the screen shows.
		String orderInfo = "productId=" + productId + "&body=" + productDesc
				+ "&total_fee=" + amount + "&attach=" + attach;
		int errCode = msgApi.sendPayReq(orderInfo);
		// Only code 0 counts as success, in which case the user data is reloaded. Any other code
		// reports the payment as not made.
		if (errCode == 0) {
			// 是否到账以服务端为准
			AppContext.getInstance().downLoadUpdateUser();
			T.showShort(this, getString(R.string.pay_result_callback_msg, "支付成功"));
		} else {
			T.showShort(this, getString(R.string.pay_result_callback_msg, "未支付"));
		}
	}
}
