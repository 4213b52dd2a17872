/*
 * Shows and edits the logged-in user's extended profile and partner preferences, then sends the
 * changes to the server. initData parses the option lists into jsonObject, and loadData copies the
 * cached User, UserBase and MatcherInfoApp from AppContext into the views. initView wires each row
 * to a UIHelper picker, which is handed the row's TextView and, for some rows, mapUser and a key.
 * Save runs saveMeDetail: it reads the views and mapUser back into the cached objects, stores
 * MatcherInfoApp locally and posts three JSON strings through LieaiApi. mHandler decrypts the
 * reply and, on code 200, refreshes the AppContext caches and closes the screen.
 */
package com.welrirex.app.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.ui.common.util.T;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.api.remote.LieaiApi;
import com.welrirex.app.base.BaseActivity;
import com.welrirex.app.bean.MatcherInfo;
import com.welrirex.app.bean.MatcherInfoApp;
import com.welrirex.app.bean.User;
import com.welrirex.app.bean.UserBase;
import com.welrirex.app.config.Constants;
import com.welrirex.app.util.Constant;
import com.welrirex.app.util.FileUtil;
import com.welrirex.app.util.StringUtils;
import com.welrirex.app.util.TaoHuaNetTask;
import com.welrirex.app.util.UIHelper;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class TaoHuaMeDetailActivity extends BaseActivity {
	@InjectView(R.id.detailTitleName)
	TextView detailTitleName;
	@InjectView(R.id.detailTitleBtnRigh)
	ImageButton detailTitleBtnRigh;

	@InjectView(R.id.btn_save_me) Button 	BtnSaveMe;
	@InjectView(R.id.user_tz_lay) 			public RelativeLayout UserTzLay;
	@InjectView(R.id.user_tz_text) 			public TextView 	UserTzText;
	@InjectView(R.id.user_xq_lay) 			public RelativeLayout UserXqLay;
	@InjectView(R.id.user_xq_text) 			public TextView 	UserXqText;
	@InjectView(R.id.user_nicename_lay) 	public RelativeLayout UserNiceNameLay;
	@InjectView(R.id.user_nicename_text) 	public TextView 	UserNiceNameText;
	@InjectView(R.id.user_age_text) 		public TextView 	UserAgeText;
	@InjectView(R.id.user_xz_text) 		    public TextView 	UserXzText;
	@InjectView(R.id.user_birsday_lay) 		public RelativeLayout UserBirsdayLay;
	@InjectView(R.id.user_birsday_text) 	public TextView 	UserBirsdayText;
	@InjectView(R.id.user_city_lay) 		public RelativeLayout UserCityLay;
	@InjectView(R.id.user_city_text) 		public TextView 	UserCityText;
	@InjectView(R.id.user_area_lay) 		public RelativeLayout UserAreaLay;
	@InjectView(R.id.user_area_text) 		public TextView 	UserAreaText;
	@InjectView(R.id.user_height_lay) 		public RelativeLayout UserHeightLay;
	@InjectView(R.id.user_height_text) 		public TextView 	UserHeightText;
	@InjectView(R.id.user_weight_lay) 		public RelativeLayout UserWeightLay;
	@InjectView(R.id.user_weight_text) 		public TextView 	UserWeightText;
	@InjectView(R.id.user_blood_lay) 		public RelativeLayout UserBloodLay;
	@InjectView(R.id.user_blood_text) 		public TextView 	UserBloodText;

	@InjectView(R.id.user_acad_lay) 		public RelativeLayout UserAcadLay;
	@InjectView(R.id.user_acad_text) 		public TextView 	UserAcadText;
	@InjectView(R.id.user_work_lay) 		public RelativeLayout UserWorkLay;
	@InjectView(R.id.user_work_text) 		public TextView 	UserWorkText;
	@InjectView(R.id.user_takein_lay) 		public RelativeLayout UserTakeinLay;
	@InjectView(R.id.user_takein_text) 		public TextView 	UserTakeinText;
	@InjectView(R.id.user_part_lay) 		public RelativeLayout UserPartLay;
	@InjectView(R.id.user_part_text) 		public TextView 	UserPartText;
	@InjectView(R.id.user_marriage_lay) 	public RelativeLayout UserMarriageLay;
	@InjectView(R.id.user_marriage_text) 	public TextView 	UserMarriageText;
	@InjectView(R.id.user_house_lay) 		public RelativeLayout UserHouseLay;
	@InjectView(R.id.user_house_text) 		public TextView 	UserHouseText;
	@InjectView(R.id.user_notcity_lay)		public RelativeLayout UserNotcityLay;
	@InjectView(R.id.user_notcity_text) 	public TextView 	UserNotcityText;
	@InjectView(R.id.user_likesex_lay) 		public RelativeLayout UserLikesexLay;
	@InjectView(R.id.user_likesex_text) 	public TextView 	UserLikeSexText;
	@InjectView(R.id.user_acceptsex_lay) 	public RelativeLayout UserAcceptsexLay;
	@InjectView(R.id.user_acceptsex_text) 	public TextView 	UserAcceptsexText;
	@InjectView(R.id.user_acceptbed_lay) 	public RelativeLayout UserAcceptbedLay;
	@InjectView(R.id.user_acceptbed_text) 	public TextView 	UserAcceptbedText;
	@InjectView(R.id.user_acceptchild_lay) 	public RelativeLayout UserAcceptchildLay;
	@InjectView(R.id.user_acceptchild_text) public TextView 	UserAcceptchildText;

	@InjectView(R.id.ta_city_lay) public RelativeLayout 	TaCityLay;
	@InjectView(R.id.ta_city_text) public TextView 		TaCityText;
	@InjectView(R.id.ta_age_lay) public RelativeLayout 	TaAgeLay;
	@InjectView(R.id.ta_age_text) public TextView 			TaAgeText;
	@InjectView(R.id.ta_height_lay) public RelativeLayout 	TaHeightLay;
	@InjectView(R.id.ta_height_text) public TextView 		TaHeightText;
	@InjectView(R.id.ta_xl_lay) public RelativeLayout 		TaXlLay;
	@InjectView(R.id.ta_xl_text) public TextView 			TaXlText;
	@InjectView(R.id.ta_income_lay) public RelativeLayout 	TaIncomLay;
	@InjectView(R.id.ta_income_text) public TextView 		TaIncomText;
    @InjectView(R.id.user_db) public EditText             User_Db;

	/**
	 * Holds the option lists, keyed by category names such as character, xueli or shouru. It is
	 * set once in initData and read by the row listeners when a row is tapped, so those listeners
	 * depend on initData having run before the first tap.
	 */
	private JSONObject jsonObject;
	/**
	 * Carries values from the pickers to saveMeDetail: the ids and numbers behind a chosen label
	 * sit here under string keys, while the views hold only labels. The map starts empty for each
	 * activity instance and loadData never fills it. A row left untouched in this session
	 * therefore keeps the value already stored in the cached object when saved.
	 */
	private Map<String, Object> mapUser= new HashMap<String, Object>();

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_me_detail;
	}

	/**
	 * Only the save button registers the activity itself as its listener. Clicks with any other id
	 * fall through the switch and do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_save_me:
				this.saveMeDetail();
				break;
		}
	}

	/**
	 * Copies the form back into the cached model objects and sends them. A view overwrites its
	 * field only when its text is non-empty, so clearing a view never clears the stored value. The
	 * whole body runs in one try. The first exception, such as a birthday or id string that
	 * Integer.valueOf or Long.valueOf cannot parse, ends the method before any request is made.
	 */
	private void saveMeDetail(){
		try {
			User meNewUser = AppContext.getInstance().getLoginUser();
			UserBase meNewBase =  AppContext.getInstance().getUserBase();
			MatcherInfo matcherInfo= AppContext.getInstance().getMatcherInfo();
			MatcherInfoApp matcherInfoApp= AppContext.getInstance().getMatcherInfoApp();
			// A missing MatcherInfo or MatcherInfoApp is replaced by an empty one, so the
			// preference rows can still be saved.
			if (matcherInfo == null) { matcherInfo = new MatcherInfo();	}
			if (matcherInfoApp == null) { matcherInfoApp = new MatcherInfoApp();}
/**************** me 独白 ********************/
			 if (!StringUtils.isEmpty(User_Db.getText())) { meNewUser.setMonologue(User_Db.getText().toString()); }
/**************** me 特征 ********************/
			if (!StringUtils.isEmpty(UserTzText.getText())) { meNewUser.setDisPositionArry(UserTzText.getText().toString()); }
			// The trait and hobby rows store their views' display text, not a list of ids.
			if (!StringUtils.isEmpty(UserXqText.getText())) { meNewUser.setHobbyArry(UserXqText.getText().toString()); }
/**************** me 昵称 ********************/
			if (!StringUtils.isEmpty(UserNiceNameText.getText())) { meNewUser.setNick_name(UserNiceNameText.getText().toString()); }
//生日、星座、年龄
			if (!StringUtils.isEmpty(UserBirsdayText.getText())) {
				// The birth year is the text before the first hyphen: a birthday of 1990-05-12
				// gives 1990. Text without a hyphen passes whole to Integer.valueOf.
				meNewUser.setYear(Integer.valueOf(UserBirsdayText.getText().toString().split("-")[0]));
				meNewUser.setBirthday(UserBirsdayText.getText().toString());
				// The age view holds a number followed by one suffix character, the way loadData
				// writes it. Dropping the last character turns 25岁 into 25.
				meNewUser.setAge(Integer.valueOf(UserAgeText.getText().toString().substring(0, UserAgeText.getText().length() - 1))); //-1岁
				meNewBase.setConstellation(UserXzText.getText().toString());
			}
/********* 所在地及户口 *****************/
			if (!StringUtils.isEmpty(UserCityText.getText())) {
				// The province id and name come from mapUser under proviceId and proviceIdName,
				// and the city picker is handed the proviceId key. Without an entry, for example
				// when the city text came from loadData and was never re-picked, the cached
				// province stays unchanged.
				if (mapUser.get("proviceId") != null) {
					System.out.println(mapUser.get("proviceId").toString());
					meNewUser.setProvince_id(Long.valueOf(mapUser.get("proviceId").toString()));
					meNewUser.setProvince_name(mapUser.get("proviceIdName").toString());
				}
				meNewUser.setNative_place(UserCityText.getText().toString());
			}
			// This branch writes the same native_place field as the city branch above. Because it
			// runs second, it wins when both views hold text: city A and area B save B.
			if (!StringUtils.isEmpty(UserAreaText.getText())) {
				meNewUser.setNative_place(UserAreaText.getText().toString());
			}
/********* 基本信息 ***************/
			if (!StringUtils.isEmpty(UserHeightText.getText())) {
				// Height comes from mapUser; the view's text only decides whether the branch runs.
				// A height shown from the cache but not re-picked leaves the stored height as it
				// was, while weight below is taken straight from its text.
				if (mapUser.get("height") != null) {	meNewUser.setHeight(mapUser.get("height").toString());}
			}
			if (!StringUtils.isEmpty(UserWeightText.getText())) { meNewUser.setWeight(UserWeightText.getText().toString()); }
			if (!StringUtils.isEmpty(UserBloodText.getText())) { meNewBase.setBlood_type(UserBloodText.getText().toString()); }
/********* 工作 ***************/
			if (!StringUtils.isEmpty(UserAcadText.getText())) { meNewBase.setDiploma(UserAcadText.getText().toString()); }
			if (!StringUtils.isEmpty(UserWorkText.getText())) { meNewBase.setWork(UserWorkText.getText().toString()); }
			if (!StringUtils.isEmpty(UserTakeinText.getText())) { meNewUser.setIncome(UserTakeinText.getText().toString()); }
//魅力部位
			if (!StringUtils.isEmpty(UserPartText.getText())) { meNewBase.setCharm(UserPartText.getText().toString()); }
			if (!StringUtils.isEmpty(UserMarriageText.getText())) { meNewBase.setMarital_status(UserMarriageText.getText().toString()); }
			if (!StringUtils.isEmpty(UserHouseText.getText())) { meNewBase.setHouse_status(UserHouseText.getText().toString()); }
//异地恋
			if (!StringUtils.isEmpty(UserNotcityText.getText())) { meNewBase.setYidilian(UserNotcityText.getText().toString()); }
			if (!StringUtils.isEmpty(UserLikeSexText.getText())) { meNewBase.setI_like_type(UserLikeSexText.getText().toString()); }
			if (!StringUtils.isEmpty(UserAcceptsexText.getText())) { meNewBase.setPremarital_sex(UserAcceptsexText.getText().toString()); }
			if (!StringUtils.isEmpty(UserAcceptbedText.getText())) { meNewBase.setParents_live_with(UserAcceptbedText.getText().toString()); }
			if (!StringUtils.isEmpty(UserAcceptchildText.getText())) { meNewBase.setChild_status(UserAcceptchildText.getText().toString()); }
/********* Ta的类型 ***************/
			if (!StringUtils.isEmpty(TaCityText.getText())) {
				// The preferences are split in two. matcherInfo takes numeric values from mapUser
				// and is sent to the server. matcherInfoApp takes the displayed labels and is
				// stored locally, for loadData to show again.
				if (mapUser.get("tacity") != null) {	matcherInfo.setProvince_id(Long.valueOf(mapUser.get("tacity").toString()));}
				matcherInfoApp.setProvince_name(TaCityText.getText().toString());
			}
			if (!StringUtils.isEmpty(TaAgeText.getText())) {
				// The age picker is handed the key taage, but the range is read back from mintaage
				// and maxtaage. A missing bound keeps the cached one. The height row below works
				// the same way with mintaheight and maxtaheight.
				if (mapUser.get("mintaage") != null) { matcherInfo.setMin_age(Integer.valueOf(mapUser.get("mintaage").toString())); }
				if (mapUser.get("maxtaage") != null) {   matcherInfo.setMax_age(Integer.valueOf(mapUser.get("maxtaage").toString()));  }
				matcherInfoApp.setAge(TaAgeText.getText().toString());
			}
			if (!StringUtils.isEmpty(TaHeightText.getText())) {
				if (mapUser.get("mintaheight") != null) {	matcherInfo.setMin_height(Integer.valueOf(mapUser.get("mintaheight").toString())); }
				if (mapUser.get("maxtaheight") != null) {    matcherInfo.setMax_height(Integer.valueOf(mapUser.get("maxtaheight").toString())); }
				matcherInfoApp.setHeight(TaHeightText.getText().toString());
			}
			if (!StringUtils.isEmpty(TaXlText.getText())) {
				if (mapUser.get("taxueli") != null) {	matcherInfo.setPriority(Integer.valueOf(mapUser.get("taxueli").toString())); }
				matcherInfoApp.setPriorityName(TaXlText.getText().toString());
			}
			if (!StringUtils.isEmpty(TaIncomText.getText())) {
				if (mapUser.get("tacomein") != null) { matcherInfo.setIncome(Integer.valueOf(mapUser.get("tacomein").toString())); }
				matcherInfoApp.setIncomeName(TaIncomText.getText().toString());
			}
/*************** 转 json **********/
			String userBaseJson = JSON.toJSONString(meNewBase);
			String matcherInfoJson = JSON.toJSONString(matcherInfo);
			String userJson = JSON.toJSONString(meNewUser);
			// MatcherInfoApp is stored before the request goes out, so its labels persist locally
			// whatever the server answers.
			AppContext.getInstance().saveMatcherInfoApp(matcherInfoApp);
			// The body is a form-style string holding three JSON documents under the names user,
			// userbase and matcher, built by plain concatenation.
			String datas="user="+userJson+"&userbase="+userBaseJson+"&matcher="+matcherInfoJson;
			// The reply arrives later in mHandler; nothing here waits for it.
			LieaiApi.UpdateUserDetail(datas, mHandler);
		} catch (Exception e) {

		}
	}
	/**
	 * Only onSuccess acts. It hands the raw bytes to a TaoHuaNetTask, which turns them into a
	 * string in doInBack and applies the decrypted result in onSucceed.
	 */
	private final AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
				new TaoHuaNetTask(TaoHuaMeDetailActivity.this){
					// Carries the response text from doInBack to onSucceed. If the response body
					// is null it stays null, and onSucceed then does nothing.
					private String msg=null;
					@Override
					protected void onSucceed(){
						try {
							if (msg!=null) {
								// The body is decrypted by FileUtil.decryptAES with Constants.KEY
								// before parsing. A failure in decrypting or parsing lands in the
								// catch below, which only prints the stack trace.
								String data= FileUtil.decryptAES(msg,Constants.KEY); //解密
								JSONObject json = JSON.parseObject(data);
								// Any code other than 200 skips the cache updates and the closing,
								// so the screen stays open.
								if (json.getString("code").equals("200")) {
										if (json.getJSONObject("data").getString("userBase")!=null) {
											User user = JSON.parseObject(json.getJSONObject("data").getString("userBase"), User.class);
											AppContext.getInstance().saveUserInfo(user);
										}
										if (json.getJSONObject("data").get("userDetail")!=null) {
											AppContext.getInstance().saveUserBaseInfo(json.getJSONObject("data").getString("userDetail" ));
										}
										if (json.getJSONObject("data").get("matcherInfo")!=null) {
											AppContext.getInstance().saveMatcherInfo(json.getJSONObject("data").getString("matcherInfo"));
										}else{
											// A reply without matcherInfo stores an empty string
											// in place of the cached matcher info.
											AppContext.getInstance().saveMatcherInfo("");
										}
										T.showShort(TaoHuaMeDetailActivity.this, "保存成功...");
										backOnClick();
								}
							}
						}catch(Exception e){e.printStackTrace();}
				}
				@Override
				protected void doInBack() throws Exception{
					if (responseBytes!=null) {
						// new String decodes the bytes with the platform default charset.
						this.msg= new String(responseBytes);
					}
				}
			}.execute();
		}
		@Override
		public void onFailure(int statusCode, Header[] headers,byte[] responseBytes, Throwable error) {}
	};

	/**
	 * When a press starts outside the focused EditText, hides the soft keyboard and lets the touch
	 * continue. Only ACTION_DOWN goes through the super call. Other actions go to the window
	 * directly and fall back to onTouchEvent, the same route the base Activity takes for them.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				// 收起键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}
	/**
	 * Returns true only when the focused view is an EditText and the touch falls outside its box
	 * in window coordinates. Example: an EditText at (20, 300), 400 wide and 120 high, keeps the
	 * keyboard for x strictly between 20 and 420 and y strictly between 300 and 420. A touch
	 * exactly on an edge counts as outside. A null or non-EditText focus returns false.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] location = { 0, 0 };
			v.getLocationInWindow(location);
			int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * The exit shared by the title button and a successful save.
	 */
	private void backOnClick() {
		this.onBackPressed();
	}

	/**
	 * Back closes the screen without saving, so edits in the views are kept only if save was
	 * pressed first.
	 */
	@Override
	public void onBackPressed() {
		this.finish();
		super.onBackPressed();
	}

	/**
	 * Attaches listeners to the title button, the save button and each tappable row. List rows
	 * read their options from jsonObject when tapped; numeric rows pass fixed bounds. Rows that
	 * pass mapUser and a key let saveMeDetail read back the value behind the label. Rows that pass
	 * null and an empty key rely on the label alone.
	 */
	@Override
	public void initView() {
		detailTitleBtnRigh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				backOnClick();
			}
		});
		try {
            BtnSaveMe.setOnClickListener(this);
			UserTzLay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					String[] arry= UIHelper.getKeyKvsArry("character", jsonObject);
					UIHelper.showCharacter("特征", arry, TaoHuaMeDetailActivity.this,UserTzText);
				}
			});
			UserXqLay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					String[] arry= UIHelper.getKeyKvsArry("interset", jsonObject);
					UIHelper.showCharacter("兴趣", arry, TaoHuaMeDetailActivity.this,UserXqText);
				}
			});
			UserNiceNameLay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The screen width is passed to the nickname dialog. saveMeDetail takes the
					// nickname from the text view and never reads the nickname key in mapUser.
					int width= TaoHuaMeDetailActivity.this.getWindowManager().getDefaultDisplay().getWidth();
					UIHelper.showUserDetailNiceName(TaoHuaMeDetailActivity.this, width, UserNiceNameText,mapUser,"nickname");
				}
			});
			UserBirsdayLay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
						UIHelper.showDateTimePicker(TaoHuaMeDetailActivity.this, UserBirsdayText,UserAgeText,UserXzText,jsonObject);
				}
			});
			UserCityLay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The city and area rows pass different second flags. Only the city row is
					// handed proviceId, the key that saveMeDetail reads the province id from.
					UIHelper.showAddressName(TaoHuaMeDetailActivity.this,true, true, UserCityText,mapUser,"proviceId");
				}
			});
			UserAreaLay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					UIHelper.showAddressName(TaoHuaMeDetailActivity.this,true,false, UserAreaText,mapUser,"area");
				}
			});

			TaCityLay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					UIHelper.showAddressName(TaoHuaMeDetailActivity.this,false, false, TaCityText,mapUser,"tacity");
				}
			});
			UserHeightLay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Height ranges from 150 to 199 cm and goes into mapUser under height, the key
					// that saveMeDetail reads. Weight below ranges from 80 to 199 斤, and its
					// weight key is never read back.
					UIHelper.showMeDetailNum("身高", "cm", 150, 199, TaoHuaMeDetailActivity.this, UserHeightText, mapUser, "height");
				}
			});
			UserWeightLay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					UIHelper.showMeDetailNum("体重", "斤", 80, 199, TaoHuaMeDetailActivity.this, UserWeightText, mapUser, "weight");
				}
			});
			UserBloodLay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					String[] arry= UIHelper.getKeyKvsArry("xuexing", jsonObject);
					UIHelper.showMeDetailText("血型", arry,TaoHuaMeDetailActivity.this, UserBloodText,null,"");
				}
			});
			UserAcadLay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					String[] arry= UIHelper.getKeyKvsArry("xueli", jsonObject);
					UIHelper.showMeDetailText("学历", arry,TaoHuaMeDetailActivity.this, UserAcadText,null,"");
				}
			});
			TaXlLay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					String[] arry= UIHelper.getKeyKvsArry("xueli", jsonObject);
					UIHelper.showMeDetailText("学历", arry,TaoHuaMeDetailActivity.this, TaXlText,mapUser,"taxueli");
				}
			});
			UserWorkLay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					String[] arry= UIHelper.getKeyKvsArry("work", jsonObject);
					UIHelper.showMeDetailText("职业", arry,TaoHuaMeDetailActivity.this, UserWorkText,null,"");
				}
			});
			UserTakeinLay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					String[] arry= UIHelper.getKeyKvsArry("shouru", jsonObject);
					UIHelper.showMeDetailText("收入", arry,TaoHuaMeDetailActivity.this, UserTakeinText,null,"");
				}
			});
			TaIncomLay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					String[] arry= UIHelper.getKeyKvsArry("shouru", jsonObject);
					UIHelper.showMeDetailText("收入", arry,TaoHuaMeDetailActivity.this, TaIncomText,mapUser,"tacomein");
				}
			});
			UserPartLay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					String[] arry= UIHelper.getKeyKvsArry("meilibuwei", jsonObject);
					UIHelper.showMeDetailText("魅力部位", arry,TaoHuaMeDetailActivity.this, UserPartText,null,"");
				}
			});
			UserMarriageLay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					String[] arry= UIHelper.getKeyKvsArry("hunyin", jsonObject);
					UIHelper.showMeDetailText("婚姻情况", arry,TaoHuaMeDetailActivity.this, UserMarriageText,null,"");
				}
			});
			UserHouseLay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					String[] arry= UIHelper.getKeyKvsArry("house", jsonObject);
					UIHelper.showMeDetailText("住房情况", arry,TaoHuaMeDetailActivity.this, UserHouseText,null,"");
				}
			});
			UserNotcityLay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					String[] arry= UIHelper.getKeyKvsArry("yidilian", jsonObject);
					UIHelper.showMeDetailText("异地恋", arry,TaoHuaMeDetailActivity.this, UserNotcityText,null,"");
				}
			});
			UserLikesexLay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					String[] arry= UIHelper.getKeyKvsArry("like_sex", jsonObject);
					UIHelper.showMeDetailText("喜欢的异性", arry,TaoHuaMeDetailActivity.this, UserLikeSexText,null,"");
				}
			});
			UserAcceptsexLay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					String[] arry= UIHelper.getKeyKvsArry("premaritalSex", jsonObject);
					UIHelper.showMeDetailText("亲密行为", arry,TaoHuaMeDetailActivity.this, UserAcceptsexText,null,"");
				}
			});
			UserAcceptbedLay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					String[] arry= UIHelper.getKeyKvsArry("parentsLiveWith", jsonObject);
					UIHelper.showMeDetailText("父母同住", arry,TaoHuaMeDetailActivity.this, UserAcceptbedText,null,"");
				}
			});
			UserAcceptchildLay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					String[] arry= UIHelper.getKeyKvsArry("childStatus", jsonObject);
					UIHelper.showMeDetailText("是否要小孩", arry,TaoHuaMeDetailActivity.this, UserAcceptchildText,null,"");
				}
			});
			TaAgeLay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Ages 18 to 65, with key taage; saveMeDetail reads its min and max keys
					// instead.
					UIHelper.showTaAge(TaoHuaMeDetailActivity.this,"Ta的年龄",TaAgeText,18,65,"岁",mapUser,"taage" );
				}
			});

			TaHeightLay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					UIHelper.showTaAge(TaoHuaMeDetailActivity.this,"Ta的身高",TaHeightText,150,199,"cm",mapUser,"taheight" );
				}
			});




		} catch (Exception e) {

		}
	}

	/**
	 * Parses the option lists and then loads the cached profile into the views. jsonObject has to
	 * be set before any list row is tapped.
	 */
	@Override
	public void initData() {
		jsonObject = JSON.parseObject(Constant.getKvs(this));
		this.loadData();
	}

	/**
	 * The reverse of saveMeDetail: a view is filled only when its cached value is non-empty, so a
	 * blank field keeps the layout's default text. An exception ends the load, and the views after
	 * it stay as laid out.
	 */
	private void loadData(){
		try {
			User meNewUser = AppContext.getInstance().getLoginUser();
			UserBase meNewBase =  AppContext.getInstance().getUserBase();
			MatcherInfo matcherInfo= AppContext.getInstance().getMatcherInfo();
			MatcherInfoApp matcherInfoApp= AppContext.getInstance().getMatcherInfoApp();
			if (matcherInfo == null) { matcherInfo = new MatcherInfo();	}
			if (matcherInfoApp == null) { matcherInfoApp = new MatcherInfoApp();}
/**************** me 独白 ********************/
			if (!StringUtils.isEmpty(meNewUser.getMonologue())) { User_Db.setText(meNewUser.getMonologue()); }
/**************** me 特征 ********************/
			if (!StringUtils.isEmpty(meNewUser.getDisPositionArry())) { UserTzText.setText(meNewUser.getDisPositionArry());}
			if (!StringUtils.isEmpty(meNewUser.getHobbyArry())) { UserXqText.setText(meNewUser.getHobbyArry());}
/**************** me 昵称 ********************/
			if (!StringUtils.isEmpty(meNewUser.getNick_name())) { UserNiceNameText.setText(meNewUser.getNick_name()); }
//生日、星座、年龄
			if (!StringUtils.isEmpty(meNewUser.getBirthday())) {
				UserBirsdayText.setText(meNewUser.getBirthday());
				// Age is shown with the suffix 岁, the one character saveMeDetail strips before
				// parsing: age 25 shows as 25岁.
				UserAgeText.setText(meNewUser.getAge()+"岁");
				UserXzText.setText(meNewBase.getConstellation());
			}
/********* 所在地及户口 ***************/
			if (!StringUtils.isEmpty(meNewUser.getProvince_name())) { UserCityText.setText(meNewUser.getProvince_name()); }
			if (!StringUtils.isEmpty(meNewUser.getNative_place())) { UserAreaText.setText(meNewUser.getNative_place()); }
/********* 基本信息 ***************/
			if (!StringUtils.isEmpty(meNewUser.getHeight())) { UserHeightText.setText(meNewUser.getHeight() ); }
			if (!StringUtils.isEmpty(meNewUser.getWeight())) { UserWeightText.setText(meNewUser.getWeight()); }
			if (!StringUtils.isEmpty(meNewBase.getBlood_type())) { UserBloodText.setText(meNewBase.getBlood_type()); }
/********* 工作 ***************/
			if (!StringUtils.isEmpty(meNewBase.getDiploma())) { UserAcadText.setText(meNewBase.getDiploma());}
			if (!StringUtils.isEmpty(meNewBase.getWork())) { UserWorkText.setText(meNewBase.getWork()); }
			if (!StringUtils.isEmpty(meNewUser.getIncome())) { UserTakeinText.setText(meNewUser.getIncome()); }
//魅力部位
			if (!StringUtils.isEmpty(meNewBase.getCharm())) { UserPartText.setText(meNewBase.getCharm()); }
			if (!StringUtils.isEmpty(meNewBase.getMarital_status())) { UserMarriageText.setText(meNewBase.getMarital_status()); }
			if (!StringUtils.isEmpty(meNewBase.getHouse_status())) { UserHouseText.setText(meNewBase.getHouse_status()); }
//异地恋
			if (!StringUtils.isEmpty(meNewBase.getYidilian())) { UserNotcityText.setText(meNewBase.getYidilian());}
			if (!StringUtils.isEmpty(meNewBase.getI_like_type())) { UserLikeSexText.setText(meNewBase.getI_like_type());}
			if (!StringUtils.isEmpty(meNewBase.getPremarital_sex())) { UserAcceptsexText.setText(meNewBase.getPremarital_sex()); }
			if (!StringUtils.isEmpty(meNewBase.getParents_live_with())) { UserAcceptbedText.setText(meNewBase.getParents_live_with()); }
			if (!StringUtils.isEmpty(meNewBase.getChild_status())) { UserAcceptchildText.setText(meNewBase.getChild_status()); }
/********* Ta的类型 ***************/
			if (!StringUtils.isEmpty(matcherInfoApp.getProvince_name())) { TaCityText.setText(matcherInfoApp.getProvince_name()); }
			if (!StringUtils.isEmpty(matcherInfoApp.getAge() )) { TaAgeText.setText(matcherInfoApp.getAge()); }
			if (!StringUtils.isEmpty(matcherInfoApp.getHeight())) { TaHeightText.setText(matcherInfoApp.getHeight()); }
			if (!StringUtils.isEmpty(matcherInfoApp.getPriorityName() )) { TaXlText.setText(matcherInfoApp.getPriorityName()); }
			if (!StringUtils.isEmpty(matcherInfoApp.getIncomeName() )) { TaIncomText.setText(matcherInfoApp.getIncomeName()); }
		} catch (Exception e) {

		}
	}
	
	private void editData() {

		
	}
}
