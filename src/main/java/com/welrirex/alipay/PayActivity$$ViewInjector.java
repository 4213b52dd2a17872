/*
 * Binds three views of PayActivity's layout to its fields by id. inject looks up and casts each
 * required view onto the target, and reset clears the same three fields, so both lists must change
 * together when a bound field is added or removed.
 */
package com.welrirex.alipay;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.welrirex.app.R;

public class PayActivity$$ViewInjector<T extends com.welrirex.alipay.PayActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if this id is absent from the
    // source view tree.
    view = finder.findRequiredView(source, R.id.detailTitleBtnRigh, "field 'detailTitleBtnRigh'");
    target.detailTitleBtnRigh = (ImageButton) finder.castView(view, R.id.detailTitleBtnRigh, "field 'detailTitleBtnRigh'");
    view = finder.findRequiredView(source, R.id.pay_phone_lay, "field 'payPhoneLay'");
    target.payPhoneLay = (LinearLayout) finder.castView(view, R.id.pay_phone_lay, "field 'payPhoneLay'");
    view = finder.findRequiredView(source, R.id.btn_callimg, "field 'btnCallImg'");
    target.btnCallImg = (Button) finder.castView(view, R.id.btn_callimg, "field 'btnCallImg'");
  }

  @Override public void reset(T target) {
    target.detailTitleBtnRigh = null;
    target.payPhoneLay = null;
    target.btnCallImg = null;
  }
}
