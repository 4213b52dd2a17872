/*
 * Adapts a list of Chat items into rows of one layout, with the ViewHolder filling each row on
 * bind. Letter type 7 gets a fixed name, the launcher icon and no age, height or city. Other chats
 * show the contact's avatar, age, height, city and name, with a fallback avatar chosen by the
 * logged-in user's gender. Tapping the unread badge on these rows passes the chat to the
 * ChatAdapterListener.
 */
package com.welrirex.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.chat.ui.bean.Chat;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.base.ListBaseAdapter;
import com.welrirex.app.bean.User;
import com.welrirex.app.util.LoadImageUtils;
import com.welrirex.app.util.StringUtils;
import com.welrirex.app.widget.CircleImageView;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class ChatAdapter  extends ListBaseAdapter<Chat> {

	/**
	 * Read once in the constructor; only its gender is used, to pick the fallback avatar.
	 */
	private User mUser;
	private Resources resources;
	private ChatAdapterListener chatAdapterListener;
	public ChatAdapter(Context context,ChatAdapterListener chatAdapterListener){
		super(context);
		mUser = AppContext.getInstance().getLoginUser();
		resources = context.getResources();
		this.chatAdapterListener =chatAdapterListener;
		
		
	}
	/**
	 * The 24-hour pattern means 2:05 pm ends in "14:05"; the result is in the device's default
	 * time zone.
	 */
	public String getDate(Date  datetime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(datetime);
    }
	@Override
	protected int getLayoutId(int viewType) {
		// Every row uses this layout; viewType is ignored.
		return R.layout.fragment_taohua_letter_list_item;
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

		@InjectView(R.id.name)
		TextView name;

		@InjectView(R.id.unread_msg_number)
		TextView unreadLabel;
		@InjectView(R.id.letter_age)
		TextView AgeTxt;
		@InjectView(R.id.tv_height)
		TextView tvHeight;
		@InjectView(R.id.tv_city)
		TextView tvCity;
		@InjectView(R.id.time)
		TextView time;
		@InjectView(R.id.avatar)
		CircleImageView avatar;
		

		public ViewHolder(View view) {
			super(view);
		}

		@Override
		public void refreshContent(final Chat chat) {
			// letter type 7: customer service account
			if (chat.getLetter_type() == 7) {
			
				// Each branch tags the avatar with the source it shows: a drawable id here, or the
				// image URL for contacts.
				avatar.setTag(R.drawable.ic_launcher);
				avatar.setImageResource(R.drawable.ic_launcher);
				name.setText("客服小桃");
				name.setTextColor(resources.getColor(R.color.peach));
				AgeTxt.setVisibility(View.GONE);
				tvCity.setVisibility(View.GONE);
				tvHeight.setVisibility(View.GONE);
				// Only a count above zero shows the badge; zero or negative hides it.
				int num = chat.getMsg_num();
				if(num>0){
					unreadLabel.setVisibility(View.VISIBLE);
				}else{
					unreadLabel.setVisibility(View.GONE);
				}
				// A reused row drops the badge's listener of the chat it showed, so a tap on the
				// badge reaches the row, as on a new row.
				unreadLabel.setOnClickListener(null);
				unreadLabel.setClickable(false);
				if(chat.getUpdate_time()!=null){
					// Copies the millisecond value into java.sql.Date; because it extends
					// java.util.Date, getDate still formats the hours and minutes.
					Date  dt =new Date (chat.getUpdate_time().getTime());
			       
					time.setText(getDate(dt));
					time.setBackgroundColor(resources.getColor(R.color.white));
					time.setTextColor(resources.getColor(R.color.black_mask));
					
				}else{
					// With no update time, the row shows the current time.
					time.setText(getDate(new Date(System.currentTimeMillis())));
					time.setVisibility(View.VISIBLE);
				}
			}else{
				// Gender 0 falls back to the man drawable, and any other value to weman, but only
				// when the contact's image URL is empty.
				if (mUser.getGender() == 0) {
					if(!StringUtils.isEmpty(chat.getTa_headimg())){
						avatar.setTag(chat.getTa_headimg());
						LoadImageUtils.showHeadUrlImages(chat.getTa_headimg(), avatar);
					}
					else{
						avatar.setTag(R.drawable.man);
						avatar.setImageResource(R.drawable.man);
					}
				}
				else
				{
					if(!StringUtils.isEmpty(chat.getTa_headimg())){
						avatar.setTag(chat.getTa_headimg());
						LoadImageUtils.showHeadUrlImages(chat.getTa_headimg(), avatar);
					}
					else{
						avatar.setTag(R.drawable.weman);
						avatar.setImageResource(R.drawable.weman);
					}
				}
				// Age is always shown with a suffix, so 25 displays as "25岁"; height "170" becomes
				// "170cm".
				AgeTxt.setText(chat.getTa_age()+"岁");
				AgeTxt.setVisibility(View.VISIBLE);
				// An empty or null height hides its view, so reused rows don't keep another
				// contact's value.
				if(!StringUtils.isEmpty(chat.getTa_height())){
					tvHeight.setText(chat.getTa_height()+"cm");
					tvHeight.setVisibility(View.VISIBLE);
				}else{
					tvHeight.setVisibility(View.GONE);
				}
				if(!StringUtils.isEmpty(chat.getTa_city())){
					tvCity.setText(chat.getTa_city());
					tvCity.setVisibility(View.VISIBLE);
				}
				else{
					tvCity.setVisibility(View.GONE);
				}
				name.setText(chat.getTa_name());
				name.setVisibility(View.VISIBLE);
				// Resets the color to black because a reused row may still carry the peach color
				// of a customer-service row.
				name.setTextColor(resources.getColor(R.color.black));
				int num = chat.getMsg_num();
				if(num>0){
					unreadLabel.setVisibility(View.VISIBLE);
				}else{
					unreadLabel.setVisibility(View.GONE);
				}
				// A new listener is set on each bind and holds this row's chat; the null check
				// happens at click time, so a listener set later still works.
				unreadLabel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(chatAdapterListener !=null){
							chatAdapterListener.showUserInfo(chat);
						}
						
					}
				});
				if(chat.getUpdate_time()!=null){
					Date  dt =new Date (chat.getUpdate_time().getTime());
					time.setText(getDate(dt));
					time.setVisibility(View.VISIBLE);
				}else{
					time.setText(getDate(new Date(System.currentTimeMillis())));
					time.setVisibility(View.VISIBLE);
				}
				
			}
		}
	}

	/**
	 * Replaces the listener used by every badge click, including rows already bound, since clicks
	 * read this field when they happen.
	 */
	public void setChatAdapterListener(ChatAdapterListener chatAdapterListener) {
		this.chatAdapterListener = chatAdapterListener;
	}

	public interface ChatAdapterListener {
        void showUserInfo(Chat chat);
    }

}
