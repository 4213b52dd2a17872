/*
 * Registers a new account from a chosen gender and age, then hands over to RegisterQa3Activity.
 * Tapping a gender button or image sets sex and opens ProvinceAgePickerDialog. Its onValue
 * callback builds the registration map from the age and the current location and posts it, with
 * mHandler handling the reply. ParserTask parses a successful reply off the main thread. On a code
 * of 200 with a non-empty qaList, it clears the previous session, saves the new user and
 * questions, and redirectTo opens the question page.
 */
package com.welrirex.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.chat.ui.common.util.T;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.welrirex.app.AppContext;
import com.welrirex.app.AppManager;
import com.welrirex.app.R;
import com.welrirex.app.api.remote.LieaiApi;
import com.welrirex.app.base.BaseActivity;
import com.welrirex.app.bean.MatcherInfoApp;
import com.welrirex.app.bean.QaInfo;
import com.welrirex.app.bean.User;
import com.welrirex.app.config.Constants;
import com.welrirex.app.util.FileUtil;
import com.welrirex.app.util.SharedPreferencesUtil;
import com.welrirex.app.util.StringUtils;
import com.welrirex.app.util.Utils;
import com.welrirex.app.widget.dialog.LoadingDialog;
import com.welrirex.app.widget.dialog.ProvinceAgePickerDialog;
import com.welrirex.app.widget.wheelview.WheelView;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 注册页面
 * 
 */
