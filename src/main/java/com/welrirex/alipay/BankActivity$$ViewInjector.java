/*
 * Binds fifteen views from a BankActivity's layout to its view fields, and clears them again.
 * inject looks up each view by id in the given source and casts it to the field's type before
 * assigning it; reset sets the same fifteen fields back to null. The fields are assigned directly,
 * so they must keep non-private access within this package.
 */
package com.welrirex.alipay;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welrirex.app.R;

/**
 * The bound T extends BankActivity is what lets inject and reset assign BankActivity's fields
 * directly, for that class or any subclass of it.
 */
public class BankActivity$$ViewInjector<T extends BankActivity> implements ButterKnife.Injector<T> {
  /**
   * Each field is bound in two steps: findRequiredView fails if the id is missing from source, and
   * castView fails if the view is not the field's type. In both cases the quoted string names the
   * field in the error. Because the steps run in order, a failure leaves every later field unset.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.detailTitleName, "field 'detailTitleName'");
    target.detailTitleName = (TextView) finder.castView(view, R.id.detailTitleName, "field 'detailTitleName'");
    view = (View) finder.findRequiredView(source, R.id.detailTitleBtnRigh, "field 'detailTitleBtnRigh'");
    target.detailTitleBtnRigh = (ImageButton) finder.castView(view, R.id.detailTitleBtnRigh, "field 'detailTitleBtnRigh'");
    // The id and the field name differ here (pay_amount and PayAmount), so the description string
    // always carries the field name, not the id.
    view = (View) finder.findRequiredView(source, R.id.pay_amount, "field 'PayAmount'");
    target.PayAmount = (TextView) finder.castView(view, R.id.pay_amount, "field 'PayAmount'");
    view = (View) finder.findRequiredView(source, R.id.pay_desc, "field 'PayDesc'");
    target.PayDesc = (TextView) finder.castView(view, R.id.pay_desc, "field 'PayDesc'");
    view = (View) finder.findRequiredView(source, R.id.bank_grid, "field 'bankGrid'");
    target.bankGrid = (GridView) finder.castView(view, R.id.bank_grid, "field 'bankGrid'");
    view = (View) finder.findRequiredView(source, R.id.bank_close, "field 'bankClose'");
    target.bankClose = (TextView) finder.castView(view, R.id.bank_close, "field 'bankClose'");
    view = (View) finder.findRequiredView(source, R.id.view_lineone, "field 'viewLineOne'");
    target.viewLineOne = (LinearLayout) finder.castView(view, R.id.view_lineone, "field 'viewLineOne'");
    view = (View) finder.findRequiredView(source, R.id.img_close, "field 'imgClose'");
    target.imgClose = (ImageView) finder.castView(view, R.id.img_close, "field 'imgClose'");
    view = (View) finder.findRequiredView(source, R.id.img_close_bank, "field 'imgCloseBank'");
    target.imgCloseBank = (ImageView) finder.castView(view, R.id.img_close_bank, "field 'imgCloseBank'");
    view = (View) finder.findRequiredView(source, R.id.gridview_layout, "field 'gridViewLayOut'");
    target.gridViewLayOut = (LinearLayout) finder.castView(view, R.id.gridview_layout, "field 'gridViewLayOut'");
    view = (View) finder.findRequiredView(source, R.id.btn_pay, "field 'BtnPay'");
    target.BtnPay = (Button) finder.castView(view, R.id.btn_pay, "field 'BtnPay'");
    view = (View) finder.findRequiredView(source, R.id.user_bankcard, "field 'UserBankCard'");
    target.UserBankCard = (EditText) finder.castView(view, R.id.user_bankcard, "field 'UserBankCard'");
    view = (View) finder.findRequiredView(source, R.id.user_cardno, "field 'UserCardNo'");
    target.UserCardNo = (EditText) finder.castView(view, R.id.user_cardno, "field 'UserCardNo'");
    view = (View) finder.findRequiredView(source, R.id.user_phone, "field 'UserPhone'");
    target.UserPhone = (EditText) finder.castView(view, R.id.user_phone, "field 'UserPhone'");
    view = (View) finder.findRequiredView(source, R.id.user_name, "field 'UserName'");
    target.UserName = (EditText) finder.castView(view, R.id.user_name, "field 'UserName'");
  }

  /**
   * Clears every field that inject assigned, so the target no longer refers to the views. Any code
   * that reads one of these fields after reset gets null.
   */
  @Override public void reset(T target) {
    target.detailTitleName = null;
    target.detailTitleBtnRigh = null;
    target.PayAmount = null;
    target.PayDesc = null;
    target.bankGrid = null;
    target.bankClose = null;
    target.viewLineOne = null;
    target.imgClose = null;
    target.imgCloseBank = null;
    target.gridViewLayOut = null;
    target.BtnPay = null;
    target.UserBankCard = null;
    target.UserCardNo = null;
    target.UserPhone = null;
    target.UserName = null;
  }
}
