/*
 * Shows the greetings the logged-in user has received as a list of Chat items in a pull-to-refresh
 * view. initData requests page mCurrentPage with type 2, and mHandler decrypts the reply, parses
 * the list and appends it to chatAdapter. Tapping a row or calling showUserInfo opens ChatActivity
 * with the Chat under "leftRoomUser". Leaving the screen sets result code 6. The annotated view
 * fields are filled by TaoHuaSayHiChat$$ViewInjector.
 */
package com.welrirex.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.ui.ChatActivity;
import com.chat.ui.bean.Chat;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.adapter.ChatAdapter;
import com.welrirex.app.api.remote.LieaiApi;
import com.welrirex.app.base.BaseActivity;
import com.welrirex.app.bean.User;
import com.welrirex.app.config.Constants;
import com.welrirex.app.ui.empty.EmptyLayout;
import com.welrirex.app.util.FileUtil;
import com.welrirex.app.util.TaoHuaNetTask;

import java.util.List;

import org.apache.http.Header;

public class TaoHuaSayHiChat extends BaseActivity  implements AdapterView.OnItemClickListener ,ChatAdapter.ChatAdapterListener
{
	/**
	 * Filled by the generated injector; the ids here must match the ones it looks up.
	 */
	@InjectView(R.id.pull_refresh_list)
	PullToRefreshListView refreshListView;
	@InjectView(R.id.error_layout)
	EmptyLayout emptyLayout;
	private ListView mListView ;
	@InjectView(R.id.detailTitleName)  TextView detailTitleName ;
	@InjectView(R.id.detailTitleBtnRigh) ImageButton  detailTitleBtnRigh ;
	private ChatAdapter  chatAdapter ;
	/**
	 * Set to 1 in initView and sent as the page number in each request.
	 */
	int  mCurrentPage = 1; 
	@Override 
	protected int getLayoutId() {
		return  R.layout.fragment_pull_refresh_listview_sayhi ;
	}
	@Override
	public void initView() 
	{
		detailTitleName.setText("收到的招呼");
    	mCurrentPage = 1 ;
    	emptyLayout.setVisibility(View.GONE) ;
    	// The layout starts hidden. Once it shows an error, tapping it switches it to loading and
    	// calls initData again to retry.
    	emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING) ;
				initData() ;
			}
		}) ;
		chatAdapter = new ChatAdapter(this,this) ;
    	mListView = refreshListView.getRefreshableView() ;
    	// Row taps go to onItemClick.
    	mListView.setOnItemClickListener(this);
    	detailTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backOnClick() ;
			}
		}) ;
	}
	
	private void backOnClick() 
	{
		onBackPressed() ;
	}
	
	@Override
	public void onBackPressed() 
	{
		Intent intent = new Intent() ;
		// Result code 6 goes back to the caller with an empty intent before the activity finishes.
		setResult(6, intent) ;
		finish() ;
		super.onBackPressed();
	}
	@Override
	public void initData() {
		User user = AppContext.getInstance().getLoginUser() ;
		// Sends the current page, the user's id and the list type 2.
		LieaiApi.FindChatList(mCurrentPage, user.getId(), 2,mHandler) ;
	}
	
	protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() 
	{
		@Override
		public void onSuccess(int statusCode, Header[] headers, final byte[] responseBody) 
		{
			new TaoHuaNetTask(TaoHuaSayHiChat.this)
			 {
				List<Chat> roomList  ;
				@Override
				protected void doInBack() throws Exception {
					String json =  FileUtil.decryptAES(new String(responseBody), Constants.KEY);
					JSONObject obj= JSON.parseObject(json);
					 if(obj.getInteger("code")  ==  200  )
					 {
						 // roomList stays null unless the decrypted reply carries code 200, and
						 // onSucceed treats null as an error.
						 roomList = JSON.parseArray(obj.getString("data"), Chat.class) ;
					 }
				}
				@Override
				protected void onSucceed() 
				{
					// no list when the server answered with an error code
					if (roomList == null)
					{
						emptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR) ;
						return ;
					}
					emptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT) ;
					// Every loaded item is marked with letter_type 0 before it is shown.
					for (int i = 0; i < roomList.size(); i++) 
					{
						roomList.get(i).setLetter_type(0);
					}
					// New items are appended to the adapter, which is attached to the list again
					// after each load.
					chatAdapter.addData(roomList) ;
					mListView.setAdapter(chatAdapter);
				}
			 }
			.execute() ;
		}
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) 
		{
			emptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR) ;
		}
	};
    
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) 
	{
		// List positions run one ahead of adapter indexes, so position 1 maps to item 0 and a
		// position equal to getCount is the last item.
		if (position <= chatAdapter.getCount())
		{
			Chat chat = chatAdapter.getItem(position - 1) ;
			// Clears the unread count, then removes the item and re-inserts it at the same index
			// so the row keeps its place.
			chat.setMsg_num(0) ;
			this.chatAdapter.removeItem(chat) ;
			this.chatAdapter.addItem(position - 1, chat) ;
			Intent intent = new Intent(this ,ChatActivity.class) ;
			Bundle mBundle = new Bundle() ;
			mBundle.putSerializable("leftRoomUser", chat);
			intent.putExtras(mBundle);
			startActivity(intent);
		}
	}
	
	@Override
	public void showUserInfo(Chat chat) 
	{
		// Uses the same "leftRoomUser" key as onItemClick, but leaves the unread count unchanged.
		Intent intent = new Intent(this ,ChatActivity.class) ;
		Bundle mBundle = new Bundle() ;
		mBundle.putSerializable("leftRoomUser", chat);
		intent.putExtras(mBundle);
		startActivity(intent);
	}

}
