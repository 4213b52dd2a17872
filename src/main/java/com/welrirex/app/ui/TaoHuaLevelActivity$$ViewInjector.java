/*
 * Binds the twenty-two views of TaoHuaLevelActivity: the title bar, four verification rows and
 * five level indicators. inject looks up each id in source and stores the view, cast to its
 * field's type, on the target. reset sets the same fields back to null. The fields must match the
 * types that the activity declares, because castView converts each view to the field it is
 * assigned to.
 */
package com.welrirex.app.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welrirex.app.R;

public class TaoHuaLevelActivity$$ViewInjector<T extends TaoHuaLevelActivity> implements ButterKnife.Injector<T> {

  /**
   * Every lookup is required. A missing id fails with an error naming the quoted field, and the
   * fields after it stay unset.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Title bar views: the activity sets the title text and makes the right button act as back.
    view = finder.findRequiredView(source, R.id.detailTitleName, "field 'detailTitleName'");
    target.detailTitleName = finder.castView(view, R.id.detailTitleName, "field 'detailTitleName'");
    view = finder.findRequiredView(source, R.id.detailTitleBtnRigh, "field 'detailTitleBtnRigh'");
    target.detailTitleBtnRigh = finder.castView(view, R.id.detailTitleBtnRigh, "field 'detailTitleBtnRigh'");
    // Card-number row. The activity swaps the row image and both of its level images to pressed
    // drawables when the user has a card number. Otherwise the text view becomes a button to
    // TaoHuaLevelCardActivity.
    view = finder.findRequiredView(source, R.id.user_level_image, "field 'userLevelImage'");
    target.userLevelImage = finder.castView(view, R.id.user_level_image, "field 'userLevelImage'");
    view = finder.findRequiredView(source, R.id.user_level_image_one, "field 'userLevelImageOne'");
    target.userLevelImageOne = finder.castView(view, R.id.user_level_image_one, "field 'userLevelImageOne'");
    view = finder.findRequiredView(source, R.id.user_level_image_two, "field 'userLevelImageTwo'");
    target.userLevelImageTwo = finder.castView(view, R.id.user_level_image_two, "field 'userLevelImageTwo'");
    view = finder.findRequiredView(source, R.id.user_level_image_btn, "field 'userLevelImageBtn'");
    target.userLevelImageBtn = finder.castView(view, R.id.user_level_image_btn, "field 'userLevelImageBtn'");
    // Mobile row. It has one level image, because a mobile number adds 1 to the level rather than
    // 2.
    view = finder.findRequiredView(source, R.id.user_level_image2, "field 'userLevelImage2'");
    target.userLevelImage2 = finder.castView(view, R.id.user_level_image2, "field 'userLevelImage2'");
    view = finder.findRequiredView(source, R.id.user_level_image_one2, "field 'userLevelImageOne2'");
    target.userLevelImageOne2 = finder.castView(view, R.id.user_level_image_one2, "field 'userLevelImageOne2'");
    view = finder.findRequiredView(source, R.id.user_level_image_btn2, "field 'userLevelImageBtn2'");
    target.userLevelImageBtn2 = finder.castView(view, R.id.user_level_image_btn2, "field 'userLevelImageBtn2'");
    // Photo row. The text view receives the current photo count, and the button opens the picture
    // dialog while there are fewer than three photos.
    view = finder.findRequiredView(source, R.id.user_level_image3, "field 'userLevelImage3'");
    target.userLevelImage3 = finder.castView(view, R.id.user_level_image3, "field 'userLevelImage3'");
    view = finder.findRequiredView(source, R.id.user_level_image_txt, "field 'userLeveImageTxt'");
    target.userLeveImageTxt = finder.castView(view, R.id.user_level_image_txt, "field 'userLeveImageTxt'");
    view = finder.findRequiredView(source, R.id.user_level_image_one3, "field 'userLevelImageOne3'");
    target.userLevelImageOne3 = finder.castView(view, R.id.user_level_image_one3, "field 'userLevelImageOne3'");
    view = finder.findRequiredView(source, R.id.user_level_image_btn3, "field 'userLevelImageBtn3'");
    target.userLevelImageBtn3 = finder.castView(view, R.id.user_level_image_btn3, "field 'userLevelImageBtn3'");
    // Profile-completeness row. Its text shows the info level as a percentage, and its button
    // opens the profile detail screen while that level is below 90.
    view = finder.findRequiredView(source, R.id.user_level_image4, "field 'userLevelImage4'");
    target.userLevelImage4 = finder.castView(view, R.id.user_level_image4, "field 'userLevelImage4'");
    view = finder.findRequiredView(source, R.id.user_level_image_txt2, "field 'userLeveImageTxt2'");
    target.userLeveImageTxt2 = finder.castView(view, R.id.user_level_image_txt2, "field 'userLeveImageTxt2'");
    view = finder.findRequiredView(source, R.id.user_level_image_one4, "field 'userLevelImageOne4'");
    target.userLevelImageOne4 = finder.castView(view, R.id.user_level_image_one4, "field 'userLevelImageOne4'");
    view = finder.findRequiredView(source, R.id.user_level_image_btn4, "field 'userLevelImageBtn4'");
    target.userLevelImageBtn4 = finder.castView(view, R.id.user_level_image_btn4, "field 'userLevelImageBtn4'");
    // The five level indicators, lit in order from one to five by the activity's countLevelNum.
    view = finder.findRequiredView(source, R.id.user_level_one, "field 'userLevelOne'");
    target.userLevelOne = finder.castView(view, R.id.user_level_one, "field 'userLevelOne'");
    view = finder.findRequiredView(source, R.id.user_level_two, "field 'userLevelTwo'");
    target.userLevelTwo = finder.castView(view, R.id.user_level_two, "field 'userLevelTwo'");
    view = finder.findRequiredView(source, R.id.user_level_three, "field 'userLevelThree'");
    target.userLevelThree = finder.castView(view, R.id.user_level_three, "field 'userLevelThree'");
    view = finder.findRequiredView(source, R.id.user_level_four, "field 'userLevelFour'");
    target.userLevelFour = finder.castView(view, R.id.user_level_four, "field 'userLevelFour'");
    view = finder.findRequiredView(source, R.id.user_level_five, "field 'userLevelFive'");
    target.userLevelFive = finder.castView(view, R.id.user_level_five, "field 'userLevelFive'");
  }

  /**
   * Clears every field that inject sets, in the same order. A field added there needs a line here
   * too.
   */
  @Override public void reset(T target) {
    target.detailTitleName = null;
    target.detailTitleBtnRigh = null;
    target.userLevelImage = null;
    target.userLevelImageOne = null;
    target.userLevelImageTwo = null;
    target.userLevelImageBtn = null;
    target.userLevelImage2 = null;
    target.userLevelImageOne2 = null;
    target.userLevelImageBtn2 = null;
    target.userLevelImage3 = null;
    target.userLeveImageTxt = null;
    target.userLevelImageOne3 = null;
    target.userLevelImageBtn3 = null;
    target.userLevelImage4 = null;
    target.userLeveImageTxt2 = null;
    target.userLevelImageOne4 = null;
    target.userLevelImageBtn4 = null;
    target.userLevelOne = null;
    target.userLevelTwo = null;
    target.userLevelThree = null;
    target.userLevelFour = null;
    target.userLevelFive = null;
  }
}
