/*
 * Shows a purchase taken from the launching intent and offers two ways to pay. Tapping a bank in
 * the grid opens SoundPayActivity with the purchase details and that bank's full name. Filling the
 * card form and pressing pay runs checkData, which validates the input, and then submitData, which
 * sends the order in the background. When the response has RetCode "0000", the activity opens
 * SoundPayReturnActivity with state "1" and finishes. initView uses the injected view fields, so
 * they must already be bound when it runs.
 */
package com.welrirex.alipay;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.InjectView;

import com.chat.ui.common.util.T;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.base.BaseActivity;
import com.welrirex.app.bean.User;
import com.welrirex.app.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BankActivity extends BaseActivity {
    @InjectView(R.id.detailTitleName)
	TextView detailTitleName;
	@InjectView(R.id.detailTitleBtnRigh)
	ImageButton detailTitleBtnRigh;
	@InjectView(R.id.pay_amount)
	TextView PayAmount;
	@InjectView(R.id.pay_desc)
	TextView PayDesc;
	@InjectView(R.id.bank_grid)
	GridView bankGrid;
	@InjectView(R.id.bank_close)
	TextView bankClose;
	@InjectView(R.id.view_lineone)
	LinearLayout viewLineOne;
	@InjectView(R.id.img_close)
	ImageView imgClose;
	@InjectView(R.id.img_close_bank)
	ImageView imgCloseBank;
	@InjectView(R.id.gridview_layout)
	LinearLayout gridViewLayOut;
	@InjectView(R.id.btn_pay)
	Button BtnPay;
	@InjectView(R.id.user_bankcard)
	EditText UserBankCard;
	@InjectView(R.id.user_cardno)
	EditText UserCardNo;
	@InjectView(R.id.user_phone)
	EditText UserPhone;
	@InjectView(R.id.user_name)
	EditText UserName;

	/**
	 * Maps each entry's "image" and "text" keys onto R.id.image and R.id.text in one grid cell.
	 */
	private SimpleAdapter sim_adapter;// 新建适配器
	// 图标
	private int[] icon = { R.drawable.nh,  R.drawable.cx,
			R.drawable.jh, R.drawable.gh, R.drawable.zh, R.drawable.zs,
			R.drawable.jt, R.drawable.ncxys, R.drawable.zx, R.drawable.hx,
			R.drawable.gf,R.drawable.gz, R.drawable.pf, R.drawable.pa,
			R.drawable.gd, R.drawable.xy };
	// 图标下的名称
	private String[] iconName = { "农行", "邮储","建行", "工行",
			 "中行", "招商", "交通" ,"农村信用社",
			"中信","华夏","广发", "广州","浦发", "平安" , "光大", "兴业",
			  };
	// 图标下的名称
	private String[] iconComName = { "农业银行","邮政储蓄", "建设银行","工商银行",
		"中国银行", "招商银行", "交通银行" ,"农村信用社",
		"中信银行","华夏银行","广发银行", "广州银行","浦发银行", "平安银行" , "光大银行", "兴业银行",
		  };

	/**
	 * getData appends to this list rather than creating it, so the list must exist before getData
	 * is called.
	 */
	private List<Map<String, Object>> data_list;
	/**
	 * These four fields hold the trimmed form values that checkData sets and submitData's
	 * background task reads.
	 */
	private String userBankcard = "";
	private String userCardNo = "";
	private String userPhone = "";
	private String userName = "";
	private double amount = 0;
	private String productDesc = "";
	private int amountCoinNum = 0;
	private long productId = 0;
	private String productType = "";
	// 渠道号
	private String channelId = "";


	@Override
	protected int getLayoutId() {
		return R.layout.pay_bank_select;
	}

	@Override
	public void initView() {
		Intent intent = getIntent();
		// Missing numeric extras default to 0, and missing string extras come back as null.
		amount = intent.getDoubleExtra("amount", 0);
		productDesc = intent.getStringExtra("productDesc");
		productId = intent.getLongExtra("productId", 0);
		amountCoinNum = intent.getIntExtra("amountNum", 0);
		productType = intent.getStringExtra("productType");
		PayDesc.setText(productDesc);
		// The double is concatenated as is, so an amount of 30 is shown as "30.0元".
		PayAmount.setText(amount + "元");
		// The activity is the listener here, and its onClick sends btn_pay clicks to checkData.
		BtnPay.setOnClickListener(this);

		// productType must be present in the intent, because equals is called on it directly.
		if (productType.equals("COIN")) {
			detailTitleName.setText("爱币充值");
		} else {
			detailTitleName.setText("VIP服务充值");
		}

		detailTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backOnClick();
			}
		});
		// The value is read once here and later sent as channelId with the order.
		channelId = Utils.getMetaValue(this, "api_channel");

		// Initial state: the extra line is hidden and the grid is shown. The label "展开" is the
		// state that the two toggle handlers test.
		viewLineOne.setVisibility(View.GONE);
		gridViewLayOut.setVisibility(View.VISIBLE);
		bankClose.setText("展开");
		data_list = new ArrayList<Map<String, Object>>();
		String[] from = { "image", "text" };
		// getData appends to the list created just above and returns that same list, so data_list
		// and the adapter share one object.
		data_list = getData();
		sim_adapter = new SimpleAdapter(this, data_list,
				R.layout.pay_bank_select_item, from, new int[] { R.id.image,
						R.id.text });

		bankGrid.setAdapter(sim_adapter);// 配置适配器
		// 监听GridView点击事件
		bankGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Position indexes iconComName directly, because the cells were built in the same
				// order from icon and iconName.
				String bankName = iconComName[position];
				// The purchase extras are passed on unchanged and bankName is added. This activity
				// stays open underneath.
				Intent intent = new Intent(BankActivity.this,
						SoundPayActivity.class);
				intent.putExtra("productId", productId);
				intent.putExtra("amount", amount);
				intent.putExtra("amountNum", amountCoinNum);
				intent.putExtra("productDesc", productDesc);
				intent.putExtra("productType", productType);
				intent.putExtra("bankName", bankName);
				startActivity(intent);
			}
		});

		bankClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label text is the toggle state. "展开" means collapsed, so a click shows
				// viewLineOne, changes the label to "收缩" and swaps the icon; the other branch
				// reverses all three.
				if (bankClose.getText().equals("展开")) {
					viewLineOne.setVisibility(View.VISIBLE);
					bankClose.setText("收缩");
					imgClose.setImageResource(R.drawable.icon_43343434);
				} else {
					viewLineOne.setVisibility(View.GONE);
					bankClose.setText("展开");
					imgClose.setImageResource(R.drawable.icon_435);
				}
			}
		});
		// 展开/收缩图标
		imgClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This repeats the label's logic, so tapping the image or the label flips the same
				// state.
				if (bankClose.getText().equals("展开")) {
					viewLineOne.setVisibility(View.VISIBLE);
					bankClose.setText("收缩");
					imgClose.setImageResource(R.drawable.icon_43343434);
				} else {
					viewLineOne.setVisibility(View.GONE);
					bankClose.setText("展开");
					imgClose.setImageResource(R.drawable.icon_435);
				}
			}
		});

		// 快捷支付的图标
		imgCloseBank.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This toggle reads the grid layout's own visibility instead of a label. Since
				// initView makes it VISIBLE, the first click hides it.
				if (gridViewLayOut.getVisibility() == View.VISIBLE) {
					gridViewLayOut.setVisibility(View.GONE);
					imgCloseBank.setImageResource(R.drawable.icon_435);
				} else {
					gridViewLayOut.setVisibility(View.VISIBLE);
					imgCloseBank.setImageResource(R.drawable.icon_43343434);
				}
			}
		});
	}

	@Override
	public void initData() {

	}

	/**
	 * Adds one map per icon, holding its drawable id under "image" and its short name under
	 * "text". The loop runs to icon.length, so iconName needs at least as many entries. The list
	 * is never cleared, so a second call would add all sixteen again.
	 */
	public List<Map<String, Object>> getData() {
		for (int i = 0; i < icon.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", icon[i]);
			map.put("text", iconName[i]);
			data_list.add(map);
		}
		return data_list;
	}

	@Override
	public void onClick(View v) {
		// Only the pay button is registered with this listener, so other ids are ignored.
		switch (v.getId()) {
		case R.id.btn_pay:
			checkData();
			break;
		}
	}

	private void backOnClick() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/**
	 * 下单操作
	 */
	private void submitData() {
		// Every branch of onPostExecute hides this dialog.
		showWaitDialog("正在支付,请稍等...");
		// doInBackground runs off the UI thread, and its result is delivered to onPostExecute on
		// the UI thread.
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
				paramsList.add(new BasicNameValuePair("phone", userPhone));
				paramsList
						.add(new BasicNameValuePair("bankcardno", userBankcard));
				paramsList.add(new BasicNameValuePair("usercardno", userCardNo));
				paramsList.add(new BasicNameValuePair("username", userName));
				// The amount is formatted with String.valueOf, so 30 is sent as "30.0".
				paramsList.add(new BasicNameValuePair("orderamount",
						String.valueOf(amount)));
				paramsList.add(new BasicNameValuePair("orderdesc", productDesc));

				// A logged-in user is required, because getId is called on the result.
				User login = AppContext.getInstance().getLoginUser();

				paramsList.add(new BasicNameValuePair("uid", String
						.valueOf(login.getId())));// 用户ID

				// 爱币还是VIP
				paramsList.add(new BasicNameValuePair("buyItem", String
						.valueOf(amountCoinNum)));
				paramsList.add(new BasicNameValuePair("buyType", productType));
				paramsList.add(new BasicNameValuePair("channelId", channelId));
				// proId is the constant "1"; the productId from the intent is not part of this
				// request.
				paramsList.add(new BasicNameValuePair("proId", "1"));

				// This stays null if the request throws, and onPostExecute treats null as a failed
				// order.
				String respString = null;
				try {
					Log.i("test", "正在请求：" + PayConstant.URL_SOUNDPAY_ORDER);
					respString = HttpClientApi.httpComm(
							PayConstant.URL_SOUNDPAY_ORDER, paramsList);
				} catch (Exception e) {
					Log.e("test", "下单失败，通讯发生异常", e);
					e.printStackTrace();
				}
				return respString;
			}

			@Override
			protected void onPostExecute(String respString) {
				super.onPostExecute(respString);

				// 错误处理
				if (respString == null) {
					hideWaitDialog();
					T.showShort(BankActivity.this, "下单失败！");
					Log.e("test", "下单失败！");
				} else {
					Log.i("test", "响应数据：" + respString);
					JSONObject jb;
					try {
						// The response must be a JSON object that has RetCode and RetMsg. Text
						// that is not JSON, or a missing key, lands in the catch, which shows the
						// raw response.
						jb = new JSONObject(respString);
						String RetCode = jb.getString("RetCode");
						// Only "0000" counts as success. Finishing afterwards means Back will not
						// return to the filled-in form.
						if ("0000".equals(RetCode)) {

							String RetMsg = jb.getString("RetMsg");
							T.showShort(BankActivity.this, RetMsg);
							hideWaitDialog();
							Intent intent = new Intent(BankActivity.this,
									SoundPayReturnActivity.class);
							intent.putExtra("state", "1");
							startActivity(intent);
							finish();
						}else{
							// Any other code shows the server's RetMsg and leaves the form open so
							// the user can try again.
							hideWaitDialog();
							String RetMsg = jb.getString("RetMsg");
							T.showShort(BankActivity.this,RetMsg);
						}
					} catch (JSONException e) {
						hideWaitDialog();
						T.showShort(BankActivity.this, "返回数据有误:" + respString);
						Log.e("test", "解析处理失败！", e);
						e.printStackTrace();
					}
				}
			}

		};

		// Runs doInBackground on a worker thread; submitData returns at once, while the dialog is
		// still showing.
		task.execute();

	}

	private void checkData() {
		// The card number only needs at least 16 characters, with no upper limit, and its
		// characters are not checked.
		userBankcard = UserBankCard.getText().toString().trim();
		// Each field is checked in turn, and the first one that fails shows a toast and stops.
		// Each value is trimmed before it is measured and sent. For example, " 13800000000 " passes
		// as 11 digits and is submitted as "13800000000".
		if (userBankcard.trim().length() < 16) {
			T.showShort(this, "信用卡号不符合，请重新输入");
			return;
		}
		userCardNo = UserCardNo.getText().toString().trim();
		// Only the length is checked. For example, a 17-character ID number reaches default and is
		// rejected.
		switch (userCardNo.trim().length()) {
		case 15:
		case 18:
			break;
		default:
			T.showShort(this, "身份证号不符合，请重新输入");
			return;
		}

		userPhone = UserPhone.getText().toString().trim();
		// The phone number must be exactly 11 characters, so 10 or 12 both fail.
		if (userPhone.trim().length() != 11) {
			T.showShort(this, "手机号码不符合，请重新输入");
			return;
		}
		userName = UserName.getText().toString().trim();
		// A one-character name is rejected, and two characters pass.
		if (userName.trim().length() <= 1) {
			T.showShort(this, "开户姓名不符合，请重新输入");
			return;
		}
		// This is reached only when all four checks pass, so the order is never sent with a field
		// left unchecked.
		submitData();
	}

}
