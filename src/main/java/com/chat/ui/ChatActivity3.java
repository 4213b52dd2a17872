/*
 * Runs a one-to-one chat screen with the partner passed as the "leftRoomUser" extra. initViews
 * works out ISVIP and isChatFor from the logged-in user, builds a fresh static adapter and
 * requests history page 1 through mMessageHandler, which decrypts the reply, sorts it by send time
 * and fills the adapter. Typed text, picked images and recorded voice all go through
 * sendChatMessage: it shows a local copy in the adapter and hands a JSON message to RegChat, or to
 * a background task for type 15. Incoming messages arrive through EventBus and are added only when
 * they come from the partner. validataBtnIsShow then chooses between the normal input bar and a
 * single-button bottom bar, based on who sent how many messages.
 */
package com.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.client.RegChat;
import com.chat.ui.adapter.FaceAdapter;
import com.chat.ui.adapter.FacePageAdeapter;
import com.chat.ui.adapter.MessageAdapter3;
import com.chat.ui.bean.Chat;
import com.chat.ui.bean.ChatMessage;
import com.chat.ui.bean.MessageEvet;
import com.chat.ui.common.util.SoundUtil;
import com.chat.ui.common.util.T;
import com.chat.ui.common.util.TimeUtil;
import com.chat.ui.view.CirclePageIndicator;
import com.chat.ui.view.Util;
import com.chat.ui.xlistview.MsgListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.welrirex.alipay.CoinAndVipPayActivity;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.api.remote.LieaiApi;
import com.welrirex.app.base.BaseActivity;
import com.welrirex.app.bean.User;
import com.welrirex.app.config.Constants;
import com.welrirex.app.ui.CropCameraActivity;
import com.welrirex.app.ui.TaoHuaMeDetailActivity;
import com.welrirex.app.util.FileUtil;
import com.welrirex.app.util.StringUtils;
import com.welrirex.app.util.TaoHuaNetTask;
import com.welrirex.app.util.UIHelper;
import com.welrirex.app.view.AdvViewPager;
import com.welrirex.app.widget.dialog.OpenPictureDialog;
import com.welrirex.app.widget.dialog.UserInfoLevelDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;

/**
 * Acts as the click listener for most controls and as the touch listener for the message list. It
 * also handles the list's pull-to-refresh and receives the adapter's photo and question-answer
 * callbacks.
 */
public class ChatActivity3 extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener, MsgListView.IXListViewListener, MessageAdapter3.SendImageHanderListen {

	private Button mBtnSend;
	private Button btn_callimg_wonma;
	private EditText mEtMsg;
	private ImageButton mFaceBtn;
	// 录音
	private ImageButton mIbMsgBtn, mIbVoiceBtn;

	private MsgListView mMsgListView;
	/**
	 * Bottom bar holding btn_callimg_wonma. The question flows show it in place of mViewInput.
	 */
	private LinearLayout mYuanFenWonManLayout;

	private InputMethodManager mInputMethodManager;

	private TextView detailTitleName;
	private ImageButton detailTitleBtnRigh;

	// 附件按钮
	private Button mBtnAffix;
	private LinearLayout mLlAffix;
	private TextView mTvTakPicture;
	private TextView mIvAffixAlbum;

	// 语言录音Data
	private LinearLayout mLLDelete; // 是否删除录音
	private ImageView mIvDelete; // 是否删除录音
	private ImageView mIvBigDeleteIcon; // 是否删除录音
	/**
	 * onClick toggles this pair together, so at most one of voice and text input is visible after
	 * each toggle.
	 */
	private View mViewVoice, mViewInput;
	private View mChatPopWindow; // 录音PopWindow或者取消提示
	private LinearLayout mLlVoiceLoading;
	private LinearLayout mLlVoiceRcding;
	private LinearLayout mLlVoiceShort;
	private TextView mTvVoiceBtn;
	/**
	 * Created in startRecord only when null, then shut down and set back to null in stopRecord.
	 * This keeps one time ticker per recording.
	 */
	private ScheduledExecutorService mExecutor;
	/**
	 * Both values come from System.currentTimeMillis. On release their difference is divided by
	 * 1000 into whole seconds, so a 2999 ms press counts as 2.
	 */
	private long mStartRecorderTime, mEndRecorderTime;// 录音开始时间 录音结束时间
	private ImageView volume;
	private TextView mTvVoiceRecorderTime;
	/**
	 * Set by startRecord. The delete button and both release paths rebuild the file path from it.
	 */
	private String mRecordFileName;
	private SoundUtil mSoundUtil;
	private VoiceRcdTimeTask mVoiceRcdTimeTask;
	private TextView mTvChatTitle;
	/**
	 * True for users whose gender is not 1, or when the coin map holds the key "<me>-<ta_uid>".
	 * While false, every sent message other than type 15 triggers a coin check.
	 */
	private boolean isChatFor = false;
	// 消息页数
	public int mPageIndex = 1;

	/**
	 * Static, so it is shared by every instance and readable from other classes. 1 unlocks the
	 * voice toggle and the attachment menu. initViews and onResume recompute it.
	 */
	public static int ISVIP = 0;
	/**
	 * Static; holds the grid position of the last face tapped.
	 */
	public static int defaultCount = 0;

	/**
	 * Static and replaced in each initViews; getMessageAdapter hands out whichever adapter was
	 * created last.
	 */
	private static MessageAdapter3 adapter;

	private UserInfoLevelDialog userInfoLevelDialog;

	private User mUser;

	/**
	 * 全局的userId
	 */
	private static long me_userId;

	private LinearLayout mllFace;
	private AdvViewPager mFaceViewPager;
	/**
	 * Live window attributes. The BACK key handler reads softInputMode from them.
	 */
	private WindowManager.LayoutParams mParams;
	private OpenPictureDialog openPictureDialog;
	/**
	 * Tracks whether mllFace is shown. Every path that shows or hides mllFace updates it as well.
	 */
	private boolean isFaceShow = false;
	private int mCurrentPage = 0;
	/**
	 * Built with the activity, so its runnables run on the main thread, where the view updates
	 * below require them.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Only the voice touch listener changes it. onDestroy reads it to stop a recording still in
	 * progress.
	 */
	private int recordState = 1;
	/**
	 * Set while the 500 ms "too short" hint is up. It stops the delayed switch from the loading
	 * hint to the recording hint.
	 */
	private boolean isShort = false;

	/**
	 * Starting value of the ticker's counter. Because the counter is incremented before display,
	 * the first value shown is 1.
	 */
	private int mRcdStartTime = 0;// 语音录制起始时间
	/**
	 * With the 300 ms initial delay, display value n appears at 300 + (n-1)*1000 ms. For example,
	 * 3 appears at 2300 ms.
	 */
	private int mRcdVoiceDelayTime = 1000;// 语音录制间隔时间
	private int mRcdVoiceStartDelayTime = 300;// 开始录制时，跟按下第一次更新view间隔

	/**
	 * Set when stopping the recorder throws. On release it blocks sending the file.
	 */
	private boolean isCancelVoice;


	
	/**
	 * The insertion order fixes each face's grid position. Both mKeyList and the values array are
	 * read by that position.
	 */
	private Map<String, Integer> mFaceMap = new LinkedHashMap<String, Integer>();
	private List<String> mKeyList;
	/**
	 * Stays true until the first onRefresh. mMessageHandler uses it to choose between jumping to
	 * the end and keeping the scroll place.
	 */
	private boolean isFirstAddAdapterData = true;
	/**
	 * Read from the intent in initViews. Almost every method after that dereferences it.
	 */
	private Chat leftChatUser = null;
	/**
	 * Set in onPause and consumed once in onResume, so the VIP and coin state is recomputed after
	 * returning from another screen.
	 */
	private boolean refreshVipOrCoins = false;
	
	private Runnable mSleepTask = new Runnable() {
		public void run() {
			stopRecord();
		}
	};

