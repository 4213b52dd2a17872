/*
 * Shows another user's profile fetched from the server, and lets the viewer greet that user,
 * browse their photos, ask for more photos or step to the next suggested user. initData requests
 * the profile with mHandler, whose background task decrypts the reply and parses it into three
 * beans plus a photo list. onSucceed then passes these to initShowData, which fills the views,
 * rebuilds the photo grid and closes the loading dialog. A greeting goes through sayHiToTa, whose
 * reply code becomes a Message handled by DetailMessageHandler. The greeted ID is recorded in
 * AppContext under a string key, and refreshShowImgBtn, onBackPressed and showDialogs all use that
 * same key. taUid, gridData and showImgCount are shared by these paths and replaced each time a
 * new profile loads.
 */
package com.welrirex.app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.ui.common.util.T;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrirex.alipay.CoinAndVipPayActivity;
import com.welrirex.alipay.VipPayActivity;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.api.remote.LieaiApi;
import com.welrirex.app.base.BaseActivity;
import com.welrirex.app.bean.MatcherInfo;
import com.welrirex.app.bean.User;
import com.welrirex.app.bean.UserBase;
import com.welrirex.app.bean.UserImage;
import com.welrirex.app.config.Constants;
import com.welrirex.app.util.Constant;
import com.welrirex.app.util.FastBlur;
import com.welrirex.app.util.FileUtil;
import com.welrirex.app.util.LoadImageUtils;
import com.welrirex.app.util.SimpleNetTask;
import com.welrirex.app.util.StringUtils;
import com.welrirex.app.util.TaoHuaNetTask;
import com.welrirex.app.util.UIHelper;
import com.welrirex.app.widget.CircleImageView;
import com.welrirex.app.widget.PopMenu;
import com.welrirex.app.widget.dialog.InsertPictureDialog;
import com.welrirex.app.widget.dialog.UserHeadImageDialog;
import com.welrirex.app.widget.dialog.UserInfoLevelDialog;
import com.welrirex.app.widget.roundedimage.RoundedImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Grid taps arrive through onItemClick. Taps on the other controls arrive through the overridden
 * onClick, which serves every view that registers this activity with setOnClickListener(this).
 */
