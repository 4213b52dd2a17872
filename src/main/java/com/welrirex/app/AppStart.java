/*
 * Shows a welcome screen with a frame-by-frame loading animation. When a 3-second view animation
 * ends, it picks the next screen from the stored login state. With no stored user it opens
 * registration. When validateVersion() returns false, it sends a login request, and mHandler's
 * callbacks then open main or login. Otherwise the qaReg property and getIsNowDate() choose
 * RegisterQa3Activity, LoginQaActivity or main. welcomeLoadingAnim is set by whichever image
 * branch runs and is read by onDestroy to stop it.
 */
package com.welrirex.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.client.RegChat;
import com.chat.ui.common.util.NetUtil;
import com.chat.ui.common.util.T;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.welrirex.app.api.remote.LieaiApi;
import com.welrirex.app.bean.MatcherInfoApp;
import com.welrirex.app.bean.User;
import com.welrirex.app.config.Constants;
import com.welrirex.app.ui.LoginActivity;
import com.welrirex.app.ui.LoginQaActivity;
import com.welrirex.app.ui.RegisterActivity;
import com.welrirex.app.ui.RegisterQa3Activity;
import com.welrirex.app.ui.TaoHuaMainActivity;
import com.welrirex.app.util.FileUtil;
import com.welrirex.app.util.UIHelper;
import com.welrirex.app.widget.CannotRecycledImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

/**
 * 应用程序启动类：显示欢迎界面并跳转到主界面
 */
