/*
 * Displays four verification checks: card number, mobile number, photo count and profile
 * completeness. Each check is either marked done with pressed drawables or given a click action
 * that starts completing it. The total then lights one to five level indicators. initData does all
 * of this on each run: it reloads the login user, resets levelCount, fills imageLs from AppContext
 * the first time, adds 2 for a card number and 1 for each other completed check, and passes the
 * sum to countLevelNum. The photo check's action opens an InsertPictureDialog. A picked image
 * either becomes the head image or is appended to imageLs, after which initData runs again.
 */
package com.welrirex.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.chat.ui.common.util.T;
import com.welrirex.app.AppContext;
import com.welrirex.app.R;
import com.welrirex.app.base.BaseActivity;
import com.welrirex.app.bean.User;
import com.welrirex.app.bean.UserImageData;
import com.welrirex.app.util.StringUtils;
import com.welrirex.app.util.UIHelper;
import com.welrirex.app.widget.dialog.InsertPictureDialog;

import java.util.ArrayList;
import java.util.List;

public class TaoHuaLevelActivity extends BaseActivity {

    @InjectView(R.id.detailTitleName)
    TextView detailTitleName;

    @InjectView(R.id.detailTitleBtnRigh)
    ImageButton detailTitleBtnRigh;


    @InjectView(R.id.user_level_image)
    ImageView userLevelImage;
    @InjectView(R.id.user_level_image_one)
    ImageView userLevelImageOne;
    @InjectView(R.id.user_level_image_two)
    ImageView userLevelImageTwo;
    @InjectView(R.id.user_level_image_btn)
    TextView userLevelImageBtn;

    @InjectView(R.id.user_level_image2)
    ImageView userLevelImage2;
    @InjectView(R.id.user_level_image_one2)
    ImageView userLevelImageOne2;
    @InjectView(R.id.user_level_image_btn2)
    TextView userLevelImageBtn2;

    @InjectView(R.id.user_level_image3)
    ImageView userLevelImage3;
    @InjectView(R.id.user_level_image_txt)
    TextView userLeveImageTxt;
    @InjectView(R.id.user_level_image_one3)
    ImageView userLevelImageOne3;
    @InjectView(R.id.user_level_image_btn3)
    TextView userLevelImageBtn3;


    @InjectView(R.id.user_level_image4)
    ImageView userLevelImage4;
    @InjectView(R.id.user_level_image_txt2)
    TextView userLeveImageTxt2;

    @InjectView(R.id.user_level_image_one4)
    ImageView userLevelImageOne4;
    @InjectView(R.id.user_level_image_btn4)
    TextView userLevelImageBtn4;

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

    /**
     * Reloaded from AppContext on every initData run.
     */
    private User user;


    /**
     * Starts empty, so the first initData run takes the stored images from AppContext. Later runs
     * keep this list, including entries added by uploadNewPhoto.
     */
    List<UserImageData> imageLs = new ArrayList<>();

