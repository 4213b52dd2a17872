/*
 * Binds the view with id phone_validate_layout to PhoneActivity's smsLayOut on inject, where
 * findRequiredView fails if that view is missing, and sets the field back to null on reset.
 */
package com.welrirex.app.ui;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.welrirex.app.R;

public class PhoneActivity$$ViewInjector<T extends PhoneActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.phone_validate_layout, "field 'smsLayOut'");
    target.smsLayOut = (LinearLayout) finder.castView(view, R.id.phone_validate_layout, "field 'smsLayOut'");
  }

  @Override public void reset(T target) {
    target.smsLayOut = null;
  }
}