public class AppStart extends Activity {
	/**
	 * Shows either the remote welcome.jpg or the local register drawable, depending on the login
	 * state and the outcome of the load.
	 */
	private ImageView welcomeImage;
	private AppContext appContext;
	/**
	 * Read once in onCreate; null decides both that no remote image is fetched and that the
	 * animation end routes to registration.
	 */
	private User mUser;
	/**
	 * Stays null until one of the three image branches creates it, so onDestroy must check for
	 * null.
	 */
	private AnimationDrawable welcomeLoadingAnim;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the main screen is already open and not finishing, this start screen is finished.
		Activity mainActivity = AppManager
				.getActivity(TaoHuaMainActivity.class);
		if (mainActivity != null && !mainActivity.isFinishing()) {
			finish();
		}
		View view = View.inflate(this, R.layout.app_start, null);
		setContentView(view);
		welcomeImage = (ImageView) view.findViewById(R.id.app_start_view);
		appContext = AppContext.getInstance();
		mUser = appContext.getLoginUser();
		if (mUser != null) {
			// Caches in memory only; RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888,
			// which halves the bitmap size.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(false)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageForEmptyUri(R.drawable.default_load_img)
			.showImageOnFail(R.drawable.default_load_img).build();
			// The URL is the "photo_url" setting with "welcome.jpg" appended, so a base of "img/"
			// yields "img/welcome.jpg".
			ImageLoader.getInstance().loadImage(UIHelper.getAppSettingsUrl("photo_url") + "welcome.jpg",options,new ImageLoadingListener() {
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				
				}
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					welcomeImage.setImageBitmap(loadedImage);
					CannotRecycledImageView welcome_loading=(CannotRecycledImageView) findViewById(R.id.welcome_loading);
					// The start is posted to the view's queue rather than called directly, so it
					// runs after the current onCreate pass instead of inside it.
					welcomeLoadingAnim= (AnimationDrawable) getResources().getDrawable(
							R.anim.welcome_loading_anim_list);
					welcome_loading.setBackgroundDrawable(welcomeLoadingAnim);
					welcome_loading.post(new Runnable() {
						
						public void run() {
						
							welcomeLoadingAnim.start();
						}
					});
				}
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					// A failed load falls back to the same local drawable and animation as the
					// no-user path.
					welcomeImage.setImageResource(R.drawable.register);
					CannotRecycledImageView welcome_loading=(CannotRecycledImageView) findViewById(R.id.welcome_loading);
					welcomeLoadingAnim= (AnimationDrawable) getResources().getDrawable(
							R.anim.welcome_loading_anim_list);
					welcome_loading.setBackgroundDrawable(welcomeLoadingAnim);
					welcome_loading.post(new Runnable() {
						
						public void run() {
						
							welcomeLoadingAnim.start();
						}
					});
				}
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
			});
		}else{
			// No stored user means no network fetch; the local image is shown at once.
			welcomeImage.setImageResource(R.drawable.register);
			CannotRecycledImageView welcome_loading=(CannotRecycledImageView) findViewById(R.id.welcome_loading);
			welcomeLoadingAnim= (AnimationDrawable) getResources().getDrawable(
					R.anim.welcome_loading_anim_list);
			welcome_loading.setBackgroundDrawable(welcomeLoadingAnim);
			welcome_loading.post(new Runnable() {
				
				public void run() {
				
					welcomeLoadingAnim.start();
				}
			});
		}

		// Routing waits for this 3000 ms animation's end, not for the image, so a slow welcome
		// image never delays the next screen.
		AlphaAnimation aa = new AlphaAnimation(1.7432578E07F, 1.743258E07F);
		aa.setDuration(3000);
		view.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				try {
					if (mUser == null) {
						// Resets qaReg to "0" before registration opens, so a later launch that
						// reaches the qaReg check below goes to RegisterQa3Activity until qaReg
						// becomes "5".
						appContext.validateVersion();
						appContext.setProperty("qaReg", String.valueOf(0));
						Intent intent = new Intent(AppStart.this,
								RegisterActivity.class);
						startActivity(intent);
						finish();
					}else if (!AppContext.getInstance().validateVersion()) {
						// Removes three keys; the last is per user, so id 42 removes
						// "openMsgUser42". This screen is not finished here; mHandler finishes it
						// after the login reply.
						appContext.removeProperty("focusArry","appTaoHuaInfoSettings","openMsgUser"+mUser.getId());
						LieaiApi.login(mUser.getId(), mUser.getPassword(),
								mHandler);
					}else {
						// Any qaReg other than "5", an absent one too, goes to RegisterQa3Activity;
						// only "5" reaches the date check.
						if (!"5".equals(appContext.getProperty("qaReg"))) {
							Intent intent = new Intent(AppStart.this,
									RegisterQa3Activity.class);
							startActivity(intent);
							finish();
						}else if (appContext.getProperty("qaReg").equals("5")) {
							// Not the current date: the message count is reset to "0" and
							// LoginQaActivity opens instead of main.
							if(!appContext.getIsNowDate()){
								appContext.setProperty("openMsgNum",
										String.valueOf(0));
								Intent intent = new Intent(AppStart.this,
										LoginQaActivity.class);
								startActivity(intent);
								finish();
							}else{
								appContext.downLoadUpdateUser();
								// dayMapHiUsers is static on AppContext, so clearing it here
								// empties it for the whole process.
								AppContext.dayMapHiUsers.clear();
								redirectToMain();
								finish();
							}
						}
					}
				} catch (Exception e) {
				}

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Needs a network connection. When connected, it registers chat for the stored user and opens
	 * main. When offline, it shows a toast and opens LoginActivity instead.
	 */
	private void redirectToMain() {
		try {
			boolean isConnect = NetUtil.isNetConnected(AppContext
					.getInstance());
			if (isConnect) {
				User user = appContext.getLoginUser();
				if (user != null) {
					// The id is passed as text (id 42 becomes "42"); the created object is not
					// stored, so only the constructor's work counts.
					new RegChat(String.valueOf(user.getId()));
				}
				toWelriRexMain();
			} else {
				T.showShort(this, "请检查网络");
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		} catch (Exception e) {
		}

	}

	
	/**
	 * Response body is AES-decrypted before JSON parsing. Only code 200 proceeds: the cache is
	 * cleared first, then the returned user and settings are stored and the per-user lists, maps
	 * and matcher data reset to empty before main opens. Another code, or a failed request, opens
	 * LoginActivity.
	 */
	protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler(){
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			try {
				// Decodes with the platform default charset; the text is then decrypted with
				// Constants.KEY before any JSON is read.
				String responseString = new String(response);
				String deStr=FileUtil.decryptAES(responseString, Constants.KEY);
				JSONObject jsonObj= JSON.parseObject(deStr);
				// A reply without "code" throws while unboxing the Integer and ends in the catch
				// below.
				int code = jsonObj.getInteger("code");
				if (code == 200) {
					// "user" inside "data" is read as a string and parsed a second time into User.
					User user=JSON.parseObject(jsonObj.getJSONObject("data").getString("user"), User.class);
					appContext.clearAppCache();
					appContext.saveUserInfo(user);
					appContext.setProperty("appTaoHuaInfoSettings", jsonObj.getJSONObject("data").getString("appTaoHuaInfoSettings"));
					// Uses the same "openMsgUser" plus id key that the animation end removed
					// before logging in.
					appContext.setProperty("openMsgUser"+user.getId(), jsonObj.getJSONObject("data").getString("openMsgUser"));
					appContext.saveUserImageInfo(new ArrayList<>());
					appContext.saveSeeMe(new ArrayList<>());
					appContext.saveMatcherInfo("");
					appContext.saveMatcherInfoApp(new MatcherInfoApp());
					appContext.saveUserCoinFor(new HashMap<>());
					toWelriRexMain();
				} else {
					startActivity(new Intent(AppStart.this, LoginActivity.class));
					finish();
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			// Runs for both error status codes and connection failures, always ending on
			// LoginActivity.
			T.showShort(AppStart.this, "请检查网络");
			startActivity(new Intent(AppStart.this, LoginActivity.class));
			finish();
		}
	};


	/**
	 * Shared by redirectToMain and mHandler; both paths end on TaoHuaMainActivity with this screen
	 * finished.
	 */
	private void toWelriRexMain() {
		Intent intent = new Intent(this, TaoHuaMainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops only a running animation; it is still null if the screen closes before any image
		// branch ran.
		if (welcomeLoadingAnim!=null&&welcomeLoadingAnim.isRunning()) {
			welcomeLoadingAnim.stop();
		}
		
	}


}
