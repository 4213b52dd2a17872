/*
 * Shows recommended users two at a time after login and sends a greeting to whichever user is
 * tapped. initData requests the list, and mHandler decrypts it and groups it into pairs off the
 * main thread. initSelectQuestion then renders the pair at qaNums as the ViewPager's only page. A
 * tap calls nextUserImage, which sends the greeting and at once moves on to the next pair, or to
 * TaoHuaMainActivity after the last pair. Greeting replies reach DetailMessageHandler, which calls
 * showDialogs.
 */
package com.welrirex.app.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.adapter.RegisterPagerAdapter;
import com.welrirex.app.api.remote.LieaiApi;
import com.welrirex.app.base.BaseActivity;
import com.welrirex.app.bean.UserImage;
import com.welrirex.app.bean.UserList;
import com.welrirex.app.config.Constants;
import com.welrirex.app.util.FileUtil;
import com.welrirex.app.util.LoadImageUtils;
import com.welrirex.app.util.TaoHuaNetTask;
import com.welrirex.app.util.UIHelper;
import com.welrirex.app.widget.roundedimage.RoundedImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 登录后展示推荐的用户,每页两人
 * 
 *
 */
public class LoginQaActivity extends BaseActivity {
	
	private TextView ivTitleName;
	private ImageButton ivTitleBtnRight;
	private ViewPager qaViewPager;
	private RoundedImageView yf_img_one;
	private RoundedImageView yf_img_one2;
	private TextView yuanfen_username;
	private TextView yuanfen_username2;
	private TextView yuanfen_userage;
	private TextView yuanfen_userage2;
	private Button btn_answer;
	private Button btn_answer2;
	
