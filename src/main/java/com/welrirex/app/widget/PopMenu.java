/*
 * Shows a small popup of three text actions about one other user (ta_uid). The first two are
 * toggles: each one reads its current label to decide the new state, then at once flips the label,
 * colour and toast. It then sends LieaiApi.UserFocusPull with focus type 1 or 2 and dismisses the
 * popup without waiting for the reply. The third action only closes the popup. Only a successful
 * type-1 reply updates local data, by rewriting the "focusArry" JSON property in AppContext, which
 * MyLikeUserImageDialog reads to build its grid. Callers construct the menu and then call
 * showAsDropDown.
 */
package com.welrirex.app.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chat.ui.common.util.T;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.api.remote.LieaiApi;
import com.welrirex.app.bean.FocusPullReport;
import com.welrirex.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class PopMenu {
	private Context context;
	private PopupWindow popupWindow;

	private ArrayList<String> itemList;
	private TextView txtGZ;
	private TextView txtLH;
	private TextView txtJB;
	/**
	 * Id of the other user; it is sent with every request and stored in each cached entry.
	 */
	private long ta_uid;
	/**
	 * Stored with a followed entry so the grid in MyLikeUserImageDialog can show the avatar from
	 * the cache alone.
	 */
	private String head_image;

	public PopMenu(final Context context, final long ta_uid, final String head_image) {

		this.context = context;
		this.ta_uid = ta_uid;
		this.head_image = head_image;
		itemList = new ArrayList<>(5);
		View view = LayoutInflater.from(context).inflate(R.layout.popmenu, null);
		txtGZ = (TextView) view.findViewById(R.id.txt_gz);
		txtLH = (TextView) view.findViewById(R.id.txt_lh);
		txtJB = (TextView) view.findViewById(R.id.txt_jb);

		popupWindow = new PopupWindow(view, 100, LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow = new PopupWindow(view, context.getResources().getDimensionPixelSize(R.dimen.popmenu_width), LinearLayout.LayoutParams.WRAP_CONTENT);

		// PopupWindow only closes on outside touches when it has a background, so an empty
		// BitmapDrawable is set for the outside-touchable setting in showAsDropDown.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());


		txtGZ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label text is the only record of the current state; whichever text the
				// layout starts with decides what the first click does.
				int focusType = 0;
				int focusTypeValue = 0;
				if(txtGZ.getText().equals("关注")){
					txtGZ.setText("取消关注");
					txtGZ.setTextColor(context.getResources().getColor(R.color.black_22_transparent));
					T.showShort(context,"已关注");
					// Both branches send focus type 1, and only the value differs: 1 when the
					// label showed the first text, 0 otherwise.
					focusType = 1;
					focusTypeValue = 1;
				}else{
					txtGZ.setText("关注");
					txtGZ.setTextColor(context.getResources().getColor(R.color.black_75_transparent));
					T.showShort(context,"已取消关注");
					focusType = 1;
					focusTypeValue = 0;
				}
				// The label and toast have already changed before the request returns. onFailure
				// puts the label back.
				final boolean follow = focusTypeValue == 1;
				LieaiApi.UserFocusPull(ta_uid,focusType,focusTypeValue,"0","0","0",new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						FocusPullReport focus = new FocusPullReport();
						List<FocusPullReport> list = null;
						// A missing or empty property leaves list null, and the next check
						// replaces it with an empty list, so the merge below always has a list to
						// work on.
						if(!StringUtils.isEmpty(AppContext.getInstance().getProperty("focusArry"))){
							list = JSON.parseArray(AppContext.getInstance().getProperty("focusArry"),FocusPullReport.class);
						}
						if (list == null){
							list = new ArrayList<>();
						}
						focus.setTa_uid(ta_uid);
						focus.setUid(AppContext.getInstance().getLoginUid());
						focus.setTa_head_image(head_image);
						// An earlier entry for ta_uid is dropped; a follow inserts at index 0, which
						// keeps the newest entry first in the stored array.
						for (int i = list.size() - 1; i >= 0; i--) {
							if (Long.valueOf(ta_uid).equals(list.get(i).getTa_uid())) list.remove(i);
						}
						if (follow) list.add(0,focus);
						// An unfollow writes the list back without the entry, so the user also
						// disappears from the cached grid.
						AppContext.getInstance().setProperty("focusArry",JSON.toJSONString(list));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
						// Puts back exactly the label and colour shown before the click, since
						// follow records which way the click went.
						txtGZ.setText(follow ? "关注" : "取消关注");
						txtGZ.setTextColor(context.getResources().getColor(follow ? R.color.black_75_transparent : R.color.black_22_transparent));
						T.showShort(context,"请检查网络");
					}
				});
				// Dismissing right after sending means the callbacks run with the popup closed;
				// they still change txtGZ, which this PopMenu keeps, so the next showing reflects
				// the result.
				popupWindow.dismiss();
			}
		});
		txtLH.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int focusType = 0;
				int focusTypeValue = 0;
				if(txtLH.getText().equals("拉黑")){
					txtLH.setText("取消拉黑");
					txtLH.setTextColor(context.getResources().getColor(R.color.black_22_transparent));
					T.showShort(context,"拉黑后将不会受到对方消息");
					focusType = 2;
					focusTypeValue = 1;
				}else{
					txtLH.setText("拉黑");
					txtLH.setTextColor(context.getResources().getColor(R.color.black_75_transparent));
					T.showShort(context,"已取消拉黑");
					focusType = 2;
					focusTypeValue = 0;
				}
				// Same optimistic toggle as above but with focus type 2; a success changes no
				// local cache, and only a failure restores the label.
				final boolean block = focusTypeValue == 1;
				LieaiApi.UserFocusPull(ta_uid,focusType,focusTypeValue,"0","0","0",new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
						txtLH.setText(block ? "拉黑" : "取消拉黑");
						txtLH.setTextColor(context.getResources().getColor(block ? R.color.black_75_transparent : R.color.black_22_transparent));
						T.showShort(context,"请检查网络");
					}
				});
				popupWindow.dismiss();
			}
		});
		txtJB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This action sends nothing; it only closes the popup.
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * 显示popupWindow
	 *
	 * @param parent
	 */
	public void showAsDropDown(View parent) {
		// Offsets the popup 10 px right and by the popmenu_yoff dimension down from the anchor.
		popupWindow.showAsDropDown(parent, 10, context.getResources().getDimensionPixelSize(R.dimen.popmenu_yoff));
		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 刷新状态
		popupWindow.update();
	}

	public void dismiss(){
		popupWindow.dismiss();
	}
}
