/*
 * Shows a paged list of users that match saved search filters and lets the user greet them.
 * loadDataFun fetches a page through LieaiApi.getSearchUser, decrypts it and parses it into User
 * items for the UserSearchAdapter, and sets hasMoreData for the base class. Tapping the ll_all row
 * opens a full-screen popup where city, height and age are picked into a shared map; its search
 * button writes them into the stored MatcherInfoApp and MatcherInfo and starts a refresh. A
 * greeting returns a numeric result that is posted to SearchMessageHandler, and greeted ids are
 * kept in AppContext so onResume can tick them.
 */
package com.welrirex.app.fragment;

import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.adapter.UserSearchAdapter;
import com.welrirex.app.api.remote.LieaiApi;
import com.welrirex.app.base.BaseSearchListFragment;
import com.welrirex.app.bean.MatcherInfo;
import com.welrirex.app.bean.MatcherInfoApp;
import com.welrirex.app.bean.User;
import com.welrirex.app.bean.UserDiscoverList;
import com.welrirex.app.config.Constants;
import com.welrirex.app.ui.TaoHuaMainActivity;
import com.welrirex.app.ui.empty.EmptyLayout;
import com.welrirex.app.util.FileUtil;
import com.welrirex.app.util.StringUtils;
import com.welrirex.app.util.UIHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class FragmentSearch extends BaseSearchListFragment<User> implements UserSearchAdapter.UserSearchAdapterListener , TaoHuaMainActivity.Callbacks{

    protected static final String TAG = FragmentSearch.class.getSimpleName();
    @InjectView(R.id.ll_all)
    protected LinearLayout ll_all;

    @InjectView(R.id.icon1)
    protected ImageView icon1;

    private UserSearchAdapter userSearchAdapter;
    /**
     * Id of the user last opened from the list. onResume uses it to tick that row if a greeting
     * for that id has been recorded in the meantime.
     */
    private Long selectUId;
    private boolean hasMoreData = false;
    /**
     * Created in onCreate. doSaiHello posts greeting results to it, so the dialogs run on the
     * thread that created it.
     */
    private SearchMessageHandler messageHandler;

    /**
     * Handler内部类，通过弱引用持有Fragment
     *
     */
    private class SearchMessageHandler extends Handler {
        /**
         * 持有FragmentSearch的弱引用,GC回收时会被回收掉.
         */
        private WeakReference<FragmentSearch> wr;

        public SearchMessageHandler(FragmentSearch fragmentSearch) {
            wr = new WeakReference<FragmentSearch>(fragmentSearch);


        }

        @Override
        public void handleMessage(Message msg) {
            //弱引用判断
            if (wr.get() == null || wr.get().getActivity() == null)
                return;

            // msg.what holds the numeric data field of a greeting answer. 2000 is a new greeting
            // and carries the user id in arg1, which showDialog records. 2001 opens the head-image
            // dialog, 2002 opens the VIP or coin purchase prompt, and 2003 reports an earlier
            // greeting. Other values are ignored.
            switch (msg.what) {
                case 2000:
                    wr.get().showDialog("打招呼成功", Long.valueOf(msg.arg1));
                    break;
                case 2001:
                    TaoHuaMainActivity activity = (TaoHuaMainActivity)getActivity();
                    UIHelper.showUserHeadImageDialog(activity.getSupportFragmentManager(), wr.get().getActivity());
                    break;
                case 2002:
                    UIHelper.buyVipOrCoinMessage(wr.get().getActivity());
                    break;
                case 2003:
                    wr.get().showDialog("已经打过招呼", null);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageHandler = new SearchMessageHandler(this);
    }
    @Override
    protected boolean checkHashMoreData() {
        return hasMoreData;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.ll_all).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(selectUId != null) {
            // Ticks the row only if the id is in AppContext's greeted set, which showDialog fills
            // when the result is 2000.
            if(AppContext.getInstance().getSayHiUsers(String.valueOf(selectUId.intValue()))){
                userSearchAdapter.setChecked(selectUId.intValue(), true);
            }
        }
    }

    @Override
    public void onDismiss() {
        // Restores the icon that onClick swapped when the filter popup opened. showPopupWindow
        // registers this fragment as the popup's dismiss listener.
        icon1.setImageResource(R.drawable.icon_435);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_all :
                icon1.setImageResource(R.drawable.icon_43343434);
                showPopupWindow(ll_all, 1);
                break;
        }
    }

    /**
     * Builds a popup the size of the screen and drops it below parent. The current filter labels
     * are filled from MatcherInfoApp, and each picker writes its choice into its label and into
     * map.
     */
    public void showPopupWindow(View parent, int type) {
        View view =LayoutInflater.from(mContext).inflate(R.layout.fragment_taohua_search_detail, null);
        PopupWindow pop = new PopupWindow(mContext);
        RelativeLayout user_search_city_lay = (RelativeLayout)view.findViewById(R.id.user_search_city_lay);
        final TextView user_search_citytxt = (TextView)view.findViewById(R.id.user_search_city_txt);
        RelativeLayout user_search_age_lay = (RelativeLayout)view.findViewById(R.id.user_search_age_lay);
        final TextView user_search_agetxt = (TextView)view.findViewById(R.id.user_search_age_txt);
        RelativeLayout user_search_heght_lay = (RelativeLayout)view.findViewById(R.id.user_search_heght_lay);
        final TextView user_search_heghttxt = (TextView)view.findViewById(R.id.user_search_heght_txt);
        MatcherInfoApp matcherInfoApp = AppContext.getInstance().getMatcherInfoApp();
        if(matcherInfoApp != null){
            if(!StringUtils.isEmpty(matcherInfoApp.getProvince_name())){
                user_search_citytxt.setText(matcherInfoApp.getProvince_name());
            }
            if(!StringUtils.isEmpty(matcherInfoApp.getHeight())){
                user_search_heghttxt.setText(matcherInfoApp.getHeight());
            }
            if(!StringUtils.isEmpty(matcherInfoApp.getAge())){
                user_search_agetxt.setText(matcherInfoApp.getAge());
            }
        }
        // Collects picker results by key and exists only for this popup. Keys that were never
        // picked stay absent, so the search keeps the earlier MatcherInfo values for them.
        final Map map =  new HashMap();
        user_search_city_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showAddressName(FragmentSearch.this.getActivity(), false, false, user_search_citytxt, map,"search_addressid");
            }
        });

        user_search_heght_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Height is offered from 150 to 199 cm and age, below, from 18 to 65. The search
                // button reads each range back under keys such as minsearch_height and
                // maxsearch_height.
                UIHelper.showTaAge(FragmentSearch.this.getActivity(),"Ta的身高",user_search_heghttxt,150,199,"cm", map,"search_height");
            }
        });

        user_search_age_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showTaAge(FragmentSearch.this.getActivity(),"Ta的年龄",user_search_agetxt,18,65,"岁", map,"search_age");
            }
        });


        Button searchButton = (Button)view.findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception, such as a missing MatcherInfoApp or a non-numeric map value, is
                // swallowed and skips the remaining steps, but the popup is still dismissed.
                try {
                    matcherInfoApp.setProvince_name(user_search_citytxt.getText().toString());
                    matcherInfoApp.setHeight(user_search_heghttxt.getText().toString());
                    matcherInfoApp.setAge(user_search_agetxt.getText().toString());
                    // The display labels go to MatcherInfoApp, which fills the popup next time it
                    // opens. The ids and numeric ranges go to MatcherInfo, which is saved as a
                    // JSON string.
                    AppContext.getInstance().saveMatcherInfoApp(matcherInfoApp);
                    MatcherInfo matcherInfo = AppContext.getInstance().getMatcherInfo();
                    if(map.get("search_addressid")!= null)
                        matcherInfo.setProvince_id(Long.valueOf(map.get("search_addressid").toString()));
                    if(map.get("minsearch_height")!= null)
                        matcherInfo.setMin_height(Integer.valueOf(map.get("minsearch_height").toString()));
                    if(map.get("maxsearch_height")!= null)
                        matcherInfo.setMax_height(Integer.valueOf(map.get("maxsearch_height").toString()));
                    if(map.get("minsearch_age")!= null)
                        matcherInfo.setMin_age(Integer.valueOf(map.get("minsearch_age").toString()));
                    if(map.get("maxsearch_age")!= null)
                        matcherInfo.setMax_age(Integer.valueOf(map.get("maxsearch_age").toString()));
                    AppContext.getInstance().saveMatcherInfo(JSON.toJSONString(matcherInfo));
                    // Ends any refresh in progress, shows the spinner again, then reloads from
                    // page 1.
                    refreshListView.onRefreshComplete();
                    refreshListView.setRefreshing();
                    refresh();
                }catch (Exception e){}
                pop.dismiss();
            }
        });

        pop.setOnDismissListener(this);
        // screenWidth and screenHeight come from the base fragment. Making the popup focusable and
        // outside-touchable and giving it a background drawable lets a tap outside it or the back
        // key close it.
        pop.setWidth(screenWidth);
        pop.setHeight(screenHeight);
        pop.setContentView(view);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new PaintDrawable());
        pop.showAsDropDown(parent);
    }


    @Override
    protected UserSearchAdapter getListAdapter() {
        userSearchAdapter = new UserSearchAdapter(getActivity(),this);
        return userSearchAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter item sits at position minus one, so list position 1 opens the first user.
        if (position <= mAdapter.getCount()) {
            final User user = mAdapter.getItem(position - 1);
            selectUId = user.getId();
            UIHelper.showFragmentLieaiDetail(view.getContext(),user);
        }
    }