    /**
     * Rebuilt from 0 on every initData run. The click listeners read this field when they fire, so
     * they pass the total from the latest run.
     */
    private int levelCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_level;
    }

    @Override
    public void initView() {


        detailTitleName.setText("诚信认证");
        // The title bar's right button behaves like the back key.
        detailTitleBtnRigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backOnClick();
            }
        });


    }


    @Override
    public void onClick(View v) {

    }

    private void backOnClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void initData() {
        user = AppContext.getInstance().getLoginUser();
        levelCount = 0;

        // Only an empty list is replaced. A stored list that is null or empty leaves a new empty
        // list.
        if (imageLs != null && imageLs.size() == 0) {

            if (AppContext.getInstance().getUserImages() != null && AppContext.getInstance().getUserImages().size() > 0) {
                imageLs = AppContext.getInstance().getUserImages();
            } else {
                imageLs = new ArrayList<>();
            }
        }


        // A card number adds 2 and marks both of this row's level images. Without one, the button
        // opens TaoHuaLevelCardActivity with type 1 and the current levelCount.
        if (!StringUtils.isEmpty(user.getCard_no())) {
            userLevelImage.setImageResource(R.drawable.user_card_press);
            userLevelImageOne.setImageResource(R.drawable.user_level_press);
            userLevelImageTwo.setImageResource(R.drawable.user_level_press);
            levelCount += 2;
        } else {
            userLevelImageBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TaoHuaLevelActivity.this, TaoHuaLevelCardActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("levelCount", levelCount);
                    startActivity(intent);
                }
            });
        }


        // A mobile number adds 1. Without one, the button opens the same activity with type 2.
        if (!StringUtils.isEmpty(user.getMobile())) {
            userLevelImage2.setImageResource(R.drawable.user_phone_press);
            userLevelImageOne2.setImageResource(R.drawable.user_level_press);
            levelCount++;
        } else {
            userLevelImageBtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TaoHuaLevelActivity.this, TaoHuaLevelCardActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("levelCount", levelCount);
                    startActivity(intent);
                }
            });
        }


        // An info level of 90 or more adds 1. Below that, the button opens the profile detail
        // screen through UIHelper with a new User.
        if (user.getInfo_level() >= 90) {
            levelCount = levelCount + 1;
            userLevelImage4.setImageResource(R.drawable.user_detail_press);
            userLevelImageOne4.setImageResource(R.drawable.user_level_press);

        } else {
            userLevelImageBtn4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    UIHelper.showFragmentMeDetail(TaoHuaLevelActivity.this, new User());
                }
            });

        }

        // Set in both branches, so the raw info level is always shown followed by '%'.
        userLeveImageTxt2.setText("目前" + user.getInfo_level() + "%");


        // Three or more photos add 1. With fewer, the count is still shown (a fixed text when
        // there are none), and the button opens the picture dialog.
        if (imageLs != null && imageLs.size() >= 3) {
            levelCount++;
            userLevelImage3.setImageResource(R.drawable.user_image_press);
            userLevelImageOne3.setImageResource(R.drawable.user_level_press);
            userLeveImageTxt.setText("目前" + String.valueOf(imageLs.size()) + "照片");
        } else {

            if (imageLs != null && imageLs.size() > 0)
                userLeveImageTxt.setText("目前" + String.valueOf(imageLs.size()) + "照片");
            else
                userLeveImageTxt.setText("目前0张照片");


            userLevelImageBtn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInsertPictureDialog();
                }
            });
        }


        // Example: a card number, a mobile number, three photos and an info level of 80 give 2+1+1
        // = 4, which lights four indicators. The total can reach at most 5.
        countLevelNum(levelCount);


    }


    /**
     * Lights the first `level` indicators with the pressed drawable. 0, or any value outside 1 to
     * 5, changes none. The method only sets images and never restores them.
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
            default:
                break;
        }

    }


    /**
     * Kept in a field so the finish listener can dismiss the same dialog it was set on.
     */
    private InsertPictureDialog pictureDialog;

    public void showInsertPictureDialog() {
        pictureDialog = InsertPictureDialog.newInstance(1, true);
        pictureDialog.setOnFinishListener(new InsertPictureDialog.InsertionPictureOnFinishListener() {
            @Override
            public void onAddImageFinish(String imagePath, Bitmap bitmap) {
                // An empty path does nothing, and the dialog stays open.
                if (!StringUtils.isEmpty(imagePath)) {

                    User mUser = AppContext.getInstance().getLoginUser();
                    // When the user has no head image yet, the picture becomes the head image and
                    // is saved to AppContext, without touching imageLs or rerunning initData.
                    // Otherwise it goes to uploadNewPhoto.
                    if (StringUtils.isEmpty(mUser.getHead_image())) {
                        mUser.setHead_image(imagePath);
                        AppContext.getInstance().saveUserInfo(mUser);
                    } else {
                        uploadNewPhoto(imagePath);
                    }

                    // The dialog is dismissed and the success message shown after either branch.
                    pictureDialog.dismiss();
                    T.showShort(TaoHuaLevelActivity.this, "上传照片成功");
                }
            }
        });
        pictureDialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Appends the path as a new UserImageData with is_checked 0, then reruns initData, which keeps
     * imageLs because it is no longer empty. For example, going from 2 to 3 entries marks the
     * photo row done and adds 1 to levelCount. Nothing here sends the image anywhere. An exception
     * in these steps shows a failure message instead.
     */
    private void uploadNewPhoto(String imagePath) {
        try {
            UserImageData userImageData = new UserImageData();
            userImageData.setImage(imagePath);
            userImageData.setIs_checked(0);
            imageLs.add(userImageData);
            initData();
        } catch (Exception e) {
            T.showShort(this, "图像不存在，上传失败");
        }
    }


}
