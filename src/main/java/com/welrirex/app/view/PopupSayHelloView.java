/*
 * A hidden panel that shows stored members one at a time, each with a random icebreaker question
 * and three answer buttons. It reports the user's choice to an IOnSayHelloListener. init inflates
 * the layout and restores today's count of members already shown from CacheManager.
 * showSayHelloDialog resets the flags and calls doNextMember, which loads the member list off the
 * main thread and then binds the next member on the main thread. openMsgNum is the shared cursor
 * into openMsgUserList, advanced each time a member is shown.
 */
package com.welrirex.app.view;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.chat.ui.common.util.TimeUtil;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.bean.UserImage;
import com.welrirex.app.cache.CacheManager;
import com.welrirex.app.util.Constant;
import com.welrirex.app.util.LoadImageUtils;
import com.welrirex.app.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class PopupSayHelloView extends RelativeLayout implements View.OnClickListener {

    public PopupSayHelloView(Context context) {
        super(context);
        init(context);
    }

    public PopupSayHelloView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PopupSayHelloView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private final int SHOW_POPUP_DELAY_MILLIS = 10;

    private View view;
    private Context mContext;
    private AppContext appContext;
    private Handler mHandler;
    private UserImage sayHelloUser;
    private List<UserImage> openMsgUserList;
    private int openMsgNum;
    private JSONArray jsonArray;
    private final String questionFileName = "listSayHelloQuestion.txt";

    private int currentUserIndex = -1;

    private boolean isOnClick = false;

    private int showSyUserCount = 0;

    private boolean isStop = false ;

    private void init(Context context) {
        appContext = AppContext.getInstance();
        // The panel starts gone and nothing here makes it visible, so showing it is left to the
        // caller.
        this.setVisibility(View.GONE);
        mContext = context;
        // An empty listener still makes the panel clickable, so taps on it are consumed instead of
        // reaching views beneath it.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        view = LayoutInflater.from(context).inflate(R.layout.popup_say_hello_layout, null, false);
        view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(view);
        mHandler = new Handler();


        //判断是否重新计算
        if(CacheManager.isExistDataCache(context, "openMsgNum")){
            // Both cached values are cast to String, so the count and its time must be stored as
            // strings; a non-numeric count makes Integer.valueOf throw.
            if(TimeUtil.getNowTime((String) CacheManager.readObject(context, "openMsgNumTime"))){
                //如果是一天内，取保存的值
                openMsgNum = Integer.valueOf((String) CacheManager.readObject(context, "openMsgNum"));
            }else{//隔天是0
                openMsgNum = 0;
            }
        }else{
            openMsgNum = 0;
        }
    }

    public void showSayHelloDialog() {
        // Each new round starts with no answer recorded and not stopped.
        isOnClick = false;
        isStop = false;
        doNextMember();
    }

    public void doNextMember() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // The list is read from the property keyed by "openMsgUser" plus the login uid
                // only while it is empty, so a loaded list is reused by later calls.
                if(openMsgUserList == null){
                    openMsgUserList = new ArrayList<UserImage>();
                }
                if(openMsgUserList.size() == 0 && appContext.containsProperty("openMsgUser"+appContext.getLoginUid())) {
                    openMsgUserList = JSON.parseArray(appContext.getProperty("openMsgUser"+appContext.getLoginUid()), UserImage.class);
                }
                return null;
            }
            @Override
            protected void onPostExecute(Void aVoid) {
                // Nothing is bound and the listener is not told when the list is empty or the
                // cursor has reached its end, e.g. 5 members with openMsgNum at 5.
                if(openMsgUserList != null && openMsgUserList.size() >0 && openMsgNum<openMsgUserList.size()) {
                    if(listener != null){
                        listener.showAllMemberDataOk();
                    }
                    // The cursor is read before it is incremented, so with a fresh count of 0
                    // element 0 is shown and the count becomes 1; the new count is not written
                    // back to the cache here.
                    sayHelloUser = openMsgUserList.get(openMsgNum);

                    if(jsonArray == null){
                        //获取冰破文件内容 然后显示 并随机显示内容
                        jsonArray = Constant.getSayHello(appContext);
                    }
                    openMsgNum++;
                    // One index selects the question and all three button labels from the same
                    // JSON object, so they always belong together.
                    int index = Constant.randomInt(1,88);
                    String question = jsonArray.getJSONObject(index).getString("question");
                    String btnOneStr = jsonArray.getJSONObject(index).getString("btn1");
                    String btnTwoStr = jsonArray.getJSONObject(index).getString("btn2");
                    String btnThreeStr = jsonArray.getJSONObject(index).getString("btn3");
                    bindView(sayHelloUser.getHeadUrl(), question, btnOneStr,btnTwoStr, btnThreeStr);
                }
            }
        }.execute();
    }

    public void onStop(){
        isStop = true;
    }

    /**
     * The three buttons get this view as their click handler, and the placeholder image is set
     * first so the previous member's photo is not left showing while the new one loads.
     */
    private void bindView(String headImageUrl, String message, String btnOneStr,String btnTwoStr, String btnThreeStr) {
        TextView questionView = (TextView) this.findViewById(R.id.sayhello_question);
        questionView.setText(message);
        TextView  questionBtn1= (TextView) this.findViewById(R.id.question_btn_1);
        questionBtn1.setText(btnOneStr);
        questionBtn1.setOnClickListener(this);

        TextView questionBtn2 = (TextView) this.findViewById(R.id.question_btn_2);
        questionBtn2.setText(btnTwoStr);
        questionBtn2.setOnClickListener(this);

        TextView questionBtn3 = (TextView) this.findViewById(R.id.question_btn_3);
        questionBtn3.setText(btnThreeStr);
        questionBtn3.setOnClickListener(this);

        ImageView headImageView = (ImageView) this.findViewById(R.id.sayhello_user_image);
        headImageView.setImageResource(R.drawable.default_load_img);
        LoadImageUtils.showImageNoTag(headImageUrl, headImageView);
    }

    private IOnSayHelloListener listener;

    @Override
    public void onClick(View v) {
        // Button 1 tells the listener that the user declined; the other two pass on the answer.
        if (v.getId() == R.id.question_btn_1) {
            if(listener != null){
                listener.onClickNotSayHello();
            }
            String[] str = {"人生难免遭遇几朵烂桃花！","妈妈说要坚信世上有真爱","休息，休息一下，马上回来！","最好的永远会在下一秒出现","调整姿势，期待下一大波妹子！"};
            int randomWordIndex = (int) (Math.random() * 5);
            String msg = str[randomWordIndex];
            Tools.showToast(msg);
        }else {
            if(listener != null){
                // The answer passed on is the clicked button's visible label, which came from the
                // btn2 or btn3 field.
                listener.onClickSayHello(((TextView) v).getText().toString());
            }
            String[] str = {"小子，你机会来了！","不错嘛，有眼光！","干的漂亮~~~","我们只能帮你到这里了，加油！","答案已乘火箭出发，静候佳音！"};
            int randomWordIndex = (int) (Math.random() * 5);
            String msg = str[randomWordIndex];
            Tools.showToast(msg);
        }

        // Set after either button, so it records that some answer was given, not which one.
        isOnClick = true;

    }

    public UserImage getSayHelloUser() {
        return sayHelloUser;
    }

    public void setOnSayHelloListener(IOnSayHelloListener listener) {
        this.listener = listener;
    }

    /**
     * showAllMemberDataOk fires before the next member is bound, and only when there is one left
     * to show.
     */
    public interface IOnSayHelloListener {
        void onClickNotSayHello();
        void onClickSayHello(String content);
        void showAllMemberDataOk();
    }
}
