/*
 * Shows a list of users to discover, handed out in pages of 24 from one full list. That list is
 * fetched once through getDiscoverUser, saved under CACHE_KEY_PREFIX and held in userDiscoverData;
 * userImageDataCache then slices it with cacheCursor, with refresh rewinding the cursor and
 * loadMore continuing from it. Pull-down is turned off, so refreshes come through refresh(), for
 * example from onButtonClicked. doSaiHello sends a greeting and posts the server's reply code to
 * DiscoverMessageHandler, which shows the matching dialog; after a successful greeting the user's
 * id is stored, and onResume uses it to mark the row.
 */
package com.welrirex.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.adapter.DiscoverAdapter;
import com.welrirex.app.api.remote.LieaiApi;
import com.welrirex.app.base.BaseSearchListFragment;
import com.welrirex.app.bean.User;
import com.welrirex.app.bean.UserDiscoverList;
import com.welrirex.app.cache.CacheManager;
import com.welrirex.app.config.Constants;
import com.welrirex.app.ui.TaoHuaMainActivity;
import com.welrirex.app.ui.empty.EmptyLayout;
import com.welrirex.app.util.FileUtil;
import com.welrirex.app.util.StringUtils;
import com.welrirex.app.util.UIHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 *
 * 交友发现
 */