	// 录音开始时为了声音的动画效果，每隔300毫秒采集一次声音值
	private Runnable mPollTask = new Runnable() {
		// Re-posts itself every POLL_INTERVAL. The loop ends only when stopRecord removes it, so
		// each startRecord must be matched by a stopRecord.
		public void run() {
			double amp = mSoundUtil.getAmplitude();
			Log.e("fff", "音量:" + amp);
			updateDisplay(amp);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}
	};
	private static final int POLL_INTERVAL = 300;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets onEventMainThread receive MessageEvet posts. onDestroy unregisters it.
		EventBus.getDefault().register(this);
		setContentView(R.layout.zf_chat_main3);
		// Must run before the key list is built and before initViews, because the adapter and grid
		// both take mFaceMap.
		initFaceMap();
		mParams = getWindow().getAttributes();
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The key set is copied into a list so a face key can be fetched by grid position, in the
		// same order as mFaceMap's values.
		Set<String> keySet = mFaceMap.keySet();
		mKeyList = new ArrayList<String>();
		mKeyList.addAll(keySet);
		mSoundUtil = SoundUtil.getInstance();
		initViews();
		// Runs after initViews because it needs mFaceViewPager bound there.
		initFacePage();
	}
	
	
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// A recording still held when the screen goes is stopped with it.
		if (recordState == 2) {
			// stopRecord can throw IllegalStateException from the recorder. The exception is
			// dropped here so teardown continues.
			try {
				stopRecord();
			} catch (IllegalStateException e) {
			}
		}
	}




	/**
	 * EventBus delivers this on the main thread. The JSON payload is parsed with fastjson.
	 */
	public void onEventMainThread(MessageEvet event) {
		String json = event.getMessage();
		ChatMessage message = JSON.parseObject(json, ChatMessage.class);
		
		// Sender and partner ids are compared as int values, so messages from anyone else are
		// ignored.
		if (message.getUid_from().intValue() == leftChatUser.getTa_uid().intValue()) {		
		     updateRecentMessage(message) ;
			}
		}




		/**
		 * Both branches append the message and scroll to the end. The first test needs gender 1,
		 * so gender 0 users always take the else branch and get the bottom bar recomputed.
		 */
		private void updateRecentMessage(ChatMessage msgItem)
		{
			if (ISVIP == 1 && mUser.getGender() == 1) {
				
			adapter.upDateMsg(msgItem);
			mMsgListView.setSelection(adapter.getCount() + 1);
		
			} else {
				adapter.upDateMsg(msgItem);
				mMsgListView.setSelection(adapter.getCount() + 1);
				if (mUser.getGender() == 0)
					validataBtnIsShow(adapter.getmMsgList());
			}
		}
	
	

	/**
	 * 更新时间
	 * @param time
	 */
	public void updateTimes(final int time) {
		Log.e("fff", "时间:" + time);
		// The ticker calls this from its executor thread, so the TextView is updated through
		// runOnUiThread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mTvVoiceRecorderTime.setText(TimeUtil.getVoiceRecorderTime(time));
			}
		});
	}

	/**
	 * Shows the input bar only for a gender 1 user without ISVIP who has not replied yet, and not
	 * when the partner's letter_type is 7.
	 */
	private void initLister() {

		if(  ISVIP == 0&&(leftChatUser.getLetter_type() !=7)) {

			if(mUser.getGender() == 1) {
	            if(mUser.getIs_replied() == 0)
	            {
	            	mViewInput.setVisibility(View.VISIBLE);

            }
            }

		}
	}
	
	/**
	 * Has the same conditions as initLister but does the opposite. It hides the input bar, marks
	 * is_replied=1 locally, persists the user and posts the field to the server, ignoring the
	 * reply. Since is_replied becomes 1, it acts at most once per user.
	 */
	private void updateUserReplied(){
		if(  ISVIP == 0&&(leftChatUser.getLetter_type() !=7)) {

			if(mUser.getGender() == 1) {
	            if(mUser.getIs_replied() == 0)
	            {
	            	mViewInput.setVisibility(View.GONE) ;
	            	mUser.setIs_replied(1) ;
	            	AppContext.getInstance().saveUserInfo(mUser) ;
	            	LieaiApi.UpdateUserField("is_replied=1", new AsyncHttpResponseHandler() {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							
						}
					}) ;


            }
            }
		}
	}
	

	private void initViews() {

		// Every setup step runs inside this try, so an exception at any point skips all later
		// steps without a message.
		try {
			leftChatUser = (Chat) getIntent()
					.getSerializableExtra("leftRoomUser");

			mUser = AppContext.getInstance().getLoginUser();
			me_userId = mUser.getId() ;
			// Gender 1 users get ISVIP 1 when they are VIP or hold any currency beans.
			if (mUser.getGender() == 1) {
				if (mUser.getIs_vipuser() > 0 || mUser.getBean_currency_count() > 0) {
					ISVIP = 1;
				} else {
					ISVIP = 0;
				}

				isChatFor = false;
				Map<String, String> userCoinFors = AppContext.getInstance()
						.getUserCoinForArry();
				if (userCoinFors != null && userCoinFors.size() > 0) {
					// The coin map is keyed "<my id>-<partner id>". For example, user 42 chatting
					// with 7 looks up "42-7". A null or empty map leaves isChatFor false.
					if (userCoinFors.get(String.valueOf(me_userId) + "-"
							+ leftChatUser.getTa_uid()) != null) {
						isChatFor = true;
					} else {
						isChatFor = false;
					}

				}

			} else {
				// Any other gender gets full access: ISVIP 1 and isChatFor true.
				ISVIP = 1;
				isChatFor = true;
			}

			 detailTitleName = (TextView) findViewById(R.id.detailTitleName);
			 detailTitleBtnRigh = (ImageButton)
			 findViewById(R.id.detailTitleBtnRigh);

			mTvChatTitle = (TextView) findViewById(R.id.tv_chat_title);

			// 附件
			mBtnAffix = (Button) findViewById(R.id.btn_chat_affix);
			mLlAffix = (LinearLayout) findViewById(R.id.ll_chatmain_affix);
			mTvTakPicture = (TextView) findViewById(R.id.tv_chatmain_affix_take_picture);
			mBtnAffix.setOnClickListener(this);
			mTvTakPicture.setOnClickListener(this);

			mIvAffixAlbum = (TextView) findViewById(R.id.tv_chatmain_affix_album);
			mIvAffixAlbum.setOnClickListener(this);
			// 圆缘的
			mYuanFenWonManLayout = (LinearLayout) findViewById(R.id.yuanfen_bottomly_wonman);

			// 表情
			mFaceBtn = (ImageButton) findViewById(R.id.face_btn);
			mEtMsg = (EditText) findViewById(R.id.msg_et);
			mFaceBtn.setOnClickListener(this);
			// 表情页面
			mllFace = (LinearLayout) findViewById(R.id.face_ll);
			mFaceViewPager = (AdvViewPager) findViewById(R.id.face_pager);
			// 发送
			mBtnSend = (Button) findViewById(R.id.send_btn);
			mBtnSend.setClickable(true);
			mBtnSend.setEnabled(true);
			mBtnSend.setOnClickListener(this);
			btn_callimg_wonma = (Button) findViewById(R.id.btn_callimg_wonma);

			// msg
			mMsgListView = (MsgListView) findViewById(R.id.msg_listView);

			// The static adapter may still hold an earlier screen's list, so it is cleared before
			// being replaced.
			if (adapter != null)
				adapter.clear();

			// Passing this as the listener lets the adapter call sendPhotos and
			// sendMessageByQuestion.
			adapter = new MessageAdapter3(this, new ArrayList<ChatMessage>(),
					mFaceMap, leftChatUser, this);

			mMsgListView.setAdapter(adapter);
			mMsgListView.setOnTouchListener(this);
			// Loading more at the bottom stays off. Pull-down onRefresh is the only way to fetch
			// older pages.
			mMsgListView.setPullLoadEnable(false);
			mMsgListView.setXListViewListener(this);
			// Must follow the binding of mBtnSend and mBtnAffix, because afterTextChanged switches
			// between them.
			initMsgEditListeners();

			// Must run before the delete listener and initVoicePressListener, which use the views it
			// binds.
			initRecorderView();
			// Stops the recorder and removes the file named by mRecordFileName, which only
			// startRecord sets.
			mIvDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					stopRecord();
					File file = new File(mSoundUtil.getFilePath(ChatActivity3.this, mRecordFileName).toString());
					if (file.exists()) {
						file.delete();
					}
				}
			});
			// 录音
			initVoicePressListener();

			detailTitleName.setText(leftChatUser.getTa_name());
			detailTitleBtnRigh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					backOnClick();

				}
			});

			// Runs last so that the response handler finds every view already bound.
			LoadMessageData();
		} catch (Exception e) {
		}

	}

	@Override
	public void initView() {

		
	}

	@Override
	public void initData() {

		
	}

	private void backOnClick() {
		onBackPressed();
		
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// Result code 6 with an empty intent is reported to the caller. It is set before finish so
		// the caller receives it.
		setResult(6, intent);
		finish();
		super.onBackPressed();

	}

	private void initVoicePressListener() {
		mTvVoiceBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Storage is checked on every touch event. Returning false leaves the event to the
				// view's own handling.
				if (!Environment.getExternalStorageDirectory().exists()) {
					Toast.makeText(ChatActivity3.this,
							"No SDCard", Toast.LENGTH_LONG).show();
					return false;
				}
				int[] location = new int[2];
				mTvVoiceBtn.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
				int btn_rc_Y = location[1];
				int btn_rc_X = location[0];

				int[] del_location = new int[2];
				mLLDelete.getLocationInWindow(del_location); // 获取在当前窗口内的绝对坐标
				int del_Y = del_location[1];
				int del_x = del_location[0];
				// recordState is 1 when idle and 2 while recording. An UP without a matching DOWN, or a
				// second DOWN, is ignored.
				if (event.getAction() == MotionEvent.ACTION_DOWN && recordState == 1) {
					if (!Environment.getExternalStorageDirectory().exists()) {
						Toast.makeText(ChatActivity3.this, "No SDCard",
								Toast.LENGTH_LONG).show();
						return false;
					}

					// Press: show the popup with the loading hint, start recording, then move to
					// the recording state.
					mTvVoiceBtn.setBackgroundResource(R.drawable.voice_rcd_btn_pressed);
					mChatPopWindow.setVisibility(View.VISIBLE);
					mLlVoiceLoading.setVisibility(View.VISIBLE);
					mLlVoiceRcding.setVisibility(View.GONE);
					mLlVoiceShort.setVisibility(View.GONE);
					// After 300 ms the loading hint switches to the recording hint. This is
					// skipped if a too-short release has already set isShort.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!isShort) {
								mLlVoiceLoading.setVisibility(View.GONE);
								mLlVoiceRcding.setVisibility(View.VISIBLE);
							}
						}
					}, 300);
					mLLDelete.setVisibility(View.GONE);
					isCancelVoice = false;
					startRecord();
					recordState = 2;
				} else if (event.getAction() == MotionEvent.ACTION_UP
						&& recordState == 2) {
					System.out.println("4");
					mTvVoiceBtn.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
					mLlVoiceRcding.setVisibility(View.GONE);
					// A recorder failure shows a toast and sets isCancelVoice, so the file is not
					// sent.
					try {
						stopRecord();
					} catch (IllegalStateException ex) {
						T.showShort(ChatActivity3.this, "麦克风不可用");
						isCancelVoice = true;
					}
					mEndRecorderTime = System.currentTimeMillis();
					recordState = 1;
					// Integer division truncates. A 2.9 s press gives 2 and the file is deleted; a
					// 3.4 s press gives 3 and is sent as a voice message with duration 3.
					int voiceTime = (int) ((mEndRecorderTime - mStartRecorderTime)/1000);
					if (voiceTime < 3) {
						isShort = true;
						mLlVoiceLoading.setVisibility(View.GONE);
						mLlVoiceRcding.setVisibility(View.GONE);
						mLlVoiceShort.setVisibility(View.VISIBLE);
						// The "too short" hint stays up for 500 ms. Then the popup closes and
						// isShort clears for the next press.
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								mLlVoiceShort.setVisibility(View.GONE);
								mChatPopWindow.setVisibility(View.GONE);
								isShort = false;
							}
						}, 500);
						File file = new File(mSoundUtil.getFilePath(ChatActivity3.this, mRecordFileName).toString());
						if (file.exists()) {
							file.delete();
						}
					} else {
						if (!isCancelVoice
								&& mRecordFileName != null
								&& !"".equals(mRecordFileName)) {
							String filePath = mSoundUtil
									.getFilePath(ChatActivity3.this, mRecordFileName)
									.toString();
							
							// Type 4 is voice. voiceTime travels in the message's priority field.
							sendChatMessage(filePath, 4,voiceTime) ;
						}
					}
				}
				return false;
			}
		});
	}

	private void initMsgEditListeners() {
		mEtMsg.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				// BACK closes the face panel and is consumed when that panel is open, or when the
				// window's soft input mode is STATE_VISIBLE. Otherwise BACK reaches the activity.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (mParams.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
							|| isFaceShow) {
						mllFace.setVisibility(View.GONE);
						isFaceShow = false;
						result = true;
					}
				}
				return result;
			}
		});
		mEtMsg.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// On focus, a gender 0 user with no head image is asked for a photo instead of
				// typing. A gender 1 user with info_level below 80 gets the profile dialog; for
				// example, 79 blocks and 80 passes. Everyone else goes through checkUserState.
				if (hasFocus) {
					
					boolean isUploadHeadImage = false ;
					if (mUser.getGender() == 0) {	 
						if(StringUtils.isEmpty(mUser.getHead_image())) {
							isUploadHeadImage = true ;
						}
					
					}else if(mUser.getGender() == 1){
						if(mUser.getInfo_level() <80) {
							showUserInfoLevelDialog() ;
							mEtMsg.clearFocus() ;
							return ;
						}
					
					}
					
					if(isUploadHeadImage)
					{
						InputMethodManager imm = (InputMethodManager) ChatActivity3.this
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						// The keyboard is hidden and focus dropped before the picture dialog
						// opens, so typing cannot start behind it.
						imm.hideSoftInputFromWindow(mEtMsg.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						mEtMsg.clearFocus();
						showInsertPictureDialog() ;
					
					}else {
						
						checkUserState() ;
					}
					
				}
			}

		});
		mEtMsg.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Non-empty text shows the send button in place of the attachment button. Clearing
				// the text swaps them back.
				if (s.length() > 0) {
					mBtnSend.setEnabled(true);
					mBtnAffix.setVisibility(View.GONE);
					mBtnSend.setVisibility(View.VISIBLE);

				} else {
					mBtnSend.setEnabled(false);
					mBtnAffix.setVisibility(View.VISIBLE);
					mBtnSend.setVisibility(View.GONE);
				}
			}
		});
	}

	private void checkUserState() {
		// Gates typing only for gender 1 users without ISVIP, and only when letter_type is not 7.
		// The list is copied so adapter changes cannot affect the checks.
		if (leftChatUser.getLetter_type() !=7) {	
		List<ChatMessage> newChatMessage = new ArrayList<ChatMessage>();
		newChatMessage.addAll(adapter.getmMsgList());
		if (mUser.getGender().intValue() == 1
				&& ISVIP == 0) {
			// When the only message is a question (type 14), the user must answer before typing.
			if (newChatMessage.size() == 1
					&& newChatMessage.get(0).getMsg_type() == 14) {
				T.showShort(ChatActivity3.this, "回复问题后,才能输入信息");
				mEtMsg.clearFocus();
				return;
			}else if(newChatMessage.size() > 1
					&& newChatMessage.get(1).getMsg_type() == 14){
					
				// audio_duration on a question counts answers: sendMessageByQuestion adds 1 for
				// gender 0 and 2 for gender 1. A value of 0 or 1 means this user has not answered
				// yet.
				if (newChatMessage.get(1).getAudio_duration() == 0
						|| newChatMessage.get(1).getAudio_duration() == 1
						) 				
				{
					T.showShort(ChatActivity3.this, "回复问题后,才能输入信息");
					mEtMsg.clearFocus();
					return;		
				}else {					
					// In every remaining case focus is dropped and the pay screen opens. Both
					// sub-branches below do the same.
					mEtMsg.clearFocus();
					Intent intent1 = new Intent(ChatActivity3.this,
							CoinAndVipPayActivity.class);
					startActivity(intent1);
				}
				

			}
			else {

				
				if (newChatMessage.size() > 1
						&& newChatMessage.get(1).getUid_from().intValue() == mUser.getId()
								.intValue()) {
					mEtMsg.clearFocus();
					Intent intent1 = new Intent(ChatActivity3.this,
							CoinAndVipPayActivity.class);
					startActivity(intent1);
				} else {
					mEtMsg.clearFocus();
					Intent intent1 = new Intent(ChatActivity3.this,
							CoinAndVipPayActivity.class);
					startActivity(intent1);
				}
			}
		}
		
		}

	}

	/**
	 * 语音聊天初始化页面
	 */
	private void initRecorderView() {
		// onClick has no case for the press-to-talk view, so recording is driven only by the touch
		// listener set in initVoicePressListener.
		mIbMsgBtn = (ImageButton) findViewById(R.id.ib_chatmain_msg);
		mViewVoice = findViewById(R.id.ll_chatmain_voice);
		mIbVoiceBtn = (ImageButton) findViewById(R.id.ib_chatmain_voice);
		mViewInput = findViewById(R.id.ll_chatmain_input);
		mTvVoiceBtn = (TextView) findViewById(R.id.tv_chatmain_press_voice);
		mIbMsgBtn.setOnClickListener(this);
		mTvVoiceBtn.setOnClickListener(this);
		mIbVoiceBtn.setOnClickListener(this);
		mIvDelete = (ImageView) findViewById(R.id.img1);
		mLLDelete = (LinearLayout) findViewById(R.id.del_re);
		mIvBigDeleteIcon = (ImageView) findViewById(R.id.sc_img1);
		mChatPopWindow = findViewById(R.id.rcChat_popup);
		mLlVoiceRcding = (LinearLayout) findViewById(R.id.voice_rcd_hint_rcding);
		mLlVoiceLoading = (LinearLayout) findViewById(R.id.voice_rcd_hint_loading);
		mLlVoiceShort = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);
		volume = (ImageView) findViewById(R.id.volume);
		mTvVoiceRecorderTime = (TextView) findViewById(R.id.tv_voice_rcd_time);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs only after onPause set the flag, for example when returning from the pay screen. It
		// repeats initViews' VIP and coin rules against the freshly loaded login user.
		if(refreshVipOrCoins){
			refreshVipOrCoins = false ;
			mUser = AppContext.getInstance().getLoginUser();
			me_userId = mUser.getId() ;
			if(mUser.getGender() == 1){
					if (mUser.getIs_vipuser() > 0 || mUser.getBean_currency_count() > 0) {
						ISVIP = 1;
					} else {
						ISVIP = 0;
					}
				
					isChatFor = false;
					Map<String, String> userCoinFors = AppContext.getInstance().getUserCoinForArry();
					if(userCoinFors !=null && userCoinFors.size()>0){
						if(userCoinFors.get(String.valueOf(me_userId)+"-"+leftChatUser.getTa_uid())!=null){
							isChatFor = true;
						}else
						{
							isChatFor = false;
						}
						
					}

			}	else {
				ISVIP = 1 ;
				isChatFor = true ;
			}
		}
	}

	@Override
	protected void onPause() {
		// Leaving the screen closes both the keyboard and the face panel, and flags the VIP state
		// for recheck.
		mInputMethodManager.hideSoftInputFromWindow(mEtMsg.getWindowToken(), 0);
		mllFace.setVisibility(View.GONE);
		isFaceShow = false;
		refreshVipOrCoins = true ;
		super.onPause();
	}

	public static MessageAdapter3 getMessageAdapter() {
		// Returns the adapter of the most recently created screen, or null before any initViews.
		return adapter;
	}

	/**
	 * 加载聊天信息
	 */
	private void LoadMessageData() {
		// The reply for page mPageIndex goes to mMessageHandler. onRefresh raises mPageIndex
		// before calling this.
		LieaiApi.FindChatMessageList(leftChatUser.getTa_uid(), mPageIndex,
				mMessageHandler);
	}

	/**
	 * 圆缘之后的 广场
	 */
	private void btn_womanListen(List<ChatMessage> chatMessageList) {
		// Only a non-VIP partner whose ta_regsource is "100" gets the question flow. Otherwise the
		// normal input bar is shown.
		if (leftChatUser.getIs_vipuser() == 0
				&& leftChatUser.getTa_regsource().equals("100")) {
			// With a single message, the input bar is replaced by one button that sends a fixed
			// type 15 text.
			if (chatMessageList.size() == 1) {
				mViewInput.setVisibility(View.GONE);
				mYuanFenWonManLayout.setVisibility(View.VISIBLE);
				btn_callimg_wonma.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendChatMessage("回复并介绍自己", 15, 0);
					}
				});

			} else {
				validataBtnIsShow(chatMessageList);
			}
		} else {
			mViewInput.setVisibility(View.VISIBLE);
			mYuanFenWonManLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_chatmain_msg:
			// Switching to voice input through this button requires ISVIP 1. The ib_chatmain_voice
			// case below toggles without that check.
			if (ISVIP == 1) {
				if (!mViewVoice.isShown()) {
					mViewVoice.setVisibility(View.VISIBLE);
					mViewInput.setVisibility(View.GONE);
				} else {
					mViewVoice.setVisibility(View.GONE);
					mViewInput.setVisibility(View.VISIBLE);
				}
			} else {
				T.showShort(ChatActivity3.this, "购买服务后才能使用~");
			}
			break;
		case R.id.face_btn:
			if (!isFaceShow) {
				// The keyboard is hidden first, then the main thread pauses 80 ms before the panel
				// is shown.
				mInputMethodManager.hideSoftInputFromWindow(
						mEtMsg.getWindowToken(), 0);
				try {
					Thread.sleep(80);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mllFace.setVisibility(View.VISIBLE);				
				isFaceShow = true;
			} else {
				mllFace.setVisibility(View.GONE);
				isFaceShow = false;
			}
			break;
		case R.id.send_btn:
			String msg = mEtMsg.getText().toString();
			// Text that is blank after trimming only shows a toast. Any other text is sent
			// untrimmed.
			if (StringUtils.isEmpty(msg.trim())) {
				T.show(this, "消息不能为空", 300);
				break;
			}
			sendChatMessage(msg, 1,0);
			break;
		case R.id.btn_chat_affix:
			
			if (ISVIP == 1) {
				if (mLlAffix.isShown()) {
					mLlAffix.setVisibility(View.GONE);
				} else {
					mLlAffix.setVisibility(View.VISIBLE);
				}
			}else {
				T.showShort(ChatActivity3.this, "购买服务后才能使用~");
			}

			break;
			
		case R.id.ib_chatmain_voice:
			if (!mViewVoice.isShown()) {
				mViewVoice.setVisibility(View.VISIBLE);
				mViewInput.setVisibility(View.GONE);
			} else {
				mViewVoice.setVisibility(View.GONE);
				mViewInput.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_chatmain_affix_take_picture: // 拍照
			// ACTION_TYPE_LIVE 4 tells onActivityResult to send the photo as a chat image instead
			// of opening the crop screen.
			UIHelper.ACTION_TYPE_LIVE = 4;
			UIHelper.startTakePhoto(ChatActivity3.this);
			mLlAffix.setVisibility(View.GONE);
			break;
		case R.id.tv_chatmain_affix_album: // 相册
			UIHelper.ACTION_TYPE_LIVE = 4;
			UIHelper.startImagePick(ChatActivity3.this);
			mLlAffix.setVisibility(View.GONE);
			break;
		}
	}

	private void stopRecord() throws IllegalStateException {
		// Cancels the pollers first and resets the volume icon. The ticker is shut down and set to
		// null so the next startRecord builds a new one. Stopping the recorder comes last because
		// it may throw.
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		volume.setImageResource(R.drawable.record_animate_04);
		if (mExecutor != null && !mExecutor.isShutdown()) {
			mExecutor.shutdown();
			mExecutor = null;
		}
		if (mSoundUtil != null) {
			mSoundUtil.stopRecord();
		}
	}

	private void startRecord() {
		// The start time is taken before recording begins and is used to compute the length on
		// release.
		mStartRecorderTime = System.currentTimeMillis();
		if (mSoundUtil != null) {
			mRecordFileName = mSoundUtil.getRecordFileName();
			mSoundUtil.startRecord(ChatActivity3.this, mRecordFileName);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
			// Each recording gets a new task, so its counter restarts from mRcdStartTime.
			mVoiceRcdTimeTask = new VoiceRcdTimeTask(mRcdStartTime);
			if (mExecutor == null) {
				mExecutor = Executors.newSingleThreadScheduledExecutor();
				mExecutor.scheduleAtFixedRate(mVoiceRcdTimeTask,mRcdVoiceStartDelayTime, mRcdVoiceDelayTime, TimeUnit.MILLISECONDS);
			}
		}

	}

	// 录音更新时间线程
	private class VoiceRcdTimeTask implements Runnable {
		int time = 0;
		public VoiceRcdTimeTask(int startTime) {
			time = startTime;
		}
		@Override
		public void run() {
			// Runs on the executor thread. updateTimes moves the text change onto the UI thread.
			time++;
			updateTimes(time);
		}
	}
	
	// 表情分页构建
	private void initFacePage() {
		// 获取页数
		List<View> views = new ArrayList<View>();
		// Builds exactly one page, so all 19 faces and the delete cell share one grid.
		for (int i = 0; i < 1; i++) {
			views.add(getGridView(i));
		}
		FacePageAdeapter pageAdapter = new FacePageAdeapter(views,mFaceViewPager);
		mFaceViewPager.setAdapter(pageAdapter);
		mFaceViewPager.setCurrentItem(mCurrentPage);
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		// Only one page exists, so the page indicator is hidden.
		indicator.setVisibility(View.GONE);
	}

	// 表情页界面
	private GridView getGridView(int i) {
		GridView gv = new GridView(this);
		// Seven columns lay the 20 cells out as three rows: 7, 7 and 6.
		gv.setNumColumns(7);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(0);
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(1);
		gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new FaceAdapter(this, i, mFaceMap));
		// Blocks drag moves so swipes inside the grid do not scroll. Taps still reach the item
		// listener.
		gv.setOnTouchListener(forbidScroll());
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 19 is the cell after the 19 faces (0–18) and works as delete. A "]"
				// right before the cursor only matches when the cursor is at the end of the text.
				// In that case everything from the last "[" is removed: "hi[微笑]" with the cursor
				// at 7 becomes "hi". Without a "[" only the "]" goes.
				if (position == 19) {
					int selection = mEtMsg.getSelectionStart();
					String text = mEtMsg.getText().toString();
					// With the cursor at 0, nothing is deleted.
					if (selection > 0) {
						String tail = text.substring(selection - 1);
						if ("]".equals(tail) && text.lastIndexOf("[") >= 0) {
							int start = text.lastIndexOf("[");
							mEtMsg.getText().delete(start, selection);
						} else {
							mEtMsg.getText().delete(selection - 1, selection);
						}
					}
				} else {
					// position indexes both the image list and mKeyList, which line up because
					// mFaceMap keeps insertion order.
					defaultCount = position ;
					// Decodes the drawable stored at the same position in mFaceMap's values.
					Bitmap bitmap = BitmapFactory.decodeResource(
							getResources(), (Integer) (mFaceMap.values()
									.toArray())[position]);
					if (bitmap != null) {
						int rawHeight = bitmap.getHeight();
						int rawWidth = bitmap.getWidth();
						// Scales each axis separately to a 30 dp square. If dip2px returns 45 and
						// the bitmap is 60 px, both factors are 0.75.
						int newHeight = Util.dip2px(ChatActivity3.this, 30);
						int newWidth = Util.dip2px(ChatActivity3.this, 30);
						// 计算缩放因子
						float heightScale = ((float) newHeight) / rawHeight;
						float widthScale = ((float) newWidth) / rawWidth;
						// 新建立矩阵
						Matrix matrix = new Matrix();
						matrix.postScale(widthScale, heightScale);
						// 对图片进行合理缩放
						Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0,
								0, rawWidth, rawHeight, matrix, true);

						ImageSpan imageSpan = new ImageSpan(
								ChatActivity3.this, newBitmap);
						String emojiStr = mKeyList.get(position);
						SpannableString spannableString = new SpannableString(
								emojiStr);
						// The span runs from '[' through ']' inclusive, so the whole key is drawn
						// as the image. append always adds at the end of the text, whatever the
						// cursor position.
						spannableString.setSpan(imageSpan, emojiStr.indexOf('['),
								emojiStr.indexOf(']') + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mEtMsg.append(spannableString);
					} else {
						// Fallback when decoding fails: the plain key is inserted at the cursor.
						// For example, "ab" with the cursor at 1 becomes "a[色]b" with the cursor
						// at 4.
						String ori = mEtMsg.getText().toString();
						int index = mEtMsg.getSelectionStart();
						StringBuilder stringBuilder = new StringBuilder(ori);
						stringBuilder.insert(index, mKeyList.get(position));
						mEtMsg.setText(stringBuilder.toString());
						mEtMsg.setSelection(index
								+ mKeyList.get(position).length());
					}
				}
			}
		});
		return gv;
	}

	// 禁止表情页滑动
	private View.OnTouchListener forbidScroll() {
		return new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming only MOVE keeps DOWN and UP, so item clicks still fire.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}

	// 录音动画效果
	private void updateDisplay(double amplitude) {
		// The amplitude is truncated to an int. For example, 4.8 picks the frame for 4, values 0–1
		// share the lowest frame, and 12 or more shows the top frame.
		switch ((int) amplitude) {
		case 0:
		case 1:
			volume.setImageResource(R.drawable.record_animate_01);
			break;
		case 2:
			volume.setImageResource(R.drawable.record_animate_04);
			break;
		case 3:
			volume.setImageResource(R.drawable.record_animate_05);
			break;
		case 4:
		case 5:
			volume.setImageResource(R.drawable.record_animate_06);
			break;
		case 6:
			volume.setImageResource(R.drawable.record_animate_07);
			break;
		case 7:
			volume.setImageResource(R.drawable.record_animate_09);
			break;
		case 8:
			volume.setImageResource(R.drawable.record_animate_10);
			break;
		case 9:
			volume.setImageResource(R.drawable.record_animate_11);
			break;
		case 10:
			volume.setImageResource(R.drawable.record_animate_12);
			break;
		case 11:
			volume.setImageResource(R.drawable.record_animate_13);
			break;
		default:
			volume.setImageResource(R.drawable.record_animate_14);
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the message list registers this listener in initViews. Returning false lets the
		// list still scroll after the keyboard and face panel close.
		switch (v.getId()) {
		case R.id.msg_listView:
			mInputMethodManager.hideSoftInputFromWindow(mEtMsg.getWindowToken(),0);

			mllFace.setVisibility(View.GONE);
			isFaceShow = false;
			break;
		case R.id.msg_et:
			mInputMethodManager.showSoftInput(mEtMsg, 0);
			mllFace.setVisibility(View.GONE);
			isFaceShow = false;
			break;
		}
		return false;
	}

	@Override
	public void onRefresh() {
		// Clearing the flag makes mMessageHandler keep the scroll place instead of jumping to the
		// newest message.
		isFirstAddAdapterData = false;
		mPageIndex = mPageIndex + 1;
		LoadMessageData();
	}

	// 表情关键字与图片资源对应表
	private void initFaceMap() {
		// 19 entries. Their order is the grid order, so "[呲牙]" is position 0 and position 19 is
		// left for the delete cell.
		mFaceMap.put("[呲牙]", R.drawable.f000);
		mFaceMap.put("[调皮]", R.drawable.f001);
		mFaceMap.put("[流汗]", R.drawable.f002);
		mFaceMap.put("[偷笑]", R.drawable.f003);
		mFaceMap.put("[再见]", R.drawable.f004);
		mFaceMap.put("[玫瑰]", R.drawable.f008);
		mFaceMap.put("[大哭]", R.drawable.f010);
		mFaceMap.put("[委屈]", R.drawable.f014);
		mFaceMap.put("[色]", R.drawable.f019);
		mFaceMap.put("[害羞]", R.drawable.f020);
		mFaceMap.put("[微笑]", R.drawable.f023);
		mFaceMap.put("[爱心]", R.drawable.f028);
		mFaceMap.put("[示爱]", R.drawable.f029);
		mFaceMap.put("[亲亲]", R.drawable.f036);
		mFaceMap.put("[憨笑]", R.drawable.f037);
		mFaceMap.put("[可怜]", R.drawable.f051);
		mFaceMap.put("[凋谢]", R.drawable.f057);
		mFaceMap.put("[心碎]", R.drawable.f074);
		mFaceMap.put("[礼物]", R.drawable.f076);
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * 发送聊天信息
	 */
	private void sendChatMessage(final String msg, int type,final int voiceTime) {
		// message is what goes to the server, and messageTemp is the copy shown locally. Both
		// carry voiceTime in priority. Only content and a few type-specific fields differ below.
		ChatMessage message = new ChatMessage();
		message.setSend_time(TimeUtil.getChatTime(System.currentTimeMillis()));
		message.setPriority(voiceTime) ;
		message.setUid_to(leftChatUser.getTa_uid()) ;
		message.setUid_from(me_userId);
		message.setUid_owner(me_userId);
		message.setMsg_type(type);
	
		ChatMessage messageTemp = new ChatMessage();
		messageTemp.setSend_time(TimeUtil.getChatTime(System.currentTimeMillis()));
		messageTemp.setPriority(voiceTime) ;
		messageTemp.setUid_to(leftChatUser.getTa_uid()) ;
		messageTemp.setUid_from(me_userId);
		messageTemp.setUid_owner(me_userId);
		messageTemp.setMsg_type(type);
		List<String> uploadPaths ;
		switch (type) {
		case 1:
			message.setContent(msg);
			messageTemp.setContent(msg);
			// Clearing the field fires afterTextChanged, which brings the attachment button back.
			mEtMsg.setText("");
			adapter.upDateMsg(messageTemp);
			break;
		case 2:
             if(!StringUtils.isEmpty(msg)) {
            	 messageTemp.setContent("file://"+msg.split("&")[0]);
            	uploadPaths = new ArrayList<String>() ;
				uploadPaths.add(msg.split("&")[0]) ;			
				message.setContent(msg.split("&")[1]+".jpg") ;
				UIHelper.updatePhotos(ChatActivity3.this, uploadPaths, String.valueOf(3), msg.split("&")[1]) ;
				adapter.upDateMsg(messageTemp);
             }
			break ;
		case 4: // 语音
			if(!StringUtils.isEmpty(msg)) {
	            uploadPaths = new ArrayList<String>() ;
				uploadPaths.add(msg) ;
				Calendar cal = Calendar.getInstance();
				Date date = new Date();
				// The upload name is /year/month/day/hour/millis. Calendar months start at 0,
				// hence the +1, and HOUR is the 12-hour field (0–11). The server content adds
				// ".amr".
				String newFilePath = "/"+ cal.get(Calendar.YEAR)+"/"+(cal.get(Calendar.MONTH)+1)+"/"+cal.get(Calendar.DAY_OF_MONTH)+"/"+cal.get(Calendar.HOUR)+"/"+date.getTime();
				UIHelper.updatePhotos(ChatActivity3.this, uploadPaths, String.valueOf(4), newFilePath) ;
				messageTemp.setContent("file://"+msg);
				adapter.upDateMsg(messageTemp);
				message.setContent(newFilePath+".amr") ;
			}
			message.setPriority(voiceTime) ;
			break;
		// Answer to a question: the server copy is type 14 with priority 14 and template_id set to
		// messageId. Its voiceTime argument carries the answer id into template_type. Locally the
		// answer is shown as a type 1 text.
		case 14:
			message.setMsg_type(14);
			message.setContent(msg);
			message.setPriority(14);
			message.setIs_read(1) ;
			message.setTemplate_id(messageId);
			message.setTemplate_type(voiceTime) ;
			messageTemp.setContent(msg);
			messageTemp.setIs_read(1) ;
			messageTemp.setTemplate_id(messageId);
			messageTemp.setTemplate_type(voiceTime) ;
			messageTemp.setMsg_type(1);
			adapter.upDateMsg(messageTemp);
			break;
	
		// Sent as a type 14 question reply with no local copy. The adapter is updated only after
		// the reload below.
		case 15:
			message.setMsg_type(14);
			message.setContent(msg);
			message.setPriority(14);
			break;		
		}

		try {
			// Type 15 uses sendQuestionMessage_3 in the background and hides both input areas
			// meanwhile; an empty reply brings them back. A non-empty reply reloads page 1. If
			// that page holds exactly 2 messages, the second by send time is appended before the
			// button state is re-checked.
			if(type == 15) {
				new TaoHuaNetTask(this) {
					String content = "";
					@Override
					protected void onPreExecute() {
						showLoadingDialog("发送中...") ;
						mViewInput.setVisibility(View.GONE);
						mYuanFenWonManLayout.setVisibility(View.GONE);
					}
					@Override
					protected void doInBack() throws Exception {
						try {
							// Any exception leaves content empty, which leads onSucceed to the
							// "check network" path.
							content = RegChat.getRegService().sendQuestionMessage_3(JSON.toJSONString(message));
						} catch (Exception e) {
						}
					}

					@Override
					protected void onSucceed() {
						if (!StringUtils.isEmpty(content)) {
							LieaiApi.FindChatMessageList(leftChatUser.getTa_uid(), 1,new AsyncHttpResponseHandler() {
										@Override
										public void onSuccess(int statusCode, Header[] headers,final byte[] bytes) {
										
										new TaoHuaNetTask(ChatActivity3.this) {
											private List<ChatMessage> chatMessageList = new ArrayList<ChatMessage>();
											@Override
											protected void doInBack() throws Exception {
												// Same decrypt, code-200 check and send-time sort as
												// mMessageHandler, but only for page 1.
												String data = FileUtil.decryptAES(new String(bytes), Constants.KEY);
												JSONObject obj = JSON.parseObject(data);
												if (obj.getInteger("code") == 200) {
													chatMessageList = JSON.parseArray(obj.getString("data"), ChatMessage.class);
													if(chatMessageList !=null && chatMessageList.size()>0){
														Collections.sort(chatMessageList, new Comparator<ChatMessage>() {
															@Override
															public int compare(ChatMessage lhs,ChatMessage rhs) {
																return lhs.getSend_time().compareTo(rhs.getSend_time());
															}
														});
													}
												}
											}
											@Override
											protected void onSucceed() {
												if (chatMessageList != null
														&& chatMessageList
																.size() > 0) {
													if (chatMessageList.size() == 2)
														adapter.upDateMsg(chatMessageList.get(1));
													btn_womanListen(adapter.getmMsgList());
												} else {
													mMsgListView.stopRefresh();
												}
												dismissLoadingDialog() ;
											}
										}.execute();
										}

										@Override
										public void onFailure(int statusCode, Header[] headers, byte[] bytes,Throwable throwable) {
											dismissLoadingDialog();
										}
									});
						} else {
							btn_womanListen(adapter.getmMsgList());
							dismissLoadingDialog();
							T.showShort(ChatActivity3.this, "请检查网络...");
						}
					}
				}.execute();
			}else{
			// For every type except 15, the list scrolls to the end and the JSON goes to RegChat
			// from the calling thread.
			mMsgListView.setSelection(adapter.getCount()+1);
			RegChat.getRegService().sendMessage(JSON.toJSONString(message));
			if (mUser.getGender().intValue() == 0)
				validataBtnIsShow(adapter.getmMsgList());
			// Without a coin entry for this pair, the server is asked for the coin count, which
			// vipcoinHandler stores.
			if(!isChatFor){
				LieaiApi.CheckChatCion(me_userId, leftChatUser.getTa_uid(), vipcoinHandler);
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	protected AsyncHttpResponseHandler mMessageHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, final byte[] bytes) {
			new TaoHuaNetTask(ChatActivity3.this) {
				private List<ChatMessage> chatMessageList = new ArrayList<ChatMessage>();

				
				@Override
				protected void doInBack() throws Exception {
		
					// The body is AES-decrypted with Constants.KEY off the main thread. Only code
					// 200 fills the list.
					String data = FileUtil.decryptAES(new String(bytes), Constants.KEY);
					
					JSONObject obj = JSON.parseObject(data);
					if (obj.getInteger("code") == 200) {
						chatMessageList = JSON.parseArray(
								obj.getString("data"), ChatMessage.class);
						if(chatMessageList !=null && chatMessageList.size()>0){
							Collections.sort(chatMessageList, new Comparator<ChatMessage>() {


								@Override
								public int compare(ChatMessage lhs,
										ChatMessage rhs) {
									// send_time is compared as text, so rows are ordered by that
									// text in ascending order.
									return lhs.getSend_time().compareTo(
											rhs.getSend_time());
								}

							
							});
						}

					}


				}

				@Override
				protected void onSucceed() {
					if (chatMessageList != null && chatMessageList.size() > 0) {
						// Gender 0 users chatting with a non-zero ta_uid go through the
						// question-flow layout. Everyone else gets the normal input bar.
						if (mUser.getGender() == 0
								&& leftChatUser.getTa_uid() != 0) {
							btn_womanListen(chatMessageList);
						} else {
							mViewInput.setVisibility(View.VISIBLE);
							mYuanFenWonManLayout.setVisibility(View.GONE);
						}
							// First load: add the rows, reattach the adapter and jump to the last
							// row.
							if (isFirstAddAdapterData) {
								adapter.upDateMsgByList(chatMessageList);
								mMsgListView.setAdapter(adapter);
								mMsgListView.setSelection(adapter.getCount()-1);
							} else {
								// Older page: the selection uses the count before and after the
								// add. For example, 20 rows plus a 20-row page gives 40 - 20 - 1 =
								// 19.
								int position = adapter.getCount();
								adapter.upDateMsgByList(chatMessageList);
								mMsgListView.stopRefresh();
								mMsgListView.setSelection(adapter.getCount()
										- position-1);
							}
						

					} else {
						// An empty or failed page ends the pull-down spinner.
						hideWaitDialog();
						mMsgListView.stopRefresh();
					}

				}
			}.execute();

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {

		}

	};
	/**
	 * validataBtnIsShow recomputes these. The reply button's click handler reads replyText later.
	 */
	int manMsgCount = 0;
	int womanMsgCount = 0;
	String replyText = "";

	private void updateAdapterDataMsg(List<ChatMessage> chatMessageList){
		// Clears and refills the adapter, then reattaches it so the list redraws from the new
		// data. sendMessageByQuestion uses this after changing a question's state.
		adapter.clear();

		adapter.upDateMsgByList(chatMessageList);
  		mMsgListView.setAdapter(adapter);
  		mMsgListView.setSelection(adapter.getCount()+1);

	}

	/**
	 * Messages sent by a gender 0 user count in womanMsgCount, and all others in manMsgCount. replyText ends up
	 * as the audio_url of the last such other message. The layout then depends on whether the
	 * question (type 14) is the only message or the second one.
	 */
	private void validataBtnIsShow(List<ChatMessage> chatMessageList) {
		manMsgCount = 0;
		womanMsgCount = 0;
		for (int i = 0; i < chatMessageList.size(); i++) {
			ChatMessage msg = chatMessageList.get(i);
			if (msg.getUid_from().intValue() == mUser.getId().intValue()
					&& mUser.getGender() == 0) {
				womanMsgCount++;
				
			} else {
				manMsgCount++;
				replyText = msg.getAudio_url();
			}
		}
	
		// Example: a single question from the partner shown to a gender 0 user gives womanMsgCount
		// 0 and manMsgCount 1, so the else branch disables the button with a waiting text.
		if(chatMessageList.size() ==1 && chatMessageList.get(0).getMsg_type() == 14)
		{
			// Offers a one-tap reply that sends replyText as text, and only to gender 0. An empty
			// replyText sends nothing.
			if (manMsgCount == 2 && womanMsgCount <= 2) {
				if (mUser.getGender() == 0) {
					mYuanFenWonManLayout.setVisibility(View.VISIBLE);
					btn_callimg_wonma.setText("不错哟,聊一聊");
					btn_callimg_wonma.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!StringUtils.isEmpty(replyText)) {
								sendChatMessage(replyText,1,0);
							}

						}
					});
				}
			
			} else if (womanMsgCount == 1) {
				// replyText is emptied whenever the one-tap reply is not offered.
				replyText = "";
				mViewInput.setVisibility(View.GONE);
				mYuanFenWonManLayout.setVisibility(View.VISIBLE);
				btn_callimg_wonma.setText("回答问题后,等待Ta的回信哟~");
				btn_callimg_wonma.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						T.showShort(ChatActivity3.this, "请回答问题哟~");
					}
				});
			} else {
				replyText = "";
				mViewInput.setVisibility(View.GONE);
				mYuanFenWonManLayout.setVisibility(View.VISIBLE);
				btn_callimg_wonma.setEnabled(false);
				btn_callimg_wonma.setText("请等待Ta的回信哟~");

			}
			
		
		}else if(chatMessageList.size() >=2 && chatMessageList.get(1).getMsg_type() == 14) {
		
			// Example: for a gender 0 user with [own greeting, partner question, partner message],
			// womanMsgCount is 1 and manMsgCount is 2. This branch then offers to send the last
			// partner message's audio_url.
			if (manMsgCount == 2 && womanMsgCount <= 2) {
				if (mUser.getGender() == 0) {
					mYuanFenWonManLayout.setVisibility(View.VISIBLE);
					btn_callimg_wonma.setText("不错哟,聊一聊");
					btn_callimg_wonma.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!StringUtils.isEmpty(replyText)) {
								sendChatMessage(replyText,1,0);
							}

						}
					});
				}
			
				
				
			}else if(womanMsgCount ==1){
					
					replyText = "";
					mViewInput.setVisibility(View.GONE);
					mYuanFenWonManLayout.setVisibility(View.VISIBLE);
					btn_callimg_wonma.setText("回答问题后,等待Ta的回信哟~");
					btn_callimg_wonma.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							T.showShort(ChatActivity3.this, "请回答问题哟~");
						}
					});
				}else {
					replyText = "";
					mViewInput.setVisibility(View.GONE);
					mYuanFenWonManLayout.setVisibility(View.VISIBLE);
					btn_callimg_wonma.setEnabled(false);
					btn_callimg_wonma.setText("请等待Ta的回信哟~");

				}
		}	
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnIntent) {
		String path = "";
		// 资料卡更新项
		if (resultCode == 10) {
			path = imageReturnIntent.getStringExtra("path");
			if (mUser != null) {
				mUser.setHead_image(path);
				AppContext.getInstance().saveUserInfo(mUser);
			}
		} else if (resultCode != 0) {
			switch (requestCode) {
			case 1: //相机
				 // Camera results read the file from UIHelper.origUri, which was set when the
				 // camera was started.
				 path = UIHelper.origUri.getPath();
				if (UIHelper.ACTION_TYPE_LIVE != 4) {
					Intent intent = new Intent(ChatActivity3.this,
							CropCameraActivity.class);
					intent.putExtra("path", path);
					startActivityForResult(intent, 2);
				}else{
					// sendImageMessage turns the local path into the "local&remote" string that
					// type 2 in sendChatMessage splits.
					String newPath = 	UIHelper.sendImageMessage(path);
						sendChatMessage(newPath, 2, 0);
				}
				break;
			case 2://相册
				if (imageReturnIntent != null) {
					// When the result carries a "data" bitmap instead of a URI, path stays empty.
					if (imageReturnIntent.hasExtra("data")) {
						Bitmap bitmap = imageReturnIntent
								.getParcelableExtra("data");

					} else {
						path = UIHelper.getPath(this,
								imageReturnIntent.getData());
					}
				}
				// Any ACTION_TYPE_LIVE other than 4 sends the image to the crop screen under
				// request code 2.
				if (UIHelper.ACTION_TYPE_LIVE != 4) {
					Intent intent = new Intent(ChatActivity3.this,
							CropCameraActivity.class);
					intent.putExtra("path", path);
					startActivityForResult(intent, 2);
				}else{
					String newPath = 	UIHelper.sendImageMessage(path);
					sendChatMessage(newPath, 2, 0);
				}

				break;
			}
		}
		
	}
	
	
	@Override
	public void sendPhotos()
	{
		// Adapter callback: opens the same take-photo or album dialog as the head-image prompt.
		showInsertPictureDialog() ;		
	}
	
	// 当前回答的问题消息id
	private Long messageId = 0L;

	// 回答问题后更新该问题消息的状态，并发送回答
	@Override
	public void sendMessageByQuestion(final Long msgId, String message,
			final int answerId) {
		// Kept in the field so case 14 of sendChatMessage can put it into template_id.
		messageId = msgId;
		List<ChatMessage> chatMessageList = new ArrayList<ChatMessage>() ;
		chatMessageList.addAll(adapter.getmMsgList()) ;
		for (int i = 0; i < chatMessageList.size(); i++) {
			ChatMessage msg = chatMessageList.get(i);
			if (msg.getId().intValue() == msgId.intValue()) {
				// audio_duration 3 means both sides answered, 2 means only the gender 1 side and 1
				// means only the gender 0 side. A repeat answer only shows a toast and sends
				// nothing.
				if(msg.getAudio_duration() == 3){
					if (mUser.getGender() == 0) {
						T.showShort(this, "不错哟,快和Ta聊聊吧~");
						return;
					}else{
						T.showShort(this, "男人要主动,联系要快哟~");
						return;
					}
				}else if(mUser.getGender() == 1 && msg.getAudio_duration() == 2)
				{
					T.showShort(this, "男人要主动,联系要快哟~");
					return ;
				}else if(mUser.getGender() == 0 && msg.getAudio_duration() == 1)
				{
					T.showShort(this, "女生不要太主动哟,请等待Ta的回复~");
					return ;
				}
				// Gender 1 adds 2 and gender 0 adds 1, so the two answers always sum to 3. For
				// example, 0 becomes 1 after the woman answers, then 3 after the man answers.
				// is_sys records 14 or 13 for who answered last.
				if(mUser.getGender() == 1)
				{
					chatMessageList.remove(msg) ;
					msg.setIs_sys(14) ;		
					msg.setAudio_duration(msg.getAudio_duration()+2) ;
							
				}else if(mUser.getGender() == 0){
					chatMessageList.remove(msg) ;
					msg.setIs_sys(13) ;
					msg.setAudio_duration(msg.getAudio_duration()+1) ;
				}
						// The changed message goes back at its old index before the list is
						// reloaded into the adapter.
						chatMessageList.add(i, msg) ;
						updateAdapterDataMsg(chatMessageList) ;
						break;
					}
				}

		// Sent after the loop even when no message matched msgId.
		sendChatMessage(message, 14,answerId);

		
	}	
	
	private void showUserInfoLevelDialog() {
		userInfoLevelDialog = UserInfoLevelDialog
				.newInstance();
		userInfoLevelDialog.setOnUserInfoLevelDialogListener(new UserInfoLevelDialog.IUserInfoLevelDialogListener() {

			@Override
			public void onValue() {
				// Confirming closes the dialog and opens the profile detail screen. Cancel does
				// nothing.
				userInfoLevelDialog.dismiss();
				Intent intent = new Intent(ChatActivity3.this,TaoHuaMeDetailActivity.class);
				ChatActivity3.this.startActivity(intent);
			}

			@Override
			public void onCancel() {

			}
		
		});
		userInfoLevelDialog.show(getSupportFragmentManager(), "dialog");
	}
	
	
	
	protected AsyncHttpResponseHandler vipcoinHandler = new AsyncHttpResponseHandler(){

		@Override
		public void onSuccess(int i, Header[] headers, byte[] bytes) {
			
			try {
				// Decrypts with the same key as the message list. On code 200, data is parsed as
				// the coin count.
				String data = FileUtil.decryptAES(new String(bytes), Constants.KEY);
				JSONObject jsonObj = JSON.parseObject(data);
				if(jsonObj.getInteger("code") == 200)
				{
					String coinNum = jsonObj.getString("data") ;
	            	// This local user shadows the field. The screen's mUser picks up the new count
	            	// only when onResume reloads it.
	            	User mUser = AppContext.getInstance().getLoginUser();
	            	mUser.setBean_currency_count(Integer.valueOf(coinNum)) ;
	            	AppContext.getInstance().saveUserInfo(mUser) ;
					
				}
			}catch(Exception e) {
			}
			
		}
		@Override
		public void onFailure(int i, Header[] header, byte[] bytes, Throwable arg2) {
			
		}
		
	};

	/**
	 * 拍照，选择相册照片 dialog
	 */
	public void showInsertPictureDialog() {
		// ACTION_TYPE_LIVE 1 routes the photo through the crop screen in onActivityResult instead
		// of sending it as a chat message.
		openPictureDialog = OpenPictureDialog.newInstance();
		openPictureDialog
				.setOpenImageDialogListener(new OpenPictureDialog.IOpenImageDialogListener() {
					@Override
					public void takePhoto() {
						UIHelper.ACTION_TYPE_LIVE = 1;
						UIHelper.startTakePhoto(ChatActivity3.this);
						openPictureDialog.dismiss();
					}

					@Override
					public void imagePick() {
						UIHelper.ACTION_TYPE_LIVE = 1;
						UIHelper.startImagePick(ChatActivity3.this);
						openPictureDialog.dismiss();
					}

					@Override
					public void onCancel() {

					}
				});
		openPictureDialog.show(getSupportFragmentManager(), "dialog");
	}
}
