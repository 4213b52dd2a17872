/*
 * Binds the seven views of CardPayActivity's card-pay layout to its fields and clears them again.
 * inject looks each view up by resource id, casts it to the field's type and assigns it. reset
 * nulls the same fields, so a target should be injected before its fields are used and reset when
 * its views go away.
 */
package com.welrirex.alipay;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welrirex.app.R;

public class CardPayActivity$$ViewInjector<T extends CardPayActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup is required: findRequiredView fails with the quoted field description if an id is
   * absent, and castView fails the same way if the view's type does not match the field.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.pay_amount, "field 'PayAmount'");
    target.PayAmount = (TextView) finder.castView(view, R.id.pay_amount, "field 'PayAmount'");
    view = (View) finder.findRequiredView(source, R.id.pay_desc, "field 'PayDesc'");
    target.PayDesc = (TextView) finder.castView(view, R.id.pay_desc, "field 'PayDesc'");
    view = (View) finder.findRequiredView(source, R.id.user_bankcard, "field 'UserBankCard'");
    target.UserBankCard = (EditText) finder.castView(view, R.id.user_bankcard, "field 'UserBankCard'");
    view = (View) finder.findRequiredView(source, R.id.user_cardno, "field 'UserCardNo'");
    target.UserCardNo = (EditText) finder.castView(view, R.id.user_cardno, "field 'UserCardNo'");
    view = (View) finder.findRequiredView(source, R.id.btn_pay_card, "field 'BtnPay'");
    target.BtnPay = (Button) finder.castView(view, R.id.btn_pay_card, "field 'BtnPay'");
    view = (View) finder.findRequiredView(source, R.id.detailTitleName, "field 'detailTitleName'");
    target.detailTitleName = (TextView) finder.castView(view, R.id.detailTitleName, "field 'detailTitleName'");
    view = (View) finder.findRequiredView(source, R.id.detailTitleBtnRigh, "field 'detailTitleBtnRigh'");
    target.detailTitleBtnRigh = (ImageButton) finder.castView(view, R.id.detailTitleBtnRigh, "field 'detailTitleBtnRigh'");
  }

  /**
   * Nulls every field inject set, dropping the references to the views.
   */
  @Override public void reset(T target) {
    target.PayAmount = null;
    target.PayDesc = null;
    target.UserBankCard = null;
    target.UserCardNo = null;
    target.BtnPay = null;
    target.detailTitleName = null;
    target.detailTitleBtnRigh = null;
  }
}
