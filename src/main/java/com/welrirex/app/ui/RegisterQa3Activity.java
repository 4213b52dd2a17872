/*
 * Runs a registration step where the logged-in user picks an avatar, accepts or cycles a suggested
 * nickname, and chooses education, occupation, marital status, traits and hobbies from fixed
 * lists. initView takes the user from AppContext and sends every clickable view to onClick.
 * initData fills in the first suggested nickname. Each row opens a dialog that writes the chosen
 * value back into its TextView, and saveUserDetail validates everything before handing the data to
 * RegisterSayHiActivity.
 */
package com.welrirex.app.ui;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.ui.common.util.L;
import com.chat.ui.common.util.T;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.base.BaseActivity;
import com.welrirex.app.bean.User;
import com.welrirex.app.bean.UserBase;
import com.welrirex.app.util.ImageUtils;
import com.welrirex.app.util.LoadImageUtils;
import com.welrirex.app.util.StringUtils;
import com.welrirex.app.widget.dialog.UserDetailInfoDialog;

/**
 * 初次注册信息收集3：1.头像上传
                    2.昵称创建
                    3.个人资料
 */
public class RegisterQa3Activity extends BaseActivity {
	@InjectView(R.id.user_tz_lay)
	RelativeLayout  tzLayOut;
	@InjectView(R.id.user_tz_text)
	TextView userTzTxt;
	@InjectView(R.id.user_xq_lay)
	RelativeLayout  xqLayOut;
	@InjectView(R.id.user_xq_text)
	TextView        userXqTxt;
	@InjectView(R.id.user_acad_lay)
	RelativeLayout  cadLayOut;
	@InjectView(R.id.user_acad_text)
	TextView        userAcadTxt;
	
	@InjectView(R.id.user_work_text)
	TextView        userWorkTxt;
	@InjectView(R.id.user_work_lay)
	RelativeLayout  workLayOut;
	
	@InjectView(R.id.user_marriage_lay)
	RelativeLayout  marriageLayOut;
	@InjectView(R.id.user_marriage_text)
	TextView        userMarriageTxt;
	
	@InjectView(R.id.change_username)
	ImageView       changeImageBtn;
	
	@InjectView(R.id.user_db)
	EditText        userNiceName;
	
	@InjectView(R.id.user_head_image)
	ImageView UserHeadImage;
	
	@InjectView(R.id.btn_save_me)
	Button          btnSaveUser;
	
	private UserDetailInfoDialog userDetailInfoDialog;

	private AppContext appContext;
	
