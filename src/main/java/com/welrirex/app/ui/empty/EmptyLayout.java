/*
 * Overlay view for a list's loading, network-error and no-data states, built by inflating
 * view_error_layout into itself. setErrorType is the single switch: it records the state, makes
 * the layout visible, then sets text, icon and spinner for that state or hides the whole layout.
 * Clicks on the page area go to the listener from setOnLayoutClickListener, except while loading.
 */
package com.welrirex.app.ui.empty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrirex.app.R;

/**
 * 列表的空白/出错/加载中视图（也用作列表的 empty view）
 */
public class EmptyLayout extends LinearLayout implements View.OnClickListener {

	public static final int NETWORK_ERROR = 1;
	public static final int NETWORK_LOADING = 2;
	public static final int NODATA = 3;
	public static final int HIDE_LAYOUT = 4;

	private ProgressBar animProgress;
	private ImageView img;
	private TextView tv;
	private OnClickListener listener;
	private int mErrorState;

	/**
	 * Only this two-argument constructor is provided. init runs inside it, so every new layout
	 * starts visible in the loading state.
	 */
	public EmptyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_error_layout, this, true);
		img = (ImageView) view.findViewById(R.id.img_error_layout);
		tv = (TextView) view.findViewById(R.id.tv_error_layout);
		animProgress = (ProgressBar) view.findViewById(R.id.animProgress);
		view.findViewById(R.id.pageerrLayout).setOnClickListener(this);
		setErrorType(NETWORK_LOADING);
	}

	/**
	 * 网络错误或无数据时点击会调用这个监听（一般是重新加载）
	 */
	public void setOnLayoutClickListener(OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Clicks during loading are dropped, so a tap cannot start another reload while one is
		// running.
		if (mErrorState == NETWORK_LOADING)
			return;
		if (listener != null)
			listener.onClick(v);
	}

	/**
	 * 1 网络错误，2 加载中，3 没有数据，4 隐藏
	 */
	public void setErrorType(int type) {
		mErrorState = type;
		// Visibility is set before the switch, so HIDE_LAYOUT and unknown values first show the
		// layout and then hide it. For example, setErrorType(7) ends GONE, like HIDE_LAYOUT.
		setVisibility(View.VISIBLE);
		switch (type) {
		case NETWORK_ERROR:
			tv.setText(R.string.error_view_network_error_click_to_refresh);
			img.setImageResource(R.drawable.page_icon_network);
			img.setVisibility(View.VISIBLE);
			animProgress.setVisibility(View.GONE);
			break;
		case NETWORK_LOADING:
			tv.setText(R.string.error_view_loading);
			img.setVisibility(View.GONE);
			animProgress.setVisibility(View.VISIBLE);
			break;
		case NODATA:
			tv.setText(R.string.error_view_no_data);
			img.setImageResource(R.drawable.page_icon_empty);
			img.setVisibility(View.VISIBLE);
			animProgress.setVisibility(View.GONE);
			break;
		case HIDE_LAYOUT:
		default:
			setVisibility(View.GONE);
			break;
		}
	}
}
