/*
 * Shows a swipeable full-screen gallery of the image URLs passed in the launching Intent, one
 * ImageDetailFragment per page, with a text indicator of the current page. When the Intent asks
 * for it, a greeting button targets the user id in the extras. A click sends a request through
 * UIHelper.sayHiToTa, decrypts and parses the JSON reply, and passes its numeric data code to
 * DetailMessageHandler. The handler then shows a purchase prompt, an avatar upload flow or a
 * confirmation. On back, the activity returns result code 5, carrying that user id only when
 * AppContext records the greeting.
 */
package com.welrirex.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.ui.common.util.T;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.bean.User;
import com.welrirex.app.config.Constants;
import com.welrirex.app.util.FileUtil;
import com.welrirex.app.util.StringUtils;
import com.welrirex.app.util.UIHelper;
import com.welrirex.app.view.AdvViewPager;
import com.welrirex.app.widget.dialog.InsertPictureDialog;
import com.welrirex.app.widget.dialog.UserHeadImageDialog;

import java.lang.ref.WeakReference;

import org.apache.http.Header;

/**
 * 图片预览Activity
 */
public class ImagePreViewActivity extends FragmentActivity{

	/**
	 * Bundle key for the current page, read back in onCreate after the activity is recreated.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";
    public final static String EXTRA_IMAGE_URLS = "image_urls";
    public final static String EXTRA_IMAGE_INDEX = "image_index";
    /**
     * Only the value 1 shows the button and makes onCreate read the "ta_uid" extra.
     */
    public final static String EXTRA_IMAGE_CALL = "show_btncall";

