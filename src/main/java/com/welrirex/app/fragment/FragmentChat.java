/*
 * Pages chat rooms from the server into a list, keeps it current from EventBus events and
 * unread-count requests, and opens a chat screen on tap. loadDataFun fetches a page, decrypts the
 * reply with Constants.KEY and parses its JSON. Page 1 replaces the adapter contents and later
 * pages append; hasMoreData, which the base class reads through checkHashMoreData, becomes true
 * only when exactly 24 rows arrive. Incoming chats from events and from msgNumsHandler all go
 * through resetChatData, which merges one chat into the adapter. The EventBus registration in
 * onViewCreated is undone in onDestroy, so events reach the fragment only between those two calls.
 */
package com.welrirex.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.ui.ChatActivity;
import com.chat.ui.bean.Chat;
import com.chat.ui.bean.MainChatEvent;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.adapter.ChatAdapter;
import com.welrirex.app.api.remote.LieaiApi;
import com.welrirex.app.base.BaseSearchListFragment;
import com.welrirex.app.bean.ChatList;
import com.welrirex.app.bean.User;
import com.welrirex.app.config.Constants;
import com.welrirex.app.ui.TaoHuaMainActivity;
import com.welrirex.app.ui.TaoHuaSayHiChat;
import com.welrirex.app.ui.empty.EmptyLayout;
import com.welrirex.app.util.FileUtil;
import com.welrirex.app.util.StringUtils;
import com.welrirex.app.util.TaoHuaNetTask;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.apache.http.Header;

/**
 *
 * 聊天信息
 */
