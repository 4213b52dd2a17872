/*
 * Confirmation page opened after an order is accepted. initData picks one of two messages from the
 * intent's state extra, and tapping the return button closes the page.
 */
package com.welrirex.alipay;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrirex.app.R;
import com.welrirex.app.base.BaseActivity;

/**
 * 订单受理页：只在下单返回 "0000" 后打开。state "1" 为语音/银行卡订单，"2" 为充值卡订单。
 */
public class SoundPayReturnActivity extends BaseActivity {

	TextView payResultTxt;
	Button btnReturnPay;

	@Override
	protected int getLayoutId() {
		return R.layout.pay_detail_success;
	}

	@Override
	public void initView() {
		payResultTxt = (TextView) findViewById(R.id.pay_result_txt);
		btnReturnPay = (Button) findViewById(R.id.btn_return_pay);
		btnReturnPay.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Only "2" selects the card message. "1", any other value and a missing extra all get the
		// voice-payment message.
		if ("2".equals(getIntent().getStringExtra("state"))) {
			payResultTxt.setText("充值卡订单已受理，卡密验证通过后到账，请留意账户变化。");
		} else {
			payResultTxt.setText("订单已受理，请留意银行来电并按语音提示完成支付，支付完成后到账。");
		}
	}

	@Override
	public void onClick(View v) {
		// Only btnReturnPay is registered with this listener, so finishing here needs no id check.
		finish();
	}
}
