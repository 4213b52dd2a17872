/*
 * Binds each view field of TaoHuaDetailActivity to its view in a view tree, and clears those
 * fields again. inject works through a fixed list of pairs. For each pair, the finder looks up the
 * ID in source, castView checks the view against the field's declared class, and the result is
 * stored on target. A single missing or mismatched view therefore stops the whole bind with an
 * error that names the field. reset nulls the same fields, so afterwards the target holds no view
 * references. Both methods must stay in step with each other and with the activity's @InjectView
 * declarations.
 */
package com.welrirex.app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welrirex.app.R;
import com.welrirex.app.widget.CircleImageView;

/**
 * T is bounded by TaoHuaDetailActivity so that inject and reset can write its fields directly.
 * Fields without a public modifier, such as detailTitleBtnRigh, selectimg_horizontalScrollView,
 * OpenBuyDetail, gzBtnRigh, fragmentMeBj and relativeLayoutCircleImage, are reachable only because
 * this class sits in the same package as the activity.
 */
public class TaoHuaDetailActivity$$ViewInjector<T extends com.welrirex.app.ui.TaoHuaDetailActivity>
		implements ButterKnife.Injector<T> {

	/**
	 * source is the object whose view tree the finder searches, and target receives the results.
	 * Each assignment needs both steps. findRequiredView fails instead of returning null when the
	 * ID is absent, and castView fails when the view is not of the field's class. In both cases
	 * the quoted string identifies which field was being bound.
	 */
	@Override
	public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		// One local is reused for every lookup. It only carries each found view from its lookup to
		// the cast on the next line, so every find must stay paired with the cast that follows it.
		View view;
		// The title text is bound from the user_nicename ID, not an ID named after the field.
		// Field and ID names need not match. Only the IDs here and in the activity's annotations
		// must agree.
		view = finder.findRequiredView(source, R.id.user_nicename, "field 'detailTitleName'");
		target.detailTitleName = (TextView) finder.castView(view, R.id.user_nicename, "field 'detailTitleName'");
		view = finder.findRequiredView(source, R.id.detailTitleBtnRigh, "field 'detailTitleBtnRigh'");
		target.detailTitleBtnRigh = (ImageButton) finder.castView(view, R.id.detailTitleBtnRigh, "field 'detailTitleBtnRigh'");
		view = finder.findRequiredView(source, R.id.yuanfen_user_img, "field 'UserImg'");
		target.UserImg = (CircleImageView) finder.castView(view, R.id.yuanfen_user_img, "field 'UserImg'");
		view = finder.findRequiredView(source, R.id.yuanfen_age, "field 'UserAge'");
		target.UserAge = (TextView) finder.castView(view, R.id.yuanfen_age, "field 'UserAge'");
		view = finder.findRequiredView(source, R.id.yuanfen_city, "field 'UserCity'");
		target.UserCity = (TextView) finder.castView(view, R.id.yuanfen_city, "field 'UserCity'");
		view = finder.findRequiredView(source, R.id.yuanfen_height, "field 'UserHeight'");
		target.UserHeight = (TextView) finder.castView(view, R.id.yuanfen_height, "field 'UserHeight'");
		view = finder.findRequiredView(source, R.id.yuanfen_salary, "field 'UserSalary'");
		target.UserSalary = (TextView) finder.castView(view, R.id.yuanfen_salary, "field 'UserSalary'");
		// Each tag row container is bound separately from the text inside it. The activity can
		// then hide a whole row while its text view stays bound.
		view = finder.findRequiredView(source, R.id.yuanfen_likeoneline, "field 'LikeOneLineLay'");
		target.LikeOneLineLay = (RelativeLayout) finder.castView(view, R.id.yuanfen_likeoneline, "field 'LikeOneLineLay'");
		view = finder.findRequiredView(source, R.id.yuanfen_likeone, "field 'UserLikeOne'");
		target.UserLikeOne = (TextView) finder.castView(view, R.id.yuanfen_likeone, "field 'UserLikeOne'");
		view = finder.findRequiredView(source, R.id.yuanfen_liketwoline, "field 'LikeTwoLineLay'");
		target.LikeTwoLineLay = (RelativeLayout) finder.castView(view, R.id.yuanfen_liketwoline, "field 'LikeTwoLineLay'");
		view = finder.findRequiredView(source, R.id.yuanfen_liketwo, "field 'UserLikeTwo'");
		target.UserLikeTwo = (TextView) finder.castView(view, R.id.yuanfen_liketwo, "field 'UserLikeTwo'");
		// The third and fourth row containers use the IDs yuanfen_likethreelike and
		// yuanfen_likefourlike as they stand in the layout. Renaming either ID means changing both
		// this line and the activity's annotation.
		view = finder.findRequiredView(source, R.id.yuanfen_likethreelike, "field 'LikeThreeLineLay'");
		target.LikeThreeLineLay = (RelativeLayout) finder.castView(view, R.id.yuanfen_likethreelike, "field 'LikeThreeLineLay'");
		view = finder.findRequiredView(source, R.id.yuanfen_likethree, "field 'UserLikeThree'");
		target.UserLikeThree = (TextView) finder.castView(view, R.id.yuanfen_likethree, "field 'UserLikeThree'");
		view = finder.findRequiredView(source, R.id.yuanfen_likefourlike, "field 'LikeFourLineLay'");
		target.LikeFourLineLay = (RelativeLayout) finder.castView(view, R.id.yuanfen_likefourlike, "field 'LikeFourLineLay'");
		view = finder.findRequiredView(source, R.id.yuanfen_likefour, "field 'UserLikeFour'");
		target.UserLikeFour = (TextView) finder.castView(view, R.id.yuanfen_likefour, "field 'UserLikeFour'");
		// All four badge views are cast to CircleImageView. If a badge's class in the layout
		// changes, the cast here and the field type in the activity must change together, or
		// castView fails at bind time.
		view = finder.findRequiredView(source, R.id.yuanfen_tqone, "field 'UserTqOne'");
		target.UserTqOne = (CircleImageView) finder.castView(view, R.id.yuanfen_tqone, "field 'UserTqOne'");
		view = finder.findRequiredView(source, R.id.yuanfen_tqtwo, "field 'UserTqTwo'");
		target.UserTqTwo = (CircleImageView) finder.castView(view, R.id.yuanfen_tqtwo, "field 'UserTqTwo'");
		view = finder.findRequiredView(source, R.id.yuanfen_tqthree, "field 'UserTqThree'");
		target.UserTqThree = (CircleImageView) finder.castView(view, R.id.yuanfen_tqthree, "field 'UserTqThree'");
		view = finder.findRequiredView(source, R.id.yuanfen_tqfour, "field 'UserTqFour'");
		target.UserTqFour = (CircleImageView) finder.castView(view, R.id.yuanfen_tqfour, "field 'UserTqFour'");
		// The scroll container around the photo grid is looked up by
		// yuanfenimg_horizontalScrollView, although the field carries a different prefix.
		view = finder.findRequiredView(source, R.id.yuanfenimg_horizontalScrollView, "field 'selectimg_horizontalScrollView'");
		target.selectimg_horizontalScrollView = (HorizontalScrollView) finder.castView(view, R.id.yuanfenimg_horizontalScrollView, "field 'selectimg_horizontalScrollView'");
		view = finder.findRequiredView(source, R.id.yuanfen_gridimg, "field 'UserGridImg'");
		target.UserGridImg = (GridView) finder.castView(view, R.id.yuanfen_gridimg, "field 'UserGridImg'");
		view = finder.findRequiredView(source, R.id.yuanfen_db, "field 'UserDb'");
		target.UserDb = (TextView) finder.castView(view, R.id.yuanfen_db, "field 'UserDb'");
		view = finder.findRequiredView(source, R.id.user_academic, "field 'UserAcademic'");
		target.UserAcademic = (TextView) finder.castView(view, R.id.user_academic, "field 'UserAcademic'");
		view = finder.findRequiredView(source, R.id.user_occuption, "field 'UserOccuption'");
		target.UserOccuption = (TextView) finder.castView(view, R.id.user_occuption, "field 'UserOccuption'");
		view = finder.findRequiredView(source, R.id.user_income, "field 'UserInCome'");
		target.UserInCome = (TextView) finder.castView(view, R.id.user_income, "field 'UserInCome'");
		view = finder.findRequiredView(source, R.id.user_married, "field 'UserMarried'");
		target.UserMarried = (TextView) finder.castView(view, R.id.user_married, "field 'UserMarried'");
		view = finder.findRequiredView(source, R.id.user_houser, "field 'UserHouser'");
		target.UserHouser = (TextView) finder.castView(view, R.id.user_houser, "field 'UserHouser'");
		view = finder.findRequiredView(source, R.id.user_difflike, "field 'UserDifflike'");
		target.UserDifflike = (TextView) finder.castView(view, R.id.user_difflike, "field 'UserDifflike'");
		view = finder.findRequiredView(source, R.id.user_likegender, "field 'UserLikegender'");
		target.UserLikegender = (TextView) finder.castView(view, R.id.user_likegender, "field 'UserLikegender'");
		view = finder.findRequiredView(source, R.id.user_issex, "field 'UserIsSex'");
		target.UserIsSex = (TextView) finder.castView(view, R.id.user_issex, "field 'UserIsSex'");
		view = finder.findRequiredView(source, R.id.user_andhouser, "field 'UserAndHouser'");
		target.UserAndHouser = (TextView) finder.castView(view, R.id.user_andhouser, "field 'UserAndHouser'");
		view = finder.findRequiredView(source, R.id.user_facespace, "field 'UserFacespace'");
		target.UserFacespace = (TextView) finder.castView(view, R.id.user_facespace, "field 'UserFacespace'");
		view = finder.findRequiredView(source, R.id.user_constell, "field 'UserConstell'");
		target.UserConstell = (TextView) finder.castView(view, R.id.user_constell, "field 'UserConstell'");
		view = finder.findRequiredView(source, R.id.user_tz, "field 'UserTz'");
		target.UserTz = (TextView) finder.castView(view, R.id.user_tz, "field 'UserTz'");
		view = finder.findRequiredView(source, R.id.user_interest, "field 'UserInterest'");
		target.UserInterest = (TextView) finder.castView(view, R.id.user_interest, "field 'UserInterest'");
		view = finder.findRequiredView(source, R.id.user_demand, "field 'UserDemand'");
		target.UserDemand = (TextView) finder.castView(view, R.id.user_demand, "field 'UserDemand'");
		// Both action buttons are cast to Button, and the activity sets their text, visibility and
		// enabled state through that type.
		view = finder.findRequiredView(source, R.id.btn_callimg, "field 'BtnCallimg'");
		target.BtnCallimg = (Button) finder.castView(view, R.id.btn_callimg, "field 'BtnCallimg'");
		view = finder.findRequiredView(source, R.id.sayHi_nextBin, "field 'nextUserBtn'");
		target.nextUserBtn = (Button) finder.castView(view, R.id.sayHi_nextBin, "field 'nextUserBtn'");
		view = finder.findRequiredView(source, R.id.open_buy_detail, "field 'OpenBuyDetail'");
		target.OpenBuyDetail = (TextView) finder.castView(view, R.id.open_buy_detail, "field 'OpenBuyDetail'");
		view = finder.findRequiredView(source, R.id.gzBtnRigh, "field 'gzBtnRigh'");
		target.gzBtnRigh = (ImageButton) finder.castView(view, R.id.gzBtnRigh, "field 'gzBtnRigh'");
		// The background image view and the layout that receives the blurred copy of it are bound
		// last. The activity reads both only after layout, from its pre-draw listener.
		view = finder.findRequiredView(source, R.id.me_bj, "field 'fragmentMeBj'");
		target.fragmentMeBj = (ImageView) finder.castView(view, R.id.me_bj, "field 'fragmentMeBj'");
		view = finder.findRequiredView(source, R.id.circleimage, "field 'relativeLayoutCircleImage'");
		target.relativeLayoutCircleImage = (RelativeLayout) finder.castView(view, R.id.circleimage, "field 'relativeLayoutCircleImage'");
	}

	/**
	 * Clears exactly the fields that inject assigned, in the same order. A field added to inject
	 * but not here would keep its view referenced after reset.
	 */
	@Override
	public void reset(T target) {
		target.detailTitleName = null;
		target.detailTitleBtnRigh = null;
		target.UserImg = null;
		target.UserAge = null;
		target.UserCity = null;
		target.UserHeight = null;
		target.UserSalary = null;
		target.LikeOneLineLay = null;
		target.UserLikeOne = null;
		target.LikeTwoLineLay = null;
		target.UserLikeTwo = null;
		target.LikeThreeLineLay = null;
		target.UserLikeThree = null;
		target.LikeFourLineLay = null;
		target.UserLikeFour = null;
		target.UserTqOne = null;
		target.UserTqTwo = null;
		target.UserTqThree = null;
		target.UserTqFour = null;
		target.selectimg_horizontalScrollView = null;
		target.UserGridImg = null;
		target.UserDb = null;
		target.UserAcademic = null;
		target.UserOccuption = null;
		target.UserInCome = null;
		target.UserMarried = null;
		target.UserHouser = null;
		target.UserDifflike = null;
		target.UserLikegender = null;
		target.UserIsSex = null;
		target.UserAndHouser = null;
		target.UserFacespace = null;
		target.UserConstell = null;
		target.UserTz = null;
		target.UserInterest = null;
		target.UserDemand = null;
		target.BtnCallimg = null;
		target.nextUserBtn = null;
		target.OpenBuyDetail = null;
		target.gzBtnRigh = null;
		target.fragmentMeBj = null;
		target.relativeLayoutCircleImage = null;
	}
}
