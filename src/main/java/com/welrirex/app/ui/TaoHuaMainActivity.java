/*
 * Main screen with five tabs. initData connects chat for the stored user, registers on EventBus,
 * shows the first tab and asks the greeting card to start. onResume and each MainChatEvent refresh
 * the unread-letter badge from the server. Each tab fragment is added once under its class-name
 * tag and is afterwards only shown or hidden. currentTab plus that tag is how the refresh button,
 * reselection and photo uploads find their fragment. The greeting card reports through
 * IOnSayHelloListener, and each answer or skip hides the card and asks for the next user.
 */
package com.welrirex.app.ui;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.client.RegChat;
import com.chat.ui.bean.Chat;
import com.chat.ui.bean.MainChatEvent;
import com.chat.ui.common.util.T;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.api.remote.LieaiApi;
import com.welrirex.app.base.BaseActivity;
import com.welrirex.app.bean.User;
import com.welrirex.app.config.Constants;
import com.welrirex.app.fragment.FragmentDiscover;
import com.welrirex.app.fragment.FragmentLettersViewPager;
import com.welrirex.app.fragment.FragmentMe;
import com.welrirex.app.fragment.FragmentSearch;
import com.welrirex.app.fragment.FragmentTaoHua;
import com.welrirex.app.util.FileUtil;
import com.welrirex.app.util.StringUtils;
import com.welrirex.app.view.PopupSayHelloView;
import com.welrirex.app.widget.OnTabReselectListener;
import com.welrirex.app.widget.dialog.InsertPictureDialog;

import java.util.List;

import org.apache.http.Header;

import de.greenrobot.event.EventBus;

/**
 * 主界面，对应 activity_main：五个标签（缘分、发现、搜索、信件、我），信件未读数，标题刷新按钮，每日打招呼卡片
 */
public class TaoHuaMainActivity extends BaseActivity implements PopupSayHelloView.IOnSayHelloListener {

    /**
     * The title's refresh button calls this on the fragment of the current tab.
     */
    public interface Callbacks {
        void onButtonClicked();
    }

    /**
     * Told the URL of an image the user has just uploaded.
     */
    public interface IUserImageUpDataListener {
        void onUpDataImage(String imageUrl);
    }

    // One entry per tab, in the order of the tab bar. A tab's fragment is tagged with its class
    // name.
    private static final int[] TAB_CONTAINERS = {R.id.btn_container_yuanfen, R.id.btn_container_discover,
            R.id.btn_container_search, R.id.btn_container_letters, R.id.btn_container_me};
    private static final int[] TAB_IMAGES = {R.id.tab_yuanfen_img, R.id.tab_discover_img,
            R.id.tab_search_img, R.id.tab_letters_img, R.id.tab_me_img};
    private static final int[] TAB_NAMES = {R.string.main_tab_name_yuanfen, R.string.main_tab_name_explore,
            R.string.main_tab_name_search, R.string.main_tab_name_letter, R.string.main_tab_name_my};
    /**
     * All four arrays are indexed by the same tab number and must keep the same length and order.
     * Fragments are created by class name with Fragment.instantiate, so each needs a public
     * no-argument constructor. Whether a tab shows the refresh button depends on whether its class
     * implements Callbacks.
     */
    private static final Class<?>[] TAB_FRAGMENTS = {FragmentTaoHua.class, FragmentDiscover.class,
            FragmentSearch.class, FragmentLettersViewPager.class, FragmentMe.class};

    private TextView ivTitleName;
    private ImageButton ivTitleBtnRight;
    private TextView tabMes;
    private PopupSayHelloView sayHelloView;
    private InsertPictureDialog pictureDialog;

