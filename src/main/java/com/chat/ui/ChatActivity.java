/*
 * Runs a one-to-one chat screen: it loads the conversation history page by page, decrypts and
 * sorts it by send time, shows it through a static MessageAdapter, and sends text, photo, voice
 * and reply messages through RegChat's service. Membership state (ISVIP, isChatFor) is derived
 * from the logged-in user in initViews and again in onResume after a pause; callButtonListen then
 * decides which of the three bottom bars is visible after each list change. Voice recording is
 * driven by touch events on the press-to-talk view, and incoming messages arrive as EventBus
 * events between onCreate and onDestroy.
 */
package com.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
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
import com.chat.ui.adapter.MessageAdapter;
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
import com.welrirex.app.util.FileUtil;
import com.welrirex.app.util.StringUtils;
import com.welrirex.app.util.TaoHuaNetTask;
import com.welrirex.app.util.UIHelper;
import com.welrirex.app.view.AdvViewPager;
import com.welrirex.app.widget.dialog.InsertPictureDialog;
import com.welrirex.app.widget.dialog.UserHeadImageDialog;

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
 * The activity is its own click listener for the voice, face, send and attachment controls and its
 * own touch listener for the message list. Through MessageAdapter.OpenPhotosHand the adapter calls
 * back into OpenPhotos and SendMessageQuestion.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, MsgListView.IXListViewListener, MessageAdapter.OpenPhotosHand {
    
    /** 是否临时聊天  vip用户往非当天vip未回复的用户发送消息标识 */
    private boolean isChatFor = false;
    /**
     * 1 when sending is open to the current user, 0 when it is not. A user whose gender is not 1
     * always gets 1; a user whose gender is 1 gets 1 only with a VIP flag or a positive currency
     * count. Being static, the value is shared by every instance and outlives the activity.
     */
    public static int ISVIP = 0;
    /**
     * Holds the grid position of the last face inserted from the face picker.
     */
    public static int defaultCount = 0;
    /**
     * History page to request next; it starts at 1 and onRefresh increments it before each load of
     * older messages.
     */
    public int mPageIndex = 1;
    /** 输入框 */
    private EditText mEtMsg;
    /** 发送按钮*/
    private Button mBtnSend;
    /** ListView *************************************************************/
    private MsgListView mMsgListView;

    /** 表情 *********************************************************************/

    private boolean isFaceShow = false;
    private AdvViewPager mFaceViewPager;
    private LinearLayout mllFace;
    /**
     * Updated by the page indicator's listener and used as the pager's initial item in
     * initFacePage.
     */
    private int mCurrentPage = 0;
    private ImageButton mFaceBtn;

    /** Handler */
    private Handler mHandler = new Handler();

    /** 录音按钮状态标记 */
    private int recordState = 1;

    /** 语音相关控件 */
    private View mChatPopWindow;// 录制语音的对话框
    private TextView mTvVoiceBtn,mTvVoiceRecorderTime;
    private LinearLayout mLlVoiceLoading, mLlVoiceRcding, mLlVoiceShort,
            mLLDelete;
    /**
     * Set when stopping the recorder throws IllegalStateException, so the recording is not sent;
     * each new ACTION_DOWN resets it to false.
     */
    private boolean isCancelVoice;
    private ImageView volume, mIvBigDeleteIcon;
    private ImageView mIvDelete;

    /** 音频控制 */
    private SoundUtil mSoundUtil;
    /**
     * Milliseconds between amplitude samples in mPollTask, and also the delay before the first
     * sample after startRecord.
     */
    private static final int POLL_INTERVAL = 300;
    /**
     * Taken from SoundUtil on each startRecord; the delete button and the release handler both use
     * it to locate the recorded file.
     */
    private String mRecordFileName;// 录音文件名,按照时间戳来暂时录音的文件

    /** 判断分段录音时间是否太短 */
    private boolean isShort = false;

    /** 启动录音开始时间 */
    private int mRcdStartTime = 0;
    /** 录音计时间隔(毫秒) */
    private int mRcdVoiceDelayTime = 1000;
    /** 语音录制开始延时 */
    private int mRcdVoiceStartDelayTime = 300;
    /**
     * Replaced with a new task on every startRecord, so each recording's seconds counter starts
     * again from mRcdStartTime.
     */
    private VoiceRcdTimeTask mVoiceRcdTimeTask;
    /** 定时器ScheduledExecutorService */
    private ScheduledExecutorService mExecutor;
    /** 表情 key */
    private List<String> mKeyList;
    /**
     * A LinkedHashMap keeps insertion order, so a grid position p refers to the same entry in
     * values(), in mKeyList and in FaceAdapter's view of this map.
     */
    private Map<String, Integer> mFaceMap = new LinkedHashMap<String, Integer>();
    /** 语音控件 */
    private View mViewVoice;
    /**
     * Text-input row. Besides the voice/text toggle, callButtonListen and the reply paths show or
     * hide it to control whether the user may type.
     */
    private View mViewInput;
    private ImageButton mIbMsgBtn, mIbVoiceBtn;

    /** 录音开始时间 */
    private long mStartRecorderTime;

    /** 录音结束的时间 */
    private long mEndRecorderTime;

    /** 是不是第一次加载数据 */
    private boolean isFirstAddAdapterData = true;

    // ===================================================
    // 头部栏
    private TextView mTvChatTitle;
    // 附件点击
    private Button mBtnAffix;
    // 附件添加照片
    private TextView mIvAffixAlbum;
    // 附件拍照
    private TextView mTvTakPicture;

    /**
     * Attachment panel; the attachment button toggles it, and choosing camera or album hides it
     * again.
     */
    private LinearLayout mLlAffix;
    // 虚拟键盘的管理类
    private InputMethodManager mInputMethodManager;
    /**
     * Window attributes captured in onCreate; the back-key handler on the input field reads their
     * softInputMode.
     */
    private WindowManager.LayoutParams mParams;
    /**
     * Static, so getMessageAdapter can hand it to other code; initViews clears any adapter left by
     * an earlier instance before replacing it.
     */
    private static MessageAdapter adapter;
    private static long me_userId;
    /**
     * Conversation partner, read from the "leftRoomUser" intent extra; its uid filters incoming
     * events and addresses every outgoing message.
     */
    private Chat leftChatUser = null;
    private User mUser;
    private Button btn_callimg,btn_callimg_wonma;
    private LinearLayout yuanfenBottomly,yuanfenBottomlyWonman;
    /**
     * Set in every onPause, so the next onResume rereads the stored user, for example after
     * returning from the recharge screen opened by btn_callimg.
     */
    private boolean refreshVipOrCoins = false;
    private InsertPictureDialog pictureDialog;
    private UserHeadImageDialog userHeadImageDialog;
    private ImageButton detailTitleBtnRigh;
    private TextView detailTitleName;

    /**
     * initFaceMap must run before mKeyList copies the map's keys and before initViews hands the
     * map to the adapter; initFacePage comes last because it needs mFaceViewPager and mllFace,
     * which initViews finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册EventBus
        EventBus.getDefault().register(this);
        setContentView(R.layout.zf_chat_main);
        initFaceMap();
        mParams = getWindow().getAttributes();
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 表情
        Set<String> keySet = mFaceMap.keySet();
        mKeyList = new ArrayList<String>();
        mKeyList.addAll(keySet);
        // A shared SoundUtil instance; stopRecord and startRecord both skip the recorder when it
        // is null.
        mSoundUtil = SoundUtil.getInstance();// 单例模式
        initViews();
        initFacePage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解除EventBus
        EventBus.getDefault().unregister(this);
        // A recording still held when the screen goes is stopped with it.
        if (recordState == 2) {
            // stopRecord can throw IllegalStateException from the recorder; it is ignored here
            // because the screen is closing anyway.
            try {
                stopRecord();
            } catch (IllegalStateException e) {
            }
        }
    }
    /**
     * EventBus calls this on the main thread because of the onEventMainThread method name. The
     * JSON payload becomes a ChatMessage, and only messages whose sender uid equals the partner's
     * uid (compared as int values) reach the list.
     */
    public void onEventMainThread(MessageEvet event) {
        String json= event.getMessage();
        ChatMessage message= JSON.parseObject(json,ChatMessage.class);
        if( message.getUid_from().intValue() == leftChatUser.getTa_uid().intValue())
        {
            updateRecentMessage(message);
        }
    }

    /**
     * Two update paths. For ISVIP 1 with gender 1 the message is appended directly and the list
     * scrolls to the end. Otherwise the whole list is rebuilt through updateAdapterDataMsg, so
     * callButtonListen sees the new message count and can change the bottom bars.
     */
    private void updateRecentMessage(ChatMessage msgItem){

        if(ISVIP == 1 && mUser.getGender() == 1)
        {
            adapter.upDateMsg(msgItem);
            mMsgListView.setSelection(adapter.getCount()+1);
        }
        else {
            List<ChatMessage> newChatMessage = new ArrayList<ChatMessage>();
            newChatMessage.addAll( adapter.getmMsgList());
            newChatMessage.add(msgItem);
            updateAdapterDataMsg(newChatMessage);
        }
    }

    /**
     * Called from the executor thread by VoiceRcdTimeTask, so the text change is posted to the UI
     * thread; time is the whole-second count that TimeUtil formats.
     */
    public void updateTimes(final int time) {

        Log.e("fff", "时间:"+time);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvVoiceRecorderTime.setText(TimeUtil.getVoiceRecorderTime(time));
            }
        });
    }

    /**
     * Shows only the input row when the user is not VIP, the partner's letter type is not 7, the
     * gender is 1 and the user has not yet replied; under any other combination nothing changes.
     */
    private void initLister(){
        if(ISVIP ==0 && leftChatUser.getLetter_type() !=7 && mUser.getGender() ==1 && mUser.getIs_replied()==0)
        {
            mViewInput.setVisibility(View.VISIBLE);
            yuanfenBottomly.setVisibility(View.GONE);
            yuanfenBottomlyWonman.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same condition as initLister, but hides input and shows the recharge bar. It then
     * sets is_replied to 1 locally, saves the user and sends "is_replied=1" to the server with
     * both callbacks empty. After that the condition is false, so a second call does nothing.
     */
    private void updateUserReplied(){
        // 未回复前不能发送消息
        if(ISVIP ==0 && leftChatUser.getLetter_type() !=7 && mUser.getGender() ==1 && mUser.getIs_replied()==0)
        {
            mViewInput.setVisibility(View.GONE);
            yuanfenBottomly.setVisibility(View.VISIBLE);
            yuanfenBottomlyWonman.setVisibility(View.GONE);
            mUser.setIs_replied(1);
            AppContext.getInstance().saveUserInfo(mUser);
            LieaiApi.UpdateUserField("is_replied=1",new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });
        }
    }


    /**
     * Reads the partner and the logged-in user, derives ISVIP and isChatFor, binds views and
     * listeners, creates a fresh adapter and finally starts the first history load. All of this
     * runs inside one try block that catches any Exception.
     */
    private void initViews() {
        try {
            leftChatUser = (Chat)getIntent().getSerializableExtra("leftRoomUser");
            mUser = AppContext.getInstance().getLoginUser();
            me_userId = mUser.getId(); //当前登录用户的ID
            // Gender 1: ISVIP follows the VIP flag or the currency count. isChatFor becomes true
            // only when the coin map holds the key "me-partner"; for user 42 and partner 7 that
            // key is "42-7". If the map is null or empty it stays false. Any other gender gets
            // ISVIP 1 and isChatFor true.
            if(mUser.getGender() == 1)
            {

                if(mUser.getIs_vipuser()>0 ||  mUser.getBean_currency_count()>0 )
                {
                    ISVIP = 1;
                }else{
                    ISVIP = 0;
                }
                //非永久聊天
                isChatFor = false;
                //用户设置收费聊天记录  key  me_userId-leftChatUser.Ta_userId
                Map<String,String> userCoinFors = AppContext.getInstance().getUserCoinForArry();
                if(userCoinFors !=null && userCoinFors.size() >0)
                {
                    if( userCoinFors.get(me_userId+ "-" + leftChatUser.getTa_uid()) !=null)
                    {
                        isChatFor = true;
                    }else{
                        isChatFor = false;
                    }
                }
            }else
            {
                ISVIP = 1;
                isChatFor = true;//永久聊天
            }

            detailTitleName = (TextView) findViewById(R.id.detailTitleName);
            detailTitleBtnRigh = (ImageButton) findViewById(R.id.detailTitleBtnRigh);
            // 标题栏
            mTvChatTitle = (TextView) findViewById(R.id.tv_chat_title);
            // 附件按钮
            mBtnAffix = (Button) findViewById(R.id.btn_chat_affix);
            // 点击附件按钮的附件栏
            mLlAffix = (LinearLayout) findViewById(R.id.ll_chatmain_affix);
            // 拍照
            mTvTakPicture = (TextView) findViewById(R.id.tv_chatmain_affix_take_picture);
            // 附件按钮监听
            mBtnAffix.setOnClickListener(this);
            mTvTakPicture.setOnClickListener(this);

            // 附件照片
            mIvAffixAlbum = (TextView) findViewById(R.id.tv_chatmain_affix_album);
            mIvAffixAlbum.setOnClickListener(this);

            // 表情
            mFaceBtn = (ImageButton) findViewById(R.id.face_btn);
            mEtMsg = (EditText) findViewById(R.id.msg_et);
            mFaceBtn.setOnClickListener(this);
            mllFace = (LinearLayout) findViewById(R.id.face_ll);
            mFaceViewPager = (AdvViewPager) findViewById(R.id.face_pager);
            mBtnSend = (Button) findViewById(R.id.send_btn);
            mBtnSend.setClickable(true);
            mBtnSend.setEnabled(true);
            mBtnSend.setOnClickListener(this);
            yuanfenBottomly = (LinearLayout) findViewById(R.id.yuanfen_bottomly);
            yuanfenBottomlyWonman = (LinearLayout) findViewById(R.id.yuanfen_bottomly_wonman);
            btn_callimg = (Button) findViewById(R.id.btn_callimg);
            // Opens the recharge screen. On return, onPause has already set refreshVipOrCoins, so
            // onResume recomputes ISVIP and isChatFor from the saved user.
            btn_callimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //跳转到金币充值
                    Intent intent= new Intent(ChatActivity.this, CoinAndVipPayActivity.class);
                    startActivity(intent);
                }
            });
            btn_callimg_wonma = (Button) findViewById(R.id.btn_callimg_wonma);
            // The reply bar's button sends type 15, which sendChatMessage handles asynchronously
            // and shows only after the server answers.
            btn_callimg_wonma.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendChatMessage("回复并介绍自己",15,0);
                }
            });
            /**发送消息列表*****/
            mMsgListView = (MsgListView) findViewById(R.id.msg_listView);
            // The static adapter may still hold messages from an earlier instance, so it is
            // cleared before being replaced.
            if(adapter != null)
            {
                adapter.clear();
            }
            // The adapter gets the face map to render face keys and this activity as its
            // OpenPhotosHand callback.
            adapter = new MessageAdapter(this, new ArrayList<ChatMessage>(), mFaceMap, leftChatUser,this);
            mMsgListView.setAdapter(adapter);
            // 设置滚动监听：键盘消失
            mMsgListView.setOnTouchListener(this);
            // 设置下拉刷新而不是自动加载
            mMsgListView.setPullLoadEnable(false);
            // Pulling down calls onRefresh, which loads the next older page; loading more at the
            // bottom is disabled just above.
            mMsgListView.setXListViewListener(this);
            //设置监听
            initMsgEditListeners();
            //录音控件
            initRecorderView();

            // 删除按钮
            mIvDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 无条件取消录音
                    stopRecord();
                    File file = new File(mSoundUtil.getFilePath(ChatActivity.this, mRecordFileName).toString());
                    if (file.exists()) {
                        file.delete();
                    }
                }
            });

            //  录音事件
            initVoicePressListener();

            detailTitleName.setText(leftChatUser.getTa_name());
            detailTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    backOnClick();
                }
            });
            // Runs last because mMessageHandler writes into the adapter and list view set up
            // above.
            LoadMessageData();
        } catch (Exception e) {
        }
    }
    /**
     * Empty overrides of the base class; this screen builds its views in initViews, which onCreate
     * calls.
     */
    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }
    private void backOnClick() {

        onBackPressed();
    }

    /**
     * Returns result code 6 with an empty intent so the caller's onActivityResult can tell it came
     * back from the chat.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(6, intent);
        finish();
        super.onBackPressed();
    }

    /**
     * The listener always returns false, so the view's own touch handling still runs after it.
     * Every event first checks that the external storage directory exists and only shows a toast
     * when it does not.
     */
    private void initVoicePressListener() {
        mTvVoiceBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!Environment.getExternalStorageDirectory().exists()) {
                    Toast.makeText(ChatActivity.this, "No SDCard",Toast.LENGTH_LONG).show();
                } else {
                    int[] location = new int[2];
                    mTvVoiceBtn.getLocationInWindow(location);
                    int[] del_location = new int[2];
                    mLLDelete.getLocationInWindow(del_location);
                    int del_Y = del_location[1];
                    int del_x = del_location[0];
                    // recordState is 1 while idle and 2 while recording. A second ACTION_DOWN during a
                    // recording is ignored, and so is an ACTION_UP without a started recording.
                    if (event.getAction() == MotionEvent.ACTION_DOWN
                            && recordState == 1) {
                        if (!Environment.getExternalStorageDirectory().exists()) {
                            Toast.makeText(ChatActivity.this, "No SDCard",Toast.LENGTH_LONG).show();
                        } else {


                            mTvVoiceBtn.setBackgroundResource(R.drawable.voice_rcd_btn_pressed);

                            // The popup opens on the loading hint. After 300 ms it switches to the
                            // recording hint, unless isShort is still true because a too-short
                            // hint from the previous release is showing.
                            mChatPopWindow.setVisibility(View.VISIBLE);
                            mLlVoiceLoading.setVisibility(View.VISIBLE);
                            mLlVoiceRcding.setVisibility(View.GONE);
                            mLlVoiceShort.setVisibility(View.GONE);
                            mHandler.postDelayed(new Runnable() {
                                public void run() {
                                    if (!isShort) {

                                        mLlVoiceLoading.setVisibility(View.GONE);
                                        mLlVoiceRcding.setVisibility(View.VISIBLE);
                                    }
                                }
                            }, 300);
                            mLLDelete.setVisibility(View.GONE);
                            isCancelVoice = false;
                            // recordState becomes 2 only after startRecord, so only the matching
                            // ACTION_UP can stop this recording.
                            startRecord();
                            recordState = 2;
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            && recordState == 2) {// 松开手势时执行录制完成
                        System.out.println("4");

                        mTvVoiceBtn.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
                        mLlVoiceRcding.setVisibility(View.GONE);
                        try {
                            stopRecord();
                        } catch (IllegalStateException e) {
                            T.showShort(ChatActivity.this, "麦克风不可用...");
                            isCancelVoice = true;
                        }
                        // The end time is taken after stopRecord, even if stopping failed, so the
                        // length check below still runs.
                        mEndRecorderTime = System.currentTimeMillis();
                        recordState = 1;
                        // 三秒以内
                        int voiceTime = (int) ((mEndRecorderTime - mStartRecorderTime) / 1000);
                        // Too short: the short hint stays for 500 ms, then the popup closes, and
                        // the recorded file is deleted at once.
                        if (voiceTime < 3) {
                            isShort = true;
                            mLlVoiceLoading.setVisibility(View.GONE);
                            mLlVoiceRcding.setVisibility(View.GONE);
                            mLlVoiceShort.setVisibility(View.VISIBLE);

                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    mLlVoiceShort.setVisibility(View.GONE);
                                    mChatPopWindow.setVisibility(View.GONE);
                                    // isShort is cleared only after the too-short hint has been
                                    // visible for 500 ms.
                                    isShort = false;
                                }
                            }, 500);
                            File file = new File(mSoundUtil.getFilePath(ChatActivity.this, mRecordFileName).toString());
                            if (file.exists()) {
                                file.delete();
                            }
                        } else if (!isCancelVoice
                                && mRecordFileName != null
                                && !"".equals(mRecordFileName)) {

                            String filePath = mSoundUtil.getFilePath(ChatActivity.this, mRecordFileName).toString();

                            sendChatMessage(filePath, 4, voiceTime);
                        }
                    }
                }
                return false;
            }
        });
    }


    /**
     * 编辑是否可以发送
     */
    private void initMsgEditListeners() {
        // Back is consumed only while the window's soft input mode is SOFT_INPUT_STATE_VISIBLE or
        // the face panel is open. In that case the panel closes and returning true keeps the back
        // press from reaching onBackPressed.
        mEtMsg.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isback = false;
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && (mParams.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE || isFaceShow)) {
                    mllFace.setVisibility(View.GONE);
                    isFaceShow = false;
                    isback = true;
                }
                return isback;
            }
        });

        // 在onFocusChange监听触发的时候
        mEtMsg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    boolean isUploadHeadImage = false;
                    if (mUser.getGender() == 0) {
                        // 没有头像弹框
                        if (StringUtils.isEmpty(mUser.getHead_image())) {
                            isUploadHeadImage = true;
                        }
                    }
                    else if (mUser.getGender() == 1) {
                        if (mUser.getBean_currency_count() > 0
                                || mUser.getIs_vipuser() > 0) {
                            // 没有头像弹框
                            if (StringUtils.isEmpty(mUser.getHead_image())) {
                                isUploadHeadImage = true;
                            }
                        }
                    }
                    if (isUploadHeadImage) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mEtMsg.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        mEtMsg.clearFocus();
                        showUserHeadImageDialog();
                    }
                }
            }
        });
        // Any text shows the send button and hides the attachment button; deleting the last
        // character switches them back and disables send.
        mEtMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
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

    /**
     * Must run inside initViews before the delete-button listener and initVoicePressListener are
     * set, since both use the views found here. mTvVoiceBtn's click reaches onClick's default
     * branch.
     */
    private void initRecorderView() {
        mIbMsgBtn = (ImageButton) findViewById(R.id.ib_chatmain_msg);
        mViewVoice = findViewById(R.id.ll_chatmain_voice);
        mIbVoiceBtn = (ImageButton) findViewById(R.id.ib_chatmain_voice);
        mViewInput = findViewById(R.id.ll_chatmain_input);
        mTvVoiceBtn = (TextView) findViewById(R.id.tv_chatmain_press_voice);
        mIbMsgBtn.setOnClickListener(this);
        mTvVoiceBtn.setOnClickListener(this);
        mIbVoiceBtn.setOnClickListener(this);
        /** 开始录制语音的时候显示的页面*/
        mIvDelete = (ImageView) findViewById(R.id.img1);
        // 删除按钮

        mLLDelete = (LinearLayout) findViewById(R.id.del_re);
        mIvBigDeleteIcon = (ImageView) findViewById(R.id.sc_img1);
        mChatPopWindow = findViewById(R.id.rcChat_popup);
        mLlVoiceRcding = (LinearLayout) findViewById(R.id.voice_rcd_hint_rcding);
        mLlVoiceLoading = (LinearLayout) findViewById(R.id.voice_rcd_hint_loading);
        mLlVoiceShort = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);
        volume = (ImageView) findViewById(R.id.volume);
        mTvVoiceRecorderTime = (TextView) findViewById(R.id.tv_voice_rcd_time);
    }

    /**
     * The first onResume after onCreate skips this because the flag starts false. Later it repeats
     * initViews' ISVIP and isChatFor rules on the stored user, then rebuilds the list so
     * callButtonListen applies the new state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (refreshVipOrCoins == true) {
            refreshVipOrCoins = false;
            mUser = AppContext.getInstance().getLoginUser();
            me_userId = mUser.getId(); //当前登录用户的ID
            if(mUser.getGender() == 1)
            {

                if(mUser.getIs_vipuser()>0 ||  mUser.getBean_currency_count()>0 )
                {
                    ISVIP = 1;
                }else{
                    ISVIP = 0;
                }
                //非永久聊天
                isChatFor = false;
                //用户设置收费聊天记录  key  me_userId-leftChatUser.Ta_userId
                Map<String,String> userCoinFors = AppContext.getInstance().getUserCoinForArry();
                if(userCoinFors !=null && userCoinFors.size() >0)
                {
                    if( userCoinFors.get(me_userId+ "-" + leftChatUser.getTa_uid()) !=null)
                    {
                        isChatFor = true;
                    }else{
                        isChatFor = false;
                    }
                }
            }else
            {
                ISVIP = 1;
                isChatFor = true;//永久聊天
            }
            // The messages are copied into a new list first, because updateAdapterDataMsg calls
            // adapter.clear() before adding them back.
            List<ChatMessage> newChatMessage = new ArrayList<ChatMessage>();
            newChatMessage.addAll( adapter.getmMsgList());
            updateAdapterDataMsg(newChatMessage);
        }
    }

    /**
     * Closes the keyboard and face panel and sets the flag that makes the next onResume refresh
     * membership state.
     */
    @Override
    protected void onPause() {
        mInputMethodManager.hideSoftInputFromWindow(mEtMsg.getWindowToken(), 0);
        mllFace.setVisibility(View.GONE);
        isFaceShow = false;
        refreshVipOrCoins = true;
        super.onPause();
    }
    /**
     * Static access to the current screen's adapter for code outside this activity.
     */
    public static MessageAdapter getMessageAdapter(){
        return adapter;
    }


    /**
     * 加载消息列表记录
     */
    private void LoadMessageData() {
        showLoadingDialog(getString(R.string.loading));
        LieaiApi.FindChatMessageList(leftChatUser.getTa_uid(), mPageIndex, mMessageHandler);

    }


    /**
     * ib_chatmain_msg and ib_chatmain_voice run the same toggle: whichever of the voice row and
     * the input row is shown is swapped for the other.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ib_chatmain_msg:// 点击msg按钮
                if (!mViewVoice.isShown()) {
                    mViewVoice.setVisibility(View.VISIBLE);
                    mViewInput.setVisibility(View.GONE);
                } else {
                    mViewVoice.setVisibility(View.GONE);
                    mViewInput.setVisibility(View.VISIBLE);
                }
                break;
            // Opening the panel hides the keyboard, sleeps 80 ms on the calling thread, then shows
            // the face panel; closing it just hides the panel.
            case R.id.face_btn:// 表情
                if (!isFaceShow) {
                    mInputMethodManager.hideSoftInputFromWindow(mEtMsg.getWindowToken(), 0);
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
            // The check uses trimmed text but sends the untrimmed text: "   " is refused with a
            // toast, while " hi " is sent with its spaces as type 1.
            case R.id.send_btn:// 发送消息
                String msg = mEtMsg.getText().toString();
                if (StringUtils.isEmpty(msg.trim())) {
                    T.show(this, "消息不能为空", 300);
                    return;
                } else {
                    sendChatMessage(msg,1,0);
                }
                break;

            // 根据编辑框的状态显示或者关闭附件选项
            case R.id.btn_chat_affix:
                if (mLlAffix.isShown()) {
                    mLlAffix.setVisibility(View.GONE);
                } else {
                    mLlAffix.setVisibility(View.VISIBLE);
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
            // ACTION_TYPE_LIVE 4 makes onActivityResult send the picture as a chat image instead
            // of opening the crop screen.
            case R.id.tv_chatmain_affix_take_picture:// 拍照，并获取拍摄照片路径
                UIHelper.ACTION_TYPE_LIVE = 4;
                UIHelper.startTakePhoto(this);
                // 拍完照后选项消失
                mLlAffix.setVisibility(View.GONE);
                break;
            // 打开相册，并获取相册照片路径
            case R.id.tv_chatmain_affix_album:
                UIHelper.ACTION_TYPE_LIVE = 4;
                UIHelper.startImagePick(this);
                mLlAffix.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    /**
     * 停止录音
     */
    private void stopRecord() throws IllegalStateException{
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

    /**
     * 开始录制
     */
    private void startRecord() {
        // 长按标记语音录制开始时间
        mStartRecorderTime = System.currentTimeMillis();

        if (mSoundUtil != null) {
            mRecordFileName = mSoundUtil.getRecordFileName();// 获得当前的时间戳并初始化文件名
            mSoundUtil.startRecord(this, mRecordFileName);// 开始录音

            mHandler.postDelayed(mPollTask, POLL_INTERVAL);
            // 录制语音时间的定时器
            mVoiceRcdTimeTask = new VoiceRcdTimeTask(mRcdStartTime);
            if (mExecutor == null) {
                // 初始化该定时器
                mExecutor = Executors.newSingleThreadScheduledExecutor();
                mExecutor.scheduleAtFixedRate(mVoiceRcdTimeTask,mRcdVoiceStartDelayTime, mRcdVoiceDelayTime,TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * Counts elapsed seconds on the executor thread; each run adds one and hands the value to
     * updateTimes, which posts it to the UI.
     */
    private class VoiceRcdTimeTask implements Runnable {
        int time = 0;

        public VoiceRcdTimeTask(int startTime) {
            time = startTime;
        }

        @Override
        public void run() {
            time = time + 1;
            updateTimes(time);
        }
    };

    /**
     * 插入表情初始化表情页面GradPage
     */
    private void initFacePage() {

        final List<View> views = new ArrayList<View>();
        // ======== 初始化第一页grid数据 =============
        for(int i = 0; i < 1; i ++){
            views.add(getGridView(i));
        }
        final FacePageAdeapter pageAdapter = new FacePageAdeapter(views,mFaceViewPager);
        mFaceViewPager.setAdapter(pageAdapter);
        mFaceViewPager.setCurrentItem(mCurrentPage);

        CirclePageIndicator indicator = (CirclePageIndicator) this.findViewById(R.id.indicator);
        indicator.setViewPager(mFaceViewPager);
        pageAdapter.notifyDataSetChanged();
        mllFace.setVisibility(View.GONE);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Seven columns with transparent selector and background. The page index i tells FaceAdapter
     * which page to draw, and forbidScroll stops the grid itself from scrolling.
     */
    private GridView getGridView(int i) {
        GridView gv = new GridView(this);
        gv.setNumColumns(7);
        gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv.setBackgroundColor(Color.TRANSPARENT);
        gv.setCacheColorHint(Color.TRANSPARENT);
        gv.setHorizontalSpacing(1);
        gv.setVerticalSpacing(1);
        gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        gv.setGravity(Gravity.CENTER);
        gv.setAdapter(new FaceAdapter(ChatActivity.this, i, mFaceMap));
        gv.setOnTouchListener(forbidScroll());
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {

                // Position 19 deletes backwards from the cursor. If the character before it is ']'
                // and an earlier '[' exists, the whole key goes; otherwise one character. For
                // "hi[ab]" with the cursor at 6, '[' is found at 2 and delete(2, 6) leaves "hi".
                if (position == 19)// 删除键的位置
                {

                    int selection = mEtMsg.getSelectionStart();
                    String text = mEtMsg.getText().toString();
                    if (selection > 0) {
                        String charBefore = text.substring(selection - 1, selection);
                        if ("]".equals(charBefore)) {
                            int start = text.lastIndexOf("[", selection - 1);
                            if (start >= 0) {
                                mEtMsg.getText().delete(start, selection);
                                return;
                            }
                        }
                        mEtMsg.getText().delete(selection - 1, selection);
                    }
                } else {// 非删除键，显示表情

                    // The position indexes both values() and mKeyList, which follow the map's
                    // insertion order. The face image is scaled to the pixel size Util.dip2px
                    // gives for 30 on each side: a 60-pixel side with a 90-pixel target scales by
                    // 1.5.
                    defaultCount = position;
                    Bitmap bitmap = BitmapFactory.decodeResource(
                            getResources(),((Integer)mFaceMap.values().toArray()[position]).intValue());
                    if (bitmap != null) {
                        int rawHeight = bitmap.getHeight();
                        int rawWidth = bitmap.getWidth();
                        int newHeight = Util.dip2px(ChatActivity.this,30);
                        int newWidth = Util.dip2px(ChatActivity.this,30);
                        // 计算缩放因子
                        float heightScale = ((float) newHeight) / rawHeight;
                        float widthScale = ((float) newWidth) / rawWidth;
                        // 新建立矩阵
                        Matrix matrix = new Matrix();
                        matrix.postScale(widthScale, heightScale);
                        // 对图片进行压缩
                        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0,rawWidth, rawHeight, matrix, true);
                        ImageSpan imageSpan = new ImageSpan(ChatActivity.this, newBitmap);
                        String emojiStr = mKeyList.get(position);
                        SpannableString spannableString = new SpannableString(emojiStr);
                        // The span covers from '[' to ']' inclusive, so the key still sits in the
                        // text and is sent as text while it shows as a picture; it is appended at
                        // the end whatever the cursor position.
                        spannableString.setSpan(imageSpan,emojiStr.indexOf('['),emojiStr.indexOf(']') + 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mEtMsg.append(spannableString);
                    } else {
                        // Without a decodable image the plain key is inserted at the cursor, and
                        // the cursor moves to just after it.
                        String ori = mEtMsg.getText().toString();
                        int index = mEtMsg.getSelectionStart();
                        StringBuilder stringBuilder = new StringBuilder(ori);
                        stringBuilder.insert(index, mKeyList.get(position));
                        mEtMsg.setText(stringBuilder.toString());
                        mEtMsg.setSelection(index+ mKeyList.get(position).length());
                    }
                }
            }
        });
        return gv;
    }

    /**
     * 表情页面在滑动时拦截touch,防止和文字错乱
     * @return OnTouchListener
     */
    private View.OnTouchListener forbidScroll() {
        return new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        };
    }

    /** 定时器 */
    private Runnable mPollTask = new Runnable() {
        @Override
        public void run() {
            double amp = mSoundUtil.getAmplitude();
            Log.e("fff", "音量:"+amp);
            updateDisplay(amp);
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);
        }
    };

    /** 定时结束录音 */
    private Runnable mSleepTask = new Runnable() {
        @Override
        public void run() {
            stopRecord();
        }
    };

    /**
     * The amplitude is truncated to an int to pick a frame: 4.7 becomes 4 and shows animate_06.
     * Values 0 and 1 share the lowest frame; 12 or more, and any negative value, fall to default
     * and show animate_14.
     */
    private void updateDisplay(double amplitude) {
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

    /**
     * Registered on the message list: touching it hides the keyboard and face panel, and returning
     * false lets the list still scroll.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.msg_listView:
                mInputMethodManager.hideSoftInputFromWindow(mEtMsg.getWindowToken(), 0);
                mllFace.setVisibility(View.GONE);
                isFaceShow = false;
                break;

            case R.id.msg_et:
                mInputMethodManager.showSoftInput(mEtMsg, 0);
                mllFace.setVisibility(View.GONE);
                isFaceShow = false;
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * The response body is AES-decrypted with Constants.KEY and parsed as JSON. Only code 200
     * yields a list, which is sorted before onSucceed updates the views.
     */
    protected AsyncHttpResponseHandler mMessageHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, final byte[] responseBody) {
            new TaoHuaNetTask(ChatActivity.this) {
                private List<ChatMessage> chatMessageList = new ArrayList<ChatMessage>();

                protected void doInBack() throws Exception {
                    String data = FileUtil.decryptAES(new String(responseBody), Constants.KEY);
                    JSONObject obj = JSON.parseObject(data);
                    if (obj.getInteger("code") == 200) {
                        chatMessageList = JSON.parseArray(obj.getString("data"), ChatMessage.class);
                        if (chatMessageList != null && chatMessageList.size() > 0)
                        {
                            Collections.sort(chatMessageList, new Comparator<ChatMessage>()
                            {
                                @Override
                                public int compare(ChatMessage lhs, ChatMessage rhs) {
                                    // send_time strings are compared by String.compareTo, so the
                                    // order is lexical and chronological only for fixed-width time
                                    // strings.
                                    return lhs.getSend_time().compareTo(rhs.getSend_time());
                                }
                            });
                        }
                    }
                }

                @Override
                protected void onSucceed() {
                    if (chatMessageList != null && chatMessageList.size() > 0) {
                        callButtonListen(chatMessageList);

                        // First load: fill the adapter, reattach it and jump to the last message.
                        // A later page keeps the view near where it was: with 20 shown and 20
                        // added, count becomes 40 and selection goes to 40 - 20 - 1 = 19.
                        if (isFirstAddAdapterData == true) {

                            // 第一次
                            adapter.upDateMsgByList(chatMessageList);
                            mMsgListView.setAdapter(adapter);
                            mMsgListView.setSelection(adapter.getCount() -1);
                        } else {
                            // 多加载数据
                            int position = adapter.getCount();
                            adapter.upDateMsgByList(chatMessageList);
                            mMsgListView.stopRefresh();
                            mMsgListView.setSelection(adapter.getCount() - position -1);
                        }
                    } else {
                        // An empty or failed page adds nothing; mPageIndex stays advanced and only
                        // the refresh indicator stops.
                        mMsgListView.stopRefresh();
                    }

                    dismissLoadingDialog();
                }
            }.execute();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
            dismissLoadingDialog();
        }
    };

    /**
     * Answers the coin check made after a non-permanent-chat send: on code 200 the "data" string
     * becomes the stored user's currency count. ISVIP is not recomputed here, only at the next
     * onResume that follows a pause.
     */
    protected AsyncHttpResponseHandler vipcoinHandler = new AsyncHttpResponseHandler() {
        public void onSuccess(int errorCode, Header[] headers, byte[] responseBody) {
            try {
                String data = FileUtil.decryptAES(new String(responseBody), Constants.KEY);
                JSONObject jsonObj = JSON.parseObject(data);
                if (jsonObj.getInteger("code") == 200) {

                    String coinNum = jsonObj.getString("data");
                    User mUser = AppContext.getInstance().getLoginUser() ;
                    mUser.setBean_currency_count(Integer.valueOf(coinNum));
                    AppContext.getInstance().saveUserInfo(mUser);
                }
            } catch (Exception e) {

            }
        }

        public void onFailure(int errorCode, Header[] headers, byte[] responseBody, Throwable error) {

        }
    };

    /**
     * 列表下来加载更多
     */
    @Override
    public void onRefresh() {
        // Marks the load as not first so mMessageHandler keeps the scroll position, and moves to
        // the next older page.
        isFirstAddAdapterData = false;
        mPageIndex = mPageIndex + 1;
        LoadMessageData();
    }

    /**
     * 数据暂时不支持刷新
     */
    @Override
    public void onLoadMore() {

    }

    /**
     * Insertion order fixes each face's grid position, 0 to 18. The grid click handler treats
     * position 19 as the delete key, so a twentieth entry here would be reached only as delete.
     */
    private void initFaceMap() {
        mFaceMap.put("[呲牙]", R.drawable.f000);
        mFaceMap.put("[调皮]", R.drawable.f001);
        mFaceMap.put("[流汗]", R.drawable.f002);
        mFaceMap.put("[偷笑]", R.drawable.f003);
        mFaceMap.put("[再见]", R.drawable.f004);
        mFaceMap.put("[玫瑰]", R.drawable.f008);
        mFaceMap.put("[大哭]", R.drawable.f010);
        mFaceMap.put("[委屈]", R.drawable.f014);
        mFaceMap.put("[色]",   R.drawable.f019);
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

    /**
     * 上传照片
     * @param requestCode
     * @param resultCode
     * @param imageReturnIntent
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnIntent);
        String path = "";
        // 更换头像
        if (resultCode == 10) {
            // getStringExtra is called on the returned intent directly, so this branch expects a
            // non-null intent.
            path = imageReturnIntent.getStringExtra("path");
            if(mUser != null)
            {
                mUser.setHead_image(path);
                AppContext.getInstance().saveUserInfo(mUser);
            }
        } else if (resultCode != 0) {
            switch (requestCode) {
                // 拍照:获取照片路径
                case 1:
                    // The camera wrote to UIHelper.origUri, so the path comes from there rather
                    // than from the returned intent.
                    path = UIHelper.origUri.getPath();
                    if(UIHelper.ACTION_TYPE_LIVE !=  4)
                    {
                        Intent intent = new Intent(ChatActivity.this,CropCameraActivity.class);
                        intent.putExtra("path", path);
                        startActivityForResult(intent, 2);
                    }else{
                        // With ACTION_TYPE_LIVE 4, UIHelper.sendImageMessage turns the path into
                        // the "localPath&name" form that sendChatMessage type 2 splits.
                        String newPath = UIHelper.sendImageMessage(path);
                        sendChatMessage(newPath,2,0);
                    }
                    break;
                // 相册,获取照片路径
                case 2:

                    // When the intent carries a "data" bitmap, path stays empty; otherwise it is
                    // resolved from the returned URI.
                    if (imageReturnIntent != null) {
                        if (imageReturnIntent.hasExtra("data")) {
                            Bitmap bitmap = imageReturnIntent.getParcelableExtra("data");
                        } else {
                            // 照片的原始资源地址
                            Uri uri = imageReturnIntent.getData();
                            path = UIHelper.getPath(this, uri);
                        }
                    }
                    if(UIHelper.ACTION_TYPE_LIVE !=  4)
                    {
                        Intent intent = new Intent(ChatActivity.this,CropCameraActivity.class);
                        intent.putExtra("path", path);
                        startActivityForResult(intent, 2);
                    }else{
                        String newPath = UIHelper.sendImageMessage(path);
                        sendChatMessage(newPath,2,0);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 点确定弹出设备弹框
     */
    private void showUserHeadImageDialog() {
        userHeadImageDialog = UserHeadImageDialog.newInstance();
        userHeadImageDialog
                .setOnUserHeadImageDialogListener(new UserHeadImageDialog.IUserHeadImageDialogListener() {
                    @Override
                    public void onValue() {
                        // 隐藏
                        userHeadImageDialog.dismiss();
                        showInsertPictureDialog();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        userHeadImageDialog.show(getSupportFragmentManager(), "dialog");
    }


    /**
     * An empty path keeps the dialog open; a non-empty one is saved as the user's head image
     * before the dialog closes.
     */
    public void showInsertPictureDialog(){
        pictureDialog = InsertPictureDialog.newInstance(1,true);
        pictureDialog.setOnFinishListener(new InsertPictureDialog.InsertionPictureOnFinishListener() {

            @Override
            public void onAddImageFinish(String imagePath, Bitmap bitmap) {
                if(!StringUtils.isEmpty(imagePath))
                {
                    mUser.setHead_image(imagePath);
                    AppContext.getInstance().saveUserInfo(mUser);
                    pictureDialog.dismiss();
                    T.showShort(ChatActivity.this, "上传照片成功");
                }

            }
        });
        pictureDialog.show(getSupportFragmentManager(), "dialog");
    }





    @Override
    public void OpenPhotos() {
        showInsertPictureDialog();
    }


    /**
     * 发送消息
     */
    private void sendChatMessage(String msg,int type,int voiceTime)  {
        ChatMessage message = new ChatMessage();

        //{msg_id:"消息ID", msg_type:消息类型, uid_from:发送方用户ID, uid_to:接收用户ID, uid_owner:消息所有者,用于消息显示, schedule_time:预约发送时间, send_time:实际发送时间, read_time:阅读时间, content:消息文本字段,根据类型的不同存放不同的用途;比如文字消息存放消息文本内容； 照片；语音...}
        message.setSend_time(TimeUtil.getChatTime(System.currentTimeMillis()));
        message.setPriority(voiceTime);//语音时间
        message.setUid_to(leftChatUser.getTa_uid());
        message.setUid_from(me_userId);
        message.setUid_owner(me_userId); //消息所有者用作显示
        message.setMsg_type(type);

        ChatMessage messageTemp = new ChatMessage();
        messageTemp.setSend_time(TimeUtil.getChatTime(System.currentTimeMillis()));
        messageTemp.setPriority(voiceTime);
        messageTemp.setUid_to(leftChatUser.getTa_uid());
        messageTemp.setUid_from(me_userId);
        messageTemp.setUid_owner(me_userId); //消息所有者用作显示
        messageTemp.setMsg_type(type);

        switch (type)
        {
            // 文字消息
            case 1:
                message.setContent(msg);
                messageTemp.setContent(msg);
                mEtMsg.setText("");
                adapter.upDateMsg(messageTemp);
                break;
            // 照片
            case 2:
                if(!StringUtils.isEmpty( msg ))
                {
                    messageTemp.setContent( "file://"+msg.split("&")[0]);
                    List<String> uploadPaths = new ArrayList<String>();
                    uploadPaths.add(msg.split("&")[0]);
                    message.setContent(msg.split("&")[1]+".jpg"); //照片名称
                    UIHelper.updatePhotos(this, uploadPaths,String.valueOf(3),msg.split("&")[1]);
                    adapter.upDateMsg(messageTemp);
                }
                break;

            // 语音
            case 4:
                if(!StringUtils.isEmpty( msg ))
                {
                    List<String> uploadPaths = new ArrayList<String>();
                    uploadPaths.add(msg);
                    Calendar cal = Calendar.getInstance();
                    Date date = new Date();
                    // The remote path is "/year/month/day/hour/millis". Month gets +1 because
                    // Calendar.MONTH counts from 0, and Calendar.HOUR runs 0 to 11; the server
                    // copy adds ".amr".
                    String newFilePath = "/"+cal.get(Calendar.YEAR)+ "/"+(cal.get(Calendar.MONTH)+1)+"/"+cal.get(Calendar.DATE)+"/"+cal.get(Calendar.HOUR)+"/"+date.getTime() ;
                    UIHelper.updatePhotos(this, uploadPaths,String.valueOf(4),newFilePath);
                    messageTemp.setContent("file://"+msg);
                    adapter.upDateMsg(messageTemp);
                    message.setContent(newFilePath+".amr"); //语音
                }
                message.setPriority(voiceTime);//语音时间
                break;
            // 回复消息问题
            case 13:
                // A question reply goes out as text type 1 with priority 13 and marked read, and
                // is shown at once.
                message.setMsg_type(1);
                message.setContent(msg);
                message.setPriority(13);
                message.setIs_read(1);
                messageTemp.setContent(msg);
                messageTemp.setIs_read(1);
                messageTemp.setMsg_type(1);
                adapter.upDateMsg(messageTemp);
                break;
            // 回复并介绍自己
            case 15:
                // Only the server copy is prepared here, as type 13 with priority 13; the local
                // copy waits for the server's reply below.
                message.setMsg_type(13);
                message.setContent(msg);
                message.setPriority(13);
                break;
            default:
                break;
        }



        try {


            // Type 15 waits for sendQuestionMessage and hides all three bottom bars while it runs.
            // The local list is updated only when non-empty content comes back; else the bars return.
            if(type == 15){ // 回复并介绍自己
                new TaoHuaNetTask(ChatActivity.this) {
                    String content = "";
                    protected void onPreExecute(){
                        showLoadingDialog("信件发送中...");
                        mViewInput.setVisibility(View.GONE);
                        yuanfenBottomly.setVisibility(View.GONE);
                        yuanfenBottomlyWonman.setVisibility(View.GONE);
                    }

                    protected void doInBack() throws Exception {
                        try {
                            // An exception from the call leaves content as "", which takes the
                            // else branch in onSucceed.
                            content = RegChat.getRegService().sendQuestionMessage(JSON.toJSONString(message));
                        } catch (Exception e) {

                        }

                    }

                    @Override
                    protected void onSucceed() {
                        if (!StringUtils.isEmpty(content)) {
                            // The local copy is marked is_sys 13 because callButtonListen looks
                            // for that value at list positions 0 and 1.
                            messageTemp.setContent(content);
                            messageTemp.setIs_read(1);
                            messageTemp.setMsg_type(13);
                            messageTemp.setIs_sys(13);
                            messageTemp.setPriority(13);
                            List<ChatMessage> newChatMessage = new ArrayList<ChatMessage>();
                            newChatMessage.addAll( adapter.getmMsgList());
                            newChatMessage.add(messageTemp);
                            ChatActivity.this.updateAdapterDataMsg(newChatMessage);
                            ChatActivity.this.dismissLoadingDialog();

                        } else {
                            callButtonListen(adapter.getmMsgList());
                            ChatActivity.this.dismissLoadingDialog();
                            T.showShort(ChatActivity.this, "请检查网络...");
                        }
                    }
                }.execute();
            }else {
                // Every type except 15 scrolls to the end and sends at once. Without a permanent
                // chat a coin check follows so the stored balance refreshes, and the bars are then
                // evaluated on the current list.
                mMsgListView.setSelection(adapter.getCount() - 1);
                RegChat.getRegService().sendMessage(JSON.toJSONString(message));
                if (isChatFor == false){
                    LieaiApi.CheckChatCion(me_userId,leftChatUser.getTa_uid(), vipcoinHandler);
                }
                callButtonListen(adapter.getmMsgList());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新adapter 数据和显示
     * @param chatMessageList
     */
    private void updateAdapterDataMsg(List<ChatMessage> chatMessageList){
        // The bars are chosen from the new list before the adapter is cleared, refilled,
        // reattached and scrolled to the last message.
        callButtonListen(chatMessageList);
        adapter.clear();
        adapter.upDateMsgByList(chatMessageList);
        mMsgListView.setAdapter(adapter);

        mMsgListView.setSelection(adapter.getCount() - 1);
    }
    /* 回复消息问题 */
    @Override
    public void SendMessageQuestion(Long msgId,String message,List<ChatMessage> newMessageList) {
        if (adapter != null) {
            adapter.clear();
            adapter.upDateMsgByList(newMessageList);
            mMsgListView.setAdapter(adapter);
        }

        sendChatMessage(message,13,0);
        callButtonListen(newMessageList);
        mUser.setIs_replied(1);
        LieaiApi.UpdateMessageState(msgId,1,new AsyncHttpResponseHandler() {//已读
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Picks one of three states: input row shown, recharge bar shown, or reply bar shown; several
     * cases hide all three. Each branch below sets all three visibilities, so the result never
     * depends on the earlier state.
     */
    private void callButtonListen(List<ChatMessage> chatMessageList)
    {

        // Letter type 7 always gets the input row, ahead of every membership check.
        if(leftChatUser.getLetter_type()==7){
            mViewInput.setVisibility(View.VISIBLE);
            yuanfenBottomly.setVisibility(View.GONE);
            yuanfenBottomlyWonman.setVisibility(View.GONE);
        }
        else if(ISVIP ==0 && mUser.getGender() ==1)
        {
            // Non-VIP with gender 1. A system message (is_sys 13) first with fewer than 3 messages
            // hides everything, and 3 or more show the recharge bar; for [sys, a] that is 2, so
            // all three are hidden.
            if(chatMessageList.size() >0 && chatMessageList.get(0).getIs_sys() == 13 ){
                if(chatMessageList.size()<3){

                    mViewInput.setVisibility(View.GONE);
                    yuanfenBottomly.setVisibility(View.GONE);
                    yuanfenBottomlyWonman.setVisibility(View.GONE);
                }else{
                    mViewInput.setVisibility(View.GONE);
                    yuanfenBottomly.setVisibility(View.VISIBLE);
                    yuanfenBottomlyWonman.setVisibility(View.GONE);
                }
            }else if (chatMessageList.size() >1 && chatMessageList.get(1).getIs_sys() == 13 ){
                // Same rule when the system message is second, with the limit moved to 4; any
                // other list shows the recharge bar.
                if(chatMessageList.size()<4){
                    mViewInput.setVisibility(View.GONE);
                    yuanfenBottomly.setVisibility(View.GONE);
                    yuanfenBottomlyWonman.setVisibility(View.GONE);
                }else{
                    mViewInput.setVisibility(View.GONE);
                    yuanfenBottomly.setVisibility(View.VISIBLE);
                    yuanfenBottomlyWonman.setVisibility(View.GONE);
                }
            }else{
                mViewInput.setVisibility(View.GONE);
                yuanfenBottomly.setVisibility(View.VISIBLE);
                yuanfenBottomlyWonman.setVisibility(View.GONE);
            }

        }else if((leftChatUser.getIs_vipuser() == 0  && mUser.getGender() == 0)) // 对方是普通用户
        {
            // Gender 0 with a non-VIP partner. Only partners whose regsource is "100" get the
            // reply rules; any other partner gets the input row.
            if(leftChatUser.getTa_regsource().equals("100")) {
                // The reply bar is shown when: a system message comes first with fewer than 3
                // messages, exactly one non-system message exists, or exactly 3 exist with the
                // second a system message; everything else hides all bars.
                if(chatMessageList.size() >0 && chatMessageList.get(0).getIs_sys() == 13 ) {
                    if (chatMessageList.size() < 3) {
                        mViewInput.setVisibility(View.GONE);
                        yuanfenBottomly.setVisibility(View.GONE);
                        yuanfenBottomlyWonman.setVisibility(View.VISIBLE);
                    } else {
                        mViewInput.setVisibility(View.GONE);
                        yuanfenBottomly.setVisibility(View.GONE);
                        yuanfenBottomlyWonman.setVisibility(View.GONE);
                    }
                }else if( chatMessageList.size()== 1 && chatMessageList.get(0).getIs_sys() != 13){
                    mViewInput.setVisibility(View.GONE);
                    yuanfenBottomly.setVisibility(View.GONE);
                    yuanfenBottomlyWonman.setVisibility(View.VISIBLE);
                }else{
                         if (  chatMessageList.size() == 3 && chatMessageList.get(1).getIs_sys() == 13) {
                                mViewInput.setVisibility(View.GONE);
                                yuanfenBottomly.setVisibility(View.GONE);
                                yuanfenBottomlyWonman.setVisibility(View.VISIBLE);
                        }else{
                             mViewInput.setVisibility(View.GONE);
                             yuanfenBottomly.setVisibility(View.GONE);
                             yuanfenBottomlyWonman.setVisibility(View.GONE);
                         }
                }

            }else{
                mViewInput.setVisibility(View.VISIBLE);
                yuanfenBottomly.setVisibility(View.GONE);
                yuanfenBottomlyWonman.setVisibility(View.GONE);
            }

        }else if( mUser.getGender() ==1 && chatMessageList.size() ==1
                && chatMessageList.get(0).getIs_sys() == 13 )
        {
            // Gender 1 with a lone system message, or the next case of exactly two messages ending
            // in a system message, hides every bar.
            mViewInput.setVisibility(View.GONE);
            yuanfenBottomly.setVisibility(View.GONE);
            yuanfenBottomlyWonman.setVisibility(View.GONE);
        }else if( chatMessageList.size() ==2
                && chatMessageList.get(1).getIs_sys() == 13)

        {
            mViewInput.setVisibility(View.GONE);
            yuanfenBottomly.setVisibility(View.GONE);
            yuanfenBottomlyWonman.setVisibility(View.GONE);
        }

        else{

            // Every remaining case, including ISVIP 1 users with ordinary histories, gets the
            // input row.
            mViewInput.setVisibility(View.VISIBLE);
            yuanfenBottomly.setVisibility(View.GONE);
            yuanfenBottomlyWonman.setVisibility(View.GONE);

        }


    }
}
