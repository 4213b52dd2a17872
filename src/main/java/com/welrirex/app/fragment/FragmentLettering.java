/*
 * Shows a paged list of notification messages. refresh() and loadMore() both call loadDataFun,
 * which asks LieaiApi for a page, decrypts the answer with FileUtil.decryptAES and parses it into
 * ChatMessage items for the NotifyAdapter made in getListAdapter. Each successful answer writes
 * hasMoreData, and the base class reads it through checkHashMoreData, so paging stops once a page
 * comes back short. Page 1 replaces the adapter contents and switches the empty view; later pages
 * are appended.
 */
package com.welrirex.app.fragment;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.ui.bean.ChatMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.adapter.NotifyAdapter;
import com.welrirex.app.api.remote.LieaiApi;
import com.welrirex.app.base.BaseSearchListFragment;
import com.welrirex.app.bean.ChatMessageList;
import com.welrirex.app.config.Constants;
import com.welrirex.app.ui.empty.EmptyLayout;
import com.welrirex.app.util.FileUtil;

import java.util.List;

import org.apache.http.Header;

public class FragmentLettering extends BaseSearchListFragment<ChatMessage> {

    private NotifyAdapter notifyAdapter;
    /**
     * Set only in the success path of loadDataFun and in refresh(). When it is false, the list is
     * put into the no-more state.
     */
    private boolean hasMoreData = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pull_refresh_listview;
    }

    @Override
    protected boolean checkHashMoreData() {
        return hasMoreData;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    protected NotifyAdapter getListAdapter() {
        notifyAdapter =new NotifyAdapter(getActivity());
        return notifyAdapter;
    }

    @Override
    public void onLastItemVisible() {
    }

    private void loadDataFun(final int page){
        // Each request starts by marking the list as loading more. The success path changes this
        // to no-more when hasMoreData ends false.
        loadState = LoadState.STATE_LOAD_MORE;
        resetLoadState();
        LieaiApi.FindNotifyMessage(mCurrentPage, "12", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
                ChatMessageList list = new ChatMessageList();
                try {
                    String data = new String(responseBytes);
                    data = FileUtil.decryptAES(data, Constants.KEY);
                    JSONObject json = JSON.parseObject(data);
                    if (json.getInteger("code") == 200) {
                        List<ChatMessage> roomList = JSON.parseArray(json.getString("data"), ChatMessage.class);
                        list.setList(roomList);
                        // A page counts as full only at exactly 24 items: 24 gives true, while 23,
                        // 0 or more than 24 all give false.
                        if (list.getList().size() > 0 && list.getList().size() == 24)
                            hasMoreData = true;
                        else
                            hasMoreData = false;
                    }

                }catch (Exception e){
                    // An answer that fails to decrypt or parse is shown as a failed request.
                    onFailure(statusCode, headers, responseBytes, e);
                    return;
                }
                // This runs even when the code was not 200. In that case hasMoreData keeps its
                // earlier value, which refresh() resets to false.
                if(!hasMoreData){
                    loadState = LoadState.STATE_NO_MORE;
                    resetLoadState();
                }
                // Page 1 replaces all rows, so a refresh drops earlier pages. The empty view shows
                // NODATA when the adapter ends with zero rows.
                if(page == 1 ){
                    notifyAdapter.setData(list.getList());
                    if (notifyAdapter.getCount() > 0) {
                        mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                    } else {
                        mErrorLayout.setErrorType(EmptyLayout.NODATA);
                    }
                }else{
                    notifyAdapter.addData(list.getList());
                }
                refreshListView.onRefreshComplete();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
                // Every failure, including a decrypt or parse error passed here from onSuccess,
                // stops the pull-to-refresh spinner and shows the network error view.
                AppContext.getInstance().hideWaitDialog();
                refreshListView.onRefreshComplete();
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            }
        });
    }

    @Override
    protected void refresh() {
        hasMoreData = false;
        refreshListView.setRefreshing(true);
        mCurrentPage = 1;
        loadDataFun(mCurrentPage);
    }

    @Override
    protected void loadMore(int page) {
        loadDataFun(page);
    }
}
