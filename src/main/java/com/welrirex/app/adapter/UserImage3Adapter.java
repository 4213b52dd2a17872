/*
 * Shows UserImage rows that each pair up to two users side by side, each with an avatar that opens
 * the user's detail and a greet view. It keeps a map from user id to greeted flag, seeded from
 * dayMapHiUsers and changed through setChecked, which addListener reads to enable or disable each
 * greet view. refreshContent first clears both slots with clearSlot, then fills slots one and two
 * from the row's image list. Taps on either view go to the current UserImageAdapterListener, which
 * is read at click time.
 */
package com.welrirex.app.adapter;

import android.content.Context;
import android.view.View;

import butterknife.InjectView;

import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.base.ListBaseAdapter;
import com.welrirex.app.bean.UserImage;
import com.welrirex.app.widget.roundedimage.AvatarView;
import com.welrirex.app.widget.roundedimage.RoundedAvatarView;

import java.util.HashMap;
import java.util.Map;

public class UserImage3Adapter extends ListBaseAdapter<UserImage> {

	private UserImageAdapterListener userImageAdapterListener;
	/**
	 * Maps user id to a greeted flag; only a true value disables a greet view.
	 */
	private Map<Integer, Boolean> mChecked = new HashMap<Integer, Boolean>();

	public UserImage3Adapter(Context context, UserImageAdapterListener userImageAdapterListener) {
		super(context);
		this.userImageAdapterListener = userImageAdapterListener;
		// Seeds the flags from the app-wide table, parsing each value's string form as an id. A
		// non-integer value throws NumberFormatException from the constructor.
		for (String key : AppContext.getInstance().dayMapHiUsers.keySet()) {
			mChecked.put(Integer.valueOf(AppContext.getInstance().dayMapHiUsers.get(key).toString()), true);
		}
	}
	
	/**
	 * Stores the flag and redraws the list, so the greet view for that uid is re-enabled or
	 * disabled on the next bind.
	 */
	public void setChecked(Integer uid, boolean checked) {
		mChecked.put(uid, checked);
		notifyDataSetChanged();
	}

	@Override
	protected int getLayoutId(int viewType) {
		return R.layout.item_taohua_3;
	}

	@Override
	protected AbsViewHolder getViewHolder(View convertView) {
		return new ViewHolder(convertView);
	}

	@Override
	protected AbsViewHolder getViewHolder(int viewType, View convertView) {
		return null;
	}

	class ViewHolder extends AbsViewHolder {
		@InjectView(R.id.yf_img_one)
		RoundedAvatarView ImgOne;
		@InjectView(R.id.yf_say_hello)
		AvatarView ImgSayHello;
		@InjectView(R.id.yf_img_two)
		RoundedAvatarView ImgTwo;
		@InjectView(R.id.yf_say_hello2)
		AvatarView ImgSayHelloTwo;

		public ViewHolder(View convertView) {
			super(convertView);
		}
		
		public void refreshContent(final UserImage userImage) {
			// Both slots are cleared first, so a slot left unbound below (a null list, one user, a
			// null head URL) shows the placeholder instead of the previous row's user.
			clearSlot(ImgOne, ImgSayHello);
			clearSlot(ImgTwo, ImgSayHelloTwo);
			if (null != userImage.getImageUrlList()) {
				// Entries are fetched by the string form of their position, "0" then "1". A list
				// with three entries also visits index 2 but binds nothing for it.
				for (int i = 0; i < userImage.getImageUrlList().size(); i++) {
					final UserImage user = userImage.getImageUrlList().get((i)+"");
					// A slot whose head URL is null is skipped and stays cleared.
					if (i == 0 && null != user.getHeadUrl()) {
						ImgOne.setTag(user.getHeadUrl());
						ImgOne.setUserInfo(user);
						ImgOne.setAvatarUrl(user.getHeadUrl());
						ImgOne.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								showUserDetail(user);
							}
						});
						// The avatar's tag is the head URL, while the greet view's tag is the
						// UserImage itself.
						ImgSayHello.setTag(user);
						ImgSayHello.setUserInfo(user);
						addListener(ImgSayHello, user);
					}
					if (i == 1 && null != user.getHeadUrl()) {
						ImgTwo.setTag(user.getHeadUrl());
						ImgTwo.setUserInfo(user);
						ImgTwo.setAvatarUrl(user.getHeadUrl());
						ImgTwo.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								showUserDetail(user);
							}
						});
						ImgSayHelloTwo.setTag(user);
						ImgSayHelloTwo.setUserInfo(user);
						addListener(ImgSayHelloTwo, user);
					}
				}
			}
		}
	}
	

	/**
	 * No flag or a false flag enables the view, and true disables it. For example, after
	 * setChecked(7, true) the greet view for uid 7 is disabled and keeps no listener. clearSlot
	 * has already disabled the view, so a bound slot gets its enabled state here.
	 */
	private void addListener(View sayHello, final UserImage userImage) {
		// Users already greeted get a disabled button
		boolean isEnabled = true;
		// intValue boxes back to an Integer, so the lookup matches the Integer keys.
		if (mChecked.get(userImage.getUid().intValue()) != null) {
			if (mChecked.get(userImage.getUid().intValue()))
				isEnabled = false;
		} else {
			isEnabled = true;
		}
		
		sayHello.setEnabled(isEnabled);
		if (isEnabled) {
			sayHello.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (userImageAdapterListener != null) {
						userImageAdapterListener.doSaiHello(userImage);
					}
				}
			});
		} else {
			sayHello.setOnClickListener(null);
		}
	}

	/** An empty slot: the placeholder image, and an avatar and a disabled greet view that tap nothing. */
	private void clearSlot(RoundedAvatarView img, View sayHello) {
		img.setTag(null);
		img.setAvatarUrl(null);
		img.setOnClickListener(null);
		sayHello.setTag(null);
		sayHello.setEnabled(false);
		sayHello.setOnClickListener(null);
	}
	
	/**
	 * Forwards an avatar tap; nothing happens if no listener is set.
	 */
	private void showUserDetail(UserImage user) {
		if (userImageAdapterListener != null) {
			userImageAdapterListener.showUserDetail(user);
		}
	}
	
	/**
	 * Replaces the listener. Rows already bound use the new one, since their handlers read the
	 * field on each tap.
	 */
	public void setUserSearchAdapterListener(UserImageAdapterListener userImageAdapterListener) {
		this.userImageAdapterListener = userImageAdapterListener;
	}
	
	/**
	 * doSaiHello is called from an enabled greet view, and showUserDetail from a bound avatar.
	 */
	public static interface UserImageAdapterListener {
		public void doSaiHello(UserImage user);
		public void showUserDetail(UserImage user);
	}
	
}
