/*
 * Binds each view field of AliPayActivity to its view in the inflated layout, and later clears
 * those fields again. inject walks a fixed list of view ids. For each one it looks the view up in
 * source through the ButterKnife Finder, casts it to the field's widget type and stores it on the
 * target. reset sets the same nineteen fields back to null. The fields are assigned directly, so
 * they must stay non-private and in this package, and inject has to run before the activity reads
 * any of them.
 */
package com.welrirex.alipay;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welrirex.app.R;

/**
 * The injector is typed on T extends AliPayActivity, so the same injector also serves any subclass
 * of the activity.
 */
public class AliPayActivity$$ViewInjector<T extends AliPayActivity> implements ButterKnife.Injector<T> {
  /**
   * Each binding takes two steps: findRequiredView fails with an exception when the id is absent
   * under source, and castView fails when the widget type differs. In both cases the quoted field
   * text goes into the error message, so a layout missing any of these ids makes inject throw
   * rather than leave a null field.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pay_alilayout, "field 'payAlilayout'");
    target.payAlilayout = (RelativeLayout) finder.castView(view, R.id.pay_alilayout, "field 'payAlilayout'");
    view = finder.findRequiredView(source, R.id.detailTitleName, "field 'detailTitleName'");
    target.detailTitleName = (TextView) finder.castView(view, R.id.detailTitleName, "field 'detailTitleName'");
    view = finder.findRequiredView(source, R.id.detailTitleBtnRigh, "field 'detailTitleBtnRigh'");
    target.detailTitleBtnRigh = (ImageButton) finder.castView(view, R.id.detailTitleBtnRigh, "field 'detailTitleBtnRigh'");
    view = finder.findRequiredView(source, R.id.pay_btnali, "field 'payBtnali'");
    target.payBtnali = (TextView) finder.castView(view, R.id.pay_btnali, "field 'payBtnali'");
    // Here the id pay_img_iconright feeds the field imgCoinali, and the other icon bindings pair
    // names the same way. Renaming a field or an id means updating the id, the cast target and the
    // quoted text together.
    view = finder.findRequiredView(source, R.id.pay_img_iconright, "field 'imgCoinali'");
    target.imgCoinali = (ImageView) finder.castView(view, R.id.pay_img_iconright, "field 'imgCoinali'");
    view = finder.findRequiredView(source, R.id.pay_alilayout2, "field 'payAlilayout2'");
    target.payAlilayout2 = (RelativeLayout) finder.castView(view, R.id.pay_alilayout2, "field 'payAlilayout2'");
    view = finder.findRequiredView(source, R.id.pay_btnali2, "field 'payBtnali2'");
    target.payBtnali2 = (TextView) finder.castView(view, R.id.pay_btnali2, "field 'payBtnali2'");
    view = finder.findRequiredView(source, R.id.pay_img_iconright2, "field 'imgCoinali2'");
    target.imgCoinali2 = (ImageView) finder.castView(view, R.id.pay_img_iconright2, "field 'imgCoinali2'");
    view = finder.findRequiredView(source, R.id.pay_alilayout3, "field 'payAlilayout3'");
    target.payAlilayout3 = (RelativeLayout) finder.castView(view, R.id.pay_alilayout3, "field 'payAlilayout3'");
    view = finder.findRequiredView(source, R.id.pay_btnali3, "field 'payBtnali3'");
    target.payBtnali3 = (TextView) finder.castView(view, R.id.pay_btnali3, "field 'payBtnali3'");
    view = finder.findRequiredView(source, R.id.pay_img_iconright3, "field 'imgCoinali3'");
    target.imgCoinali3 = (ImageView) finder.castView(view, R.id.pay_img_iconright3, "field 'imgCoinali3'");
    view = finder.findRequiredView(source, R.id.pay_alilayout4, "field 'payAlilayout4'");
    target.payAlilayout4 = (RelativeLayout) finder.castView(view, R.id.pay_alilayout4, "field 'payAlilayout4'");
    view = finder.findRequiredView(source, R.id.pay_btnali4, "field 'payBtnali4'");
    target.payBtnali4 = (TextView) finder.castView(view, R.id.pay_btnali4, "field 'payBtnali4'");
    view = finder.findRequiredView(source, R.id.pay_img_iconright4, "field 'imgCoinali4'");
    target.imgCoinali4 = (ImageView) finder.castView(view, R.id.pay_img_iconright4, "field 'imgCoinali4'");
    view = finder.findRequiredView(source, R.id.pay_desc, "field 'payCoinDesc'");
    target.payCoinDesc = (TextView) finder.castView(view, R.id.pay_desc, "field 'payCoinDesc'");
    view = finder.findRequiredView(source, R.id.pay_amount, "field 'payCoinAmount'");
    target.payCoinAmount = (TextView) finder.castView(view, R.id.pay_amount, "field 'payCoinAmount'");
    // These last three bindings run label, icon, then layout, the reverse of the numbered groups.
    // That order has no effect, since each lookup stands alone.
    view = finder.findRequiredView(source, R.id.pay_btnali_wx, "field 'payBtnali_wx'");
    target.payBtnali_wx = (TextView) finder.castView(view, R.id.pay_btnali_wx, "field 'payBtnali_wx'");
    view = finder.findRequiredView(source, R.id.pay_img_iconright_wx, "field 'imgCoinali_wx'");
    target.imgCoinali_wx = (ImageView) finder.castView(view, R.id.pay_img_iconright_wx, "field 'imgCoinali_wx'");
    view = finder.findRequiredView(source, R.id.pay_alilayout_wx, "field 'payAlilayoutWx'");
    target.payAlilayoutWx = (RelativeLayout) finder.castView(view, R.id.pay_alilayout_wx, "field 'payAlilayoutWx'");
  }

  /**
   * Drops every reference inject stored, so the activity stops holding the views. It mirrors
   * inject field by field, so a field added to one must be added to the other.
   */
  @Override public void reset(T target) {
    target.payAlilayout = null;
    target.detailTitleName = null;
    target.detailTitleBtnRigh = null;
    target.payBtnali = null;
    target.imgCoinali = null;
    target.payAlilayout2 = null;
    target.payBtnali2 = null;
    target.imgCoinali2 = null;
    target.payAlilayout3 = null;
    target.payBtnali3 = null;
    target.imgCoinali3 = null;
    target.payAlilayout4 = null;
    target.payBtnali4 = null;
    target.imgCoinali4 = null;
    target.payCoinDesc = null;
    target.payCoinAmount = null;
    target.payBtnali_wx = null;
    target.imgCoinali_wx = null;
    target.payAlilayoutWx = null;
  }
}
