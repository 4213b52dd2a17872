/*
 * Shows users three to a list item, each with an avatar that opens a profile and a say-hello view
 * that sends a greeting. Every third row, starting at the first, uses a layout that also shows the
 * first user's name and age. getItemViewType picks the view type from the position, and
 * getLayoutId and getViewHolder turn it into a layout and a holder. Each holder's refreshContent
 * then fills up to three slots from the item's image map. The mChecked map, seeded in the
 * constructor and updated by setChecked, decides through addListener whether each say-hello view
 * is enabled.
 */
package com.welrirex.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.base.ListBaseAdapter;
import com.welrirex.app.bean.UserImage;
import com.welrirex.app.widget.roundedimage.AvatarView;
import com.welrirex.app.widget.roundedimage.RoundedAvatarView;

import java.util.HashMap;
import java.util.Map;

public class UserImageAdapter extends ListBaseAdapter<UserImage> {
    /**
     * Android needs getItemViewType to return values from 0 to getViewTypeCount() minus one, so
     * TYPE_COUNT must stay equal to the number of type constants below.
     */
    private final int TYPE_COUNT=2;
    private final int FIRST_TYPE=0;
    private final int OTHERS_TYPE=1;
	private UserImageAdapterListener userImageAdapterListener;
	/**
	 * Maps a user id to a checked flag. True disables that user's say-hello view, and an id absent
	 * from the map counts as not checked.
	 */
	private Map<Integer, Boolean> mChecked = new HashMap<Integer, Boolean>();


	/**
	 * Every value in AppContext's dayMapHiUsers is turned into an Integer id through its string
	 * form and marked checked, so those users start with the say-hello view disabled. A value
	 * whose text is not an integer makes Integer.valueOf throw.
	 */
	public UserImageAdapter(Context context,UserImageAdapterListener userImageAdapterListener) {
		super(context);
        this.userImageAdapterListener=userImageAdapterListener;
        for(String key:AppContext.getInstance().dayMapHiUsers.keySet()){
            mChecked.put(Integer.valueOf(AppContext.getInstance().dayMapHiUsers.get(key).toString()),true);
        }

	}

    /**
     * Stores the flag and calls notifyDataSetChanged so visible rows rebind and addListener
     * reapplies it. For example, setChecked(42, true) disables user 42's say-hello view in every
     * row that shows it, and setChecked(42, false) enables it again.
     */
    public void setChecked(Integer uid, boolean isChecked) {
        mChecked.put(uid, isChecked);
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 3, 6 and so on get the first-row type, and every other position gets the
        // other type. For example, position 4 gives 4 % 3 = 1, so OTHERS_TYPE. The final return
        // covers remainders outside 0 to 2, which a negative position would give.
        switch (position%3){
            case 0:
                return FIRST_TYPE;
            case 1:
            case 2:
                return OTHERS_TYPE;

        }
        return  FIRST_TYPE;
    }

    @Override
	protected int getLayoutId(int viewType) {
        switch (viewType){
            case FIRST_TYPE:
                return  R.layout.fragment_taohua_yuanfen_list_item;
            case OTHERS_TYPE:
                return   R.layout.yuanfen_list_item;
        }
		return R.layout.yuanfen_list_item;
	}

    /**
     * Holder for rows whose position is not a multiple of three. It has only the three avatar
     * slots and their say-hello views.
     */
    class OtherViewHolder extends AbsViewHolder {


        public OtherViewHolder(View convertView) {
            super(convertView);
        }


        @InjectView(R.id.yf_img_one)
        RoundedAvatarView ImgOne;

        @InjectView(R.id.yf_say_hello)
        AvatarView ImgSayHello;

        @InjectView(R.id.yf_img_two)
        RoundedAvatarView ImgTwo;
        @InjectView(R.id.yf_say_hello2)
        AvatarView ImgSayHelloTwo;

        @InjectView(R.id.yf_img_three)
        RoundedAvatarView ImgThree;
        @InjectView(R.id.yf_say_hello3)
        AvatarView ImgSayHelloThree;

