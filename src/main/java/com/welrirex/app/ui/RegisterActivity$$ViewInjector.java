/*
 * Binds the btn_login view to RegisterActivity's btnLogin field on inject, with findRequiredView
 * failing if it is absent, and nulls the field on reset.
 */
package com.welrirex.app.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welrirex.app.R;

public class RegisterActivity$$ViewInjector<T extends RegisterActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin'");
    target.btnLogin = (TextView) finder.castView(view, R.id.btn_login, "field 'btnLogin'");
  }

  @Override public void reset(T target) {
    target.btnLogin = null;
  }
}
