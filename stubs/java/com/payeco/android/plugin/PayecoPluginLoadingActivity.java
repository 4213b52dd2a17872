/*
 * Stand-in for the PayEco (易联) pay plugin's PayecoPluginLoadingActivity, which no registry
 * serves. Billing is not rebuilt: it takes the order ("upPay.Req") and at once answers it unpaid
 * through the broadcast named in "Broadcast", with "upPay.Rsp" = the order's fields plus
 * respCode "W101" and respDesc "未支付", sent to this app only; then it closes.
 */
package com.payeco.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class PayecoPluginLoadingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent request = getIntent();
		JSONObject rsp;
		try {
			String req = request.getStringExtra("upPay.Req");
			rsp = req == null ? new JSONObject() : new JSONObject(req);
		} catch (JSONException e) {
			rsp = new JSONObject();
		}
		try {
			rsp.put("respCode", "W101");
			rsp.put("respDesc", "未支付");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		String action = request.getStringExtra("Broadcast");
		if (action != null) {
			Intent answer = new Intent(action);
			answer.setPackage(getPackageName());
			answer.putExtra("upPay.Rsp", rsp.toString());
			sendBroadcast(answer);
		}
		finish();
	}
}