        @Override
        public void refreshContent(final UserImage item) {
            // All three slots are cleared first, so a slot left unbound below shows the
            // placeholder instead of the previous row's user.
            clearSlot(ImgOne, ImgSayHello);
            clearSlot(ImgTwo, ImgSayHelloTwo);
            clearSlot(ImgThree, ImgSayHelloThree);
            if (item.getImageUrlList()!=null) {
                // Entries are read by the keys "0", "1", "2" and so on, up to size minus one. Key
                // i fills slot i, and keys from "3" up are read but fill no slot. With a map of
                // two entries, slots one and two are filled and slot three stays cleared.
                for ( int i=0; i<item.getImageUrlList().size(); i++) {
                        final UserImage user=item.getImageUrlList().get(String.valueOf(i));
                        // A slot whose entry has no head url is skipped and stays cleared.
                        if(i==0 && user.getHeadUrl()!=null) {
                            // Each click handler captures this slot's user, so taps open or greet
                            // the user shown here, not one from a row bound earlier into the same
                            // view.
                            ImgOne.setTag(user.getHeadUrl());
                            ImgOne.setUserInfo(user);
                            ImgOne.setAvatarUrl(user.getHeadUrl());
                            ImgOne.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showUserDetail(user);
                                }
                            });
                            ImgSayHello.setTag(user);
                            ImgSayHello.setUserInfo(user);
                            addListener(ImgSayHello, user);
                        }
                        if(i==1 && user.getHeadUrl()!=null) {
                            ImgTwo.setTag(user.getHeadUrl());
                            ImgTwo.setUserInfo(user);
                            ImgTwo.setAvatarUrl(user.getHeadUrl());
                            ImgTwo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showUserDetail(user);
                                }
                            });
                            ImgSayHelloTwo.setTag(user);
                            ImgSayHelloTwo.setUserInfo(user);
                            addListener(ImgSayHelloTwo, user);
                        }
                        if(i==2 && user.getHeadUrl()!=null){
                            ImgThree.setTag(user.getHeadUrl());
                            ImgThree.setUserInfo(user);
                            ImgThree.setAvatarUrl(user.getHeadUrl());
                            ImgThree.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showUserDetail(user);
                                }
                            });
                            ImgSayHelloThree.setTag(user);
                            ImgSayHelloThree.setUserInfo(user);
                            addListener(ImgSayHelloThree, user);
                        }
                    }
            }

        }
    }

    @Override
	protected AbsViewHolder getViewHolder(View convertView) {
		return null;
	}

    @Override
    protected AbsViewHolder getViewHolder(int viewType, View convertView) {
        switch (viewType){
            case FIRST_TYPE:
                return new FirstViewHolder(convertView);
            case OTHERS_TYPE:
                return new OtherViewHolder(convertView);
        }
         return new OtherViewHolder(convertView);
    }

    /**
     * Holder for rows at positions divisible by three. Besides the three slots, it shows the name
     * and age of the user in slot 0.
     */
    class FirstViewHolder extends AbsViewHolder {

		@InjectView(R.id.yf_img_one)
		RoundedAvatarView ImgOne;

		@InjectView(R.id.yf_say_hello)
		AvatarView ImgSayHello;

		@InjectView(R.id.yf_img_two)
        RoundedAvatarView ImgTwo;
		@InjectView(R.id.yf_say_hello2)
		AvatarView ImgSayHelloTwo;

		@InjectView(R.id.yf_img_three)
        RoundedAvatarView ImgThree;
		@InjectView(R.id.yf_say_hello3)
		AvatarView ImgSayHelloThree;

		@InjectView(R.id.yuanfen_username)
		TextView userName;

		@InjectView(R.id.yuanfen_userage)
		TextView userAge;

		public FirstViewHolder(View convertView) {
			super(convertView);
		}

		@Override
		public void refreshContent(final UserImage item) {
            // As in OtherViewHolder; the name and age of slot 0 are cleared with it.
            clearSlot(ImgOne, ImgSayHello);
            clearSlot(ImgTwo, ImgSayHelloTwo);
            clearSlot(ImgThree, ImgSayHelloThree);
            userName.setText("");
            userAge.setText("");
			if (item.getImageUrlList()!=null) {
                for ( int i=0; i<item.getImageUrlList().size(); i++) {
                    final UserImage user=item.getImageUrlList().get(String.valueOf(i));
                    if(i==0 && user.getHeadUrl()!=null) {
                        ImgOne.setTag(user.getHeadUrl());
                        ImgOne.setUserInfo(user);
                        ImgOne.setAvatarUrl(user.getHeadUrl());
                        ImgOne.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                               showUserDetail(user);
                            }
                        });
                        userName.setText(user.getName());
                        // Age is shown with the suffix 岁 (years old), so age 25 becomes "25岁".
                        userAge.setText(user.getAge() + "岁");
                        ImgSayHello.setTag(user);
                        ImgSayHello.setUserInfo(user);
                        addListener(ImgSayHello, user);

                    }
                    if(i==1 && user.getHeadUrl()!=null) {
                        ImgTwo.setTag(user.getHeadUrl());
                        ImgTwo.setUserInfo(user);
                        ImgTwo.setAvatarUrl(user.getHeadUrl());
                        ImgTwo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showUserDetail(user);
                            }
                        });
                        ImgSayHelloTwo.setTag(user);
                        ImgSayHelloTwo.setUserInfo(user);
                        addListener(ImgSayHelloTwo,user);

                    }
                    if(i==2 && user.getHeadUrl()!=null){
                        ImgThree.setTag(user.getHeadUrl());
                        ImgThree.setUserInfo(user);
                        ImgThree.setAvatarUrl(user.getHeadUrl());
                        ImgThree.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showUserDetail(user);
                            }
                        });
                        ImgSayHelloThree.setTag(user);
                        ImgSayHelloThree.setUserInfo(user);
                        addListener(ImgSayHelloThree,user);

                    }
				}
			}

		}
	}

    /**
     * The view is enabled unless mChecked holds true for this user's id; a false entry or no entry
     * leaves it enabled. When enabled, a tap hands the user to doSaiHello if a listener is set.
     * When disabled, the handler is removed so a handler left from an earlier binding cannot fire.
     */
    private void addListener(View sayHello,final UserImage item) {
        boolean isEnabled=true;//是否显示打招呼标记
        if(mChecked.get(item.getUid().intValue()) != null){
            isEnabled = !mChecked.get(item.getUid().intValue());
        }
        sayHello.setEnabled(isEnabled);//是否显示
        if(isEnabled) {
            sayHello.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != userImageAdapterListener) {
                        userImageAdapterListener.doSaiHello(item);

                    }
                }
            });
        }else{
            sayHello.setOnClickListener(null);
        }

    }

    /**
     * An empty slot: the placeholder image, and an avatar and a disabled button that tap nothing.
     */
    private void clearSlot(RoundedAvatarView img, View sayHello) {
        img.setTag(null);
        img.setAvatarUrl(null);
        img.setOnClickListener(null);
        sayHello.setTag(null);
        sayHello.setEnabled(false);
        sayHello.setOnClickListener(null);
    }

    /**
     * Forwards to the listener only when one is set, so avatar taps do nothing without a listener.
     */
    private void showUserDetail(UserImage item) {
        if(userImageAdapterListener != null){
            userImageAdapterListener.showUserDetail(item);
        }
    }

	/**
	 * Replaces the listener. Because click handlers read the field when tapped, rows already bound
	 * report to the new listener too.
	 */
	public void setUserSearchAdapterListener(UserImageAdapterListener userImageAdapterListener) {
		this.userImageAdapterListener = userImageAdapterListener;
	}

    /**
     * Callbacks for the two taps. The say-hello view of an enabled slot calls doSaiHello, and any
     * filled avatar calls showUserDetail, each with that slot's user.
     */
    public static interface UserImageAdapterListener {
		void doSaiHello(UserImage item);
        void showUserDetail(UserImage item);
	}

}
