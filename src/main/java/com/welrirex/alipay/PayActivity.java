/*
 * Shows a coin recharge screen. initView looks up views and shows a wait dialog, and initData
 * shows the user's coin count and requests the list of fee rules. mHandler then decrypts the reply
 * on a background task, fills a ListView sized to fit all rows, and hides the dialog. Tapping a
 * row's pay button starts AliPayActivity with that rule's fields plus productType. The call button
 * checks eligibility on the server, then opens either a dialog leading to PayPhoneActiviy or a
 * phone-entry dialog whose submission passes local checks and a server login check.
 */
package com.welrirex.alipay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.ui.common.util.T;
import com.herily.dialog.HerilyAlertDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.welrirex.alipay.bean.FeeCoinRule;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.api.remote.LieaiApi;
import com.welrirex.app.base.BaseActivity;
import com.welrirex.app.bean.User;
import com.welrirex.app.bean.UserImageData;
import com.welrirex.app.config.Constants;
import com.welrirex.app.util.FileUtil;
import com.welrirex.app.util.TaoHuaNetTask;
import com.welrirex.app.util.UIHelper;
import com.welrirex.app.widget.dialog.CheckPhoneBuyDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 购买爱币
 * 
 */
public class PayActivity extends BaseActivity {

	/**
	 * Read from the launching Intent in initData and forwarded unchanged to AliPayActivity; it is
	 * null if the extra is missing.
	 */
	String productType = "";
	/**
	 * Holds the latest dialog made by showCheckPhoneBuy, so its listener callbacks can dismiss it.
	 */
	private CheckPhoneBuyDialog checkPhoneBuyDialog;
	@InjectView(R.id.detailTitleBtnRigh)
	ImageButton detailTitleBtnRigh;

	TextView user_coin_num;

	TextView detailTitleName;
	ListView feeCoinList;
	LinearLayout coinListViewLay;
	/**
	 * Logged-in user captured in initView and read by the call-button and phone-dialog checks.
	 */
	User mUser;
	@InjectView(R.id.pay_phone_lay) LinearLayout payPhoneLay;
	@InjectView(R.id.btn_callimg) Button btnCallImg;
	
