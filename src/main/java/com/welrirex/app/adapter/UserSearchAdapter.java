/*
 * Shows user search results one user per row with a single layout, and lets the user send a
 * greeting from each row. getViewHolder builds a ViewHolder whose refreshContent fills the avatar,
 * name, age and optional profile fields, hiding each optional field when it is empty. The mChecked
 * map, seeded from AppContext in the constructor and changed by setChecked, decides whether a
 * row's say-hello button is enabled. Taps go to the listener, which is read at click time.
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
import com.welrirex.app.widget.AvatarView;

import java.util.HashMap;
import java.util.Map;

public class UserSearchAdapter extends ListBaseAdapter<User> {

	private UserSearchAdapterListener userSearchAdapterListener;
    /**
     * Maps a user id to a checked flag. True disables that user's say-hello button, and an absent
     * id leaves it enabled.
     */
    private Map<Integer, Boolean> mChecked = new HashMap<Integer, Boolean>();

	public UserSearchAdapter(Context context,UserSearchAdapterListener userSearchAdapterListener) {
		super(context);
        this.userSearchAdapterListener=userSearchAdapterListener;
        // Every dayMapHiUsers value is parsed as an integer id through its string form and marked
        // checked. A value that is not an integer makes Integer.valueOf throw.
        for(String key:AppContext.getInstance().dayMapHiUsers.keySet()){
            mChecked.put(Integer.valueOf(AppContext.getInstance().dayMapHiUsers.get(key).toString()),true);
        }

	}

    /**
     * notifyDataSetChanged makes visible rows rebind, so the new flag reaches the button at once.
     */
    public void setChecked(Integer uid, boolean isChecked) {
        mChecked.put(uid, isChecked);
        notifyDataSetChanged();
    }
	

	protected int getLayoutId(int viewType) {
		return R.layout.fragment_taohua_search_list_item;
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

		public ViewHolder(View convertView) {
			super(convertView);
		}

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

		@Override
		public void refreshContent(final User user) {
			tip.setTag(user.getHead_image());
			tip.setAvatarUrl(user.getHead_image());
			tip.setUserInfo(user.getId(), user.getNick_name(), false);
			title.setText(user.getNick_name());
			tvAge.setText(String.valueOf(user.getAge())+"岁");
			// Each optional field is filled and shown when non-empty and set to GONE otherwise, so
			// a reused row never shows a field left from the user bound before.
			if(!StringUtils.isEmpty(user.getProvince_name())){
				tvCity.setText(user.getProvince_name());
				tvCity.setVisibility(View.VISIBLE);
			}else{
				tvCity.setVisibility(View.GONE);
			}
			
			if(!StringUtils.isEmpty(user.getHeight())){
				tvHeight.setText(user.getHeight()+"cm");
				tvHeight.setVisibility(View.VISIBLE);
			}else{
				tvHeight.setVisibility(View.GONE);
			}
			if(!StringUtils.isEmpty(user.getIncome())){
				tvMoney.setText(user.getIncome());
				tvMoney.setVisibility(View.VISIBLE);
			}else{
				tvMoney.setVisibility(View.GONE);
			}
			
			if(!StringUtils.isEmpty(user.getDisPositionArry())){
				// Only the first comma-separated entry is shown; for example, "calm,kind" shows
				// "calm".
				tvSxone.setText(user.getDisPositionArry().split(",")[0]);
				tvSxone.setVisibility(View.VISIBLE);
			}else{
				tvSxone.setVisibility(View.GONE);
			}
			
			if(!StringUtils.isEmpty(user.getHobbyArry())){
				tvSxtwo.setText(user.getHobbyArry().split(",")[0]);
				tvSxtwo.setVisibility(View.VISIBLE);
			}else{
				tvSxtwo.setVisibility(View.GONE);
			}

            // An id mapped to true disables the button and removes its handler. Otherwise a tap
            // hands this user to doSaiHello when a listener is set.
            boolean isEnabled=true;//是否显示打招呼标记
            if( mChecked.get(user.getId().intValue()) != null)
                isEnabled = !mChecked.get(user.getId().intValue());
            tvSayHi.setEnabled(isEnabled);//是否显示
            if(isEnabled) {
                tvSayHi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != userSearchAdapterListener) {
                            userSearchAdapterListener.doSaiHello(user);

                        }
                    }
                });
            }else{
                tvSayHi.setOnClickListener(null);
            }

			
			// The discover text is hidden in every row.
			txtDiscover.setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces the listener. Handlers read the field when tapped, so rows already bound use the
	 * new listener.
	 */
	public void setUserSearchAdapterListener(UserSearchAdapterListener userSearchAdapterListener) {
		this.userSearchAdapterListener = userSearchAdapterListener;
	}

	public static interface UserSearchAdapterListener {
		void doSaiHello(User user);
	}

}
