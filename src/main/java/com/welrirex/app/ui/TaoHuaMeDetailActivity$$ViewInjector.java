/*
 * Binds the detail activity's annotated view fields to views found by resource id, and clears them
 * again, in the form ButterKnife uses for its generated injectors. inject runs every field through
 * the same two calls, findRequiredView and then castView, and stores the result directly on the
 * target. reset sets the same fields back to null. The class keeps no state of its own, so one
 * instance can serve any number of targets. It has to live in the activity's package because
 * several bound fields are package-private and are assigned directly, not through reflection.
 */
package com.welrirex.app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welrirex.app.R;

/**
 * The bound T extends the activity lets inject and reset reach its fields with plain assignments
 * while still meeting the generic Injector interface. A subclass of the activity can be passed as
 * the target and gets the same bindings.
 */
public class TaoHuaMeDetailActivity$$ViewInjector<T extends com.welrirex.app.ui.TaoHuaMeDetailActivity> implements ButterKnife.Injector<T> {

  /**
   * The finder searches the given source, which for an activity is the activity itself. Each pair
   * of lines looks up one id and casts it to the field's declared type. The first lookup or cast
   * that throws stops the method: fields assigned before it stay set and the later ones keep their
   * old values.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // One scratch reference is reused for every lookup. It only carries a view from
    // findRequiredView into castView.
    View view;
    // findRequiredView throws when the id is absent, and the quoted text becomes part of that
    // error. The text names the Java field, not the id, so a layout without user_db reports field
    // 'User_Db'.
    view = finder.findRequiredView(source, R.id.detailTitleName, "field 'detailTitleName'");
    // castView checks the found view against the field's type. A mismatch fails here, at bind
    // time, and not at the field's first use.
    target.detailTitleName = (TextView) finder.castView(view, R.id.detailTitleName, "field 'detailTitleName'");
    // The cast passes only if the layout declares an ImageButton, or a subclass, under this id.
    view = finder.findRequiredView(source, R.id.detailTitleBtnRigh, "field 'detailTitleBtnRigh'");
    target.detailTitleBtnRigh = (ImageButton) finder.castView(view, R.id.detailTitleBtnRigh, "field 'detailTitleBtnRigh'");
    // The id and the field are spelled differently here (user_db, User_Db). Searching by one name
    // does not find the other; the same applies to user_likesex_text and UserLikeSexText, and to
    // ta_income and TaIncom.
    view = finder.findRequiredView(source, R.id.user_db, "field 'User_Db'");
    target.User_Db = (EditText) finder.castView(view, R.id.user_db, "field 'User_Db'");
    // From here the rows come in pairs: a RelativeLayout that the activity makes clickable and a
    // TextView that shows the chosen value. Age and constellation get only a text view, because
    // the activity hands those views to the birthday picker and fills them in loadData.
    view = finder.findRequiredView(source, R.id.user_tz_lay, "field 'UserTzLay'");
    target.UserTzLay = (RelativeLayout) finder.castView(view, R.id.user_tz_lay, "field 'UserTzLay'");
    view = finder.findRequiredView(source, R.id.user_tz_text, "field 'UserTzText'");
    target.UserTzText = (TextView) finder.castView(view, R.id.user_tz_text, "field 'UserTzText'");
    view = finder.findRequiredView(source, R.id.user_xq_lay, "field 'UserXqLay'");
    target.UserXqLay = (RelativeLayout) finder.castView(view, R.id.user_xq_lay, "field 'UserXqLay'");
    view = finder.findRequiredView(source, R.id.user_xq_text, "field 'UserXqText'");
    target.UserXqText = (TextView) finder.castView(view, R.id.user_xq_text, "field 'UserXqText'");
    view = finder.findRequiredView(source, R.id.user_nicename_lay, "field 'UserNiceNameLay'");
    target.UserNiceNameLay = (RelativeLayout) finder.castView(view, R.id.user_nicename_lay, "field 'UserNiceNameLay'");
    view = finder.findRequiredView(source, R.id.user_nicename_text, "field 'UserNiceNameText'");
    target.UserNiceNameText = (TextView) finder.castView(view, R.id.user_nicename_text, "field 'UserNiceNameText'");
    view = finder.findRequiredView(source, R.id.user_age_text, "field 'UserAgeText'");
    target.UserAgeText = (TextView) finder.castView(view, R.id.user_age_text, "field 'UserAgeText'");
    view = finder.findRequiredView(source, R.id.user_xz_text, "field 'UserXzText'");
    target.UserXzText = (TextView) finder.castView(view, R.id.user_xz_text, "field 'UserXzText'");
    view = finder.findRequiredView(source, R.id.user_birsday_lay, "field 'UserBirsdayLay'");
    target.UserBirsdayLay = (RelativeLayout) finder.castView(view, R.id.user_birsday_lay, "field 'UserBirsdayLay'");
    view = finder.findRequiredView(source, R.id.user_birsday_text, "field 'UserBirsdayText'");
    target.UserBirsdayText = (TextView) finder.castView(view, R.id.user_birsday_text, "field 'UserBirsdayText'");
    view = finder.findRequiredView(source, R.id.user_city_lay, "field 'UserCityLay'");
    target.UserCityLay = (RelativeLayout) finder.castView(view, R.id.user_city_lay, "field 'UserCityLay'");
    // City and area are separate views. When saving, the activity writes the text of both into the
    // same profile field.
    view = finder.findRequiredView(source, R.id.user_city_text, "field 'UserCityText'");
    target.UserCityText = (TextView) finder.castView(view, R.id.user_city_text, "field 'UserCityText'");
    view = finder.findRequiredView(source, R.id.user_area_lay, "field 'UserAreaLay'");
    target.UserAreaLay = (RelativeLayout) finder.castView(view, R.id.user_area_lay, "field 'UserAreaLay'");
    view = finder.findRequiredView(source, R.id.user_area_text, "field 'UserAreaText'");
    target.UserAreaText = (TextView) finder.castView(view, R.id.user_area_text, "field 'UserAreaText'");
    view = finder.findRequiredView(source, R.id.user_height_lay, "field 'UserHeightLay'");
    target.UserHeightLay = (RelativeLayout) finder.castView(view, R.id.user_height_lay, "field 'UserHeightLay'");
    view = finder.findRequiredView(source, R.id.user_height_text, "field 'UserHeightText'");
    target.UserHeightText = (TextView) finder.castView(view, R.id.user_height_text, "field 'UserHeightText'");
    view = finder.findRequiredView(source, R.id.user_weight_lay, "field 'UserWeightLay'");
    target.UserWeightLay = (RelativeLayout) finder.castView(view, R.id.user_weight_lay, "field 'UserWeightLay'");
    view = finder.findRequiredView(source, R.id.user_weight_text, "field 'UserWeightText'");
    target.UserWeightText = (TextView) finder.castView(view, R.id.user_weight_text, "field 'UserWeightText'");
    view = finder.findRequiredView(source, R.id.user_blood_lay, "field 'UserBloodLay'");
    target.UserBloodLay = (RelativeLayout) finder.castView(view, R.id.user_blood_lay, "field 'UserBloodLay'");
    view = finder.findRequiredView(source, R.id.user_blood_text, "field 'UserBloodText'");
    target.UserBloodText = (TextView) finder.castView(view, R.id.user_blood_text, "field 'UserBloodText'");
    view = finder.findRequiredView(source, R.id.user_acad_lay, "field 'UserAcadLay'");
    target.UserAcadLay = (RelativeLayout) finder.castView(view, R.id.user_acad_lay, "field 'UserAcadLay'");
    view = finder.findRequiredView(source, R.id.user_acad_text, "field 'UserAcadText'");
    target.UserAcadText = (TextView) finder.castView(view, R.id.user_acad_text, "field 'UserAcadText'");
    view = finder.findRequiredView(source, R.id.user_work_lay, "field 'UserWorkLay'");
    target.UserWorkLay = (RelativeLayout) finder.castView(view, R.id.user_work_lay, "field 'UserWorkLay'");
    view = finder.findRequiredView(source, R.id.user_work_text, "field 'UserWorkText'");
    target.UserWorkText = (TextView) finder.castView(view, R.id.user_work_text, "field 'UserWorkText'");
    view = finder.findRequiredView(source, R.id.user_takein_lay, "field 'UserTakeinLay'");
    target.UserTakeinLay = (RelativeLayout) finder.castView(view, R.id.user_takein_lay, "field 'UserTakeinLay'");
    view = finder.findRequiredView(source, R.id.user_takein_text, "field 'UserTakeinText'");
    target.UserTakeinText = (TextView) finder.castView(view, R.id.user_takein_text, "field 'UserTakeinText'");
    view = finder.findRequiredView(source, R.id.user_part_lay, "field 'UserPartLay'");
    target.UserPartLay = (RelativeLayout) finder.castView(view, R.id.user_part_lay, "field 'UserPartLay'");
    view = finder.findRequiredView(source, R.id.user_part_text, "field 'UserPartText'");
    target.UserPartText = (TextView) finder.castView(view, R.id.user_part_text, "field 'UserPartText'");
    view = finder.findRequiredView(source, R.id.user_marriage_lay, "field 'UserMarriageLay'");
    target.UserMarriageLay = (RelativeLayout) finder.castView(view, R.id.user_marriage_lay, "field 'UserMarriageLay'");
    view = finder.findRequiredView(source, R.id.user_marriage_text, "field 'UserMarriageText'");
    target.UserMarriageText = (TextView) finder.castView(view, R.id.user_marriage_text, "field 'UserMarriageText'");
    view = finder.findRequiredView(source, R.id.user_house_lay, "field 'UserHouseLay'");
    target.UserHouseLay = (RelativeLayout) finder.castView(view, R.id.user_house_lay, "field 'UserHouseLay'");
    view = finder.findRequiredView(source, R.id.user_house_text, "field 'UserHouseText'");
    target.UserHouseText = (TextView) finder.castView(view, R.id.user_house_text, "field 'UserHouseText'");
    view = finder.findRequiredView(source, R.id.user_notcity_lay, "field 'UserNotcityLay'");
    target.UserNotcityLay = (RelativeLayout) finder.castView(view, R.id.user_notcity_lay, "field 'UserNotcityLay'");
    view = finder.findRequiredView(source, R.id.user_notcity_text, "field 'UserNotcityText'");
    target.UserNotcityText = (TextView) finder.castView(view, R.id.user_notcity_text, "field 'UserNotcityText'");
    view = finder.findRequiredView(source, R.id.user_likesex_lay, "field 'UserLikesexLay'");
    target.UserLikesexLay = (RelativeLayout) finder.castView(view, R.id.user_likesex_lay, "field 'UserLikesexLay'");
    view = finder.findRequiredView(source, R.id.user_likesex_text, "field 'UserLikeSexText'");
    target.UserLikeSexText = (TextView) finder.castView(view, R.id.user_likesex_text, "field 'UserLikeSexText'");
    view = finder.findRequiredView(source, R.id.user_acceptsex_lay, "field 'UserAcceptsexLay'");
    target.UserAcceptsexLay = (RelativeLayout) finder.castView(view, R.id.user_acceptsex_lay, "field 'UserAcceptsexLay'");
    view = finder.findRequiredView(source, R.id.user_acceptsex_text, "field 'UserAcceptsexText'");
    target.UserAcceptsexText = (TextView) finder.castView(view, R.id.user_acceptsex_text, "field 'UserAcceptsexText'");
    view = finder.findRequiredView(source, R.id.user_acceptbed_lay, "field 'UserAcceptbedLay'");
    target.UserAcceptbedLay = (RelativeLayout) finder.castView(view, R.id.user_acceptbed_lay, "field 'UserAcceptbedLay'");
    view = finder.findRequiredView(source, R.id.user_acceptbed_text, "field 'UserAcceptbedText'");
    target.UserAcceptbedText = (TextView) finder.castView(view, R.id.user_acceptbed_text, "field 'UserAcceptbedText'");
    view = finder.findRequiredView(source, R.id.user_acceptchild_lay, "field 'UserAcceptchildLay'");
    target.UserAcceptchildLay = (RelativeLayout) finder.castView(view, R.id.user_acceptchild_lay, "field 'UserAcceptchildLay'");
    view = finder.findRequiredView(source, R.id.user_acceptchild_text, "field 'UserAcceptchildText'");
    target.UserAcceptchildText = (TextView) finder.castView(view, R.id.user_acceptchild_text, "field 'UserAcceptchildText'");
    // The Ta rows bind the partner-preference section. saveMeDetail later copies their text views
    // into the MatcherInfoApp display fields.
    view = finder.findRequiredView(source, R.id.ta_city_lay, "field 'TaCityLay'");
    target.TaCityLay = (RelativeLayout) finder.castView(view, R.id.ta_city_lay, "field 'TaCityLay'");
    view = finder.findRequiredView(source, R.id.ta_city_text, "field 'TaCityText'");
    target.TaCityText = (TextView) finder.castView(view, R.id.ta_city_text, "field 'TaCityText'");
    view = finder.findRequiredView(source, R.id.ta_age_lay, "field 'TaAgeLay'");
    target.TaAgeLay = (RelativeLayout) finder.castView(view, R.id.ta_age_lay, "field 'TaAgeLay'");
    view = finder.findRequiredView(source, R.id.ta_age_text, "field 'TaAgeText'");
    target.TaAgeText = (TextView) finder.castView(view, R.id.ta_age_text, "field 'TaAgeText'");
    view = finder.findRequiredView(source, R.id.ta_height_lay, "field 'TaHeightLay'");
    target.TaHeightLay = (RelativeLayout) finder.castView(view, R.id.ta_height_lay, "field 'TaHeightLay'");
    view = finder.findRequiredView(source, R.id.ta_height_text, "field 'TaHeightText'");
    target.TaHeightText = (TextView) finder.castView(view, R.id.ta_height_text, "field 'TaHeightText'");
    view = finder.findRequiredView(source, R.id.ta_xl_lay, "field 'TaXlLay'");
    target.TaXlLay = (RelativeLayout) finder.castView(view, R.id.ta_xl_lay, "field 'TaXlLay'");
    view = finder.findRequiredView(source, R.id.ta_xl_text, "field 'TaXlText'");
    target.TaXlText = (TextView) finder.castView(view, R.id.ta_xl_text, "field 'TaXlText'");
    view = finder.findRequiredView(source, R.id.ta_income_lay, "field 'TaIncomLay'");
    target.TaIncomLay = (RelativeLayout) finder.castView(view, R.id.ta_income_lay, "field 'TaIncomLay'");
    view = finder.findRequiredView(source, R.id.ta_income_text, "field 'TaIncomText'");
    target.TaIncomText = (TextView) finder.castView(view, R.id.ta_income_text, "field 'TaIncomText'");
    // The save button is bound last. initView sets its click listener, so that call depends on
    // this assignment having happened.
    view = finder.findRequiredView(source, R.id.btn_save_me, "field 'BtnSaveMe'");
    target.BtnSaveMe = (Button) finder.castView(view, R.id.btn_save_me, "field 'BtnSaveMe'");
  }

  /**
   * Every field assigned in inject is cleared here, in the same order. A field added to one method
   * has to be added to the other, or the target keeps holding its view after reset.
   */
  @Override public void reset(T target) {
    target.detailTitleName = null;
    target.detailTitleBtnRigh = null;
    target.User_Db = null;
    target.UserTzLay = null;
    target.UserTzText = null;
    target.UserXqLay = null;
    target.UserXqText = null;
    target.UserNiceNameLay = null;
    target.UserNiceNameText = null;
    target.UserAgeText = null;
    target.UserXzText = null;
    target.UserBirsdayLay = null;
    target.UserBirsdayText = null;
    target.UserCityLay = null;
    target.UserCityText = null;
    target.UserAreaLay = null;
    target.UserAreaText = null;
    target.UserHeightLay = null;
    target.UserHeightText = null;
    target.UserWeightLay = null;
    target.UserWeightText = null;
    target.UserBloodLay = null;
    target.UserBloodText = null;
    target.UserAcadLay = null;
    target.UserAcadText = null;
    target.UserWorkLay = null;
    target.UserWorkText = null;
    target.UserTakeinLay = null;
    target.UserTakeinText = null;
    target.UserPartLay = null;
    target.UserPartText = null;
    target.UserMarriageLay = null;
    target.UserMarriageText = null;
    target.UserHouseLay = null;
    target.UserHouseText = null;
    target.UserNotcityLay = null;
    target.UserNotcityText = null;
    target.UserLikesexLay = null;
    target.UserLikeSexText = null;
    target.UserAcceptsexLay = null;
    target.UserAcceptsexText = null;
    target.UserAcceptbedLay = null;
    target.UserAcceptbedText = null;
    target.UserAcceptchildLay = null;
    target.UserAcceptchildText = null;
    target.TaCityLay = null;
    target.TaCityText = null;
    target.TaAgeLay = null;
    target.TaAgeText = null;
    target.TaHeightLay = null;
    target.TaHeightText = null;
    target.TaXlLay = null;
    target.TaXlText = null;
    target.TaIncomLay = null;
    target.TaIncomText = null;
    // After this line the target holds no view from this injector. A new inject call rebinds all
    // of them from a fresh source.
    target.BtnSaveMe = null;
  }
}