public class RegisterActivity extends BaseActivity{
	private WheelView userDetailText;
	private Button myMan;
	private ImageView myManImg;
	private Button myWoman;
	private ImageView myWomanImg;
	private static int START_YEAR = 1900, END_YEAR = 2015;
	@InjectView(R.id.btn_login)
	TextView btnLogin;
	private AlertDialog ad;
	private AppContext appContext;
	/**
	 * 1 for male and 0 for female, set in onClick before the picker opens and later passed on as
	 * the gender extra.
	 */
	private int sex;//性别
	private ProvinceAgePickerDialog provinceAgePickerDialog;
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_register;
	}

	@Override
	public void initView() {
		appContext = AppContext.getInstance();
		// 性别按钮
		myMan = (Button) findViewById(R.id.my_man);
		myManImg = (ImageView) findViewById(R.id.my_man_img);
		myMan.setOnClickListener(this);
		myManImg.setOnClickListener(this);
		myWoman = (Button) findViewById(R.id.my_woman);
		myWomanImg = (ImageView) findViewById(R.id.my_woman_img);
		myWoman.setOnClickListener(this);
		myWomanImg.setOnClickListener(this);
		SharedPreferencesUtil.writeIsFirstUse(this);
	}

	@Override
	public void initData() {
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
				RegisterActivity.this.startActivity(intent);
				RegisterActivity.this.finish();
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_man_img:
		case R.id.my_man:
			sex = 1;
			showDateTimePicker();
			break;
		case R.id.my_woman_img:
		case R.id.my_woman:
			sex = 0;
			showDateTimePicker();
			break;
		default:
			break;
		}
	}

	private void showDateTimePicker() {
		provinceAgePickerDialog = ProvinceAgePickerDialog.newInstance();
		provinceAgePickerDialog.setOnProvinceAgePickerDialogListener(new ProvinceAgePickerDialog.IProvinceAgePickerDialogListener() {

			@Override
			public void onValue(String value) {
				BDLocation location = AppContext.getInstance().getCurrentLocationInfo();
				String cityName = location.getProvince();
				double latitudes = location.getLatitude();
				double longitudes = location.getLongitude();
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new Date());
				// The birthday keeps only the year: if the current year is Y, an age of 24 gives
				// (Y-24)-01-01. A non-numeric value throws here.
				calendar.add(Calendar.YEAR, -Integer.valueOf(value));
				String manYear = calendar.get(Calendar.YEAR) + "-01-01";
				showLoadingDialog("注册中...");
				double latitude=0.0;
				double longitude=0.0;
				// noProvince is true when no province is known. Then the province becomes "广东" and both
				// coordinates are sent as 0.0.
				boolean noProvince = StringUtils.isEmpty(cityName);
				if (noProvince) {
					cityName = "广东";
					latitude=0.0;
					longitude=0.0;
				}else {
					latitude=latitudes;
					longitude=longitudes;
				}
				// Location updates stop once this request's coordinates have been read.
				appContext.mLocationClient.stop();
				String reg_channel = Utils.getMetaValue(RegisterActivity.this, "api_channel");
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("birthday", manYear);
				map.put("gender", sex);
				map.put("uid", "register");
				map.put("age", Integer.valueOf(value));
				map.put("reg_channel", reg_channel);
				map.put("cityName", cityName);
				map.put("latitude", latitude);
				map.put("longitude", longitude);
				LieaiApi.getRegister(map, mHandler);
			}

			@Override
			public void onCancel() {
				
			}
		});
		provinceAgePickerDialog.setAgeValue("24");
		provinceAgePickerDialog.show(getSupportFragmentManager(), "dialog");
	}
    
	private void setOnBackCancelListener() {
		LoadingDialog loadingDialog = getLoadingDialog();
		// Installs an empty back-cancel callback only when a loading dialog exists.
		if (loadingDialog != null) {
			loadingDialog
					.setOnBackCancelListener(new LoadingDialog.IOnBackCancelListener() {
						@Override
						public void onBackCancel(DialogInterface dialog) {
							
						}
					});
		}
	}
	@Override
	public void onBackPressed() {
		setOnBackCancelListener();
		this.finish();
		super.onBackPressed();
	}
	/**
	 * 跳转到注册问答页面
	 */
	private void redirectTo() {
		// If TaoHuaMainActivity is still open, this page finishes early; either way it finishes
		// again after starting the question page.
		Activity aty = AppManager.getActivity(TaoHuaMainActivity.class);
		if (aty != null && !aty.isFinishing()) {
			this.finish();
		}
		Intent intent = new Intent(this, RegisterQa3Activity.class);
		// The chosen gender goes along to the question page.
		intent.putExtra("gender", sex);

		this.startActivity(intent);
		this.finish();
	}
	private ParserTask mParserTask;

	/**
	 * A failed request dismisses the loading dialog and shows the network message; success hands
	 * the raw bytes to a fresh ParserTask.
	 */
	protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBytes) {
			
			executeParserTask(responseBytes);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBytes,
				Throwable error) {
			dismissLoadingDialog();
			T.showShort(RegisterActivity.this, "获取数据失败,请检查网络是否开启...");
		}

	};

	private void executeParserTask(byte[] data) {
		// The previous task is cancelled first, so its onPostExecute is not delivered and only the
		// newest reply is acted on.
		cancelParserTask();
		mParserTask = new ParserTask(data);
		mParserTask.execute();
	}

	private void cancelParserTask() {
		if (mParserTask != null) {
			mParserTask.cancel(true);
			mParserTask = null;
		}
	}

	class ParserTask extends AsyncTask<Void, Void, String> {

		private final byte[] reponseData;

		/**
		 * Set by any exception in doInBackground; onPostExecute checks it together with list.
		 */
		private boolean parserError;

		private User userObject;
		private List<QaInfo> list;

		public ParserTask(byte[] data) {
			this.reponseData = data;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				String data = FileUtil.decryptAES(new String(reponseData),Constants.KEY);
				JSONObject jsonObject = JSON.parseObject(data);
				// A code other than 200 leaves list null, so onPostExecute treats it like a parse
				// error.
				if(jsonObject.getInteger("code")==200){
					userObject = JSONObject.parseObject(jsonObject.getJSONObject("data").getString("user"), User.class);
					list =JSONObject.parseArray(jsonObject.getJSONObject("data").getString("qaList"), QaInfo.class);
					// The nickname cache is replaced rather than merged, and the stored properties
					// are keyed by the new user's id.
					appContext.cachedNickNameArry.clear();
					appContext.cachedNickNameArry.addAll(JSONObject.parseArray(jsonObject.getJSONObject("data").getString("nickNameMap")));
					appContext.setProperty("nickNameArry"+ userObject.getId(), jsonObject.getJSONObject("data").getString("nickNameMap"));
					appContext.setProperty("appTaoHuaInfoSettings", jsonObject.getJSONObject("data").getString("appTaoHuaInfoSettings"));
					appContext.setProperty("openMsgUser"+userObject.getId(),jsonObject.getJSONObject("data").getString("openMsgUser"));
				}
			} catch (Exception e) {
				parserError = true;
			}
			return null;
		}

		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A parse error or a missing or empty qaList stops here with the network toast, and
			// nothing is saved.
			if (parserError || list == null || !(list.size()>0)) {
				dismissLoadingDialog();
				T.showShort(RegisterActivity.this, "获取数据失败,请检查网络是否开启...");
				return;
			}
			// The saving steps run on a new thread. Logout runs before saveUserInfo, so the new
			// user is stored after the old session is cleared. redirectTo is reached only if every
			// step before it completes without an exception.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						appContext.Logout();
						appContext.setProperty("qaReg", String.valueOf(0));
						appContext.saveUserInfo(userObject);
						appContext.registerQa(list);
						//清除配对信息
						appContext.saveMatcherInfoApp(new MatcherInfoApp ());
						//清除缓存
						appContext.removeProperty("matcherInfo", "userimage", "seeMeArry", "userCoinForArry", "focusArry");
						redirectTo();
					} catch (Exception e) {
					}
				}
			}).start();
		}

	}
}
