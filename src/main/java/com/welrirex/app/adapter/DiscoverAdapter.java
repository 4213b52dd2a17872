/*
 * Feeds User records to a list of discover rows, each showing the user's avatar, name, age,
 * optional details, distance from the logged-in user and a greet button. The adapter holds a map
 * from user id to greeted flag, seeded from the app-wide dayMapHiUsers table and updated through
 * setChecked. Each ViewHolder.refreshContent reads that map to enable or disable the button. A tap
 * on an enabled button goes to the current UserDiscoverAdapterListener. Distance comes from
 * DistanceOfTwoPoints, a haversine formula over the login user's coordinates, which are read once
 * in the constructor.
 */
package com.welrirex.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.InjectView;

import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.base.ListBaseAdapter;
import com.welrirex.app.bean.User;
import com.welrirex.app.util.StringUtils;
import com.welrirex.app.util.Utils;
import com.welrirex.app.widget.AvatarView;

import java.util.HashMap;
import java.util.Map;

public class DiscoverAdapter extends ListBaseAdapter<User> {

	/**
	 * Equatorial radius of the earth in metres, 6378137; it scales the central angle from the
	 * haversine formula into a ground distance.
	 */
	private static final double EARTH_RADIUS = 6.378137E06;
	/**
	 * Maps user id to a greeted flag. An absent key and a false value both leave the greet button
	 * enabled; only true disables it.
	 */
	private Map<Integer, Boolean> mChecked = new HashMap<Integer, Boolean>();
	private UserDiscoverAdapterListener userDiscoverAdapterListener;
	private Context context;
    /**
     * Login user read once at construction. All rows measure distance from this snapshot, so
     * coordinates that change later are not seen until a new adapter is built.
     */
    private User myUser;

	public DiscoverAdapter(Context context, UserDiscoverAdapterListener userDiscoverAdapterListener) {
		super(context);
		this.context = context;
        myUser = AppContext.getInstance().getLoginUser();
		this.userDiscoverAdapterListener = userDiscoverAdapterListener;
		// Each value of dayMapHiUsers is turned into an Integer id through its string form and
		// marked greeted. A value whose text is not an integer throws NumberFormatException out of
		// the constructor.
		for (String key : AppContext.getInstance().dayMapHiUsers.keySet()) {
			mChecked.put(Integer.valueOf(AppContext.getInstance().dayMapHiUsers.get(key).toString()), true);
		}
	}

	/**
	 * Records the flag and redraws all rows. For example, setChecked(42, true) after a greeting
	 * disables user 42's button on the next bind, and setChecked(42, false) re-enables it.
	 */
	public void setChecked(Integer uid, boolean checked) {
		mChecked.put(uid, checked);
		notifyDataSetChanged();
	}
	
	public double DistanceOfTwoPoints(double lat1, double lng1, double lat2, double lng2) {
		// Missing coordinates are replaced by a small offset derived from the data index
		if (lat2 == 0) {
			// Example: with dataIndex 0 the offset is 100 / 10000 = 0.01 degrees of latitude,
			// about 1.1 km. When lng2 is also 0 it is set equal to lng1, so the result is that
			// north-south step alone.
			double dpy = (dataIndex + 100) / 10000.0F;
			lat2 = lat1 + dpy;
		}
		if (lng2 == 0) {
			lng2 = lng1;
		}

		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		// Haversine formula: a and b are the latitude and longitude differences in radians, and s
		// is the central angle between the two points.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		s = Math.round(s * 10000) / 10000;
		return s;
	}
	
	/**
	 * Degrees to radians, e.g. 180 becomes pi.
	 */
	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	@Override
	protected int getLayoutId(int viewType) {
		return R.layout.fragment_taohua_search_list_item;
	}

	@Override
	protected ListBaseAdapter<User>.AbsViewHolder getViewHolder(View convertView) {
		return new ViewHolder(convertView);
	}

	@Override
	protected ListBaseAdapter<User>.AbsViewHolder getViewHolder(int viewType,
			View convertView) {
		return null;
	}

	public void setUserSearchAdapterListener(UserDiscoverAdapterListener userDiscoverAdapterListener) {
		this.userDiscoverAdapterListener = userDiscoverAdapterListener;
	}

	public static interface UserDiscoverAdapterListener {
		public void doSaiHello(User user);
	}

