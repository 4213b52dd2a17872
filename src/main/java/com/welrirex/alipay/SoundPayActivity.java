/*
 * Changes only initView. The parent sets up the page first, then the inherited views are adjusted
 * so the bank cannot be picked again here.
 */
package com.welrirex.alipay;

import android.view.View;
import android.widget.TextView;

import com.welrirex.app.R;

/**
 * 语音支付：BankActivity 的页面、校验与下单，用于在那里选定的银行（extra bankName）：
 * 显示银行名，收起银行格子，展开信用卡表单。
 */
public class SoundPayActivity extends BankActivity {

	@Override
	public void initView() {
		super.initView();
		TextView bankName = (TextView) findViewById(R.id.bank_name);
		bankName.setText(getIntent().getStringExtra("bankName"));
		bankName.setVisibility(View.VISIBLE);
		((View) imgCloseBank.getParent()).setVisibility(View.GONE);
		gridViewLayOut.setVisibility(View.GONE);
		// performClick runs the close button's own handler, just as a tap would.
		bankClose.performClick();
	}
}