	/**
	 * Index into AppContext.cachedNickNameArry shared by initData and changeNickName; it normally
	 * points one past the name shown, except right after changeNickName wraps it to 0.
	 */
	int nickCount=0;
	private User mUser;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_reg_qa;
	}

	@Override
	public void initView() {
		appContext=AppContext.getInstance();
		mUser=appContext.getLoginUser();
		
		tzLayOut.setOnClickListener(this);
		xqLayOut.setOnClickListener(this);
		cadLayOut.setOnClickListener(this);
		workLayOut.setOnClickListener(this);
		marriageLayOut.setOnClickListener(this);

		changeImageBtn.setOnClickListener(this);
		UserHeadImage.setOnClickListener(this);
		btnSaveUser.setOnClickListener(this);
		
	}

	@Override
	public void initData() {
		// Shows the cached suggestion at nickCount (0 here) and advances the counter; with an
		// empty cache it first refills the list by parsing the JSON array stored under the
		// property key nickNameArry plus the user id, which must yield at least one entry.
		if(AppContext.cachedNickNameArry!=null&&AppContext.cachedNickNameArry.size()>0){
			JSONObject obj=(JSONObject) AppContext.cachedNickNameArry.get(nickCount);
			userNiceName.setText(""+obj.get("nick_name").toString());
			nickCount++;
		}else{
			AppContext.cachedNickNameArry.clear();
			AppContext.cachedNickNameArry.addAll(JSONObject.parseArray(appContext.getProperty("nickNameArry" + mUser.getId())));
			JSONObject obj=(JSONObject) AppContext.cachedNickNameArry.get(nickCount);

			userNiceName.setText(""+obj.get("nick_name").toString());
			nickCount++;
		}
	}

	/**
	 * 用户信息设置点击事件
	 * */
	@Override
	public void onClick(View v) {
		// Each profile row opens a dialog over a fixed option list; the selected string goes as-is
		// into that row's TextView, which saveUserDetail reads back.
		switch(v.getId()){
			case R.id.user_head_image:
				showPhoto();
				break;
			case R.id.change_username://换一个昵称
				changeNickName();
				break;
			case R.id.user_acad_lay:
				String[] acadArry={"高中及中专","大专","本科","硕士及以上","初中及以下"};
				showUserDetailInfoDialog("学历",acadArry,userAcadTxt);
				break;
			case R.id.user_work_lay:
				String[] workArry={"在校学生","军人","私营业主","企业职工","农业劳动者","政府机关/事业单位工作者","自由职业者"};
				showUserDetailInfoDialog("职业",workArry,userWorkTxt);
				break;
			case R.id.user_marriage_lay:
				String[] marriageArry={"未婚","离异","丧偶"};
				showUserDetailInfoDialog("婚姻",marriageArry,userMarriageTxt);
				break;
			case R.id.user_tz_lay:
				String[] trailArry={"宅","感性","体贴","憨厚","稳重","好强","冷静","温柔","闷骚","幽默","正直","讲义气","孝顺","勇敢","有责任心"};
				showUserDetailInfoDialog("个人特征", trailArry, userTzTxt);
				break;
			case R.id.user_xq_lay:
				String[] loveyArry={"上网","研究汽车","养小动物","摄影","看电影","听音乐","写作","购物","做手工艺","读书","绘画","做运动","旅游"};
				showUserDetailInfoDialog("兴趣爱好", loveyArry, userXqTxt);
				break;
			case R.id.btn_save_me:
				saveUserDetail();
				break;
		}
	}
	
	
	/**
	 * Checks the avatar path, nickname, education, occupation, marital status, traits and hobbies
	 * in that order, and stops with a toast at the first blank one. The avatar check reads mUser,
	 * which setPicToView updates after a crop. Blankness is tested on trimmed text, but the
	 * untrimmed text is stored. Nickname, traits and hobbies go on mUser; the other three go on
	 * UserBase.
	 */
	private void saveUserDetail() {
		UserBase userBase=new UserBase();
		if (StringUtils.isEmpty(mUser.getHead_image())) {
			T.showShort(this, "请上传头像才能进入下一步");
			return;
		}
		if (StringUtils.isEmpty(userNiceName.getText().toString().trim())) {
			T.showShort(this, "请填写昵称才能进入下一步");
			return;
		}else{
			mUser.setNick_name(userNiceName.getText().toString());
		}
		if (StringUtils.isEmpty(userAcadTxt.getText().toString().trim())) {
			T.showShort(this, "请填写学历才能进入下一步");
			return;
		}else{
			userBase.setDiploma(userAcadTxt.getText().toString());
		}
		if (StringUtils.isEmpty(userWorkTxt.getText().toString().trim())) {
			T.showShort(this, "请填写职业才能进入下一步");
			return;
		}else{
			userBase.setWork(userWorkTxt.getText().toString());
		}
		if (StringUtils.isEmpty(userMarriageTxt.getText().toString().trim())) {
			T.showShort(this, "请填写婚姻才能进入下一步");
			return;
		}else{
			userBase.setMarital_status(userMarriageTxt.getText().toString());
		}
		if (StringUtils.isEmpty(userTzTxt.getText().toString().trim())) {
			T.showShort(this, "请填写个人特征才能进入下一步");
			return;
		}else{
			mUser.setDisPositionArry(userTzTxt.getText().toString());
		}
		if (StringUtils.isEmpty(userXqTxt.getText().toString().trim())) {
			T.showShort(this, "请填写兴趣爱好才能进入下一步");
			return;
		}else{
			mUser.setHobbyArry(userXqTxt.getText().toString());
		}
		// UserBase gets the user's id; both objects are then serialized with fastjson and joined
		// by one '&', giving {user json}&{base json} in the userDetail extra.
		userBase.setId(mUser.getId());		
		//用户信息交给下一步页面
		String userDetail=JSON.toJSONString(mUser)+"&"+JSON.toJSONString(userBase);
		Intent intent=new Intent(this,RegisterSayHiActivity.class);
		intent.putExtra("userDetail", userDetail);
		startActivity(intent);
		// Finishing takes this step off the back stack, so going back from the next screen does
		// not return here.
		finish();
	}

	/**
	 * 连续按两次退出
	 */
	long lastBackPressTime = System.currentTimeMillis();
	/**
	 * A second back press within 2000 ms of the last warning exits. Otherwise the warning is shown
	 * and the timer restarts. lastBackPressTime starts at construction, so a press within 2 s of opening
	 * also exits.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				T.showShort(this, "再按一次返回系统将退出,确定退出吗?");
				lastBackPressTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * 相册选择图片
	 */
	private void showPhoto() {
		// Tries three ways to open a gallery in turn: a pick from the external images store, an
		// openable GET_CONTENT for images, then GET_CONTENT wrapped in a chooser. A later way runs
		// only if the earlier startActivityForResult threw, as it does when no app handles the
		// intent.
		try {
			Intent intent = new Intent(Intent.ACTION_PICK);

			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, LOCAL_PICTURE);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				startActivityForResult(intent, LOCAL_PICTURE);
			} catch (Exception e2) {
				e2.printStackTrace();
				try {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					startActivityForResult(Intent.createChooser(intent, "请选择相册"),
							LOCAL_PICTURE);
				} catch (Exception e3) {
					e2.printStackTrace();
					L.e("抱歉！无法打开相册");
				}
			}
		}
	}

	/**
	 * Request code for every gallery attempt; because it is final with a constant initializer, it
	 * can serve as a case label in onActivityResult.
	 */
	protected final int LOCAL_PICTURE = 1;

	/**
	 * 设置图片在界面显示
	 * 
	 * @param path
	 */
	private void setPicToView(String path) {
		// Storing the path on mUser is what satisfies the avatar check in saveUserDetail; an empty
		// or null path leaves both the user and the image view unchanged.
		if (!StringUtils.isEmpty(path)) {
			mUser.setHead_image(path);
			LoadImageUtils.showImageNoTag(path, UserHeadImage);
		}
	}
	
	/**
	 * 选择头像 解析返回的数据
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picked image's content Uri is turned into a file path and sent to CropCameraActivity
		// under request code 2.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case LOCAL_PICTURE:
					if (null != data) {
						
						Uri selectedImage = data.getData();
						if (null != selectedImage) {
							String picPath = ImageUtils.getPicPathFromUri(
									selectedImage, this);
							
							Intent mIntent=new Intent(this, CropCameraActivity.class);
							mIntent.putExtra("path", picPath);
							startActivityForResult(mIntent, 2);
						}
					}
					break;
				// Request 10 is handled only with RESULT_OK. Request 2 has no case here, so a crop
				// result reaches setPicToView only through the branch below, and only when its
				// result code is 10.
				case 10:
					String protraitPath = data.getStringExtra("path");
					if(protraitPath != null) setPicToView(protraitPath);
				break;
			}
			
		}else if(10 == resultCode){
			String protraitPath = data.getStringExtra("path");
			if(protraitPath != null) setPicToView(protraitPath);
		}
	}
	
	/**
	 * 换一个昵称
	 */
	private void changeNickName(){
		// Reads the entry at nickCount before advancing, so indexes 0 to 19 are read and the cache
		// needs 20 entries. At 20 the counter resets to 0 and entry 0 is shown without advancing,
		// so the next press shows entry 0 again and then moves to 1.
		if(nickCount <20){
			if(AppContext.cachedNickNameArry!=null && AppContext.cachedNickNameArry.size()>0){
				JSONObject obj=(JSONObject) AppContext.cachedNickNameArry.get(nickCount);
				userNiceName.setText(""+obj.getString("nick_name"));
			}
			nickCount++;
			
		}else{
			nickCount=0;
			if(AppContext.cachedNickNameArry!=null && AppContext.cachedNickNameArry.size()>0){
				JSONObject obj=(JSONObject) AppContext.cachedNickNameArry.get(nickCount);
				userNiceName.setText(""+obj.getString("nick_name"));
			}
		}
		
	}
	
	/**
	 * Makes a new dialog on each call and keeps it in a field so the listener can dismiss it.
	 * Choosing a value writes it into the captured TextView and closes the dialog; cancelling only
	 * closes it.
	 */
	private void showUserDetailInfoDialog(String titleName,String[] arry,final TextView view){
		userDetailInfoDialog=UserDetailInfoDialog.newInstance(titleName,arry);
		userDetailInfoDialog.setOnUserDetailInfoDialogListener(new UserDetailInfoDialog.IUserDetailInfoDialogListener() {
			
			@Override
			public void onValue(String value) {
				view.setText(value);
				userDetailInfoDialog.dismiss();
			}
			
			@Override
			public void onCancel() {
				userDetailInfoDialog.dismiss();
				
			}
		});
		userDetailInfoDialog.show(getSupportFragmentManager(), "dialog");
	}

	
}