private void loadDataFun(final int page){
    loadState = LoadState.STATE_LOAD_MORE;
    resetLoadState();
    LieaiApi.getSearchUser(page, new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
            UserDiscoverList list = new UserDiscoverList();
            try {
                String data = new String(responseBytes);
                data = FileUtil.decryptAES(data,Constants.KEY);
                JSONObject json = JSON.parseObject(data);
                if (json.getInteger("code") == 200) {
                    List<User> roomList = JSON.parseArray(json.getString("data"),User.class);
                    list.setList(roomList);
                    // As in the notification list, a full page is exactly 24 users, and any other
                    // size ends paging.
                    if(list.getList().size() > 0 && list.getList().size() == 24)
                        hasMoreData = true;
                    else
                        hasMoreData = false;
                    // Rows change only on a 200 answer: page 1 replaces them and sets the empty
                    // view, and later pages are appended. Other codes and swallowed exceptions
                    // leave the rows as they were.
                    if(page == 1 ){
                        userSearchAdapter.setData(list.getList());
                        if (userSearchAdapter.getCount() > 0) {
                            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                        } else {
                            mErrorLayout.setErrorType(EmptyLayout.NODATA);
                        }
                    }else{
                        userSearchAdapter.addData(list.getList());
                    }

                }

            }catch (Exception e){ }
            // This also runs after errors and uses whatever hasMoreData held before, since
            // refresh() here does not reset it.
            if(!hasMoreData){
                loadState = LoadState.STATE_NO_MORE;
                resetLoadState();
            }
            refreshListView.onRefreshComplete();
        }
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
            AppContext.getInstance().hideWaitDialog();
            refreshListView.onRefreshComplete();
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        }
    });
}
    @Override
    protected void refresh() {
        mCurrentPage = 1;
        loadDataFun(mCurrentPage);
    }

    @Override
    protected void loadMore(int page) {
        loadDataFun(page);
    }

    @Override
    protected long getAutoRefreshTime() {
        return super.getAutoRefreshTime();
    }

    @Override
    public void doSaiHello(final User user) {
        UIHelper.sayHiToTa(user.getId(), getActivity(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
                String data = new String(responseBytes);
                try {
                    data = FileUtil.decryptAES(data, Constants.KEY);
                    JSONObject json = JSON.parseObject(data);
                    // The code is compared as a string here. The data field must be numeric
                    // because it becomes msg.what; a non-numeric value throws and is only printed.
                    if (json.getString("code").equals("200")) {
                        Message message = Message.obtain();
                        message.what = Integer.parseInt(json.getString("data"));
                        message.arg1 = user.getId().intValue();
                        messageHandler.sendMessage(message);
                        // A new greeting ticks the row at once. The dialog and the AppContext
                        // record follow when the handler runs case 2000.
                        if(json.getString("data").equals("2000")){
                            userSearchAdapter.setChecked(user.getId().intValue(),
                                    json.getString("data").equals("2000"));
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
                AppContext.getInstance().hideWaitDialog();
            }
        });
    }
    /**
     * Called from the handler. A non-null uid is stored in both of AppContext's greeted-user
     * records. The message is then shown in the wait dialog, and hideWaitDialog is called with a
     * 600L delay argument.
     */
    void showDialog(String message, Long uid) {
        if(uid != null){
            AppContext.getInstance().putSayHiUsers(String.valueOf(uid.intValue()));
            AppContext.getInstance().dayMapHiUsers.put(String.valueOf(uid.intValue()), String.valueOf(uid.intValue()));
        }
        AppContext.getInstance().showWaitDialog(message, getActivity());
        AppContext.getInstance().hideWaitDialog(600L, getActivity());
    }

    @Override
    public void onButtonClicked() {
        // The main activity's button callback reloads the list from page 1.
        refresh();
    }
}
