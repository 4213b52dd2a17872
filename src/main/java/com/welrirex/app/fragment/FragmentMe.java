/*
 * Drives the personal profile screen. It inflates fragment_me, binds its views and fills them from
 * the logged-in user kept by AppContext: a blurred header, counters for liked users and for users
 * who viewed this one, a sideways-scrolling strip of uploaded photos and a five-icon level row.
 * onCreateView runs the setup in a fixed order (inject, initView, initData), and onResume
 * refreshes the counters and then redraws the profile in fillUI. gridData is shared by the grid
 * adapter, both preview click paths and the level score, and the host appends to it through
 * onUpDataImage. Several handlers cast the host to TaoHuaMainActivity, so the fragment only works
 * inside that activity.
 */
package com.welrirex.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welrirex.alipay.PayActivity;
import com.welrirex.alipay.VipPayActivity;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.base.BaseFragment;
import com.welrirex.app.bean.FocusPullReport;
import com.welrirex.app.bean.User;
import com.welrirex.app.bean.UserImageData;
import com.welrirex.app.bean.UserSeeMe;
import com.welrirex.app.ui.ImagePreViewActivity;
import com.welrirex.app.ui.PhoneActivity;
import com.welrirex.app.ui.SettingActivity;
import com.welrirex.app.ui.TaoHuaLevelActivity;
import com.welrirex.app.ui.TaoHuaMainActivity;
import com.welrirex.app.ui.TaoHuaMeDetailActivity;
import com.welrirex.app.util.Constant;
import com.welrirex.app.util.FastBlur;
import com.welrirex.app.util.LoadImageUtils;
import com.welrirex.app.util.StringUtils;
import com.welrirex.app.util.UIHelper;
import com.welrirex.app.widget.CircleImageView;
import com.welrirex.app.widget.dialog.MyLikeUserImageDialog;
import com.welrirex.app.widget.roundedimage.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the item listener for the photo grid and as the host activity's upload callback. It
 * also passes itself as the click listener for the face and detail views.
 */
