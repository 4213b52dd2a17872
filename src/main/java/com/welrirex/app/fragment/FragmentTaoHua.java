/*
 * Fills a pull-to-refresh grid with users. The list comes from an AES-encrypted server reply or
 * from its cached JSON text. The list is held in userImageData and cut into slices from a static
 * cursor, which onPause saves and refresh restores. Greeting results pass through a weakly held
 * Handler that turns reply codes into dialogs. One minute after the view is created, a single
 * location check compares the current city with the user's province, updates the server when
 * needed, and reloads the grid.
 */
package com.welrirex.app.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.welrirex.alipay.PayPhoneActiviy;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.adapter.UserImage3Adapter;
import com.welrirex.app.api.remote.LieaiApi;
import com.welrirex.app.base.BaseSearchListFragment;
import com.welrirex.app.bean.User;
import com.welrirex.app.bean.UserImage;
import com.welrirex.app.bean.UserList;
import com.welrirex.app.cache.CacheManager;
import com.welrirex.app.config.Constants;
import com.welrirex.app.ui.TaoHuaDetailActivity;
import com.welrirex.app.ui.TaoHuaMainActivity;
import com.welrirex.app.ui.empty.EmptyLayout;
import com.welrirex.app.util.FileUtil;
import com.welrirex.app.util.LoadImageUtils;
import com.welrirex.app.util.StringUtils;
import com.welrirex.app.util.TaoHuaNetTask;
import com.welrirex.app.util.UIHelper;
import com.welrirex.app.widget.dialog.ChangeProvinceDialog;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Shows nearby users as a grid fed from one flat list of UserImage entries. Rows are handed out in
 * slices of dataRows users, tracked by the static cursor cacheCursor. The list comes from the
 * network or from its cached JSON copy.
 */