    /**
     * Stays -1 until showTab first runs; while it is negative, getCurrentFragment returns null and
     * refresh or reselect clicks do nothing.
     */
    private int currentTab = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        ivTitleName = (TextView) findViewById(R.id.ivTitleName);
        ivTitleBtnRight = (ImageButton) findViewById(R.id.ivrefreshBtnRigh);
        tabMes = (TextView) findViewById(R.id.tab_mes);
        sayHelloView = (PopupSayHelloView) findViewById(R.id.popup_view_cont);
        ivTitleBtnRight.setOnClickListener(this);
        // Every tab container shares this activity as its listener, and onClick maps the view id
        // back to the tab index.
        for (int id : TAB_CONTAINERS) {
            findViewById(id).setOnClickListener(this);
        }
        sayHelloView.setOnSayHelloListener(this);
    }

    @Override
    public void initData() {
        // Whichever way the user came (start, login, register, daily picks), the chat is connected
        // for that user here.
        User mUser = AppContext.getInstance().getLoginUser();
        if (mUser != null) {
            // The RegChat instance is not kept. Without a stored user, the chat connection is
            // skipped.
            new RegChat(String.valueOf(mUser.getId()));
        }
        // Registering before the first tab shows lets MainChatEvent posts update the badge from
        // then on. onDestroy unregisters, so the bus stops delivering to this activity once it
        // ends.
        EventBus.getDefault().register(this);
        showTab(0);
        sayHelloView.showSayHelloDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so letters read elsewhere lower the badge.
        LoadMsgNumData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The refresh button acts only on a fragment that implements Callbacks; showTab hides the
        // button for the other tabs.
        if (v.getId() == R.id.ivrefreshBtnRigh) {
            Fragment fragment = getCurrentFragment();
            if (fragment instanceof Callbacks) {
                ((Callbacks) fragment).onButtonClicked();
            }
            return;
        }
        for (int i = 0; i < TAB_CONTAINERS.length; i++) {
            if (v.getId() == TAB_CONTAINERS[i]) {
                // Tapping the current tab again does not rebuild its fragment; a fragment reacts
                // only if it implements OnTabReselectListener.
                if (i == currentTab) {
                    // Tapping the current tab again.
                    Fragment fragment = getCurrentFragment();
                    if (fragment instanceof OnTabReselectListener) {
                        ((OnTabReselectListener) fragment).onTabReselect();
                    }
                } else {
                    showTab(i);
                }
                break;
            }
        }
    }

    /**
     * Shows the fragment of the tab, creating it the first time, and hides the others, so each
     * tab keeps its list while another one is shown.
     */
    private void showTab(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TAB_FRAGMENTS.length; i++) {
            String tag = TAB_FRAGMENTS[i].getName();
            // Looking fragments up by tag lets fragments the FragmentManager restores after
            // recreation be reused instead of being added a second time.
            Fragment fragment = fm.findFragmentByTag(tag);
            if (i == index) {
                if (fragment == null) {
                    // The class name is both the class to instantiate and the tag, so later
                    // lookups by tag find this fragment.
                    ft.add(R.id.realtabcontent, Fragment.instantiate(this, tag), tag);
                } else {
                    ft.show(fragment);
                }
            } else if (fragment != null) {
                ft.hide(fragment);
            }
            // Only the chosen tab's icon is selected. Example: showTab(2) selects tab_search_img
            // and clears the other four.
            findViewById(TAB_IMAGES[i]).setSelected(i == index);
        }
        // commit runs the transaction later, so a fragment added here may not be found by tag
        // until it executes; a click handled before that finds nothing and is ignored.
        ft.commit();
        currentTab = index;
        ivTitleName.setText(TAB_NAMES[index]);
        // Only a tab whose fragment has something to reload shows the refresh button and its word.
        ((View) ivTitleBtnRight.getParent()).setVisibility(Callbacks.class.isAssignableFrom(TAB_FRAGMENTS[index]) ? View.VISIBLE : View.GONE);
    }

    private Fragment getCurrentFragment() {
        if (currentTab < 0) {
            return null;
        }
        return getSupportFragmentManager().findFragmentByTag(TAB_FRAGMENTS[currentTab].getName());
    }

    /**
     * 获取未读信件数：每个会话的 msg_num 之和显示在信件标签上，0 时隐藏
     */
    public void LoadMsgNumData() {
        LieaiApi.FindChatMessageNums(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
                try {
                    // The body is AES-encrypted Base64. A failed decryption, malformed JSON or a
                    // missing code field ends in the empty catch below and leaves the badge as it
                    // was.
                    String data = FileUtil.decryptAES(new String(responseBytes), Constants.KEY);
                    JSONObject json = JSON.parseObject(data);
                    // Any code other than 200 leaves the badge untouched rather than clearing it.
                    if (json.getInteger("code") == 200) {
                        int num = 0;
                        // An empty data field counts as zero unread, which hides the badge.
                        // Example: three chats with msg_num 2, 0 and 5 give 7.
                        if (!StringUtils.isEmpty(json.getString("data"))) {
                            List<Chat> chats = JSON.parseArray(json.getString("data"), Chat.class);
                            for (Chat chat : chats) {
                                num += chat.getMsg_num();
                            }
                        }
                        showMsgNum(num);
                    }
                } catch (Exception e) {
                }
            }

            // A network failure keeps the last badge value.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
            }
        });
    }

    private void showMsgNum(int num) {
        // A sum of zero or below hides the badge instead of showing a number.
        if (num > 0) {
            tabMes.setText(String.valueOf(num));
            tabMes.setVisibility(View.VISIBLE);
        } else {
            tabMes.setVisibility(View.GONE);
        }
    }

    /**
     * 收到新消息（CallPosServiceImpl.notifyRoom）时刷新未读数
     */
    public void onEventMainThread(MainChatEvent e) {
        // Each new message triggers a full recount from the server rather than a local increment.
        LoadMsgNumData();
    }

    /**
     * Picks, crops and uploads a photo; the Me tab is told the uploaded URL. The dialog gets its
     * camera, album and crop results through FragmentActivity.onActivityResult, which hands each
     * result to the fragment that asked for it.
     */
    public void showInsertPictureDialog() {
        // The dialog is kept in a field so the finish listener can dismiss it; each call replaces
        // the reference with a new dialog.
        pictureDialog = InsertPictureDialog.newInstance(1, true);
        pictureDialog.setOnFinishListener(new InsertPictureDialog.InsertionPictureOnFinishListener() {
            @Override
            public void onAddImageFinish(String imagePath, Bitmap bitmap) {
                // An empty path means no upload finished, so the dialog stays open and nothing
                // else happens.
                if (!StringUtils.isEmpty(imagePath)) {
                    pictureDialog.dismiss();
                    // The lookup goes by tag rather than currentTab, so the Me fragment is told
                    // even while another tab is on screen, as long as it was created once. If it
                    // never was, the lookup is null and only the message is shown.
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(FragmentMe.class.getName());
                    if (fragment instanceof IUserImageUpDataListener) {
                        ((IUserImageUpDataListener) fragment).onUpDataImage(imagePath);
                    }
                    T.showShort(TaoHuaMainActivity.this, "上传照片成功");
                }
            }
        });
        pictureDialog.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void showAllMemberDataOk() {
        // The card view calls this once its member data is ready; this is the place in this class
        // where the card is made visible.
        sayHelloView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClickNotSayHello() {
        nextSayHello();
    }

    @Override
    public void onClickSayHello(String content) {
        // The answer goes from the logged-in user to the user on the card, before the card moves on.
        LieaiApi.SendMessage(AppContext.getInstance().getLoginUser().getId(), sayHelloView.getSayHelloUser().getUid(), content, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
            }
        });
        // The card moves on at once: the send result is not waited for, and neither callback acts
        // on it.
        nextSayHello();
    }

    /**
     * An answered card goes away and the next greeting user, if any, is shown.
     */
    private void nextSayHello() {
        // The card is hidden before doNextMember, and this class makes it visible again in
        // showAllMemberDataOk.
        sayHelloView.setVisibility(View.GONE);
        sayHelloView.doNextMember();
    }
}