public class TaoHuaDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @InjectView(R.id.user_nicename)
    public TextView detailTitleName;
    @InjectView(R.id.detailTitleBtnRigh)
    ImageButton detailTitleBtnRigh;
    @InjectView(R.id.yuanfen_user_img)
    public CircleImageView UserImg;
    @InjectView(R.id.yuanfen_age)
    public TextView UserAge;
    @InjectView(R.id.yuanfen_city)
    public TextView UserCity;
    @InjectView(R.id.yuanfen_height)
    public TextView UserHeight;
    @InjectView(R.id.yuanfen_salary)
    public TextView UserSalary;
    @InjectView(R.id.yuanfen_likeoneline)
    public RelativeLayout LikeOneLineLay;
    @InjectView(R.id.yuanfen_likeone)
    public TextView UserLikeOne;
    @InjectView(R.id.yuanfen_liketwoline)
    public RelativeLayout LikeTwoLineLay;
    @InjectView(R.id.yuanfen_liketwo)
    public TextView UserLikeTwo;
    @InjectView(R.id.yuanfen_likethreelike)
    public RelativeLayout LikeThreeLineLay;
    @InjectView(R.id.yuanfen_likethree)
    public TextView UserLikeThree;
    @InjectView(R.id.yuanfen_likefourlike)
    public RelativeLayout LikeFourLineLay;
    @InjectView(R.id.yuanfen_likefour)
    public TextView UserLikeFour;
    @InjectView(R.id.yuanfen_tqone)
    public CircleImageView UserTqOne;
    @InjectView(R.id.yuanfen_tqtwo)
    public CircleImageView UserTqTwo;
    @InjectView(R.id.yuanfen_tqthree)
    public CircleImageView UserTqThree;
    @InjectView(R.id.yuanfen_tqfour)
    public CircleImageView UserTqFour;
    @InjectView(R.id.yuanfenimg_horizontalScrollView)
    HorizontalScrollView selectimg_horizontalScrollView;
    @InjectView(R.id.yuanfen_gridimg)
    public GridView UserGridImg;
    @InjectView(R.id.yuanfen_db)
    public TextView UserDb;
    @InjectView(R.id.user_academic)
    public TextView UserAcademic;
    @InjectView(R.id.user_occuption)
    public TextView UserOccuption;
    @InjectView(R.id.user_income)
    public TextView UserInCome;
    @InjectView(R.id.user_married)
    public TextView UserMarried;
    @InjectView(R.id.user_houser)
    public TextView UserHouser;
    @InjectView(R.id.user_difflike)
    public TextView UserDifflike;
    @InjectView(R.id.user_likegender)
    public TextView UserLikegender;
    @InjectView(R.id.user_issex)
    public TextView UserIsSex;
    @InjectView(R.id.user_andhouser)
    public TextView UserAndHouser;
    @InjectView(R.id.user_facespace)
    public TextView UserFacespace;
    @InjectView(R.id.user_constell)
    public TextView UserConstell;
    @InjectView(R.id.user_tz)
    public TextView UserTz;
    @InjectView(R.id.user_interest)
    public TextView UserInterest;
    @InjectView(R.id.user_demand)
    public TextView UserDemand;
    @InjectView(R.id.btn_callimg)
    public Button BtnCallimg;
    @InjectView(R.id.sayHi_nextBin)
    public Button nextUserBtn;
    @InjectView(R.id.open_buy_detail)
    TextView OpenBuyDetail;
    @InjectView(R.id.gzBtnRigh)
    ImageButton gzBtnRigh;
    //用户头像模糊处理
    @InjectView(R.id.me_bj)
    ImageView fragmentMeBj;
    @InjectView(R.id.circleimage)
    RelativeLayout relativeLayoutCircleImage;
    /**
     * Index into nextFiveRandUserArry of the next user to show. Because it is static, the position
     * carries over to later instances of this activity for as long as the process lives.
     */
    private static int nextFiveCount = 0;
    //对方用户id
    private Long taUid = 0L;
    /**
     * Set to gridData.size() after a profile is shown. With fewer than five photos this is also
     * the position of the trailing ask-for-photos cell, which onItemClick compares against.
     */
    private int showImgCount = 0;
    //是否显示打招呼按钮，否则点击进入充值页面
    private boolean showImgBtn = true;
    private PopMenu popMenu;
    private GridAdapter adapter;
    /**
     * Pixel value of the tweet_item_margin dimension. Eight times this value, truncated to int, is
     * the width of one grid column.
     */
    private float dp;
    /**
     * Photo entries as parsed from the images array of the reply. Each entry's toString() serves
     * as its image URL, both in the adapter and in the preview intent.
     */
    public List<Object> gridData = new ArrayList<Object>();
    /**
     * Batch of suggested users fetched five at a time. The next-user button walks it by
     * nextFiveCount.
     */
    public List<UserImage> nextFiveRandUserArry = new ArrayList<UserImage>();
    /**
     * The batch entry currently shown; its uid has already been copied into taUid.
     */
    private UserImage userImage;
    private InsertPictureDialog pictureDialog;
    private UserHeadImageDialog userHeadImageDialog;
    private UserInfoLevelDialog userInfoLevelDialog;
    //打招呼
    private DetailMessageHandler messageHandler;
    private JSONObject jsonObject = null;

    //刷新
    private boolean isRefresh = false;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        //处理消息
        messageHandler = new DetailMessageHandler(this);
        detailTitleName.setText("详细资料");
        //关注按钮显示
        gzBtnRigh.setVisibility(View.VISIBLE);
        gzBtnRigh.setOnClickListener(this);
        // Becomes 0 when the extra is absent. The greeting, the detail request and the result
        // intent all use this ID until the next-user flow replaces it.
        taUid = getIntent().getLongExtra("userId", 0);
        try {
            //刷新判断
            isRefresh = false;
            //是否打招呼
            showImgBtn = getIntent().getBooleanExtra("showImgBtn", false);
            refreshShowImgBtn();
            // The title's back button goes through onBackPressed, so the result intent is set the
            // same way as with the system back key.
            detailTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    backOnClick();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 刷新打招呼按钮状态
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Skipped on the first resume. Later resumes, such as after the preview screen closes,
        // re-read the greeted record for the current ID.
        if (isRefresh) {
            refreshShowImgBtn();
        }
    }

    /**
     * 刷新
     */
    @Override
    protected void onPause() {
        super.onPause();
        isRefresh = true;
    }

    /**
     * backOnClick 退出
     */
    private void backOnClick() {
        this.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The greeted record is keyed by the ID's int value as a string, the key that showDialogs
        // stores. A greeting made here is reported to the caller as selectUid with result code 5,
        // and 0L means no greeting is recorded.
        if (AppContext.getInstance().getSayHiUsers(String.valueOf(taUid.intValue()))) {
            intent.putExtra("selectUid", taUid);//打过招呼传值
        } else {
            intent.putExtra("selectUid", 0L);//没有打过招呼
        }
        this.setResult(5, intent);
        this.finish();
        super.onBackPressed();
    }

    /**
     * RefreshShowImgBtn
     */
    private void refreshShowImgBtn() {
        try {
            // Disables the greet button once this ID is in the greeted record and re-enables it
            // otherwise. This matters when taUid changes to the next user.
            if (AppContext.getInstance().getSayHiUsers(String.valueOf(taUid.intValue()))) {
                BtnCallimg.setEnabled(false);
            } else {
                BtnCallimg.setEnabled(true);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // popMenu stays null until initShowData has shown a user, so the follow button does
            // nothing before the first profile loads.
            case R.id.gzBtnRigh:
                if (popMenu != null) {
                    popMenu.showAsDropDown(v);
                }
                break;
            // The open-buy text has no other action than starting the VIP purchase screen with
            // productType VIP.
            case R.id.open_buy_detail:
                //开通会员
                Intent intent = new Intent(TaoHuaDetailActivity.this, VipPayActivity.class);
                intent.putExtra("productType", "VIP");
                startActivity(intent);
                break;
            case R.id.sayHi_nextBin:
                UserNextDetail();
                break;
            case R.id.btn_callimg:
                sayHiToTa(v);
                break;
            default:
                break;
        }
    }

    private void sayHiToTa(View v) {
        // With showImgBtn false, the button opens the coin and VIP purchase screen and the
        // greeting API is not called.
        if (showImgBtn) {
            UIHelper.sayHiToTa(taUid, v.getContext(), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
                    String s = new String(responseBytes);
                    try {
                        // The body is AES-decrypted with Constants.KEY before JSON parsing. Any
                        // decryption or parse error lands in the catch, and the result of that
                        // greeting is dropped.
                        String data = FileUtil.decryptAES(s, Constants.KEY);
                        JSONObject json = JSON.parseObject(data);
                        if (json.getString("code").equals("200")) {
                            Message hello = Message.obtain();
                            // The data field carries a numeric result that becomes Message.what;
                            // DetailMessageHandler acts on 2000 to 2003 and ignores other values.
                            // arg1 carries the user ID truncated to int, the same form used for
                            // the greeted-record key.
                            hello.what = Integer.parseInt(json.getString("data"));
                            hello.arg1 = taUid.intValue();
                            messageHandler.sendMessage(hello);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                }
            });
        } else {
            Intent intent = new Intent(TaoHuaDetailActivity.this, CoinAndVipPayActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Records the greeted ID in both AppContext stores, shows callMessage in the wait dialog, asks
     * AppContext to hide it with the argument 600, and disables the greet button. A null sayHiUid,
     * as sent for reply 2003, skips the recording but still disables the button.
     */
    void showDialogs(String callMessage, Long sayHiUid) {
        if (sayHiUid != null) {
            AppContext.getInstance().putSayHiUsers(String.valueOf(sayHiUid.intValue()));
            AppContext.getInstance().dayMapHiUsers.put(String.valueOf(sayHiUid.intValue()), String.valueOf(sayHiUid.intValue()));
        }
        AppContext.getInstance().showWaitDialog(callMessage, this);
        AppContext.getInstance().hideWaitDialog(600, this);
        BtnCallimg.setEnabled(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_taohua_yuanfen_detail;
    }

    /**
     * The loading dialog opened here is closed at the end of initShowData, on a parse failure or a
     * failed request in mHandler, or in onDestroy.
     */
    @Override
    public void initView() {
        AppContext.getInstance().showWaitDialog(getResources().getString(R.string.loading), this);
        // In greet mode the button keeps its enabled state from refreshShowImgBtn. In contact mode
        // it is forced enabled, because it leads to purchase, not to a greeting.
        if (showImgBtn) {
            BtnCallimg.setText(R.string.user_detail_btn_call);// 打招呼
        } else {
            BtnCallimg.setText(R.string.user_detail_btn_lx);//  联系Ta
            BtnCallimg.setEnabled(true);
        }
        BtnCallimg.setOnClickListener(this);
        nextUserBtn.setVisibility(View.VISIBLE);
        nextUserBtn.setOnClickListener(this);
        OpenBuyDetail.setOnClickListener(this);

        if (!showImgBtn) {
            User mUser = AppContext.getInstance().getLoginUser();
            // In contact mode the button is hidden when the logged-in user is a VIP or holds a
            // positive currency count. The next-user button is hidden in contact mode regardless
            // of the account.
            if (mUser.getIs_vipuser() > 0 || mUser.getBean_currency_count() > 0) {
                BtnCallimg.setVisibility(View.GONE);
            } else {
                BtnCallimg.setVisibility(View.VISIBLE);
            }
            //显示联系，隐藏下一位
            nextUserBtn.setVisibility(View.GONE);
        }
        dp = getResources().getDimension(R.dimen.tweet_item_margin);
        // A fully transparent selector, so tapped photo cells show no highlight.
        UserGridImg.setSelector(new ColorDrawable(0));
        jsonObject = JSON.parseObject(Constant.getKvs(this));
        //高斯模糊处理
        applyBlur();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any loading dialog still open when the screen goes away, for example when a
        // request is still pending.
        AppContext.getInstance().hideWaitDialog();
    }

    @Override
    public void initData() {
        //查询用户Ta的信息接口
        LieaiApi.UserDetail("Ta", taUid, mHandler);
    }

    /**
     * Shared by initData and both next-user paths, so every profile load ends either in
     * initShowData or in the failure toast.
     */
    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
            new TaoHuaNetTask(TaoHuaDetailActivity.this) {
                UserBase userDetail;
                User userObject;
                MatcherInfo matcherInfo;

                @Override
                protected void doInBack() throws Exception {
                    try {
                        gridData = new ArrayList<Object>();
                        JSONObject jsonObject = JSON.parseObject(FileUtil.decryptAES(new String(responseBytes), Constants.KEY));
                        // When the code is not 200, all three objects stay null. initShowData then
                        // only rebuilds the grid, empty, and hides the dialog.
                        if (jsonObject.getInteger("code").intValue() == 200) {
                            // Each part of data is optional. A missing key leaves its bean null,
                            // and initShowData then skips that section, so the views keep whatever
                            // the previous profile showed there.
                            if (jsonObject.getJSONObject("data").get("userDetail") != null) {
                                userDetail = JSONObject.parseObject(jsonObject.getJSONObject("data").getString("userDetail"), UserBase.class);
                            }
                            if (jsonObject.getJSONObject("data").get("userBase") != null) {
                                userObject = JSONObject.parseObject(jsonObject.getJSONObject("data").getString("userBase"), User.class);
                            }

                            if (jsonObject.getJSONObject("data").get("matcherInfo") != null) {
                                matcherInfo = JSONObject.parseObject(jsonObject.getJSONObject("data").getString("matcherInfo"), MatcherInfo.class);
                            }

                            if (jsonObject.getJSONObject("data").get("images") != null) {
                                // Parsing without a target class yields a JSONArray, which is a
                                // List of plain objects, matching gridData's element type.
                                gridData = JSONObject.parseArray(jsonObject.getJSONObject("data").getString("images"));
                            }
                        }
                    } catch (Exception e) {
                        AppContext.getInstance().hideWaitDialog();
                    }
                }

                @Override
                protected void onSucceed() {
                    initShowData(userObject, userDetail, matcherInfo);
                }
            }.execute();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
            AppContext.getInstance().hideWaitDialog();
            T.showShort(TaoHuaDetailActivity.this, "获取数据失败,请检查网络是否开启...");
        }
    };

    /**
     * Serves the prefetched batch in order. With nextFiveCount at 0 to 4 it shows entry
     * nextFiveCount and advances; for example, a count of 2 shows the third user and leaves 3.
     * When the batch is empty or the count reaches 5, the count is reset and five new users are
     * requested. getFiveRandHiHandler then shows entry 0 and sets the count to 1.
     */
    private void UserNextDetail() {
        AppContext.getInstance().showWaitDialog(getResources().getString(R.string.loading), this);
        if (nextFiveRandUserArry.size() > 0 && nextFiveCount < 5) {
            userImage = nextFiveRandUserArry.get(nextFiveCount);
            taUid = userImage.getUid();
            // Runs before the new detail arrives, so the greet button already reflects the new
            // ID's record while the old profile is still on screen.
            refreshShowImgBtn();
            LieaiApi.UserDetail("Ta", userImage.getUid(), mHandler);
            nextFiveCount++;
        } else {
            nextFiveCount = 0;
            LieaiApi.getQaUserImage(5, getFiveRandHiHandler);
        }
    }

    protected AsyncHttpResponseHandler getFiveRandHiHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
            new SimpleNetTask(TaoHuaDetailActivity.this) {
                String data = "";

                @Override
                protected void doInBack() throws Exception {
                    // Only decryption runs in the background. Parsing and the follow-up detail
                    // request happen in onSucceed.
                    data = FileUtil.decryptAES(new String(responseBytes), Constants.KEY);
                }

                @Override
                protected void onSucceed() {
                    JSONObject obj = JSON.parseObject(data);
                    if (obj.getInteger("code").intValue() == 200) {
                        // The old list is cleared and then replaced by the parsed batch.
                        // nextFiveCount is 0 here because UserNextDetail reset it before this
                        // request.
                        nextFiveRandUserArry.clear();
                        nextFiveRandUserArry = JSON.parseArray(obj.getString("data"), UserImage.class);
                        userImage = nextFiveRandUserArry.get(nextFiveCount);
                        taUid = userImage.getUid();
                        refreshShowImgBtn();
                        LieaiApi.UserDetail("Ta", userImage.getUid(), mHandler);
                        nextFiveCount++;
                    }
                }

            }.execute();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
            AppContext.getInstance().hideWaitDialog();
            T.showShort(TaoHuaDetailActivity.this, "获取数据失败,请检查网络是否开启...");
        }
    };

    /**
     * InitShow
     */
    private void initShowData(User user, UserBase userDetail, MatcherInfo matcherInfo) {
        try {
            if (user != null) {
                //设置背景
                this.fragmentMeBj.setImageResource(R.drawable.fragment_me);
                // A new menu is built for each loaded user from that user's ID and head image,
                // replacing any earlier menu.
                popMenu = new PopMenu(TaoHuaDetailActivity.this, taUid, user.getHead_image());
                detailTitleName.setText(user.getNick_name());
                // 头像
                if (!StringUtils.isEmpty(user.getHead_image())) {
                    ImageLoader.getInstance().displayImage(user.getHead_image(), UserImg);
                    UserImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imageBrower(1, new String[]{user.getHead_image()});
                        }
                    });
                    //头像作为背景
                    Bitmap headBitmap = LoadImageUtils.downLoadImages(user.getHead_image());
                    fragmentMeBj.setImageBitmap(headBitmap);
                } else {
                    // When the user has no head image, a gender of 0 selects the weman drawable
                    // and any other value selects man.
                    if (user.getGender() == 0) {
                        UserImg.setImageResource(R.drawable.weman);
                    } else {
                        UserImg.setImageResource(R.drawable.man);
                    }
                }
                //年龄
                UserAge.setText(String.valueOf(user.getAge()) + "岁");
                UserCity.setText(user.getProvince_name());
                UserHeight.setText(user.getHeight() == null ? "" : user.getHeight() + "cm");
                //高斯模糊
                applyBlur();
                //标签
                try {
                    if (!StringUtils.isEmpty(user.getHobbyArry())) {
                        // Only the first two comma-separated hobbies get tag rows. For example,
                        // "reading,hiking,chess" puts reading and hiking in rows one and two,
                        // while UserInterest shows the whole string. An empty first element, as in
                        // ",hiking", hides row one but still shows row two.
                        String[] hobbies = user.getHobbyArry().split(",");
                        if (hobbies.length > 0 && !StringUtils.isEmpty(hobbies[0])) {
                            LikeOneLineLay.setVisibility(View.VISIBLE);
                            UserLikeOne.setVisibility(View.VISIBLE);
                            UserLikeOne.setText(hobbies[0]);
                        } else {
                            LikeOneLineLay.setVisibility(View.GONE);
                        }
                        if (hobbies.length > 1 && !StringUtils.isEmpty(hobbies[1])) {
                            LikeTwoLineLay.setVisibility(View.VISIBLE);
                            UserLikeTwo.setVisibility(View.VISIBLE);
                            UserLikeTwo.setText(hobbies[1]);
                        } else {
                            LikeTwoLineLay.setVisibility(View.GONE);
                        }
                        UserInterest.setText(user.getHobbyArry());
                    } else {
                        UserLikeOne.setVisibility(View.GONE);
                        UserLikeTwo.setVisibility(View.GONE);
                        LikeOneLineLay.setVisibility(View.GONE);
                        LikeTwoLineLay.setVisibility(View.GONE);
                        UserInterest.setText(getResources().getString(R.string.user_detail_default));
                    }
                    // Dispositions follow the same two-row rule but are tested only for null. An
                    // empty string reaches split and yields one empty element, which hides both
                    // rows, and UserTz is then set to that empty string.
                    if (user.getDisPositionArry() != null) {
                        String[] dispositions = user.getDisPositionArry().split(",");
                        if (dispositions.length > 0 && !StringUtils.isEmpty(dispositions[0])) {
                            LikeThreeLineLay.setVisibility(View.VISIBLE);
                            UserLikeThree.setVisibility(View.VISIBLE);
                            UserLikeThree.setText(dispositions[0]);
                        } else {
                            LikeThreeLineLay.setVisibility(View.GONE);
                        }
                        if (dispositions.length > 1 && !StringUtils.isEmpty(dispositions[1])) {
                            LikeFourLineLay.setVisibility(View.VISIBLE);
                            UserLikeFour.setVisibility(View.VISIBLE);
                            UserLikeFour.setText(dispositions[1]);
                        } else {
                            LikeFourLineLay.setVisibility(View.GONE);
                        }
                        UserTz.setText(user.getDisPositionArry());
                    } else {
                        UserLikeThree.setVisibility(View.GONE);
                        UserLikeFour.setVisibility(View.GONE);
                        LikeThreeLineLay.setVisibility(View.GONE);
                        LikeFourLineLay.setVisibility(View.GONE);
                        UserTz.setText(getResources().getString(R.string.user_detail_default));
                    }
                } catch (Exception e) {
                }
                //标签
                if (user.getIs_vipuser() != null && user.getIs_vipuser() > 0) {
                    UserTqOne.setVisibility(View.VISIBLE);
                    UserTqOne.setImageResource(R.drawable.space_vip2);
                } else {
                    UserTqOne.setVisibility(View.GONE);
                }
                if (user.getBean_currency_count() != null && user.getBean_currency_count() > 0) {
                    UserTqTwo.setVisibility(View.VISIBLE);
                    UserTqTwo.setImageResource(R.drawable.user_detail_aibi_press);
                } else {
                    UserTqTwo.setVisibility(View.GONE);
                }
                if (user.getLevel() != null && user.getLevel() > 0) {
                    UserTqThree.setVisibility(View.VISIBLE);
                    UserTqThree.setImageResource(R.drawable.honest);
                } else {
                    UserTqThree.setVisibility(View.GONE);
                }
                if (!StringUtils.isEmpty(user.getMobile())) {
                    UserTqFour.setVisibility(View.VISIBLE);
                    UserTqFour.setImageResource(R.drawable.user_phone_press);
                } else {
                    UserTqFour.setVisibility(View.GONE);
                }
                UserDb.setText(user.getMonologue());
                //总的收入
                if (user.getIncome() != null) {
                    UserInCome.setText(user.getIncome());
                    UserSalary.setText(user.getIncome());
                } else {
                    UserInCome.setText(getResources().getString(R.string.user_detail_default));
                    UserSalary.setText(getResources().getString(R.string.user_detail_default));
                }
            }
            // Each detail field falls back to the user_detail_default string when null, so a field
            // missing from this profile never keeps the previous profile's text.
            if (userDetail != null) {
                //学历
                if (userDetail.getDiploma() != null) {
                    UserAcademic.setText(userDetail.getDiploma());
                } else {
                    UserAcademic.setText(getResources().getString(R.string.user_detail_default));
                }
                //职业
                if (userDetail.getWork() != null) {
                    UserOccuption.setText(userDetail.getWork());
                } else {
                    UserOccuption.setText(getResources().getString(R.string.user_detail_default));
                }
                //婚姻状况
                if (userDetail.getMarital_status() != null) {
                    UserMarried.setText(userDetail.getMarital_status());
                } else {
                    UserMarried.setText(getResources().getString(R.string.user_detail_default));
                }
                //居住状态
                if (userDetail.getHouse_status() != null) {
                    UserHouser.setText(userDetail.getHouse_status());
                } else {
                    UserHouser.setText(getResources().getString(R.string.user_detail_default));
                }
                //异地恋
                if (userDetail.getYidilian() != null) {
                    UserDifflike.setText(userDetail.getYidilian());
                } else {
                    UserDifflike.setText(getResources().getString(R.string.user_detail_default));
                }
                //喜欢类型
                if (userDetail.getI_like_type() != null) {
                    UserLikegender.setText(userDetail.getI_like_type());
                } else {
                    UserLikegender.setText(getResources().getString(R.string.user_detail_default));
                }
                //婚前性行为
                if (userDetail.getPremarital_sex() != null) {
                    UserIsSex.setText(userDetail.getPremarital_sex());
                } else {
                    UserIsSex.setText(getResources().getString(R.string.user_detail_default));
                }
                //父母住在一起
                if (userDetail.getParents_live_with() != null) {
                    UserAndHouser.setText(userDetail.getParents_live_with());
                } else {
                    UserAndHouser.setText(getResources().getString(R.string.user_detail_default));
                }
                //颜值
                if (userDetail.getCharm() != null) {
                    UserFacespace.setText(userDetail.getCharm());
                } else {
                    UserFacespace.setText(getResources().getString(R.string.user_detail_default));
                }
                //星座
                if (userDetail.getConstellation() != null) {
                    UserConstell.setText(userDetail.getConstellation());
                } else {
                    UserConstell.setText(getResources().getString(R.string.user_detail_default));
                }
            }
            if (matcherInfo != null) {
                // For example, ages 20 and 30 with heights 160 and 175 give
                // "我想找年龄范围在20~30岁,身高160-175cm的异性". Without matcherInfo, UserDemand keeps its
                // earlier text.
                String nameText = "我想找年龄范围在";
                nameText += matcherInfo.getMin_age() + "~" + matcherInfo.getMax_age() + "岁";
                nameText += ",身高" + matcherInfo.getMin_height() + "-" + matcherInfo.getMax_height() + "cm的异性";
                UserDemand.setText(nameText);
            }
            //照片墙
            gridviewInit(this);
            // Set after the grid is rebuilt. Clicks only arrive later, so onItemClick compares
            // positions against the grid now on screen.
            showImgCount = gridData.size();
        } catch (Exception e) {

        }
        // Runs whether or not the try completed, so the loading dialog closes even when a view
        // update throws.
        AppContext.getInstance().hideWaitDialog();
    }

    /**
     * Lays the grid out as a single row. With n photos and n below five there are n+1 columns, the
     * last being the ask-for-photos cell; otherwise there are n columns. For example, 3 photos
     * with dp of 10 px give 80 px columns and a 320 px wide grid.
     */
    public void gridviewInit(Context context) {
        adapter = new GridAdapter(context);
        adapter.setSelectedPosition(0);
        int size = 0;
        if (gridData.size() < 5) {
            size = gridData.size() + 1;
        } else {
            size = gridData.size();
        }
        ViewGroup.LayoutParams params = UserGridImg.getLayoutParams();
        // The column width is truncated to int before multiplying, so the grid width is an exact
        // multiple of the column width set below.
        final int width = size * (int) (dp * 8);
        params.width = width;
        UserGridImg.setSelection(0);
        UserGridImg.setLayoutParams(params);
        UserGridImg.setColumnWidth((int) (dp * 8));
        UserGridImg.setStretchMode(GridView.NO_STRETCH);
        UserGridImg.setNumColumns(size);
        UserGridImg.setAdapter(adapter);
        UserGridImg.setOnItemClickListener(this);
        // The scroll waits for the next pre-draw, when the new width has been laid out. The
        // listener removes itself so it runs once, and scrollTo(width) moves to the far end, which
        // the scroll view clamps. Returning false cancels that one frame, so the next draw already
        // shows the scrolled position.
        selectimg_horizontalScrollView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    public boolean onPreDraw() {
                        selectimg_horizontalScrollView.scrollTo(width, 0);
                        selectimg_horizontalScrollView.getViewTreeObserver()
                                .removeOnPreDrawListener(this);
                        return false;
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A tap on the trailing cell asks this user for photos instead of opening the preview.
        if (position == showImgCount) {
            User mUser = AppContext.getInstance().getLoginUser();
            // A viewer without a head image of their own is first led through the head-image
            // dialog, which chains into the picture picker. No request message is sent in that
            // case.
            if (StringUtils.isEmpty(mUser.getHead_image())) {//是否有头像
                showUserHeadImageDialog();
            } else {
                LieaiApi.SendMessage(mUser.getId(), taUid, "很高兴和您相识，请您上传一些照片可以吗，让我更多的了解您。\n桃花缘有缘人提示：" + mUser.getNick_name() + "向您索要照片，[上传照片]", new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                        // The task has no background work. Its onSucceed only shows the
                        // confirmation toast once the send has succeeded.
                        new TaoHuaNetTask(TaoHuaDetailActivity.this) {
                            @Override
                            protected void doInBack() throws Exception {
                            }

                            @Override
                            protected void onSucceed() {
                                T.showShort(TaoHuaDetailActivity.this, "索取照片已经发送，请等待...");
                            }
                        }.execute();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

                    }
                });
            }
        } else {
            // Every photo's URL is passed so the preview can page through all of them, starting at
            // the tapped position.
            String[] urls = new String[gridData.size()];
            for (int i = 0; i < gridData.size(); i++) {
                urls[i] = gridData.get(i).toString();
            }
            imageBrower(position, urls);
        }
    }

    /**
     * Reads the activity's gridData on every call instead of holding a copy. Counts and cells
     * therefore follow whatever list the field refers to at that moment.
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater listContainer;
        private boolean shape;
        /**
         * Starts at -1 until gridviewInit sets it to 0. Here it is only stored and returned.
         */
        private int selectedPosition = -1;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public class ViewHolder {
            RoundedImageView image;
            TextView checkImage;
        }

        public GridAdapter(Context context) {
            listContainer = LayoutInflater.from(context);
        }

        public int getCount() {
            // Uses the same n+1-below-five rule as gridviewInit, so the adapter's item count
            // matches the column count.
            return gridData.size() < 5 ? gridData.size() + 1 : gridData.size();
        }

        public Object getItem(int position) {
            return gridData.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled cells keep their ViewHolder in the view tag, so only new cells inflate the
            // layout and look up their children.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = listContainer.inflate(R.layout.fragment_me_grid_item_img, null);
                holder.image = (RoundedImageView) convertView.findViewById(R.id.item_grid_image);
                holder.checkImage = (TextView) convertView.findViewById(R.id.check_img);
                holder.checkImage.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The position equal to the photo count is the add-picture cell. It shows the add icon
            // and is hidden when five or more photos exist.
            if (position == gridData.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.icon_addpic_unfocused));
                if (gridData.size() >= 5) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                // The URL is stored as the image's tag and then handed to the loader for that
                // view.
                holder.image.setTag(gridData.get(position).toString());
                LoadImageUtils.showHeadUrlImages(gridData.get(position).toString(), holder.image);
            }
            return convertView;
        }
    }

    /**
     * Confirming the dialog dismisses it and opens the picture picker; cancelling does nothing.
     * This path is also reached from DetailMessageHandler for reply 2001.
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

    /**
     * A non-empty picked path becomes the logged-in user's head image only when they still have
     * none, and is saved through AppContext. An empty path leaves the dialog open with no toast.
     */
    public void showInsertPictureDialog() {
        pictureDialog = InsertPictureDialog.newInstance(1, true);
        pictureDialog.setOnFinishListener(new InsertPictureDialog.InsertionPictureOnFinishListener() {
            @Override
            public void onAddImageFinish(String imagePath, Bitmap bitmap) {
                if (!StringUtils.isEmpty(imagePath)) {
                    User mUser = AppContext.getInstance().getLoginUser();
                    if (StringUtils.isEmpty(mUser.getHead_image())) {
                        mUser.setHead_image(imagePath);
                        AppContext.getInstance().saveUserInfo(mUser);
                    }
                    pictureDialog.dismiss();
                    T.showShort(TaoHuaDetailActivity.this, "上传照片成功");
                }
            }
        });
        pictureDialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Holds the activity only through a WeakReference and returns early once it is cleared or has
     * no application context. Messages that arrive after the screen is gone are dropped.
     */
    private class DetailMessageHandler extends Handler {

        private WeakReference<TaoHuaDetailActivity> wr;

        public DetailMessageHandler(TaoHuaDetailActivity activity) {
            wr = new WeakReference<TaoHuaDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (wr.get() == null || wr.get().getApplicationContext() == null) {
                return;
            }
            // 2000 records the greeting and reports success. 2001 asks for a head image. 2002
            // opens the buy prompt. 2003 reports an earlier greeting without recording anything.
            // Any other code does nothing.
            switch (msg.what) {
                case 2000:
                    wr.get().showDialogs("打招呼成功", (long) msg.arg1);
                    break;
                case 2001:
                    showUserHeadImageDialog();
                    break;
                case 2002:
                    UIHelper.buyVipOrCoinMessage(TaoHuaDetailActivity.this);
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
     * 查看大图
     * 资料完整度不足80时提示完善资料
     *
     * @param position
     */
    private void imageBrower(int position, String[] urls) {
        // Viewers whose info_level is below 80 get the profile-completion dialog instead of the
        // preview; for example, 79 is refused and 80 passes. Otherwise the preview is started for
        // a result with request code 5.
        User mUser = AppContext.getInstance().getLoginUser();
        if (mUser.getInfo_level().intValue() < 80) {
            showUserInfoLevelDialog();
        } else {
            Intent intent = new Intent(this, ImagePreViewActivity.class);
            intent.putExtra("image_urls", urls);
            intent.putExtra("image_index", position);
            intent.putExtra("ta_uid", taUid.intValue());
            // show_btncall is 0 in purchase mode and 1 in greet mode, passed along with ta_uid as
            // an int.
            if (!showImgBtn){
                intent.putExtra("show_btncall", 0);
            }else {
                intent.putExtra("show_btncall", 1);
            }
            startActivityForResult(intent, 5);
        }
    }

    /**
     * Confirming the dialog opens TaoHuaMeDetailActivity; cancelling does nothing.
     */
    private void showUserInfoLevelDialog() {
        userInfoLevelDialog = UserInfoLevelDialog.newInstance();
        userInfoLevelDialog.setOnUserInfoLevelDialogListener(new UserInfoLevelDialog.IUserInfoLevelDialogListener() {
            @Override
            public void onValue() {
                userInfoLevelDialog.dismiss();
                Intent intent = new Intent(TaoHuaDetailActivity.this, TaoHuaMeDetailActivity.class);
                startActivity(intent);
            }

            @Override
            public void onCancel() {
            }
        });
        userInfoLevelDialog.show(getSupportFragmentManager(), "dialog");

    }

    /**
     * ApplyBlur.
     * 高斯模糊
     */
    private void applyBlur() {
        // Defers the blur to the next pre-draw, when fragmentMeBj has been laid out and holds its
        // current image. The listener removes itself first so each call blurs once. applyBlur is
        // called from initView and again from initShowData, so the blur follows the newly set
        // background. Returning true lets that frame draw.
        fragmentMeBj.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                fragmentMeBj.getViewTreeObserver().removeOnPreDrawListener(this);
                // The drawing cache provides the image view as drawn, including its scaling, as
                // the bitmap to blur.
                fragmentMeBj.buildDrawingCache();
                Bitmap bmp = fragmentMeBj.getDrawingCache();
                blur(bmp, relativeLayoutCircleImage);
                return true;
            }
        });
    }

    /**
     * Draws bkg into a bitmap one eighth the view's measured size, blurs it with radius 20 and
     * sets it as the view's background. For example, an 800x400 view gives a 100x50 bitmap. The
     * canvas is shifted by the view's left and top divided by 8 and scaled by 1/8, so the part of
     * bkg behind the view fills the bitmap. A side under 8 px gives a zero dimension, which
     * Bitmap.createBitmap rejects.
     */
    private void blur(Bitmap bkg, View view) {
        float radius = 20;
        float scaleFactor = 8;
        Bitmap overlay = Bitmap.createBitmap(
                (int) (view.getMeasuredWidth() / scaleFactor),
                (int) (view.getMeasuredHeight() / scaleFactor),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(overlay);

        canvas.translate(-view.getLeft() / scaleFactor, -view.getTop()
                / scaleFactor);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        // Bitmap filtering smooths the 1/8 downscale before the blur runs on the small bitmap.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, 0, 0, paint);

        overlay = FastBlur.doBlur(overlay, (int) radius, true);
        view.setBackgroundDrawable(new BitmapDrawable(getResources(), overlay));
    }

}
