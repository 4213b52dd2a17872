/*
 * Connects each view field of a FragmentMe to the view with the matching layout id, and clears
 * those fields again. inject walks a fixed list of ids. For each id it asks the Finder for the
 * view in the source, casts it to the field's declared type and assigns it straight into the
 * target. reset sets each of those same fields back to null. The id and field pairs here have to
 * agree with the @InjectView annotations on FragmentMe. Every field written here must be reachable
 * from this package, and none of them are private.
 */
package com.welrirex.app.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welrirex.app.R;
import com.welrirex.app.widget.CircleImageView;

/**
 * The type bound lets the same binder serve FragmentMe and any subclass of it, since only fields
 * declared on FragmentMe are touched.
 */
public class FragmentMe$$ViewInjector<T extends FragmentMe> implements ButterKnife.Injector<T> {

  /**
   * FragmentMe calls this through ButterKnife.inject right after inflating fragment_me, so source
   * is that inflated root and every id below must exist in that layout. Each binding is a required
   * lookup. If an id is absent, or the view found is not of the expected class, the Finder fails
   * and uses the quoted field text to name the field. Fields bound before that point stay set and
   * the rest stay unset.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for each lookup. The views are independent of each other, so the order
    // of the bindings below has no effect.
    View view;
    // The third argument is only a description for the failure message; the lookup itself goes by
    // the id.
    view = finder.findRequiredView(source, R.id.user_face, "field 'mUserFace'");
    target.mUserFace = (CircleImageView) finder.castView(view, R.id.user_face, "field 'mUserFace'");
    // Field names need not echo ids: check_img is bound to mUserFaceCheck here. FragmentMe's grid
    // adapter looks up the same id again inside each grid cell, which is a separate view.
    view = finder.findRequiredView(source, R.id.check_img, "field 'mUserFaceCheck'");
    target.mUserFaceCheck = (TextView) finder.castView(view, R.id.check_img, "field 'mUserFaceCheck'");
    view = finder.findRequiredView(source, R.id.user_nicename, "field 'mUserName'");
    target.mUserName = (TextView) finder.castView(view, R.id.user_nicename, "field 'mUserName'");
    // circleimage is the header area that FragmentMe later paints with a blurred copy of the me_bj
    // image, so both ids must be in the same layout.
    view = finder.findRequiredView(source, R.id.circleimage, "field 'relativeLayoutCircleImage'");
    target.relativeLayoutCircleImage = (RelativeLayout) finder.castView(view, R.id.circleimage, "field 'relativeLayoutCircleImage'");
    view = finder.findRequiredView(source, R.id.user_age, "field 'mUserAge'");
    target.mUserAge = (TextView) finder.castView(view, R.id.user_age, "field 'mUserAge'");
    view = finder.findRequiredView(source, R.id.user_city, "field 'mUserCity'");
    target.mUserCity = (TextView) finder.castView(view, R.id.user_city, "field 'mUserCity'");
    view = finder.findRequiredView(source, R.id.yuanfen_likeoneline, "field 'LikeOneLineLay'");
    target.LikeOneLineLay = (RelativeLayout) finder.castView(view, R.id.yuanfen_likeoneline, "field 'LikeOneLineLay'");
    view = finder.findRequiredView(source, R.id.yuanfen_likeone, "field 'UserLikeOne'");
    target.UserLikeOne = (TextView) finder.castView(view, R.id.yuanfen_likeone, "field 'UserLikeOne'");
    view = finder.findRequiredView(source, R.id.yuanfen_likethreelike, "field 'LikeThreeLineLay'");
    target.LikeThreeLineLay = (RelativeLayout) finder.castView(view, R.id.yuanfen_likethreelike, "field 'LikeThreeLineLay'");
    view = finder.findRequiredView(source, R.id.yuanfen_likethree, "field 'UserLikeThree'");
    target.UserLikeThree = (TextView) finder.castView(view, R.id.yuanfen_likethree, "field 'UserLikeThree'");
    view = finder.findRequiredView(source, R.id.user_jb, "field 'mUserJB'");
    target.mUserJB = (TextView) finder.castView(view, R.id.user_jb, "field 'mUserJB'");
    view = finder.findRequiredView(source, R.id.user_vip, "field 'mUserVIP'");
    target.mUserVIP = (TextView) finder.castView(view, R.id.user_vip, "field 'mUserVIP'");
    view = finder.findRequiredView(source, R.id.user_cxdj, "field 'mUserCxdj'");
    target.mUserCxdj = (TextView) finder.castView(view, R.id.user_cxdj, "field 'mUserCxdj'");
    // The grid and the horizontal scroll view that holds it are bound as a pair. FragmentMe sizes
    // the grid's width from its image count and then scrolls this container.
    view = finder.findRequiredView(source, R.id.user_gridimg, "field 'mUserGridImg'");
    target.mUserGridImg = (GridView) finder.castView(view, R.id.user_gridimg, "field 'mUserGridImg'");
    view = finder.findRequiredView(source, R.id.selectimg_horizontalScrollView, "field 'selectimg_horizontalScrollView'");
    target.selectimg_horizontalScrollView = (HorizontalScrollView) finder.castView(view, R.id.selectimg_horizontalScrollView, "field 'selectimg_horizontalScrollView'");
    view = finder.findRequiredView(source, R.id.img_me_detail, "field 'imgMeDetail'");
    target.imgMeDetail = (RelativeLayout) finder.castView(view, R.id.img_me_detail, "field 'imgMeDetail'");
    view = finder.findRequiredView(source, R.id.infoLever, "field 'infoLever'");
    target.infoLever = (TextView) finder.castView(view, R.id.infoLever, "field 'infoLever'");
    view = finder.findRequiredView(source, R.id.rl_ai_coin_layout, "field 'aiCoinLayOut'");
    target.aiCoinLayOut = (RelativeLayout) finder.castView(view, R.id.rl_ai_coin_layout, "field 'aiCoinLayOut'");
    view = finder.findRequiredView(source, R.id.vip_lay, "field 'vipLayOut'");
    target.vipLayOut = (RelativeLayout) finder.castView(view, R.id.vip_lay, "field 'vipLayOut'");
    view = finder.findRequiredView(source, R.id.level_lay, "field 'levelLayOut'");
    target.levelLayOut = (RelativeLayout) finder.castView(view, R.id.level_lay, "field 'levelLayOut'");
    // The five level icons are bound one by one; FragmentMe's countLevelNum lights the first N of
    // them by field name.
    view = finder.findRequiredView(source, R.id.user_level_one, "field 'userLevelOne'");
    target.userLevelOne = (ImageView) finder.castView(view, R.id.user_level_one, "field 'userLevelOne'");
    view = finder.findRequiredView(source, R.id.user_level_two, "field 'userLevelTwo'");
    target.userLevelTwo = (ImageView) finder.castView(view, R.id.user_level_two, "field 'userLevelTwo'");
    view = finder.findRequiredView(source, R.id.user_level_three, "field 'userLevelThree'");
    target.userLevelThree = (ImageView) finder.castView(view, R.id.user_level_three, "field 'userLevelThree'");
    view = finder.findRequiredView(source, R.id.user_level_four, "field 'userLevelFour'");
    target.userLevelFour = (ImageView) finder.castView(view, R.id.user_level_four, "field 'userLevelFour'");
    view = finder.findRequiredView(source, R.id.user_level_five, "field 'userLevelFive'");
    target.userLevelFive = (ImageView) finder.castView(view, R.id.user_level_five, "field 'userLevelFive'");
    view = finder.findRequiredView(source, R.id.me_bj, "field 'fragmentMeBj'");
    target.fragmentMeBj = (ImageView) finder.castView(view, R.id.me_bj, "field 'fragmentMeBj'");
    view = finder.findRequiredView(source, R.id.level_lay_setting, "field 'settingLayout'");
    target.settingLayout = (RelativeLayout) finder.castView(view, R.id.level_lay_setting, "field 'settingLayout'");
    view = finder.findRequiredView(source, R.id.user_upload_lay1, "field 'userUpaloadImageLay'");
    target.userUpaloadImageLay = (LinearLayout) finder.castView(view, R.id.user_upload_lay1, "field 'userUpaloadImageLay'");
    view = finder.findRequiredView(source, R.id.user_myLikeLayout, "field 'userMyLikeLayout'");
    target.userMyLikeLayout = (LinearLayout) finder.castView(view, R.id.user_myLikeLayout, "field 'userMyLikeLayout'");
    view = finder.findRequiredView(source, R.id.user_gz_txt, "field 'userMyLikeText'");
    target.userMyLikeText = (TextView) finder.castView(view, R.id.user_gz_txt, "field 'userMyLikeText'");
    view = finder.findRequiredView(source, R.id.user_seemetxt, "field 'userSeeMeText'");
    target.userSeeMeText = (TextView) finder.castView(view, R.id.user_seemetxt, "field 'userSeeMeText'");
    view = finder.findRequiredView(source, R.id.user_seeme_layout, "field 'userSeeMeLayout'");
    target.userSeeMeLayout = (LinearLayout) finder.castView(view, R.id.user_seeme_layout, "field 'userSeeMeLayout'");
    // phoneLayOut is bound here although its field is declared last in FragmentMe; position in
    // this list makes no difference.
    view = finder.findRequiredView(source, R.id.rl_ai_phone_layout, "field 'phoneLayOut'");
    target.phoneLayOut = (RelativeLayout) finder.castView(view, R.id.rl_ai_phone_layout, "field 'phoneLayOut'");
    view = finder.findRequiredView(source, R.id.aib_text, "field 'aIbText'");
    target.aIbText = (TextView) finder.castView(view, R.id.aib_text, "field 'aIbText'");
    view = finder.findRequiredView(source, R.id.vip_text, "field 'vipText'");
    target.vipText = (TextView) finder.castView(view, R.id.vip_text, "field 'vipText'");
    view = finder.findRequiredView(source, R.id.qq_text, "field 'qqText'");
    target.qqText = (TextView) finder.castView(view, R.id.qq_text, "field 'qqText'");
    // letterLayout and remove_btn feed the profile-completion banner and its close button, which
    // FragmentMe shows or hides from the user's info level.
    view = finder.findRequiredView(source, R.id.letterLayout, "field 'userDetailInfoLayout'");
    target.userDetailInfoLayout = (RelativeLayout) finder.castView(view, R.id.letterLayout, "field 'userDetailInfoLayout'");
    view = finder.findRequiredView(source, R.id.remove_btn, "field 'closeBtn'");
    target.closeBtn = (ImageButton) finder.castView(view, R.id.remove_btn, "field 'closeBtn'");
  }

  /**
   * Undoes inject by nulling the same set of fields, so the target stops holding views from a
   * discarded layout. After this, any use of these fields in FragmentMe would throw a
   * NullPointerException until inject runs again.
   */
  @Override public void reset(T target) {
    target.mUserFace = null;
    target.mUserFaceCheck = null;
    target.mUserName = null;
    target.relativeLayoutCircleImage = null;
    target.mUserAge = null;
    target.mUserCity = null;
    target.LikeOneLineLay = null;
    target.UserLikeOne = null;
    target.LikeThreeLineLay = null;
    target.UserLikeThree = null;
    target.mUserJB = null;
    target.mUserVIP = null;
    target.mUserCxdj = null;
    target.mUserGridImg = null;
    target.selectimg_horizontalScrollView = null;
    target.imgMeDetail = null;
    target.infoLever = null;
    target.aiCoinLayOut = null;
    target.vipLayOut = null;
    target.levelLayOut = null;
    target.userLevelOne = null;
    target.userLevelTwo = null;
    target.userLevelThree = null;
    target.userLevelFour = null;
    target.userLevelFive = null;
    target.fragmentMeBj = null;
    target.settingLayout = null;
    target.userUpaloadImageLay = null;
    target.userMyLikeLayout = null;
    target.userMyLikeText = null;
    target.userSeeMeText = null;
    target.userSeeMeLayout = null;
    target.phoneLayOut = null;
    target.aIbText = null;
    target.vipText = null;
    target.qqText = null;
    target.userDetailInfoLayout = null;
    target.closeBtn = null;
  }
}