public class FragmentChat extends BaseSearchListFragment<Chat>
implements ChatAdapter.ChatAdapterListener, TaoHuaMainActivity.Callbacks {
	protected static final String TAG = FragmentChat.class.getSimpleName();

	/*是否有更多的数据*/
	private boolean hasMoreData = false;
	
	private ChatList sayHiList = new ChatList();
	
	private ChatAdapter chatAdapter;
	
	/**
	 * Login user; onViewCreated swaps in an empty User when nobody is logged in, so onItemClick
	 * can still read a gender.
	 */
	private User mUser;
	
	/**
	 * Set in onPause and checked in onResume, so the unread-count request runs only when the
	 * fragment returns from a pause, not on its first display.
	 */
	private boolean isPaused = false;
	
	/**
	 * Decrypting and parsing happen in doInBack, and the adapter is touched only in onSucceed. Any
	 * reply other than code 200 with data leaves chats null, so nothing changes.
	 */
	protected AsyncHttpResponseHandler msgNumsHandler = new AsyncHttpResponseHandler() {
		public void onSuccess(int statusCode, Header[] headers, final byte[] responseBytes) {
				new TaoHuaNetTask(getActivity()) {
					List<Chat> chats;
					@Override
					protected void doInBack() throws Exception {
						// 解析数据
						String data = FileUtil.decryptAES(new String(responseBytes), Constants.KEY);
						JSONObject json = JSON.parseObject(data);
						if(json.getInteger("code") == 200){
							if(!StringUtils.isEmpty(json.getString("data"))){
								chats = JSON.parseArray(json.getString("data"), Chat.class);
							}
						}
					}
					@Override
					protected void onSucceed() {
						if(chats != null && chats.size() > 0){
							for(Chat chat : chats){
								resetChatData(chat);
							}
							chats.clear();
						}
					}
				}.execute();
		};

		// A failed count request leaves the list as it is.
		public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
		};
	};
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_pull_refresh_listview;
	}
	@Override
	protected boolean checkHashMoreData() {
		return hasMoreData;
	}
	
	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		// 注册EventBus每一个activity/fragment都是独立的
		EventBus.getDefault().register(this);
		// 初始化View
		mUser = AppContext.getInstance().getLoginUser();
		if(mUser == null){
			mUser = new User();
		}
		sayHiList.getList().clear();
		super.onViewCreated(view, savedInstanceState);
	
		isPaused = false;
	}
	
	@Override
	protected ChatAdapter getListAdapter() {
		chatAdapter = new ChatAdapter(getActivity(), this);
		return chatAdapter;
	}
	
	@Override
	public void onItemClick(final AdapterView<?> parent,final View view,final int position, long id) {
		
		// The adapter index is position - 1, so a click at position 3 reads item 2, and that same
		// index is used when the item is put back below.
		if(position <= chatAdapter.getCount()){
			final Chat chat = chatAdapter.getItem(position -1);
			// Type 7 chats get a fixed display name and always skip the lookup that follows.
			if (chat.getLetter_type() == 7) {
				chat.setTa_name("客服小桃");
			}
			// When mUser gender is 0, the other party is looked up first. The chat opens only on a
			// code 200 reply that carries data, and a failed or unreadable reply opens nothing.
			if(chat.getLetter_type() != 7 && mUser.getGender() == 0){
				LieaiApi.FindTaChatInfo(chat.getTa_uid(), new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
						try {
							String data = FileUtil.decryptAES(new String(responseBytes), Constants.KEY);
							JSONObject json = JSON.parseObject(data);
							if(json.getInteger("code") == 200){
								if(!StringUtils.isEmpty(json.getString("data"))){
									User taUser = JSON.parseObject(json.getString("data"), User.class);
									chat.setTa_regsource(String.valueOf(taUser.getReg_source()));
									// The chat is flagged VIP when the other user is a VIP or
									// holds any bean currency, for example a count of 1 with no
									// VIP gives 1, and both at 0 give 0; ChatActivity receives
									// this flag inside the serialized Chat.
									if(taUser.getIs_vipuser() > 0 || taUser.getBean_currency_count() > 0){
										chat.setIs_vipuser(1);
									}else{
										chat.setIs_vipuser(0);
									}
									// 进入到聊天页面
									Intent intent = new Intent(getActivity(), ChatActivity.class);
									Bundle bundle = new Bundle();
									// ChatActivity reads the Chat as a Serializable under the key
									// "leftRoomUser"; the other open paths use the same key.
									bundle.putSerializable("leftRoomUser", chat);
									intent.putExtras(bundle);
									startActivity(intent);
									
									// Opening a chat clears its unread count; the item is removed
									// and reinserted at position - 1, so it keeps its place in the
									// list.
									if(chat.getMsg_num() > 0){
										chat.setMsg_num(0);
										chatAdapter.removeItem(chat);
										chatAdapter.addItem(position - 1, chat);
									}
								}
							}
						} catch (Exception e) {}
					};
					
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
					}
				});
			}else{
				// 进入到聊天页面
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				// This path opens the chat at once, with the Chat as the list holds it and no
				// lookup.
				Bundle bundle = new Bundle();
				bundle.putSerializable("leftRoomUser", chat);
				intent.putExtras(bundle);
				startActivity(intent);
				
				if(chat.getMsg_num() > 0){
					chat.setMsg_num(0);
					chatAdapter.removeItem(chat);
					chatAdapter.addItem(position - 1, chat);
				}
			}
		}
	}
	
	//接收eventbus消息
	public void onEvent(MainChatEvent e){
		// 收到消息
		final Chat room = e.getRoom();
		// doInBack is empty, so the task only hands the merge to onSucceed; rooms with no unread
		// messages are dropped.
		new TaoHuaNetTask(mContext) {
			@Override
			protected void doInBack() throws Exception {
				
			}
			
			@Override
			protected void onSucceed() {
				if(room.getMsg_num() > 0){
					resetChatData(room);
				}				
			}
		}.execute(); 
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Coming back from a pause ends any pull state, requests fresh unread counts and asks the
		// host activity to reload its own count; the host must be a TaoHuaMainActivity or the cast
		// throws.
		if (isPaused) {
			refreshListView.onRefreshComplete();
			// 获取当前信息条数
			LieaiApi.FindChatMessageNums(msgNumsHandler);
			isPaused = false;
			(  (TaoHuaMainActivity) getActivity()).LoadMsgNumData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isPaused = true;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		//取消eventbus的监听
		EventBus.getDefault().unregister(this);
	}
	
	private void loadDataFun(final int page){
		
		// The footer shows the loading state before the request goes out; it switches to no-more
		// below once a page comes back short.
		loadState = LoadState.STATE_LOAD_MORE;
		resetLoadState();
		
		// Read again on each call so the request carries the current login's id and gender.
		mUser = AppContext.getInstance().getLoginUser();
		LieaiApi.FindChatList(page, mUser.getId(), mUser.getGender(), new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
				// chatList starts empty, so a non-200 code or a parse error still runs the page
				// handling below with no rows: page 1 then shows the no-data view, and hasMoreData
				// keeps its previous value.
				ChatList chatList = new ChatList();
				try {
					// 解析数据
					String data = FileUtil.decryptAES(new String(responseBytes), Constants.KEY);
					JSONObject json = JSON.parseObject(data);
					if(json.getInteger("code") == 200){
						List<Chat> roomList = JSON.parseArray(json.getString("data"), Chat.class);
						chatList.setList(roomList);
						// Only a full page of 24 means another page may exist; a page of 10 sets
						// hasMoreData false and the footer shows no-more.
						if(roomList.size() > 0 && roomList.size() == 24){
							hasMoreData = true;
						}else{
							hasMoreData = false;
						}
					}
				} catch (Exception e) {
				}
				if(page == 1){
					chatAdapter.setData(chatList.getList());
					if(chatAdapter.getCount() > 0){
						mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
					}else{
						mErrorLayout.setErrorType(EmptyLayout.NODATA);
					}
				}else{
					chatAdapter.addData(chatList.getList());
				}
				if(!hasMoreData){
					// 显示没有更多的数据
					loadState = LoadState.STATE_NO_MORE;
					resetLoadState();
				}
				
				refreshListView.onRefreshComplete();

			};
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBytes,
					Throwable error) {
				// A network failure hides the wait dialog and replaces the list area with the
				// network-error view.
				AppContext.getInstance().hideWaitDialog();
				refreshListView.onRefreshComplete();
				// 显示错误问题
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
		});
	}
	
	
	@Override
	protected void refresh() {
		// refresh always restarts from page 1 and assumes more data until the reply says
		// otherwise.
		hasMoreData = true;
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
	
	/**
	 * Called through TaoHuaMainActivity.Callbacks; it does exactly what a pull-down refresh does.
	 */
	public void onButtonClicked() {
		refresh();
	}
	
	
	/**
	 * Matches an existing row on both uid and ta_uid. A match is replaced by newRoom and moved to
	 * the top only when it had 0 unread and newRoom has some; any other match is left as is and
	 * newRoom is discarded. With no match, newRoom goes to the top. Example: with rows A(uid 1, ta
	 * 5, unread 0) and B(uid 1, ta 7, unread 2), a new room (1, 5, 3) replaces A at index 0, while
	 * (1, 7, 4) changes nothing. Exceptions such as a null uid are swallowed.
	 */
	private void resetChatData(Chat newRoom){
		boolean isExist = false;
		try {
			for(int i = 0; i < chatAdapter.getData().size(); i++){
				if(chatAdapter.getData().get(i).getUid().intValue() == newRoom.getUid().intValue() && chatAdapter.getData().get(i).getTa_uid().intValue() == newRoom.getTa_uid().intValue()){
					if(chatAdapter.getData().get(i).getMsg_num() == 0 && newRoom.getMsg_num() > 0){
						chatAdapter.removeItem(i);
						chatAdapter.addItem(0, newRoom);
					}
					isExist = true;
					break;
				} 
			}
			if(!isExist){
				chatAdapter.addItem(0, newRoom);
			}
		} catch (Exception e) {}
	}
	
	

	@Override
	public void showUserInfo(final Chat chat) {
		// A type 6 chat whose other party has gender 1 opens the say-hi screen without passing the
		// chat; every other chat opens ChatActivity with the chat.
		if(chat.getTa_gender() == 1 && chat.getLetter_type() == 6){
			Intent intent = new Intent(getActivity(), TaoHuaSayHiChat.class);
			this.startActivity(intent);
		}else{
			Intent intent = new Intent(getActivity(), ChatActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("leftRoomUser", chat);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
}