    /**
     * Stays 0 unless the button mode is on, yet onBackPressed still looks this id up.
     */
    private int ta_uid = 0;
	private TextView indicator;
	private AdvViewPager mPager;
	private Button btnCall;
	private int pagerPosition;
	private DetailMessageHandler messageHandler;
	private int	isShowBtnCall = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.image_detail_pager);
		
		messageHandler = new DetailMessageHandler(this);
		
		// Defaults to the first page when the extra is absent.
		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        String[] urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
        isShowBtnCall = getIntent().getIntExtra(EXTRA_IMAGE_CALL, 0);
        
        mPager = (AdvViewPager) findViewById(R.id.pager);
        btnCall = (Button)findViewById(R.id.btn_callimg);
        // Any value other than 1, including the default 0, hides the button.
        if(isShowBtnCall == 1){
        	ta_uid = getIntent().getIntExtra("ta_uid", 0);
        	btnCall.setVisibility(View.VISIBLE);
        	// The button starts disabled if this user was already greeted; an exception from the
        	// lookup is swallowed, leaving the layout's enabled state.
        	try {
				if(AppContext.getInstance().getSayHiUsers(String.valueOf(this.ta_uid))){
					btnCall.setEnabled(false);
				}else{
					btnCall.setEnabled(true);
				}
			} catch (Exception e) {
			}
        	btnCall.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				sayHiToTa(v);
    			}
    		});
        }else{
        	btnCall.setVisibility(View.GONE);
        }
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
        mPager.setAdapter(mAdapter);
        indicator = (TextView) findViewById(R.id.indicator);

        // The indicator starts at page 1 of the URL count, whatever pagerPosition is.
        CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
        indicator.setText(text);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // position is 0-based, so the third of five pages is shown as 3 of 5.
                CharSequence text = getString(R.string.viewpager_indicator, position + 1, mPager.getAdapter().getCount());
                indicator.setText(text);
            }

        });
        // A saved position overrides the Intent index, so recreation keeps the page the user was
        // on.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }

        mPager.setCurrentItem(pagerPosition);
	}
	
	@Override
	public void onBackPressed(){
		 // The result extra "selectUid" is a long; 0L means no greeting is recorded for ta_uid.
		 Intent intent = new Intent();
		if(AppContext.getInstance().getSayHiUsers(String.valueOf(this.ta_uid))){
			intent.putExtra("selectUid", (long) ta_uid);
		}else{
			intent.putExtra("selectUid", 0L);
		}
		 // The caller must check for result code 5 to read selectUid.
		 setResult(5, intent);
		 finish();
		 super.onBackPressed();
	}
	
	 @Override
     public void onSaveInstanceState(Bundle outState) {
         // Only the pager index is written; onCreate reads it under STATE_POSITION.
         outState.putInt(STATE_POSITION, mPager.getCurrentItem());
     }

	 /**
	  * The adapter keeps saved state for off-screen pages rather than the fragments themselves,
	  * which suits a long image list.
	  */
	 private class ImagePagerAdapter extends FragmentStatePagerAdapter {

	        public String[] fileList;

	        public ImagePagerAdapter(FragmentManager fm, String[] fileList){
	            super(fm);
	            this.fileList = fileList;
	        }

	        @Override
	        public int getCount() {
	            // A null URL array gives an empty pager, and the indicator then reads 1 of 0.
	            return fileList == null ? 0 : fileList.length;
	        }

	        @Override
	        public Fragment getItem(int position){
	            String url = fileList[position];
	            return ImageDetailFragment.newInstance(url);
	        }
	    }
	 
	 /**
	  * The reply is AES text decrypted with Constants.KEY. Only code "200" is acted on, and its
	  * data field becomes the message code. Parse errors are only printed, and network failures do
	  * nothing.
	  */
	 private void sayHiToTa(final View v) {
		 UIHelper.sayHiToTa((long)this.ta_uid, v.getContext(),new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responses) {
					String jsonStr = new String(responses);
					try {
						String decodeStr = FileUtil.decryptAES(jsonStr, Constants.KEY);
						JSONObject jsonObj = JSON.parseObject(decodeStr);
						if(jsonObj.getString("code").equals("200")){
							Message message = Message.obtain();
							message.what = Integer.parseInt(jsonObj.getString("data"));
							message.arg1 = ta_uid;
							// The handler was created in onCreate on the main thread, so the reply
							// is handled on the UI thread.
							messageHandler.sendMessage(message);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responses, Throwable error) {
					
				}
			});
		}
	 
	 /**
	  * Messages are dropped once the weakly held activity has been collected.
	  */
	 private class DetailMessageHandler extends Handler{
			private WeakReference<ImagePreViewActivity> wr;
			
			public DetailMessageHandler(ImagePreViewActivity activity){
				wr = new WeakReference<ImagePreViewActivity>(activity);
			}
			
			@Override
			public void handleMessage(Message msg){
				if(wr.get() == null || wr.get().getApplicationContext() == null){
					return ;
				}
				// 2000 records the greeting and confirms it, 2001 starts the avatar prompt, 2002
				// asks the user to buy VIP or coins, 2003 confirms without recording anything, and
				// other codes are ignored.
				switch (msg.what) {
				case 2002:
					UIHelper.buyVipOrCoinMessage(ImagePreViewActivity.this);
					break;
				case 2001:
					showUserHeadImageDialog();
					break;
				case 2000:
					wr.get().showDialogs("打招呼成功", (long)msg.arg1);
					break;
				case 2003:
					wr.get().showDialogs("已经打过招呼", null);
					break;
				default:
					break;
				}
			}
		}
	 
	 /**
	  * A non-null userid is recorded in both AppContext stores, so later getSayHiUsers checks,
	  * such as in onBackPressed, see it. The text shows for 600 ms, and the button is disabled in
	  * both cases.
	  */
	 void showDialogs(String text, Long userid){
		if(userid != null){
			AppContext.getInstance().putSayHiUsers(String.valueOf(userid.intValue()));
			AppContext.getInstance().dayMapHiUsers.put(String.valueOf(userid.intValue()), String.valueOf(userid.intValue()));
		}
		AppContext.getInstance().showWaitDialog(text, ImagePreViewActivity.this);
		AppContext.getInstance().hideWaitDialog(600L, ImagePreViewActivity.this);
		btnCall.setEnabled(false);
	}
	private UserHeadImageDialog userHeadImageDialog;
	 /**
	  * Confirming closes this prompt and opens the picture dialog; cancelling does nothing.
	  */
	 public void showUserHeadImageDialog() {
			userHeadImageDialog = UserHeadImageDialog.newInstance();
			userHeadImageDialog.setOnUserHeadImageDialogListener(new UserHeadImageDialog.IUserHeadImageDialogListener() {
				@Override
				public void onValue() {
					userHeadImageDialog.dismiss();
					showInsertPictureDialog();
				}

				@Override
				public void onCancel() {
				}
			});
			userHeadImageDialog.show(getSupportFragmentManager(), "dialog");
		}
	 
	 private InsertPictureDialog pictureDialog;
	 public void showInsertPictureDialog() {
			pictureDialog = InsertPictureDialog.newInstance(1, true);
			pictureDialog.setOnFinishListener(new InsertPictureDialog.InsertionPictureOnFinishListener() {
				@Override
				public void onAddImageFinish(String imagePath, Bitmap imageBitmap) {
					// Only a non-empty path updates and saves the logged-in user's head image;
					// otherwise the dialog stays open.
					if(!StringUtils.isEmpty(imagePath)){
						User mUser = AppContext.getInstance().getLoginUser();
						mUser.setHead_image(imagePath);
						AppContext.getInstance().saveUserInfo(mUser);
						pictureDialog.dismiss();
						T.showShort(ImagePreViewActivity.this, "上传照片成功");
					}
				}
			});
			pictureDialog.show(getSupportFragmentManager(), "dialog");
		}
}
