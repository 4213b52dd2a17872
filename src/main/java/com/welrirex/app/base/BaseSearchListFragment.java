/*
 * Provides a paged search list: a pull-to-refresh list whose rows come from a subclass adapter and
 * whose loading is done by the abstract refresh and loadMore methods. onCreate reads the catalog,
 * onCreateView inflates the layout, and onViewCreated injects the views, stores the footer string
 * ids, then calls initView. initView wires the listeners, adds the footer, sets the adapter and
 * starts the first refresh. Pulling down restarts at page 1 and reaching the last item fetches the
 * next page. mCurrentPage, loadState and footView are shared by these paths, and resetLoadState
 * redraws the footer from loadState.
 */
package com.welrirex.app.base;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrirex.app.R;
import com.welrirex.app.bean.Entity;
import com.welrirex.app.bean.Result;
import com.welrirex.app.ui.empty.EmptyLayout;
import com.welrirex.app.util.StringUtils;
import com.welrirex.app.util.TDevice;

/**
 * 搜索列表Fragment
 */
public abstract class BaseSearchListFragment<T extends Entity> extends BaseFragment
		implements PullToRefreshBase.OnRefreshListener2<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener, AdapterView.OnItemClickListener, View.OnClickListener,
		PopupWindow.OnDismissListener {

	@InjectView(R.id.pull_refresh_list)
	protected PullToRefreshListView refreshListView;

	@InjectView(R.id.error_layout)
	protected EmptyLayout mErrorLayout;

	private ListView mListView;

	protected Result mResult;

	public final static String BUNDLE_KEY_CATALOG = "BUNDLE_KEY_CATALOG";

	protected ListBaseAdapter<T> mAdapter;

	protected int mStoreEmptyState = -1;

	// 当前页码
	protected int mCurrentPage = 1;

	protected int mCatalog = 1;

	protected Context mContext = null;

	private View view = null;

	/**
	 * These four hold string resource ids, not text, and are 0 until onViewCreated sets them.
	 */
	protected int _loadmoreText;

	protected int _loadFinishText;

	protected int _noDateText;

	protected int _viewmore;

	public int screenHeight;

	public int screenWidth;


	public static enum LoadState {
		STATE_LOAD_MORE, STATE_NO_MORE, VIEW_MORE, STATE_NETWORK_ERROR, STATE_DEFAULT,
	}

	/**
	 * Only STATE_LOAD_MORE lets onLastItemVisible fetch another page.
	 */
	protected LoadState loadState = LoadState.STATE_LOAD_MORE;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_pull_refresh_search_listview;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(getLayoutId(), container, false);
		mContext = view.getContext();
		// The page is reset on every view creation, so a recreated view starts again from page 1.
		mCurrentPage = 1;
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ButterKnife.inject(this, view);

		// The ids are set before initView, because the footer setters read them when drawing.
		_loadmoreText = R.string.loading;

		_loadFinishText = R.string.loading_no_more;

		_noDateText = R.string.error_view_no_data;

		_viewmore = R.string.error_view_more;

		initView(view);
		// Screen sizes are read after initView, so they are still 0 during initView and the first
		// refresh call.
		initScreenWidth();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// If arguments exist but lack the key, mCatalog becomes 0 rather than the field
			// default of 1.
			mCatalog = args.getInt(BUNDLE_KEY_CATALOG, 0);
		}
	}

	public void initScreenWidth() {
		// 获取屏幕信息
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
	}

	@Override
	public void initView(View view) {
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshListView.setOnRefreshListener(this);
		refreshListView.setOnLastItemVisibleListener(this);
		refreshListView.setRefreshing();
		mListView = refreshListView.getRefreshableView();
		// The error layout stands in for the list while the adapter has no items.
		mListView.setEmptyView(mErrorLayout);
		// initFootView runs before the adapter is set, so it takes its else branch here; footView
		// must exist before any resetLoadState call.
		initFootView();

		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same steps as a pull-down, then the layout returns to its loading look.
				refreshListView.onRefreshComplete();
				mCurrentPage = 1;
				refresh();
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
			}
		});
		mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		mListView.setOnItemClickListener(this);
		mAdapter = getListAdapter();
		mListView.setAdapter(mAdapter);
		refresh();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The header spinner is closed at once rather than when data arrives; the subclass's
		// refresh must reload from page 1.
		refreshListView.onRefreshComplete();
		mCurrentPage = 1;
		refresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onLastItemVisible() {
		// Nothing happens with an empty adapter or while the pull header is refreshing. Trace: on
		// page 1 with more data and STATE_LOAD_MORE, mCurrentPage becomes 2, loadMore(2) runs and
		// the footer shows loading. Once loadState is anything else, scrolling loads nothing until
		// a subclass sets it back.
		if (mAdapter != null && mAdapter.getCount() != 0) {
			if (refreshListView.isRefreshing()) {
			} else {
				// 判断是否有下一页
				if (!checkHashMoreData()) {
					loadState = LoadState.STATE_NO_MORE;
					resetLoadState();
				} else {
					if (loadState == LoadState.STATE_LOAD_MORE) {
						mCurrentPage++;
						loadMore(mCurrentPage);
						resetLoadState();
					}

				}
			}
		}
	}

	@Override
	public void onDismiss() {

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/** 自动刷新时间 ：12小时 后自动刷新 */
	protected long getAutoRefreshTime() {
		// 3600 * 12 = 43200, which is 12 hours only when read as seconds.
		return 3600 * 12;
	}

	/**
	 * 判断是否有下一页
	 * 
	 * @return
	 */
	protected abstract boolean checkHashMoreData();

	/**
	 * 子类请求更多数据
	 * 
	 * @param currentPage
	 */
	protected abstract void loadMore(int currentPage);

	/**
	 * 子类刷新
	 */
	protected abstract void refresh();

	/***
	 * 子类重写返回List控件的适配器
	 * 
	 * @return
	 */
	protected abstract ListBaseAdapter<T> getListAdapter();

	// 底部View
	View footView;

	void initFootView() {
		footView = LayoutInflater.from(getActivity()).inflate(R.layout.list_cell_footer, null);
		// The footer is attached while no adapter is set, detaching and reattaching any existing
		// one, since older Android versions reject addFooterView after setAdapter.
		if (mListView.getAdapter() != null) {
			mListView.setAdapter(null);
			mListView.addFooterView(footView);
			mListView.setAdapter(mAdapter);
		} else {
			mListView.addFooterView(footView);
		}

	}

	protected void resetLoadState() {
		// Both views come from list_cell_footer, so initFootView must have run first.
		ProgressBar progress = (ProgressBar) footView.findViewById(R.id.progressbar);
		TextView text = (TextView) footView.findViewById(R.id.text);
		switch (loadState) {
		case VIEW_MORE:
			setViewMore(progress, text);
			break;
		case STATE_LOAD_MORE:
			setFooterViewLoading(progress, text, "");
			break;
		case STATE_NO_MORE:
			setLoadNoMore(progress, text);
			break;
		case STATE_DEFAULT:
			setLoadEmptyItem(progress, text);
			break;
		case STATE_NETWORK_ERROR:
			setLoadNetError(progress, text);
			break;
		default:
			progress.setVisibility(View.GONE);
			footView.setVisibility(View.GONE);
			text.setVisibility(View.GONE);
			break;
		}

	}

	private void setLoadNetError(ProgressBar progress, TextView text) {
		footView.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
		text.setVisibility(View.VISIBLE);
		// The text reads "loading went wrong" when a connection exists and "no network available"
		// otherwise.
		if (TDevice.hasInternet())
			text.setText("加载出错了");
		else
			text.setText("没有可用的网络");
	}

	private void setViewMore(ProgressBar progress, TextView text) {
		progress.setVisibility(View.GONE);
		footView.setVisibility(View.VISIBLE);
		text.setText(_viewmore);
	}

	private void setLoadEmptyItem(ProgressBar progress, TextView text) {
		progress.setVisibility(View.GONE);
		footView.setVisibility(View.VISIBLE);
		text.setText(_noDateText);
		// Tapping the text restarts from page 1; the listener stays on the text view after other
		// states are drawn, since only this method and setLoadNoMore set one.
		text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCurrentPage = 1;
				refresh();

			}
		});

	}

	private void setLoadNoMore(ProgressBar progress, TextView text) {
		footView.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
		text.setVisibility(View.VISIBLE);
		text.setText(_loadFinishText);
		text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCurrentPage = 1;
				refresh();

			}
		});

	}

	public void setFooterViewLoading(ProgressBar progress, TextView text, String loadMsg) {
		footView.setVisibility(View.VISIBLE);
		progress.setVisibility(View.VISIBLE);
		text.setVisibility(View.VISIBLE);
		// An empty loadMsg falls back to the loading string id; resetLoadState always passes "",
		// so it always shows that id.
		if (StringUtils.isEmpty(loadMsg))
			text.setText(_loadmoreText);
		else
			text.setText(loadMsg);
	}

}