	/**
	 * Each branch here hides the wait dialog shown in initView, on failure as well as on success.
	 */
	protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, final byte[] bytes) {
			new TaoHuaNetTask(PayActivity.this) {
				private List<FeeCoinRule> list;
				private boolean errorBool=false;

				@Override
				protected void doInBack() throws Exception {
					JSONObject data;
					// Decrypt, parse and read errors all land in the catch, which sets errorBool
					// so that onSucceed does nothing further.
					try {
						data = JSON.parseObject(FileUtil.decryptAES(new String(
								bytes), Constants.KEY));
						int code = data.getInteger("code");
						if (code == 200) {
							list = JSONObject.parseArray(
									data.getString("data"), FeeCoinRule.class);
						}
					} catch (Exception e) {
						errorBool=true;
						AppContext.getInstance().hideWaitDialog();
					}
				}
				@Override
				protected void onSucceed() {
					// When errorBool is set, the wait dialog was already hidden in doInBack.
					if(errorBool)return;
					// list stays null when the code is not 200, so no adapter is set and the
					// layout stays hidden; only the wait dialog is hidden.
					if(list==null){AppContext.getInstance().hideWaitDialog();return;}
					ListFeeCoinAdapter feeCoinAdapter = new ListFeeCoinAdapter(
							list);
					feeCoinList.setAdapter(feeCoinAdapter);
					// Sets the list's height to fit all rows. For example, three rows of 100 px
					// with a 2 px divider give 300 + 2 × (3 − 1) = 304 px.
					int totalHeight = 0;
					for (int i = 0; i < feeCoinAdapter.getCount(); i++) {
						View listItem = feeCoinAdapter.getView(i, null,
								feeCoinList);
						// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural
						// height.
						listItem.measure(0, 0);
						totalHeight += listItem.getMeasuredHeight();
					}
					ViewGroup.LayoutParams params = feeCoinList
							.getLayoutParams();
					params.height = totalHeight
							+ (feeCoinList.getDividerHeight() * (feeCoinList
									.getCount() - 1));
					// The cast requires the ListView's layout params to be margin params, or it
					// throws ClassCastException. The margins are in pixels.
					ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
					mlp.setMargins(10, 10, 10, 10);
					feeCoinList.setLayoutParams(params);
					// coinListViewLay is made visible only here, after the list is filled and
					// sized.
					coinListViewLay.setVisibility(View.VISIBLE);
					AppContext.getInstance().hideWaitDialog();
				}
			}.execute();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable throwable) {
			AppContext.getInstance().hideWaitDialog();
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.pay_detail_coin;
	}

	@Override
	public void initView() {
		// initData uses user_coin_num, which is found here, so initData must run after this
		// method.
		mUser = AppContext.getInstance().getLoginUser();
		AppContext.getInstance().showWaitDialog("正加载，请稍等...", this);
		detailTitleName = (TextView) findViewById(R.id.detailTitleName);
		coinListViewLay = (LinearLayout) findViewById(R.id.coinListViewLay);
		feeCoinList = (ListView) findViewById(R.id.feecoin_list);
		user_coin_num = (TextView) findViewById(R.id.user_coin_num);
		detailTitleName.setText("爱币充值");
		// detailTitleBtnRigh, payPhoneLay and btnCallImg are injected fields and must be bound
		// before this code runs.
		detailTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backOnClick();
			}
		});
		// The phone-recharge row shows only when gender is 1 and the telephone app setting is on;
		// every other case hides it.
		if(mUser.getGender() == 1){
			boolean IsOpen=UIHelper.getAppSettings("telephone");
			if (IsOpen) {
				payPhoneLay.setVisibility(View.VISIBLE);
			}else{
				payPhoneLay.setVisibility(View.GONE);
			}
		}else{
			payPhoneLay.setVisibility(View.GONE);
		}
		
		btnCallImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-VIP user with a zero coin count goes straight to the check dialog without
				// a server call. Any other user is checked with CheckUserPhone first.
				if(mUser.getIs_vipuser() == 0){
					if(mUser.getBean_currency_count()==0){
						showCheckPhoneBuy();
						return;
					}
				}	
				// A reply with data false opens the check dialog and data true opens the
				// phone-entry dialog. A non-200 code or a failed request shows nothing.
				LieaiApi.CheckUserPhone(new AsyncHttpResponseHandler(){

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String dataStr = FileUtil.decryptAES(
								new String(arg2), Constants.KEY);
						JSONObject data = JSON.parseObject(dataStr);
						int code = data.getInteger("code");
						if (code == 200) {
							Boolean sussess=data.getBooleanValue("data");
							if(!sussess){
								showCheckPhoneBuy();
								return;
							}else{
								showPhoneBuy(PayActivity.this);
							}
						}
					}
					
				});
			}
		});
	}
	
	/**
	 * Each call makes a new dialog and replaces the stored reference. Confirming opens
	 * PayPhoneActiviy, and both buttons dismiss the dialog.
	 */
	public void showCheckPhoneBuy(){
		this.checkPhoneBuyDialog = CheckPhoneBuyDialog.newInstance();
		this.checkPhoneBuyDialog.setCheckPhoneBuyDialogListener(new CheckPhoneBuyDialog.ICheckPhoneBuyDialogListener(){

			@Override
			public void onExit() {
				Intent intent = new Intent(PayActivity.this, PayPhoneActiviy.class);
				startActivity(intent);
				checkPhoneBuyDialog.dismiss();
			}

			@Override
			public void onCancel() {
				checkPhoneBuyDialog.dismiss();
			}
			
		});
		this.checkPhoneBuyDialog.show(getSupportFragmentManager(), "dialog");
		return;
	}
	
	/**
	 * Builds a phone-entry dialog. Its confirm button runs the checks below in order and stops at
	 * the first one that fails, showing a toast.
	 */
	public void showPhoneBuy(Context meContext){
		AlertDialog.Builder bd = new HerilyAlertDialog.Builder(meContext);
		View v = LayoutInflater.from(meContext.getApplicationContext()).inflate(R.layout.activity_inphone,  null);
		final EditText exit_msg = (EditText) v.findViewById(R.id.exit_msg);
		bd.setTitle("提示");
		bd.setView(v);
		bd.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				// The checks run in this order: empty input, then a trimmed length other than 11,
				// then an info level under 90, then fewer than 3 uploaded images. For example, a
				// 10-digit entry gets the mismatch toast.
				if(exit_msg.getText().length()==0){
					T.showShort(PayActivity.this, "请输入手机号");
				}else if(exit_msg.getText().toString().trim().length()!=11){
					T.showShort(PayActivity.this, "手机号码不符合");
				}else if(mUser.getInfo_level()<90){
					T.showShort(PayActivity.this, "请完善资料达90%以上才能进行充值.");
					return;
				}else{
					List<UserImageData> imageLs = AppContext.getInstance().getUserImages(); 
					if(imageLs.size()<3){
						T.showShort(PayActivity.this, "请上传3以上照片才能进行充值.");
						return;
					}else{
						// 1.判断是否符合充值的资格
						LieaiApi.CheckUserLogins(new AsyncHttpResponseHandler(){

							@Override
							public void onFailure(int arg0, Header[] arg1,byte[] arg2, Throwable arg3) {
							}

							@Override
							public void onSuccess(int arg0, Header[] arg1,
									byte[] arg2) {
								String dataStr = FileUtil.decryptAES(
										new String(arg2), Constants.KEY);
								JSONObject data = JSON.parseObject(dataStr);
								int code = data.getInteger("code");
								// Data false leads to submitting the number, and data true shows
								// the monthly login toast. A non-200 code or a failed request
								// shows nothing.
								if (code == 200) {
									Boolean sussess=data.getBooleanValue("data");
									if(!sussess){
										//2.提交
										LieaiApi.UpateUserPhone(exit_msg.getText().toString(), new AsyncHttpResponseHandler(){

											@Override
											public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
											}

											@Override
											public void onSuccess(int arg0,Header[] arg1, byte[] arg2) {
												String dataStr = FileUtil.decryptAES(
														new String(arg2), Constants.KEY);
												JSONObject data = JSON.parseObject(dataStr);
												int code = data.getInteger("code");
												// Only a 200 reply with data false shows a toast; a
												// successful update gives no feedback here.
												if (code == 200) {
													Boolean sussess=data.getBooleanValue("data");
													if(!sussess){
														T.showShort(PayActivity.this, "请输入手机号");
													}
												}
											}});
									}else{
										T.showShort(PayActivity.this, "每个月需要登陆10次以上才能进行充值.");
									}
								}
							}});
					}
				}
			}
		});
		bd.show();
	}


	@Override
	public void onClick(View v) {
	}
	private void backOnClick() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		this.finish();
		super.onBackPressed();
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		productType = intent.getStringExtra("productType");
		// This local variable shadows the field mUser. A null coin count is shown as 0, for
		// example "0个".
		User mUser = AppContext.getInstance().getLoginUser();
		user_coin_num.setText(""
				+ (mUser.getBean_currency_count() == null ? 0 : mUser
						.getBean_currency_count()) + "个");
		// Starts the fee-rule request, whose reply is handled by mHandler.
		LieaiApi.FeeCoinList(mHandler);
	}

	private class ListFeeCoinAdapter extends BaseAdapter {
		private List<FeeCoinRule> dataLs = new ArrayList<FeeCoinRule>();
		private LayoutInflater inflater;
		public ListFeeCoinAdapter(List<FeeCoinRule> list) {
			// The given list replaces the empty list set at declaration. mHandler builds this
			// adapter only with a non-null list.
			this.dataLs = list;
			inflater = LayoutInflater.from(PayActivity.this);
		}

		@Override
		public int getCount() {
			return dataLs.size();
		}

		@Override
		public Object getItem(int position) {
			return dataLs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Holder views are looked up again on every call, even for recycled rows.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.pay_detail_money_item,null);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.personal_icon_01 = (TextView) convertView.findViewById(R.id.personal_icon_01);
			holder.user_coin = (TextView) convertView.findViewById(R.id.user_coin);
			holder.user_yhcoin = (TextView) convertView
					.findViewById(R.id.user_yhcoin);
			holder.pay_btn = (TextView) convertView
					.findViewById(R.id.pay_btn);
			
			final FeeCoinRule feeCoinRule =  dataLs.get(position);
			
			holder.personal_icon_01.setText(feeCoinRule.getProductName());
			holder.user_coin.setText(feeCoinRule.getAmount()+"元");
			holder.user_yhcoin.setText(feeCoinRule.getBrief());
			
			// A new listener is set on each bind, so a recycled row launches the rule at its
			// current position.
			holder.pay_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PayActivity.this,
							AliPayActivity.class);
					intent.putExtra("productName", feeCoinRule.getProductName());
					// The amount goes through its string form to a Double. For example, 30 becomes
					// "30" and then 30.0.
					intent.putExtra("amount",
							Double.valueOf(String.valueOf(feeCoinRule.getAmount())));
					intent.putExtra("productId", feeCoinRule.getId());
					intent.putExtra("amountCoinNum", feeCoinRule.getCoinNum());
					intent.putExtra("productType", productType);
					startActivity(intent);
				}
			});
			return convertView;
		}

		public class ViewHolder {
			public TextView personal_icon_01;// 爱币标题
			public TextView pay_btn;// 支付按钮
			public TextView user_coin;
			public TextView user_yhcoin;
			public int feecoin_id;// 产品id
		}
	}
}