	/**
	 * Holds the pairs built by mHandler; each entry's image-url map keys its two users as "0" and
	 * "1".
	 */
	private UserList qaFiveUserImageLs = new UserList();
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_register_qa;
	}

	@Override
	public void initView() {
		ivTitleBtnRight = (ImageButton) this.findViewById(R.id.ivrefreshBtnRigh);
		ivTitleName = (TextView) this.findViewById(R.id.ivTitleName);
		qaViewPager = (ViewPager)this.findViewById(R.id.qa_viewpager);
		ivTitleBtnRight.setVisibility(View.GONE);
		// The handler holds the activity only weakly, so a greeting reply that arrives after
		// finish is dropped instead of touching the closed page.
		messageHandler = new DetailMessageHandler(LoginQaActivity.this);
        ivTitleName.setText("每日精选推选");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any wait dialog that showDialogs may still have up, since the page can finish
		// before its delayed hide runs.
		AppContext.getInstance().hideWaitDialog();
	}
	
		@Override
		public void onBackPressed() {
			// Back always leads to TaoHuaMainActivity rather than the previous screen, and this
			// page finishes.
			Intent intent = new Intent(this, TaoHuaMainActivity.class);
			startActivity(intent);
		    this.finish();
		    super.onBackPressed();
		}
	
	@Override
	public void initData() {
		LieaiApi.getQaUserImage(4,mHandler);
	}
	
	/**
	 * Index into qaFiveUserImageLs of the pair on screen; nextUserImage advances it and resets it
	 * to 0 after the last pair.
	 */
	int qaNums = 0;
	/**
	 * 初始化问题
	 * @param pairIndex
	 */
	private void initSelectQuestion(int pairIndex) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view1 = inflater.inflate(R.layout.activity_login_qa, null);
		yf_img_one = (RoundedImageView)view1.findViewById(R.id.yf_img_one);
		yuanfen_username = (TextView)view1.findViewById(R.id.yuanfen_username);
		yuanfen_userage = (TextView)view1.findViewById(R.id.yuanfen_userage);
		btn_answer = (Button)view1.findViewById(R.id.btn_answer);
		btn_answer2 = (Button)view1.findViewById(R.id.btn_answer2);
		yf_img_one2 = (RoundedImageView)view1.findViewById(R.id.yf_img_one2);
		yuanfen_username2 = (TextView)view1.findViewById(R.id.yuanfen_username2);
		yuanfen_userage2 = (TextView)view1.findViewById(R.id.yuanfen_userage2);
		
		// pairIndex must be below the list size: onSucceed calls this only for a non-empty list,
		// and nextUserImage increments only when not already on the last pair.
		final UserImage userImage = qaFiveUserImageLs.getList().get(pairIndex);
		if (userImage.getImageUrlList() != null) {
			// Keys are looked up as "0", "1" and so on up to the map size. Slot 0 fills the first
			// set of views and slot 1 the second, and the default branch ignores any further key.
			for (int i = 0; i < userImage.getImageUrlList().size(); i++) {
				final UserImage userItem = userImage.getImageUrlList().get(String.valueOf(i));
				switch (i) {
				case 0:
					yf_img_one.setTag(userItem.getHeadUrl());
					LoadImageUtils.showHeadUrlImages(userItem.getHeadUrl(),yf_img_one);
					yuanfen_username.setText(userItem.getName());
					yuanfen_userage.setText(userItem.getAge()+ "岁");
					yf_img_one.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							nextUserImage(userItem.getUid());
						}
					});
					btn_answer.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							nextUserImage(userItem.getUid());
						}
					});
					break;
				case 1:
					yf_img_one2.setTag(userItem.getHeadUrl());
					LoadImageUtils.showHeadUrlImages(userItem.getHeadUrl(),yf_img_one2);
					yuanfen_username2.setText(userItem.getName());
					yuanfen_userage2.setText(userItem.getAge()+ "岁");
					yf_img_one2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							nextUserImage(userItem.getUid());
						}
					});
					btn_answer2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							nextUserImage(userItem.getUid());
						}
					});
					break;
				default:
					break;
				}
			}
		}
		// The adapter always gets a single view, so the ViewPager shows only the current pair, and
		// each call replaces the previous adapter.
		ArrayList<View> views = new ArrayList<View>();
		views.clear();
		views.add(view1);
		RegisterPagerAdapter regPagerAdapter = new RegisterPagerAdapter(views);
		qaViewPager.setAdapter(regPagerAdapter);
	}
	
	
	private void nextUserImage(final Long uid){
		UIHelper.sayHiToTa(uid,this,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String str = new String(responseBody);
				try {
					str = FileUtil.decryptAES(str, Constants.KEY);
					JSONObject json = JSON.parseObject(str);
					// A missing code field, a non-numeric data field or a failed decrypt throws
					// into the catch below, and then no message is sent.
					if(json.getString("code").equals("200")){
						Message msg = Message.obtain();
						msg.what = Integer.parseInt(json.getString("data"));
						// intValue keeps only the low 32 bits, so the uid that reaches showDialogs
						// matches the original only when it fits in an int.
						msg.arg1 = uid.intValue();
						messageHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
			}
		});
		// The page advances without waiting for the reply. With two pairs, a tap on pair 0 makes
		// qaNums 1 and shows pair 1. The next tap finds 1 == size-1, resets qaNums to 0 and opens
		// TaoHuaMainActivity.
		if(qaNums == qaFiveUserImageLs.getList().size()-1){
			qaNums = 0;
			Intent intent = new Intent(this, TaoHuaMainActivity.class);
			startActivity(intent);
		    this.finish();
		}else{
			qaNums++;
			initSelectQuestion(qaNums);
		}
	}
	
	protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, final byte[] bytes) {
			new TaoHuaNetTask(LoginQaActivity.this) {
				@Override
				protected void doInBack() throws Exception {
					try {
						String jsonString = new String(bytes);
						jsonString = FileUtil.decryptAES(jsonString,
								Constants.KEY);
						JSONObject obj = JSON.parseObject(jsonString);
						if (obj.getInteger("code") == 200) {
							// k counts within the current pair, so the two users of every pair are
							// keyed "0" and "1".
							int k = 0;
							List<UserImage> pairs = new ArrayList<UserImage>();
							UserImage userImage = new UserImage();
							Map<String, UserImage> pairMap = new HashMap<String, UserImage>();
							List<UserImage> objs = JSON.parseArray(obj.getString("data"),UserImage.class);
							for (int i = 0; i < objs.size(); i++) {
								pairMap.put(String.valueOf(k), objs.get(i));
								k++;
								// A pair is stored only when its second user arrives: with 5
								// users, pairs hold users 1-2 and 3-4, and the fifth is never
								// added.
								if ((i + 1) % 2 == 0) {// 每两个用户一组
									userImage.setImageUrlList(pairMap);
									pairs.add(userImage);
									userImage = new UserImage();
									pairMap = new HashMap<String, UserImage>();
									k = 0;
								}
							}
							qaFiveUserImageLs.setList(pairs);
						}
					} catch (Exception e) {
						// Any failure replaces the holder, so onSucceed's checks decide whether
						// anything is shown.
						qaFiveUserImageLs = new UserList();
					}
				}

				@Override
				protected void onSucceed() {
					if (qaFiveUserImageLs != null
							&& qaFiveUserImageLs.getList() != null
							&& qaFiveUserImageLs.getList().size() > 0) {
						initSelectQuestion(qaNums); 
					}
				}
			}.execute();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {

		}
	};
	
	@Override
	public void onClick(View v) {

	};
	
	private static class DetailMessageHandler extends Handler {

		private WeakReference<LoginQaActivity> wr;

		public DetailMessageHandler(LoginQaActivity activity) {
			wr = new WeakReference<LoginQaActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (wr.get() != null && wr.get().getApplicationContext() != null) {
				switch (msg.what) {

				// Codes 2000 and 2003 both show the greeting dialog, with arg1 as the uid; any
				// other code is ignored.
				case 2000:
				case 2003:
					wr.get().showDialogs("打招呼成功", msg.arg1 + 0L);
					break;

				default:
					break;
				}
			}
		}
	}
	
	void showDialogs(String text, Long uid) {
		if (uid != null) {
			// The uid string is both key and value, so greeting the same user again only
			// overwrites the entry.
			AppContext.getInstance().dayMapHiUsers.put(String.valueOf(uid.intValue()),String.valueOf(uid.intValue()));
		}
		AppContext.getInstance().showWaitDialog(text, LoginQaActivity.this);
		AppContext.getInstance().hideWaitDialog(600L, LoginQaActivity.this);
	}
	private DetailMessageHandler messageHandler;
}
