/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which no registry serves.
 * Billing is not rebuilt: every order is answered unpaid, and nothing is charged or credited.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/**
	 * Takes the signed order string and answers in the SDK's result form; the answer is always
	 * resultStatus 4000 (order not paid).
	 */
	public String pay(String payInfo) {
		return "resultStatus={4000};memo={支付宝不可用，未支付};result={}";
	}
}