public class FragmentTaoHua extends BaseSearchListFragment<UserImage> implements UserImage3Adapter.UserImageAdapterListener, TaoHuaMainActivity.Callbacks {
    protected static final String TAG = FragmentTaoHua.class.getSimpleName();
    private static final String CACHE_KEY_PREFIX = "taohuadata";
    private static final String CACHE_KEY_PAGEINDEX = "cacherpagesize";
    /**
     * Static, so the position outlives the fragment instance; it indexes userImageData and is
     * stored as a string under CACHE_KEY_PAGEINDEX.
     */
    private static int cacheCursor = 0;
    private AsyncTask<String, Void, Void> mCacheTask;
    /**
     * Flat user list from the last server reply or cache read; CacheTask only fills it while it is
     * empty, so a filled list is sliced again from the cursor.
     */
    private List<UserImage> userImageData;
    private UserImageMessageHandler messageHandler;
    private User mUser;
    /**
     * Reported to the base class through checkHashMoreData; refresh and the button set it to true
     * before loading, and each slice sets it from its row count.
     */
    private boolean hasMoreData = false;
    private UserImage3Adapter userImageAdapter;
    /**
     * Most users consumed per slice. Users are paired into rows, so 8 gives 4 full rows.
     */
    private int dataRows = 8;
    private AlertDialog ad;
    /**
     * 1 makes the next slice replace the grid (refresh, button); 2 makes it append (loadMore).
     */
    private int pageState = 0;
    @InjectView(R.id.yuanfen_top_img)
    public ImageView advertView;
    private ChangeProvinceDialog changeProvinceDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pull_refresh_gridview;
    }

    @Override
    protected boolean checkHashMoreData() {
        return hasMoreData;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any greeting can be sent, because doSaiHello posts its results here.
        messageHandler = new UserImageMessageHandler(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView advImage = (ImageView) view.findViewById(R.id.yuanfen_top_img);
        // The advert image comes from the photo_url setting plus adver.png.
        LoadImageUtils.showImageNoDiskCacheSize(UIHelper.getAppSettingsUrl("photo_url") + "adver.png", advImage);
        userImageData = new ArrayList<>();
        userImageData.clear();

        mUser = AppContext.getInstance().getLoginUser();
        // Only users with gender 1 can see the advert, and only while the advert setting is on;
        // tapping it opens the phone payment screen.
        if (mUser.getGender() == 1) {
            if (UIHelper.getAppSettings("advert")) {
                advertView.setVisibility(View.VISIBLE);
            } else {
                advertView.setVisibility(View.GONE);
            }
            advertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), PayPhoneActiviy.class);
                    startActivity(intent);
                }
            });
        } else {
            advertView.setVisibility(View.GONE);
        }
        // Schedules one location check 60 000 ms after the view exists.
        updateLBSAppHandler.postDelayed(updateLBSAppRunnable, 60 * 1000);
    }

    @Override
    protected UserImage3Adapter getListAdapter() {
        userImageAdapter = new UserImage3Adapter(getActivity(), this);
        return userImageAdapter;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the cursor so the next refresh goes on from the same place in the cached list.
        CacheManager.saveObject(getActivity(), String.valueOf(cacheCursor), CACHE_KEY_PAGEINDEX);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        cancelReadCacheTask();
        super.onDestroy();
    }

    /* 重载刷新方法 */
    @Override
    protected void refresh() {
        // Restores the saved cursor, or 0 when none was saved, and uses page state 1 so the first
        // slice replaces what the grid shows.
        hasMoreData = true;
        refreshListView.setRefreshing(true);
        String pageCache = (String) CacheManager.readObject(getActivity(), CACHE_KEY_PAGEINDEX);
        if (!StringUtils.isEmpty(pageCache)) {
            cacheCursor = Integer.valueOf(pageCache);
        } else
            cacheCursor = 0;
        pageState = 1;
        userImageDataCache();
    }

    /* 滑动到底部自动加载方法 */
    @Override
    protected void loadMore(int page) {
        // The page argument is ignored; paging runs over the list held in memory, going on from
        // the current cursor and appending rows.
        pageState = 2;
        userImageDataCache();
    }

    /**
     * Chooses the source. A valid cache is read off the main thread by CacheTask; otherwise the
     * cursor goes back to 0 and page 1 is requested. A running cache read is cancelled first so
     * two reads cannot fill userImageData at once.
     */
    private void userImageDataCache() {
        loadState = LoadState.STATE_LOAD_MORE;
        resetLoadState();
        if (CacheManager.isExistDataCache(getActivity(), CACHE_KEY_PREFIX) && !CacheManager.isCacheDataFailure(getActivity(), CACHE_KEY_PREFIX)) {
            cancelReadCacheTask();
            mCacheTask = new CacheTask(getActivity()).execute(CACHE_KEY_PREFIX);
        } else {
            cacheCursor = 0;
            loadDataFun(1);
        }
    }

    /**
     * The decrypted reply is JSON with code and data fields, where data is a JSON array of users.
     */
    private void loadDataFun(int page) {
        LieaiApi.getUserImage(page, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
                try {
                    String data = new String(responseBytes);
                    data = FileUtil.decryptAES(data, Constants.KEY);
                    JSONObject obj = JSON.parseObject(data);
                    // If code is missing, the unboxing in the comparison below throws, and the
                    // catch turns that into a failure.
                    Integer code = obj.getInteger("code");
                    // Only code 200 changes the list. Any other code, decrypt or parse failure
                    // ends as a failed request.
                    if (code == 200) {
                        userImageData.clear();
                        // Caches the data array as text, not the parsed list, so CacheTask parses
                        // it again.
                        new SaveCacheTask(getActivity(), obj.getString("data"), CACHE_KEY_PREFIX).execute();
                        userImageData.addAll(JSON.parseArray(obj.getString("data"), UserImage.class));
                        executeOnLoadDataSuccess(userImageData);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Bad replies reuse the network failure path, so both look the same to the user.
                onFailure(statusCode, headers, responseBytes, null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                refreshListView.onRefreshComplete();
                loadState = LoadState.STATE_NETWORK_ERROR;
                resetLoadState();
                // The error screen replaces the grid only when nothing is shown yet; rows already
                // shown stay in place.
                if (userImageAdapter.getCount() == 0) {
                    mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                }
            }
        });
    }

    private void cancelReadCacheTask() {
        if (mCacheTask != null) {
            mCacheTask.cancel(true);
            mCacheTask = null;
        }

    }

    /**
     * Turns the next slice of data into grid rows and moves the cursor past the users it used.
     */
    private void executeOnLoadDataSuccess(List<UserImage> data) {

        // Empty data ends paging with the no-more state, and an empty list shows no data. So does
        // data with 8 or fewer unread users past the cursor. Example: 20 users and cursor 8 leave
        // 12, so 8 more are consumed and the cursor becomes 16. The next call sees 4 left and ends
        // paging without touching the adapter.
        if (data == null || data.size() <= 0 || cacheCursor >= data.size() || (data.size() - cacheCursor) <= 8) {
            refreshListView.onRefreshComplete();
            loadState = LoadState.STATE_NO_MORE;
            resetLoadState();
            mErrorLayout.setErrorType(userImageAdapter.getCount() > 0 ? EmptyLayout.HIDE_LAYOUT : EmptyLayout.NODATA);
            return;
        }

        try {
            UserList list = new UserList();
            int keyIndex = 0;
            List<UserImage> newImageList = new ArrayList<>();
            UserImage userImage = new UserImage();
            Map<String, UserImage> map = new HashMap<>();
            // group the next users in pairs, one UserImage per row
            for (int slot = 0; slot < dataRows; slot++) {
                // The guard above leaves at least 9 unread users, so all 8 slots fill. With cursor
                // 0 and 20 users, the rows hold users 0-1, 2-3, 4-5 and 6-7 under keys "0" and
                // "1", and the cursor ends at 8.
                if (cacheCursor < data.size()) {
                    map.put(String.valueOf(keyIndex), data.get(cacheCursor));
                    keyIndex++;

                    // Slots 1, 3, 5 and 7 close a pair, so a row is added only once its second
                    // user is in.
                    if ((slot + 1) % 2 == 0) {
                        userImage.setImageUrlList(map);
                        newImageList.add(userImage);
                        userImage = new UserImage();
                        map = new HashMap<>();
                        keyIndex = 0;
                    }

                    cacheCursor++;
                }
            }

            list.setList(newImageList);

            // setData replaces the rows on a fresh load; addData appends them on loadMore.
            if (pageState == 1) {
                userImageAdapter.setData(list.getList());
                if (userImageAdapter.getCount() > 0) {
                    mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                } else {
                    mErrorLayout.setErrorType(EmptyLayout.NODATA);
                }
            } else {
                userImageAdapter.addData(list.getList());
            }

            // An empty slice switches to the no-more state; any other slice leaves paging open.
            hasMoreData = list.getList().size() > 0;

            if (!hasMoreData) {
                loadState = LoadState.STATE_NO_MORE;
                resetLoadState();
            }
            refreshListView.onRefreshComplete();
        } catch (Exception e) {
            // Any error while building rows is reported as a network error.
            refreshListView.onRefreshComplete();
            loadState = LoadState.STATE_NETWORK_ERROR;
            resetLoadState();
        }

    }

    @Override
    protected long getAutoRefreshTime() {
        return super.getAutoRefreshTime();
    }

    @Override
    public void doSaiHello(final UserImage user) {
        UIHelper.sayHiToTa(user.getUid(), getActivity(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] header, byte[] responseBytes) {
                String data = new String(responseBytes);
                try {
                    data = FileUtil.decryptAES(data, Constants.KEY);
                    JSONObject json = JSON.parseObject(data);
                    if (json.getString("code").equals("200")) {
                        Message hello = Message.obtain();
                        hello.what = Integer.parseInt(json.getString("data"));
                        hello.arg1 = user.getUid().intValue();
                        messageHandler.sendMessage(hello);
                        if (json.getString("data").equals("2000")) {
                            userImageAdapter.setChecked(user.getUid().intValue(), json.getString("data").equals("2000"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // Only the wait dialog is hidden; a failed greeting shows nothing.
                AppContext.getInstance().hideWaitDialog();
            }
        });
    }

    @Override
    public void showUserDetail(UserImage userImage) {
        Intent intent = new Intent(getActivity(), TaoHuaDetailActivity.class);
        intent.putExtra("userId", userImage.getUid());
        intent.putExtra("showImgBtn", true);
        // Request code 5 links the result to onActivityResult, which marks the user again if they
        // were greeted on the detail screen.
        startActivityForResult(intent, 5);
    }

    /**
     * With a uid, adds the user to both greeted stores, keyed by the uid as an int string. Then it
     * shows the message in the wait dialog and asks for it to hide with a delay of 600.
     */
    void showDialog(final String message, final Long uid) {
        if (uid != null) {
            AppContext.getInstance().putSayHiUsers(String.valueOf(uid.intValue()));
            AppContext.dayMapHiUsers.put(String.valueOf(uid.intValue()), String.valueOf(uid.intValue()));
        }
        AppContext.getInstance().showWaitDialog(message, getActivity());
        AppContext.getInstance().hideWaitDialog(600, getActivity());
    }

    @Override
    public void onButtonClicked() {
        hasMoreData = true;
        refreshListView.setRefreshing(true);
        CacheManager.clearDataCache(getActivity(), CACHE_KEY_PREFIX);
        pageState = 1;
        userImageDataCache();
    }

    /**
     * Holds the fragment weakly so a pending reply does not keep it alive; messages are dropped
     * once the fragment is gone or detached.
     */
    private class UserImageMessageHandler extends Handler {
        private WeakReference<FragmentTaoHua> wr;

        public UserImageMessageHandler(FragmentTaoHua fragmentTaoHua) {
            wr = new WeakReference<FragmentTaoHua>(fragmentTaoHua);
        }

        @Override
        public void handleMessage(Message msg) {
            if (wr.get() == null || wr.get().getActivity() == null) return;
            switch (msg.what) {
                case 2000://成功
                    wr.get().showDialog("打招呼成功", (long) msg.arg1);
                    break;
                case 2001:
                    // 上传头像
                    UIHelper.showUserHeadImageDialog(((TaoHuaMainActivity) getActivity()).getSupportFragmentManager(), wr.get().getActivity());
                    break;
                case 2002:
                    // 购买vip
                    UIHelper.buyVipOrCoinMessage(wr.get().getActivity());
                    break;
                case 2003:
                    // No uid is passed, so the greeted stores are left unchanged.
                    wr.get().showDialog("已经打过招呼", null);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Writes one serializable value under a key off the main thread; here it is the reply's data
     * text. The context is held weakly, so a collected context reaches saveObject as null.
     */
    private class SaveCacheTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<Context> mContext;
        private final Serializable seri;
        private final String key;

        private SaveCacheTask(Context context, Serializable seri, String key) {
            mContext = new WeakReference<Context>(context);
            this.seri = seri;
            this.key = key;
        }

        @Override
        protected Void doInBackground(Void... params) {
            CacheManager.saveObject(mContext.get(), seri, key);
            return null;
        }
    }

    /**
     * Reads the cached JSON array in the background. Then, on the main thread, it either serves
     * the next slice or falls back to the server.
     */
    private class CacheTask extends AsyncTask<String, Void, Void> {
        private final WeakReference<Context> mContext;

        private CacheTask(Context context) {
            mContext = new WeakReference<Context>(context);
        }

        @Override
        protected Void doInBackground(String... params) {

            // A list that is already filled is kept, so slicing goes on over it with the current
            // cursor.
            if (userImageData != null) {
                if (userImageData.size() == 0) {
                    Serializable seri = CacheManager.readObject(mContext.get(), params[0]);
                    String jsonData = (String) seri;
                    List<UserImage> tempList = JSON.parseArray(jsonData, UserImage.class);
                    userImageData.addAll(tempList);
                }
            } else {
                userImageData = new ArrayList<>();
                Serializable seri = CacheManager.readObject(mContext.get(), params[0]);
                String jsonData = (String) seri;
                List<UserImage> tempList = JSON.parseArray(jsonData, UserImage.class);
                userImageData.addAll(tempList);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Same threshold as executeOnLoadDataSuccess. With 20 cached users, cursor 8 leaves 12
            // and is sliced; cursor 16 leaves 4, so page 1 is downloaded again from cursor 0.
            if (cacheCursor >= userImageData.size() || (userImageData.size() - cacheCursor) <= 8) {
                cacheCursor = 0;
                loadDataFun(1);
            } else
                executeOnLoadDataSuccess(userImageData);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 5:
                // getLong returns a primitive that is then boxed, so uid is never null; a missing
                // extra gives 0, which the check below skips.
                Long uid = data.getExtras().getLong("selectUid");
                if (uid != null && uid != 0 && AppContext.getInstance().getSayHiUsers(String.valueOf(uid.intValue()))) {
                    userImageAdapter.setChecked(uid.intValue(), true);
                }
                break;
        }
    }

    /**
     * 判断用户是否变化城市
     */
    Handler updateLBSAppHandler = new Handler();
    /**
     * 1分钟后检查一次城市变化，更新用户信息
     */
    Runnable updateLBSAppRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                changeCityLBS();
                // Removing its own callbacks after running, and also after an error, stops any
                // pending post from running the check again.
                updateLBSAppHandler.removeCallbacks(updateLBSAppRunnable);
            } catch (Exception e) {

                updateLBSAppHandler.removeCallbacks(updateLBSAppRunnable);

            }
        }
    };

    /**
     * Compares the stored province name with the city from the current location. With no stored
     * name, the location is taken, saved and sent without asking. When the city does not contain
     * the stored name, the user object is updated in memory and a dialog asks before saving. Any
     * exception, such as a null location or a province id that is not numeric, ends the check
     * silently.
     */
    private void changeCityLBS() {
        try {
            if (mUser == null) {
                mUser = AppContext.getInstance().getLoginUser();
            }
            String oldCity = mUser.getProvince_name();
            if (!AppContext.getInstance().mLocationClient.isStarted()) {
                AppContext.getInstance().mLocationClient.start();
            }
            BDLocation location = AppContext.getInstance().getCurrentLocationInfo();
            String cityName = location.getCity();
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();

            // The location client is stopped right after one reading.
            AppContext.getInstance().mLocationClient.stop();
            if (StringUtils.isEmpty(mUser.getProvince_name())) {
                mUser.setProvince_name(cityName);
                mUser.setLatitude(latitude);
                mUser.setLongitude(longitude);
                String id = UIHelper.getProvinceId(getActivity(), mUser.getProvince_name());
                mUser.setProvince_id(Long.valueOf(id));
                new TaoHuaNetTask(getActivity()) {
                    @Override
                    protected void doInBack() throws Exception {
                        if (mUser != null) {
                            AppContext.getInstance().saveUserInfo(mUser);
                            String params = "province_name=" + mUser.getProvince_name() + "&latitude=" + mUser.getLatitude() + "&longitude=" + mUser.getLongitude();
                            // Callbacks run on the main looper, which refresh needs because it
                            // touches views.
                            LieaiApi.UpdateUserField(params, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                                    FragmentTaoHua.this.refresh();
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

                                }
                            });
                        }
                    }

                    @Override
                    protected void onSucceed() {

                    }
                }.execute();

            } else if (!cityName.contains(mUser.getProvince_name())) {
                mUser.setProvince_name(cityName);
                mUser.setLatitude(latitude);
                mUser.setLongitude(longitude);
                String id = UIHelper.getProvinceId(getActivity(), mUser.getProvince_name());
                mUser.setProvince_id(Long.valueOf(id));
                showChangeProvinceDialog(oldCity, cityName);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Confirming saves the user, already changed by changeCityLBS, and sends the new province and
     * coordinates. onSucceed dismisses the dialog, and a server success reloads the grid.
     * Cancelling, or a server failure, removes the pending location check and dismisses the
     * dialog.
     */
    private void showChangeProvinceDialog(String oldCity, String newCity) {
        changeProvinceDialog = ChangeProvinceDialog.newInstance(oldCity, newCity);
        changeProvinceDialog.setChangeProvinceDialogListener(new ChangeProvinceDialog.IChangeProvinceDialogListener() {
            @Override
            public void onChanged() {
                new TaoHuaNetTask(getActivity()) {
                    @Override
                    protected void doInBack() throws Exception {
                        if (mUser != null) {
                            AppContext.getInstance().saveUserInfo(mUser);
                            String params = "province_name=" + mUser.getProvince_name() + "&latitude=" + mUser.getLatitude() + "&longitude=" + mUser.getLongitude();
                            LieaiApi.UpdateUserField(params, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                                    FragmentTaoHua.this.refresh();
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                                    updateLBSAppHandler.removeCallbacks(updateLBSAppRunnable);
                                    changeProvinceDialog.dismiss();
                                }
                            });
                        }
                    }

                    @Override
                    protected void onSucceed() {
                        changeProvinceDialog.dismiss();
                    }
                }.execute();
            }

            @Override
            public void onCancel() {
                updateLBSAppHandler.removeCallbacks(updateLBSAppRunnable);
                changeProvinceDialog.dismiss();
            }
        });
        changeProvinceDialog.show(getChildFragmentManager(), "dialog");
    }

}