public class FragmentDiscover extends BaseSearchListFragment<User>
implements DiscoverAdapter.UserDiscoverAdapterListener, TaoHuaMainActivity.Callbacks {

    protected static final String TAG = FragmentDiscover.class.getSimpleName();
 
    private static final String CACHE_KEY_PREFIX = "discoverdata";
    
    private boolean hasMoreData = false;// 是否有更多的数据
    
    private DiscoverAdapter discoverAdapter;
    
    private AppContext appContext;  //全局变量
    
    /**
     * Id of the last tapped user, kept so onResume can mark that row if the detail screen greeted
     * them.
     */
    private Integer selectUid;
    
    private DiscoverMessageHandler discoverMessageHandler;
    
    /**
     * The full user list from cache or server; the adapter only ever receives slices of it.
     */
    private List<User> userDiscoverData; // 显示所有数据
    
    /**
     * Index of the next user to hand out. It is static, so every instance of this fragment shares
     * it; onCreate, refresh and a server fetch each set it back to 0.
     */
    private static int cacheCursor = 0; //map里面的pageSize
    
    private int pageState= 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	discoverMessageHandler = new DiscoverMessageHandler(this);
		appContext = AppContext.getInstance();
		userDiscoverData = new ArrayList<User>();
		userDiscoverData.clear();
		cacheCursor = 0;
    }
    
    @Override 
    protected int getLayoutId() { 
        return R.layout.fragment_pull_refresh_listview; 
    } 
    
	@Override
	protected boolean checkHashMoreData() {
		return hasMoreData;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		 super.onViewCreated(view, savedInstanceState);
		 // 设置下拉不可用
		 refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		 appContext = AppContext.getInstance();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 设置选中的
		if(selectUid != null){
			// Checks the greeted ids that showDialog stores through putSayHiUsers.
			if(AppContext.getInstance().getSayHiUsers(String.valueOf(selectUid))){
				// 设置选中颜色
				discoverAdapter.setChecked(selectUid, true);
			}
		}
	}
	
	@Override 
    protected DiscoverAdapter getListAdapter() { 
		discoverAdapter = new DiscoverAdapter(getActivity(), this);
        return discoverAdapter; 
    }
	
	@Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		// Same one-based mapping as the list rows: position 3 reads adapter item 2.
		if(position <= mAdapter.getCount()){
			User user = mAdapter.getItem(position - 1);
			selectUid = user.getId().intValue();
			UIHelper.showFragmentLieaiDetail(view.getContext(), user);
		}
	}

    @Override
    protected void refresh(){
    	refreshListView.setRefreshing(false);
	    hasMoreData = true;
	    cacheCursor = 0;
	    // Action 1 replaces the adapter contents and action 2 appends to them.
	    userImageDataCache(1);
    }
    
    @Override
	protected void loadMore(int page) {
    	userImageDataCache(2);
	}
	
    private void userImageDataCache(final int action) {
    	
    	loadState = LoadState.STATE_LOAD_MORE;
		resetLoadState();
    		
        // The cache is used only if it exists and isCacheDataFailure is false; otherwise the
        // cursor is rewound and the full list is fetched from the server.
        if (CacheManager.isExistDataCache(getActivity(), CACHE_KEY_PREFIX)&& !CacheManager.isCacheDataFailure(getActivity() ,CACHE_KEY_PREFIX)) {
        	// 拿缓存数据
        	if(userDiscoverData.size() == 0){
        		String cacheData = (String) CacheManager.readObject(getActivity(), CACHE_KEY_PREFIX);
        		if(!StringUtils.isEmpty(cacheData)){
        			userDiscoverData.addAll(JSON.parseArray(cacheData, User.class));
                }
        	}
        	if(userDiscoverData!=null && userDiscoverData.size() > 0){
        		if(cacheCursor < userDiscoverData.size()){
        			try {
        				UserDiscoverList list = new UserDiscoverList();
        				// Takes up to 24 users starting at cacheCursor. With 50 users, the first
        				// call takes 0-23 and sets the cursor to 24 with more to come, the second
        				// takes 24-47, and the third takes only 48-49, so hasMoreData turns false.
        				for(int i=0;i< 24;i++){
        					if(cacheCursor < userDiscoverData.size()){
        						list.getList().add(userDiscoverData.get(cacheCursor));
        						cacheCursor ++;
        					}
        				}
        				if(list.getList().size() > 0 && list.getList().size() == 24){
        					hasMoreData =true;
        				}else{
        					hasMoreData = false;
        				}
        				// 处理数据
        				if(action == 1){
        					discoverAdapter.setData(list.getList());
        					if(discoverAdapter.getCount() > 0){
        						mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        					}else{
        						mErrorLayout.setErrorType(EmptyLayout.NODATA);
        					}
        				}else{
        					discoverAdapter.addData(list.getList());
        				}
        				if(!hasMoreData){
        					// 显示没有更多的数据
        					loadState = LoadState.STATE_NO_MORE;
        					resetLoadState();
        				}
        				refreshListView.onRefreshComplete();
					} catch (Exception e) {
						refreshListView.onRefreshComplete();
						loadState = LoadState.STATE_NETWORK_ERROR;
						resetLoadState();
					}
        		}else{
        			// With the cursor already past the end, nothing is added and the footer shows
        			// no-more.
        			refreshListView.onRefreshComplete();
        			// 显示没有更多的数据
        			loadState = LoadState.STATE_NO_MORE;
        			resetLoadState();
        		}
        	}
        } else {
        	cacheCursor = 0;
        	// The fetch always asks for page 1, so its reply replaces the adapter contents with
        	// the first 24 users, whichever action led here.
        	loadDataFun(1);
        }
    }
	
    private void loadDataFun(final int page) {
    	LieaiApi.getDiscoverUser(page,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBytes) {
				UserDiscoverList list = new UserDiscoverList();
				try {
					// 解析数据
					String data = FileUtil.decryptAES(new String(responseBytes), Constants.KEY);
					JSONObject json = JSON.parseObject(data);
					if(json.getInteger("code") == 200){
							// The raw data string is saved for later cache reads before the
							// in-memory list is replaced; the cursor is not reset here, so callers
							// set it to 0 first.
							CacheManager.saveObject(getActivity(), json.getString("data"), CACHE_KEY_PREFIX);
							userDiscoverData.clear();
							userDiscoverData.addAll(JSON.parseArray(json.getString("data"), User.class));
							for(int i=0;i< 24;i++){
								if(cacheCursor < userDiscoverData.size()){
									list.getList().add(userDiscoverData.get(cacheCursor));
									cacheCursor ++;
								}
							}
							if(list.getList().size() > 0 && list.getList().size() == 24){
								hasMoreData =true;
							}else{
								hasMoreData = false;
							}
					}
					
				} catch(Exception e){
				}
				// 处理数据
				if(page == 1){
					discoverAdapter.setData(list.getList());
					if(discoverAdapter.getCount() > 0){
						mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
					}else{
						mErrorLayout.setErrorType(EmptyLayout.NODATA);
					}
				}else{
					discoverAdapter.addData(list.getList());
				}
				if(!hasMoreData){
					// 显示没有更多的数据
					loadState = LoadState.STATE_NO_MORE;
					resetLoadState();
				}
				refreshListView.onRefreshComplete();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBytes,
					Throwable error) {
				// A failed fetch hides the wait dialog and shows the network-error footer instead
				// of the empty view.
				AppContext.getInstance().hideWaitDialog();
				refreshListView.onRefreshComplete();
				// 显示错误问题
				loadState = LoadState.STATE_NETWORK_ERROR;
				resetLoadState();
			}
		});
	}
    
    /**
     * Holds the fragment only through a weak reference and drops messages once the fragment or its
     * activity is gone. msg.what is the reply code from doSaiHello: 2000 greeted, 2001 change head
     * image, 2002 buy VIP or coins, 2003 already greeted.
     */
    private class DiscoverMessageHandler extends Handler{
    	  private WeakReference<FragmentDiscover> wr;
    	  public DiscoverMessageHandler(FragmentDiscover fragmentDiscover){
    		//使用弱引用
    		  wr = new WeakReference<FragmentDiscover>(fragmentDiscover); 
    	  }
    	 public void handleMessage( Message msg ){
    			switch (msg.what) {
    			// 打招呼成功
    			case 2000:
    					if(wr.get() == null || wr.get().getActivity() == null){
		 					return;
		 				}
    					// arg1 carries the greeted user's id, which showDialog stores as greeted.
    					wr.get().showDialog("打招呼成功",Long.parseLong(String.valueOf(msg.arg1)));
    				break;
    			case 2001: // 更换头像
    				if(wr.get() == null || wr.get().getActivity() == null){
    					return;
    				}
    				UIHelper.showUserHeadImageDialog(((TaoHuaMainActivity)getActivity()).getSupportFragmentManager(), wr.get().getActivity());
    				break;
    			case 2002: // 购买vip或者桃币
    				if(wr.get() == null || wr.get().getActivity() == null){
    					return;
    				}
    				UIHelper.buyVipOrCoinMessage(wr.get().getActivity());
    				break;
    			case 2003: // 已经打过招呼
    				if(wr.get() == null || wr.get().getActivity() == null){
    					return;
    				}
    				// Passing null uid shows the message without recording anything.
    				wr.get().showDialog("已经打过招呼",null);
    				break;
    			default:
    				break;
    			}
    		}
    	}
    
	 @Override
	 public void doSaiHello(final User user) {
		 UIHelper.sayHiToTa(user.getId(), getActivity(), new AsyncHttpResponseHandler() {
			 @Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBytes) {
				JSONObject json;
				String data = new String(responseBytes);
				 try {
					data = FileUtil.decryptAES(data, Constants.KEY);
					json = JSON.parseObject(data);
					// The code is compared as a string; data is parsed into msg.what, so
					// non-numeric data throws and is only printed by the catch below.
					if(json.getString("code").equals("200")){
						// 请求成功
						Message msg = Message.obtain();
						msg.what = Integer.parseInt(json.getString("data"));
						// The user id travels to the handler in arg1.
						msg.arg1 = user.getId().intValue();
						discoverMessageHandler.sendMessage(msg);
						// 设置选中的
						if(json.getString("data").equals("2000")){
							// 设置选中颜色
							discoverAdapter.setChecked(user.getId().intValue(), json.getString("data").equals("2000"));
						}
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			 @Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBytes,
					Throwable error) {
				AppContext.getInstance().hideWaitDialog();
			}
		}); 
	 }

	 // 添加好友或者点击打招呼成功
	 void showDialog(String message, Long uid) {
		// 设置选中的
		if(uid != null){
			// 保存到本地
			AppContext.getInstance().putSayHiUsers(String.valueOf(uid.intValue()));
			// The same id is also kept in dayMapHiUsers, as both key and value, next to the copy
			// stored by putSayHiUsers.
			AppContext.getInstance().dayMapHiUsers.put(String.valueOf(uid.intValue()), String.valueOf(uid.intValue()));
		}
		// The message is shown in the wait dialog and then dismissed through hideWaitDialog with
		// 600L.
		AppContext.getInstance().showWaitDialog(message, getActivity());
		 AppContext.getInstance().hideWaitDialog(600L, getActivity());
	 }
	 
	@Override
	public void onButtonClicked() {
		// Same as refresh: rewinds the cursor and shows the first 24 users again.
		refresh();
	}
}
