/*
 * Binds the four image views and the save button of RegisterSayHiActivity. inject finds each id in
 * source and stores the view, cast to the field's declared type, on the target, and reset clears
 * the same five fields.
 */
package com.welrirex.app.ui;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.welrirex.app.R;
import com.welrirex.app.widget.roundedimage.RoundedImageView;

public class RegisterSayHiActivity$$ViewInjector<T extends RegisterSayHiActivity> implements ButterKnife.Injector<T> {

  /**
   * Every view here is required. findRequiredView fails with an error carrying the quoted field
   * description when the id is absent from source, so a layout missing any of these five ids stops
   * injection at that field.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.yf_img_one, "field 'oneImage'");
    target.oneImage = finder.castView(view, R.id.yf_img_one, "field 'oneImage'");
    view = finder.findRequiredView(source, R.id.yf_img_one2, "field 'oneImage2'");
    target.oneImage2 = finder.castView(view, R.id.yf_img_one2, "field 'oneImage2'");
    view = finder.findRequiredView(source, R.id.yf_img_one3, "field 'oneImage3'");
    target.oneImage3 = finder.castView(view, R.id.yf_img_one3, "field 'oneImage3'");
    view = finder.findRequiredView(source, R.id.yf_img_one4, "field 'oneImage4'");
    target.oneImage4 = finder.castView(view, R.id.yf_img_one4, "field 'oneImage4'");
    view = finder.findRequiredView(source, R.id.btn_save_me, "field 'btnSave'");
    target.btnSave = finder.castView(view, R.id.btn_save_me, "field 'btnSave'");
  }

  /**
   * Nulls exactly the fields that inject sets. A field added to inject needs a matching line here,
   * or the target keeps that view after reset.
   */
  @Override public void reset(T target) {
    target.oneImage = null;
    target.oneImage2 = null;
    target.oneImage3 = null;
    target.oneImage4 = null;
    target.btnSave = null;
  }
}
