/*
 * Shows the recharge promotion page and sends users on to one of two payment screens. initView
 * binds the title bar and buttons, and registers this activity as click listener for three of
 * them. onClick starts VipPayActivity or PayActivity, or closes the page from the title bar's
 * right button.
 */
package com.welrirex.alipay;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welrirex.app.R;
import com.welrirex.app.base.BaseActivity;

/**
 * 充值送话费活动页：说明活动规则，并通往 VIP 与爱币的充值页。
 */
public class PayPhoneActiviy extends BaseActivity {

	TextView detailTitleName;
	ImageButton detailTitleBtnRigh;
	Button btnVip;
	Button btnCoin;

	@Override
	protected int getLayoutId() {
		return R.layout.pay_detail_phone_money;
	}

	@Override
	public void initView() {
		detailTitleName = (TextView) findViewById(R.id.detailTitleName);
		detailTitleBtnRigh = (ImageButton) findViewById(R.id.detailTitleBtnRigh);
		btnVip = (Button) findViewById(R.id.btn_vip);
		btnCoin = (Button) findViewById(R.id.btn_coin);
		detailTitleName.setText("充值送话费");
		detailTitleBtnRigh.setOnClickListener(this);
		btnVip.setOnClickListener(this);
		btnCoin.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_vip:
			Intent vip = new Intent(this, VipPayActivity.class);
			// productType tells the next page what is being bought: "VIP" here and "COIN" in the
			// coin branch.
			vip.putExtra("productType", "VIP");
			startActivity(vip);
			break;
		case R.id.btn_coin:
			Intent coin = new Intent(this, PayActivity.class);
			coin.putExtra("productType", "COIN");
			startActivity(coin);
			break;
		// Any other clicked id matches no case and does nothing.
		case R.id.detailTitleBtnRigh:
			finish();
			break;
		}
	}
}