	/**
	 * Row view holder; the injector fills its fields from the row layout before refreshContent
	 * binds a User into them.
	 */
	class ViewHolder extends ListBaseAdapter<User>.AbsViewHolder {
		@InjectView(R.id.iv_tip)
		AvatarView tip;
		@InjectView(R.id.tv_title)
		TextView title;
		@InjectView(R.id.txt_discover)
		TextView txtDiscover;
		@InjectView(R.id.tv_age)
		TextView tvAge;
		@InjectView(R.id.tv_city)
		TextView tvCity;
		@InjectView(R.id.tv_height)
		TextView tvHeight;
		@InjectView(R.id.tv_money)
		TextView tvMoney;
		@InjectView(R.id.tv_sxone)
		TextView tvSxone;
		@InjectView(R.id.tv_sxtwo)
		TextView tvSxtwo;
		@InjectView(R.id.btn_sayHi)
		Button tvSayHi;
		
		public ViewHolder(View convertView) {
			super(convertView);
		}

		/**
		 * The whole bind runs inside one try block with an empty catch. Any exception, such as a
		 * null login user or a null id, stops binding at that point and leaves the remaining views
		 * as the recycled row had them.
		 */
		public void refreshContent(final User user) {
			try {
				tip.setTag(user.getHead_image());
				tip.setAvatarUrl(user.getHead_image());
				tip.setUserInfo(user.getId(), user.getNick_name(), false);
				
				title.setText(user.getNick_name());
				
				tvAge.setText(String.valueOf(user.getAge()) + "岁");
				// Optional fields: a non-empty value is shown, and an empty one hides its view
				// with GONE so it takes no space. Visibility is set in both branches because rows
				// are recycled.
				if (!StringUtils.isEmpty(user.getProvince_name())) {
					tvCity.setText(user.getProvince_name());
					tvCity.setVisibility(View.VISIBLE);
				} else {
					tvCity.setVisibility(View.GONE);
				}
				
				if (!StringUtils.isEmpty(user.getHeight())) {
					tvHeight.setText(user.getHeight() + "cm");
					tvHeight.setVisibility(View.VISIBLE);
				} else {
					tvHeight.setVisibility(View.GONE);
				}
				
				if (!StringUtils.isEmpty(user.getIncome())) {
					tvMoney.setText(user.getIncome());
					tvMoney.setVisibility(View.VISIBLE);
				} else {
					tvMoney.setVisibility(View.GONE);
				}
				
				// Only the first comma-separated entry is shown, e.g. "a,b,c" shows "a".
				if (!StringUtils.isEmpty(user.getDisPositionArry())) {
					tvSxone.setText(user.getDisPositionArry().split(",")[0]);
					tvSxone.setVisibility(View.VISIBLE);
				} else {
					tvSxone.setVisibility(View.GONE);	
				}
				
				if (!StringUtils.isEmpty(user.getHobbyArry())) {
					tvSxtwo.setText(user.getHobbyArry().split(",")[0]);
					tvSxtwo.setVisibility(View.VISIBLE);
				} else {
					tvSxtwo.setVisibility(View.GONE);
				}
				
				txtDiscover.setVisibility(View.VISIBLE);
				// Distance from the login user to this row's user, passed through
				// Utils.getPrettyDistance for display.
				double distance = DistanceOfTwoPoints(myUser.getLatitude(), myUser.getLongitude(), user.getLatitude(), user.getLongitude());
	            txtDiscover.setText(Utils.getPrettyDistance(distance));
				
				// Users already greeted get a disabled button
				boolean isEnabled = true;
				// The int id boxes back to an Integer, matching the map's Integer keys.
				if (mChecked.get(user.getId().intValue()) != null) {
					if (mChecked.get(user.getId().intValue()))
						isEnabled = false;
				} else {
					isEnabled = true;
				}

				tvSayHi.setEnabled(isEnabled);
				if (isEnabled) {
					tvSayHi.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The listener field is read at click time, so a listener set through
							// setUserSearchAdapterListener after binding still receives the tap.
							if (userDiscoverAdapterListener != null) {
								userDiscoverAdapterListener.doSaiHello(user);
							}
						}
					});
				} else {
					// Clearing the listener matters because the button may come from a recycled
					// row whose listener is still attached.
					tvSayHi.setOnClickListener(null);
				}
			} catch (Exception e) {
			}
		}
	}

}
