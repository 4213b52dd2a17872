/*
 * Binds the views of RegisterQa3Activity's layout to its annotated fields, and clears them again.
 * inject looks up each id in source through the ButterKnife finder, casts the view to the field's
 * declared type and assigns it directly. Direct assignment works because the target's fields are
 * package-private and share this package. reset sets the same fourteen fields back to null.
 */
package com.welrirex.app.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.welrirex.app.R;

public class RegisterQa3Activity$$ViewInjector<T extends RegisterQa3Activity> implements ButterKnife.Injector<T> {

  /**
   * findRequiredView fails with the quoted field description when an id is absent from source, and
   * castView fails the same way when the view's class does not match the field type, so removing
   * or retyping one of these ids in the layout makes injection throw for that field.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each pair of lines finds a view and then assigns its
    // cast result to the field.
    View view;
    view = (View) finder.findRequiredView(source, R.id.user_tz_lay, "field 'tzLayOut'");
    target.tzLayOut = finder.castView(view, R.id.user_tz_lay, "field 'tzLayOut'");
    view = (View) finder.findRequiredView(source, R.id.user_tz_text, "field 'userTzTxt'");
    target.userTzTxt = finder.castView(view, R.id.user_tz_text, "field 'userTzTxt'");
    view = (View) finder.findRequiredView(source, R.id.user_xq_lay, "field 'xqLayOut'");
    target.xqLayOut = finder.castView(view, R.id.user_xq_lay, "field 'xqLayOut'");
    view = (View) finder.findRequiredView(source, R.id.user_xq_text, "field 'userXqTxt'");
    target.userXqTxt = finder.castView(view, R.id.user_xq_text, "field 'userXqTxt'");
    view = (View) finder.findRequiredView(source, R.id.user_acad_lay, "field 'cadLayOut'");
    target.cadLayOut = finder.castView(view, R.id.user_acad_lay, "field 'cadLayOut'");
    view = (View) finder.findRequiredView(source, R.id.user_acad_text, "field 'userAcadTxt'");
    target.userAcadTxt = finder.castView(view, R.id.user_acad_text, "field 'userAcadTxt'");
    view = (View) finder.findRequiredView(source, R.id.user_work_text, "field 'userWorkTxt'");
    target.userWorkTxt = finder.castView(view, R.id.user_work_text, "field 'userWorkTxt'");
    view = (View) finder.findRequiredView(source, R.id.user_work_lay, "field 'workLayOut'");
    target.workLayOut = finder.castView(view, R.id.user_work_lay, "field 'workLayOut'");
    view = (View) finder.findRequiredView(source, R.id.user_marriage_lay, "field 'marriageLayOut'");
    target.marriageLayOut = finder.castView(view, R.id.user_marriage_lay, "field 'marriageLayOut'");
    view = (View) finder.findRequiredView(source, R.id.user_marriage_text, "field 'userMarriageTxt'");
    target.userMarriageTxt = finder.castView(view, R.id.user_marriage_text, "field 'userMarriageTxt'");
    view = (View) finder.findRequiredView(source, R.id.change_username, "field 'changeImageBtn'");
    target.changeImageBtn = finder.castView(view, R.id.change_username, "field 'changeImageBtn'");
    view = (View) finder.findRequiredView(source, R.id.user_db, "field 'userNiceName'");
    target.userNiceName = finder.castView(view, R.id.user_db, "field 'userNiceName'");
    view = (View) finder.findRequiredView(source, R.id.user_head_image, "field 'UserHeadImage'");
    target.UserHeadImage = finder.castView(view, R.id.user_head_image, "field 'UserHeadImage'");
    view = (View) finder.findRequiredView(source, R.id.btn_save_me, "field 'btnSaveUser'");
    target.btnSaveUser = finder.castView(view, R.id.btn_save_me, "field 'btnSaveUser'");
  }

  /**
   * Nulls every field that inject assigned, dropping the references to the view hierarchy; any
   * field added to inject needs a matching line here.
   */
  @Override public void reset(T target) {
    target.tzLayOut = null;
    target.userTzTxt = null;
    target.xqLayOut = null;
    target.userXqTxt = null;
    target.cadLayOut = null;
    target.userAcadTxt = null;
    target.userWorkTxt = null;
    target.workLayOut = null;
    target.marriageLayOut = null;
    target.userMarriageTxt = null;
    target.changeImageBtn = null;
    target.userNiceName = null;
    target.UserHeadImage = null;
    target.btnSaveUser = null;
  }
}
