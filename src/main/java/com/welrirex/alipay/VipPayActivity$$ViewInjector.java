/*
 * Binds the activity's right title button from the layout into its field during injection, and
 * clears that field on reset so the activity no longer holds the view.
 */
package com.welrirex.alipay;

import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.welrirex.app.R;

public class VipPayActivity$$ViewInjector<T extends VipPayActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.detailTitleBtnRigh, "field 'detailTitleBtnRigh'");
    target.detailTitleBtnRigh = (ImageButton) finder.castView(view, R.id.detailTitleBtnRigh, "field 'detailTitleBtnRigh'");
  }

  @Override public void reset(T target) {
    target.detailTitleBtnRigh = null;
  }
}