public class FragmentMe extends BaseFragment implements AdapterView.OnItemClickListener,
        TaoHuaMainActivity.IUserImageUpDataListener {
    @InjectView(R.id.user_face)
    CircleImageView mUserFace;
    @InjectView(R.id.check_img)
    TextView mUserFaceCheck;
    @InjectView(R.id.user_nicename)
    TextView mUserName;
    @InjectView(R.id.circleimage)
    RelativeLayout relativeLayoutCircleImage;
    @InjectView(R.id.user_age)
    TextView mUserAge;
    @InjectView(R.id.user_city)
    TextView mUserCity;

    @InjectView(R.id.yuanfen_likeoneline)
    public RelativeLayout LikeOneLineLay;
    @InjectView(R.id.yuanfen_likeone)
    public TextView UserLikeOne;
    @InjectView(R.id.yuanfen_likethreelike)
    public RelativeLayout LikeThreeLineLay;
    @InjectView(R.id.yuanfen_likethree)
    public TextView UserLikeThree;

    @InjectView(R.id.user_jb)
    TextView mUserJB;
    @InjectView(R.id.user_vip)
    TextView mUserVIP;
    @InjectView(R.id.user_cxdj)
    TextView mUserCxdj;

    @InjectView(R.id.user_gridimg)
    GridView mUserGridImg;
    @InjectView(R.id.selectimg_horizontalScrollView)
    HorizontalScrollView selectimg_horizontalScrollView;

    @InjectView(R.id.img_me_detail)
    RelativeLayout imgMeDetail;
    @InjectView(R.id.infoLever)
    TextView infoLever;
    @InjectView(R.id.rl_ai_coin_layout)
    RelativeLayout aiCoinLayOut;        //爱币钱包
    @InjectView(R.id.vip_lay)
    RelativeLayout vipLayOut;           //VIP会员
    @InjectView(R.id.level_lay)
    RelativeLayout levelLayOut;           //等级
    @InjectView(R.id.user_level_one)
    ImageView userLevelOne;
    @InjectView(R.id.user_level_two)
    ImageView userLevelTwo;
    @InjectView(R.id.user_level_three)
    ImageView userLevelThree;
    @InjectView(R.id.user_level_four)
    ImageView userLevelFour;
    @InjectView(R.id.user_level_five)
    ImageView userLevelFive;
    @InjectView(R.id.me_bj)
    ImageView fragmentMeBj;             //头部背景
    @InjectView(R.id.level_lay_setting)
    RelativeLayout settingLayout;           //设置

    @InjectView(R.id.user_upload_lay1)
    LinearLayout userUpaloadImageLay; //上传图片
    @InjectView(R.id.user_myLikeLayout)
    LinearLayout userMyLikeLayout;//显示喜欢界面
    @InjectView(R.id.user_gz_txt)
    TextView userMyLikeText;

    @InjectView(R.id.user_seemetxt)
    TextView userSeeMeText;
    @InjectView(R.id.user_seeme_layout)
    LinearLayout userSeeMeLayout;   //显示看到我的界面
    @InjectView(R.id.aib_text)
    TextView aIbText;
    @InjectView(R.id.vip_text)
    TextView vipText;
    @InjectView(R.id.qq_text)
    TextView qqText;
    @InjectView(R.id.letterLayout)
    RelativeLayout userDetailInfoLayout;
    @InjectView(R.id.remove_btn)
    ImageButton closeBtn;
    @InjectView(R.id.rl_ai_phone_layout)
    RelativeLayout phoneLayOut;
    /**
     * Score from 0 to 5. fillUI rebuilds it on every call and countLevelNum turns it into lit
     * icons.
     */
    private int levelCount = 0;

    /**
     * Dimension of tweet_item_margin in pixels, read in initView. Eight times this is the width of
     * one photo column, so it must be set before gridviewInit runs.
     */
    private float dp;
    private GridAdapter gridAdapter;
    /**
     * Photos shown in the grid. initData replaces it with AppContext's list, or with a fresh empty
     * list when that is null, so the code below can call size() without a null check.
     */
    private List<UserImageData> gridData = new ArrayList<UserImageData>();
    private List<UserSeeMe> seeMeGridData = new ArrayList<UserSeeMe>();
    private List<FocusPullReport> focusGridData = new ArrayList<FocusPullReport>();

    private JSONObject jsonObject = null;

    /**
     * Set from the inflated view in onCreateView; used to build the adapter's inflater and the
     * preview intent.
     */
    Context context = null;
    private User mUser;
    private AppContext appContext;
    private MyLikeUserImageDialog myLikeUserImageDialog;

    /**
     * The order is required. inject fills the view fields that initView and initData use, and
     * context must be set before gridviewInit builds the adapter. initView also sets dp, which the
     * grid layout in initData multiplies to get its column width.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        ButterKnife.inject(this, view);
        context = view.getContext();
        appContext = AppContext.getInstance();
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The face opens the host's picture picker. The detail area opens the detail screen for a
        // new empty User, not for mUser.
        switch (v.getId()) {
            case R.id.user_face:
                ((TaoHuaMainActivity) getActivity()).showInsertPictureDialog();
                break;
            case R.id.img_me_detail:
                UIHelper.showFragmentMeDetail(v.getContext(), new User());
                break;
            default:
                break;
        }
    }

    /**
     * The host calls this once an image upload finishes. When mUser has no head image, the new URL
     * goes to the header instead of the grid; otherwise it becomes one more grid entry.
     */
    @Override
    public void onUpDataImage(String imageUrl) {
        if (StringUtils.isEmpty(mUser.getHead_image())) {
            // With no head image yet, the upload became it (CropCameraActivity), so the header
            // shows the uploaded image.
            Bitmap bmp = LoadImageUtils.downLoadImages(imageUrl);
            fragmentMeBj.setImageBitmap(bmp);
            // The header bitmap changed, so the blurred copy behind the avatar area is rebuilt on
            // the next draw.
            applyBlur();
        } else {
            UserImageData userImageData = new UserImageData();
            // Is_checked 0 makes getView show the cell's check badge for this new photo.
            userImageData.setIs_checked(0);
            userImageData.setType(0);
            userImageData.setId(0L);
            userImageData.setImage(imageUrl);
            gridData.add(userImageData);
            // Rebuilds the adapter, widens the grid by one column and scrolls to the right end,
            // where this appended photo sits.
            gridviewInit();
        }
    }

    @Override
    public void initView(View view) {
        // mUser is read once here for the header; fillUI reads it again from AppContext on each
        // resume.
        mUser = appContext.getLoginUser();
        //爱币钱包
        aiCoinLayOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PayActivity.class);
                intent.putExtra("productType", "COIN");
                startActivity(intent);
            }
        });
        //Vip会员
        vipLayOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VipPayActivity.class);
                intent.putExtra("productType", "VIP");
                startActivity(intent);
            }
        });
        //陶花园等级
        levelLayOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TaoHuaLevelActivity.class);
                startActivity(intent);
            }
        });

        //设置
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
        });
        dp = getResources().getDimension(R.dimen.tweet_item_margin);
        // A transparent selector keeps tapped cells from showing the default highlight.
        mUserGridImg.setSelector(new ColorDrawable(0));
        mUserFace.setOnClickListener(this);
        imgMeDetail.setOnClickListener(this);

        // The stock background shows first and stays when the user has no head image; otherwise
        // the downloaded head image replaces it.
        fragmentMeBj.setImageResource(R.drawable.fragment_me);
        if (!StringUtils.isEmpty(mUser.getHead_image())) {
            Bitmap bmp = LoadImageUtils.downLoadImages(mUser.getHead_image());
            fragmentMeBj.setImageBitmap(bmp);
        }

        phoneLayOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PhoneActivity.class);
                startActivity(intent);
            }
        });


        userUpaloadImageLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TaoHuaMainActivity) getActivity()).showInsertPictureDialog();
            }
        });
        //显示用户喜欢界面
        userMyLikeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 1 opens the dialog on the liked-users list, and flag 2, below, opens it on
                // the users who viewed this one.
                showMyLikeUserImageDialog("1");
            }
        });
        //显示用户查看过用户
        userSeeMeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMyLikeUserImageDialog("2");
            }
        });

        // The blur needs measured sizes, so it is deferred to the first draw after layout.
        applyBlur();
    }

    /*
    * 显示喜欢的用户或看过我的用户对话框
    * */
    private void showMyLikeUserImageDialog(String flag) {
        // A new dialog is made on each tap, and the field points at the latest one, which is the
        // one the listener dismisses on exit or cancel.
        myLikeUserImageDialog = MyLikeUserImageDialog.newInstance(flag);
        myLikeUserImageDialog.setMyLikeUserImageDialogListener(new MyLikeUserImageDialog.IMyLikeUserImageDialogListener() {
            @Override
            public void onExit() {
                myLikeUserImageDialog.dismiss();
            }

            @Override
            public void onCancel() {
                myLikeUserImageDialog.dismiss();
            }
        });
        // Shown through the child fragment manager, so the dialog is attached to this fragment
        // rather than to the activity.
        myLikeUserImageDialog.show(getChildFragmentManager(), "dialog");
    }


    @Override
    public void initData() {
        jsonObject = JSON.parseObject(Constant.getKvs(context));
        gridData = appContext.getUserImages();
        if (gridData == null) {
            gridData = new ArrayList<UserImageData>();
        }
        gridviewInit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts are taken from the current lists each time the fragment resumes; a null or empty
        // list shows 0.
        seeMeGridData = appContext.getSeeMe();
        if (seeMeGridData != null && seeMeGridData.size() > 0) {
            userSeeMeText.setText("" + seeMeGridData.size());
        } else {
            userSeeMeText.setText("0");
        }

        // focusArry is a stored JSON array of FocusPullReport, and its length is the liked count.
        // A missing or empty property, or an array that parses to nothing, shows 0.
        if (!StringUtils.isEmpty(appContext.getProperty("focusArry"))) {
            focusGridData = JSON.parseArray(appContext.getProperty("focusArry"), FocusPullReport.class);
            if (focusGridData != null && focusGridData.size() > 0) {
                userMyLikeText.setText("" + focusGridData.size());
            } else {
                userMyLikeText.setText("0");
            }
        } else {
            userMyLikeText.setText("0");
        }

        // fillUI re-reads the login user on every resume and redraws the profile from it.
        fillUI();
    }


    /**
     * Runs once. The pre-draw listener removes itself on its first call, grabs the header image's
     * drawing cache and paints a blurred slice of it behind relativeLayoutCircleImage. Returning
     * true lets that frame draw.
     */
    private void applyBlur() {
        fragmentMeBj.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                fragmentMeBj.getViewTreeObserver().removeOnPreDrawListener(this);
                fragmentMeBj.buildDrawingCache();
                Bitmap bmp = fragmentMeBj.getDrawingCache();
                blur(bmp, relativeLayoutCircleImage);
                return true;
            }
        });
    }

    /**
     * Blurs the part of bkg that lies under view and sets it as view's background, working on a
     * copy at one eighth size. Example: a view measured 480 by 240 at left 0, top 160 gets a 60 by
     * 30 RGB_565 bitmap. The canvas is shifted by (0, -20) and scaled by 1/8, so header pixel (x,
     * y) lands at (x/8, (y-160)/8). view must already be measured at 8 pixels or more each way,
     * since createBitmap rejects a zero width or height.
     */
    private void blur(Bitmap bkg, View view) {
        float scaleFactor = 8;
        float radius = 20;

        Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / scaleFactor), (int) (view.getMeasuredHeight() / scaleFactor), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(overlay);
        canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        // Filtering smooths the eightfold downscale before the blur.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, 0, 0, paint);

        overlay = FastBlur.doBlur(overlay, (int) radius, true);
        view.setBackgroundDrawable(new BitmapDrawable(getResources(), overlay));
    }

    /**
     * 显示个人资料数据
     */
    public void fillUI() {
        // Any exception inside ends the update silently, leaving the views after that point
        // unchanged.
        try {

            mUser = appContext.getLoginUser();
            // A null info_level counts as below 80. Below 80, the banner is shown, and both it and
            // its close button open TaoHuaMeDetailActivity.
            if (mUser.getInfo_level() == null || mUser.getInfo_level() < 80) {
                userDetailInfoLayout.setVisibility(View.VISIBLE);
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), TaoHuaMeDetailActivity.class);
                        startActivity(intent);
                    }
                });
                userDetailInfoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), TaoHuaMeDetailActivity.class);
                        startActivity(intent);
                    }
                });
            } else {
                userDetailInfoLayout.setVisibility(View.GONE);
            }
            if (!StringUtils.isEmpty(mUser.getHead_image())) {
                // With a head image present, image_checked 0 shows the check badge over the
                // avatar; with no head image the badge is hidden.
                if (mUser.getImage_checked() == 0) {
                    mUserFaceCheck.setVisibility(View.VISIBLE);
                } else {
                    mUserFaceCheck.setVisibility(View.GONE);
                }
                LoadImageUtils.showImageNoTag(mUser.getHead_image(), mUserFace);
            } else {
                mUserFaceCheck.setVisibility(View.GONE);
            }
            if (mUser.getInfo_level() != null) {
                // Example: info_level 75 shows as 75%完善度. A null level leaves the previous text in
                // place.
                infoLever.setText(mUser.getInfo_level() + "%" + "完善度");
            }
            if (!StringUtils.isEmpty(mUser.getNick_name())) {
                mUserName.setText(mUser.getNick_name());
            }
            if (!StringUtils.isEmpty(mUser.getNick_name())) {
                mUserName.setText(mUser.getNick_name());
            }
            mUserAge.setText(String.valueOf(mUser.getAge()) + "岁");
            if (!StringUtils.isEmpty(mUser.getProvince_name())) {
                mUserCity.setText(mUser.getProvince_name());
            }
            //展示性格
            String[] disArry;
            if (mUser.getDisPositionArry() != null) {
                // Only the first comma-separated trait is shown: "calm,kind" shows calm. An empty
                // string still splits into one empty element, so the row becomes visible with
                // blank text. Nothing here hides the row again.
                disArry = mUser.getDisPositionArry().split(",");
                if (disArry.length > 0) {
                    LikeOneLineLay.setVisibility(View.VISIBLE);
                    UserLikeOne.setText(disArry[0]);
                }
            }
            //展示喜欢的爱好
            String[] hobbyArry;
            if (mUser.getHobbyArry() != null) {
                // Same rule for hobbies: only the first item is shown.
                hobbyArry = mUser.getHobbyArry().split(",");
                if (hobbyArry.length > 0) {
                    LikeThreeLineLay.setVisibility(View.VISIBLE);
                    UserLikeThree.setText(hobbyArry[0]);
                }
            }

            //展示爱币
            if (mUser.getBean_currency_count() != null) {
                // A null coin count falls back to the zero text; any other value is printed as is
                // with the unit appended.
                aIbText.setText(mUser.getBean_currency_count() + "爱币");
            } else {
                aIbText.setText("0个爱币");
            }
            //展示VIP会员数据显示
            if (mUser.getIs_vipuser() != null) {
                // Is_vipuser is printed as a count of months; null falls back to the zero-month
                // text.
                vipText.setText(mUser.getIs_vipuser() + "个月");
            } else {
                vipText.setText("0个月");
            }

            // Reset first so repeated resumes do not add up. Points are: card number 2, mobile 1,
            // info_level of 90 or more 1, and three or more grid photos 1, for a top of 5.
            // Example: card and mobile set, info_level 92 and two photos give 2+1+1 = 4.
            levelCount = 0;
            if (!StringUtils.isEmpty(mUser.getCard_no())) {
                levelCount += 2;
            }
            if (!StringUtils.isEmpty(mUser.getMobile())) {
                levelCount += 1;
            }
            if (mUser.getInfo_level() != null && mUser.getInfo_level() >= 90) {
                levelCount += 1;
            }
            if ((gridData != null && gridData.size() >= 3)) {
                levelCount += 1;
            }
            // Follow_num is shown unless it is empty or the string "0", in which case the label QQ
            // is shown.
            if (!StringUtils.isEmpty(mUser.getFollow_num()) && !mUser.getFollow_num().equals("0")) {
                qqText.setText(mUser.getFollow_num());
            } else {
                qqText.setText("QQ");
            }
            countLevelNum(levelCount);
        } catch (Exception ex) {

        }

    }


    /**
     * Rebuilds the photo strip from gridData as a single row with one fixed-width column per
     * photo. The grid is widened to fit, so the enclosing HorizontalScrollView can scroll it.
     * Example: with dp at 10 px a column is 80 px, so four photos give a 320 px grid of four
     * columns. On the next draw it scrolls to the right end so the last photo is in view; the
     * scroll view clamps a scrollTo past its end.
     */
    public void gridviewInit() {


        gridAdapter = new GridAdapter(context);
        gridAdapter.setSelectedPosition(0);
        int size = gridData.size();
        ViewGroup.LayoutParams params = mUserGridImg.getLayoutParams();
        // The column width is truncated once and then multiplied, so the total width is an exact
        // multiple of the column width set below.
        final int width = size * (int) (dp * 8f);
        params.width = width;
        mUserGridImg.setLayoutParams(params);
        mUserGridImg.setColumnWidth((int) (dp * 8f));
        mUserGridImg.setStretchMode(GridView.NO_STRETCH);
        mUserGridImg.setNumColumns(size);
        mUserGridImg.setAdapter(gridAdapter);
        mUserGridImg.setOnItemClickListener(this);
        selectimg_horizontalScrollView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Returning false drops this draw pass, so the first visible frame is already
                // scrolled. The listener removes itself, so later draws leave the user's scroll
                // position alone.
                selectimg_horizontalScrollView.scrollTo(width, 0);
                selectimg_horizontalScrollView.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });

    }

    /**
     * Inner adapter that reads the fragment's gridData directly, so its count always matches the
     * current list. Items are identified by position only, which is why getItem and getItemId
     * return placeholders.
     */
    public class GridAdapter extends BaseAdapter {
        private int selectedPosition = -1;

        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        private LayoutInflater inflater;         //视图容器

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return gridData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // Reuses the recycled cell and its ViewHolder when one is offered, and inflates the
            // cell layout only for new cells.
            if (convertView == null) {
                // 获取网格项布局的视图
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.fragment_me_grid_item_img, null);
                holder.image = (RoundedImageView) convertView.findViewById(R.id.item_grid_image);
                holder.checkImage = (TextView) convertView.findViewById(R.id.check_img);
                convertView.setTag(holder);// 绑定ViewHolder对象
            } else {
                holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
            }

            // The badge is shown for unchecked photos (is_checked 0), and tapping it opens the
            // preview at this position. The else branch hides it, so a recycled cell does not keep
            // a badge from its previous photo.
            if (gridData.get(position).getIs_checked() == 0) {
                holder.checkImage.setVisibility(View.VISIBLE);
                holder.checkImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //查看图片
                        String[] urls = new String[gridData.size()];
                        // URLs are gathered at tap time, so the preview sees the list as it is
                        // then, including photos added after this cell was drawn.
                        for (int i = 0; i < gridData.size(); i++) {
                            urls[i] = gridData.get(i).getImage();
                        }
                        imageBrower(position, urls);
                    }
                });
            } else {
                holder.checkImage.setVisibility(View.GONE);
            }
            LoadImageUtils.showImageNoTag(gridData.get(position).getImage(), holder.image);
            return convertView;
        }

        public class ViewHolder {
            public RoundedImageView image;
            TextView checkImage;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap anywhere on a cell opens the same preview as the badge, starting at the tapped
        // photo.
        String[] urls = new String[gridData.size()];
        for (int i = 0; i < gridData.size(); i++) {
            urls[i] = gridData.get(i).getImage();
        }
        imageBrower(position, urls);
    }

    /**
     * Sends every photo URL and the start index to the preview screen; show_btncall is passed as
     * 0.
     */
    private void imageBrower(int position, String[] urls) {
        Intent intent = new Intent(context, ImagePreViewActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        intent.putExtra("show_btncall", 0);
        startActivity(intent);
    }

    /**
     * Lights the first level icons with the pressed drawable, one per point: a level of 3 lights
     * icons one to three. A level of 0 or above 5 matches no case and changes nothing. Icons lit
     * earlier are never reset here, so a lower score on a later call leaves the extra icons lit.
     */
    private void countLevelNum(int level) {
        switch (level) {
            case 1:
                userLevelOne.setImageResource(R.drawable.user_level_press);
                break;
            case 2:
                userLevelOne.setImageResource(R.drawable.user_level_press);
                userLevelTwo.setImageResource(R.drawable.user_level_press);
                break;
            case 3:
                userLevelOne.setImageResource(R.drawable.user_level_press);
                userLevelTwo.setImageResource(R.drawable.user_level_press);
                userLevelThree.setImageResource(R.drawable.user_level_press);
                break;
            case 4:
                userLevelOne.setImageResource(R.drawable.user_level_press);
                userLevelTwo.setImageResource(R.drawable.user_level_press);
                userLevelThree.setImageResource(R.drawable.user_level_press);
                userLevelFour.setImageResource(R.drawable.user_level_press);
                break;
            case 5:
                userLevelOne.setImageResource(R.drawable.user_level_press);
                userLevelTwo.setImageResource(R.drawable.user_level_press);
                userLevelThree.setImageResource(R.drawable.user_level_press);
                userLevelFour.setImageResource(R.drawable.user_level_press);
                userLevelFive.setImageResource(R.drawable.user_level_press);
                break;
        }

    }
}
