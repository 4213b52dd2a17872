/*
 * Dialog fragment that shows one horizontal row of avatars. The "mFlag" argument picks the source:
 * "1" lists users from the cached "focusArry" JSON that PopMenu writes after a follow succeeds,
 * and any other value lists AppContext.getSeeMe(). The grid is given one fixed-width column per
 * item so it scrolls inside the HorizontalScrollView, and a one-shot pre-draw listener scrolls it
 * to its right end. Tapping a viewer first checks the login user's info level and shows
 * UserInfoLevelDialog below 80. The OK button and cancellation are reported through
 * IMyLikeUserImageDialogListener, which must be set before OK is clicked.
 */
package com.welrirex.app.widget.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.bean.FocusPullReport;
import com.welrirex.app.bean.UserSeeMe;
import com.welrirex.app.ui.TaoHuaMeDetailActivity;
import com.welrirex.app.util.LoadImageUtils;
import com.welrirex.app.util.StringUtils;
import com.welrirex.app.util.UIHelper;
import com.welrirex.app.widget.roundedimage.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class MyLikeUserImageDialog extends DialogFragment implements View.OnClickListener{
	
	private IMyLikeUserImageDialogListener listener;
	private Button button;
	private String flag;
	private HorizontalScrollView focusScrollView;
	private GridView gridview;
	/**
	 * Pixel size of R.dimen.tweet_item_margin; each grid column is eight times this.
	 */
	private float dp;
	/**
	 * Kept so a later tap can dismiss the level prompt before it opens a detail page.
	 */
	private UserInfoLevelDialog userInfoLevelDialog;
	/**
	 * Starts empty and is replaced in onCreateView; the item click indexes this same list, so it
	 * must stay in step with the adapter.
	 */
	private List<FocusPullReport> mFocusData = new ArrayList<>();
	private List<UserSeeMe> mSeeMeData = new ArrayList<>();

	/**
	 * The flag goes into the arguments Bundle, so it is still there when the system recreates the
	 * fragment.
	 */
	public static MyLikeUserImageDialog newInstance(String flag) {
		MyLikeUserImageDialog dialog = new MyLikeUserImageDialog();
		Bundle bundle = new Bundle();
		bundle.putString("mFlag", flag);
		dialog.setArguments(bundle);
		return dialog;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AgePickerTheme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_me_images, container, false);
		TextView textview = (TextView) v.findViewById(R.id.age_dialog_title);
		gridview = (GridView) v.findViewById(R.id.gridview);
		focusScrollView = (HorizontalScrollView) v.findViewById(R.id.focue_scrollview);
		button = (Button) v.findViewById(R.id.btn_ok);
		button.setOnClickListener(this);
		// flag must be non-null: equals is called on it next, so the dialog has to be created
		// through newInstance with a real value.
		flag = getArguments().getString("mFlag");
		dp = getResources().getDimension(R.dimen.tweet_item_margin);
		if(flag.equals("1")){
			textview.setText("我喜欢的");
			//拉取关注的用户

			if(!StringUtils.isEmpty(AppContext.getInstance().getProperty("focusArry"))){
				// parseArray can give null, which the next check handles, so an unparsable or
				// empty array leaves the grid without an adapter.
				mFocusData = JSON.parseArray(AppContext.getInstance().getProperty("focusArry"), FocusPullReport.class);


				if(mFocusData != null&&mFocusData.size()>0){
					final FocueGridAdapter focusGridAdapter = new FocueGridAdapter(mFocusData);
					final int size = mFocusData .size();
					final ViewGroup.LayoutParams params = gridview.getLayoutParams();
                    // The cast runs after the multiply: with dp 10.5 px, each column is (int)84.0
                    // = 84, and three users give width 252.
                    final int width = size * (int)(dp* 8);
					params.width = width;
					gridview.setLayoutParams(params);
					gridview.setColumnWidth((int) (dp* 8));
					gridview.setStretchMode(GridView.NO_STRETCH);
					// One column per item keeps every avatar on a single row, which the horizontal
					// scroll view then pans.
					gridview.setNumColumns(size);
					gridview.setAdapter(focusGridAdapter);
					gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							FocusPullReport focus = mFocusData.get(position);
							UIHelper.showFragmentLieaiDetail(view.getContext(), focus.getTa_uid(), false);
						}
					});
					focusScrollView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							// Scrolling to the full grid width brings the right end into view; the
							// scroll view limits the offset to its real scroll range.
							focusScrollView.scrollTo(width, 0);
							//在绘制之前移除绘制监听，以免进入死循环
							focusScrollView.getViewTreeObserver().removeOnPreDrawListener(this);
							// Returning false cancels this frame's drawing, so the first visible
							// frame already shows the scrolled position.
							return false;
						}
					});
				}
			}

		}else{
			textview.setText("谁看过我");
			// Only null is checked, so an empty list still runs this branch and yields a
			// zero-width grid.
			if(AppContext.getInstance().getSeeMe() != null){
				mSeeMeData = AppContext.getInstance().getSeeMe();
				final SeeGridAdapter seeGridAdapter= new SeeGridAdapter(mSeeMeData);
				final int size = mSeeMeData.size();
				final ViewGroup.LayoutParams params = gridview.getLayoutParams();
				final int width = size * (int)(dp* 8);
				params.width = width;
				gridview.setLayoutParams(params);
				gridview.setColumnWidth((int) (dp* 8));
				gridview.setStretchMode(GridView.NO_STRETCH);
				gridview.setNumColumns(size);
				gridview.setAdapter(seeGridAdapter);
                gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Users whose info level is below 80 get the level prompt instead of the
                        // profile, and the tap opens nothing.
                        if(AppContext.getInstance().getLoginUser().getInfo_level()<80){
                            showUserInfoLevelDialog();
                        }else{
                            if(userInfoLevelDialog != null)
                                userInfoLevelDialog.dismiss();

                            UserSeeMe userSeeMe = mSeeMeData.get(position);
                            UIHelper.showFragmentLieaiDetail(view.getContext(), userSeeMe.getUid(),false);
                        }
                    }
                });
                focusScrollView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        focusScrollView.scrollTo(width, 0);
                        //在绘制之前移除绘制监听，以免进入死循环
                        focusScrollView.getViewTreeObserver().removeOnPreDrawListener(this);
                        return false;
                    }
                });

			}
		}

		return v;
	}
	
	
   @Override
   public void dismiss() {
	    // Dismissing while allowing state loss avoids the IllegalStateException a normal dismiss
	    // throws after state is saved; the plain dismiss runs only if that call throws.
	    try {
	    	super.dismissAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
			super.dismiss();
		}
   }
   
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back presses and outside touches land here, and reach the listener only if one was set.
        if(listener != null){
        	listener.onCancel();
        }
    }
	
    @Override
    public void show(FragmentManager manager, String tag) {
    	try {
			super.show(manager, tag);
		} catch (IllegalStateException e) {
			// 在 Activitiy#onSaveInstanceState(Bundle) 方法执行后，如果再想进行 Fragment 的事务操作，
			// 会抛出IllegalStateException。
			e.printStackTrace();
			// The fallback adds the fragment by hand and commits allowing state loss, so the
			// dialog still shows after state has been saved.
			FragmentTransaction ft = manager.beginTransaction();
			ft.add(this, tag);
			ft.commitAllowingStateLoss();
		}
    }

	@Override
	public void onClick(View v) {
		// onCreateView registers this handler only on btn_ok.
		switch (v.getId()) {
		case R.id.btn_cancel:
			listener.onCancel();
			this.dismiss();
			break;
		case R.id.btn_ok:
			listener.onExit();
			this.dismiss();
			break;
		default:
			break;
		}
	}

	public void setMyLikeUserImageDialogListener(IMyLikeUserImageDialogListener listener) {
		this.listener = listener;
	}

	public interface IMyLikeUserImageDialogListener{
		void onExit();

		void onCancel();
	}
	

	/**
	 * Holds the caller's list itself rather than a copy, so positions match mSeeMeData as used by
	 * the item click.
	 */
	public class SeeGridAdapter extends BaseAdapter {
		private List<UserSeeMe> mData = new ArrayList<>();
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public SeeGridAdapter(List<UserSeeMe> mData){
			this.mData = mData;
		}
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already has its holder in the tag, so inflating and finding views
			// only happens the first time.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_me_see_grid_item, null);
				holder.image = (RoundedImageView) convertView.findViewById(R.id.item_grid_image);
				holder.checkImage = (TextView) convertView.findViewById(R.id.check_img);
				// The check label is hidden in every row this grid creates.
				holder.checkImage.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			UserSeeMe seeMe = mData.get(position);
			if (!StringUtils.isEmpty(seeMe.getTa_headimage())) {
				LoadImageUtils.showImageNoTag(seeMe.getTa_headimage(), holder.image) ;
			} else {
				holder.image.setImageResource(R.drawable.default_load_img);
			}
			return convertView;
		}
		
		public class ViewHolder {  
		    RoundedImageView image;
		    TextView checkImage;  
		}

	}

	/**
	 * Same row layout and recycling as SeeGridAdapter, but fed by followed-user entries and using
	 * R.drawable.man as the placeholder.
	 */
	public class FocueGridAdapter extends BaseAdapter {
		private List<FocusPullReport> mData = new ArrayList<>();
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public FocueGridAdapter(List<FocusPullReport> mData){
			this.mData = mData;
		}
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_me_see_grid_item, null);
				holder.image = (RoundedImageView) convertView.findViewById(R.id.item_grid_image);
				holder.checkImage = (TextView) convertView.findViewById(R.id.check_img);
				holder.checkImage.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			FocusPullReport focus = mData.get(position);
			if (!StringUtils.isEmpty(focus.getTa_head_image())) {
				LoadImageUtils.showImageNoTag(focus.getTa_head_image(), holder.image);
			} else {
				holder.image.setImageResource(R.drawable.man);
			}
			return convertView;
		}

		public class ViewHolder {
			RoundedImageView image;
			TextView checkImage;
		}

	}

    /**
     * Each call builds a fresh prompt and replaces the stored reference, which the next allowed
     * tap will dismiss.
     */
    private void showUserInfoLevelDialog(){
        userInfoLevelDialog = UserInfoLevelDialog.newInstance();
        userInfoLevelDialog.setOnUserInfoLevelDialogListener(new UserInfoLevelDialog.IUserInfoLevelDialogListener() {
            @Override
            public void onValue() {
                // Choosing the prompt's action closes it and opens TaoHuaMeDetailActivity.
                userInfoLevelDialog.dismiss();
                Intent intent = new Intent(getActivity(), TaoHuaMeDetailActivity.class);
                startActivity(intent);
            }

            @Override
            public void onCancel() {

            }
        });
        // Shown through the child fragment manager, so the prompt belongs to this dialog fragment
        // rather than the activity.
        userInfoLevelDialog.show(getChildFragmentManager(), "dialog");
    }

}
