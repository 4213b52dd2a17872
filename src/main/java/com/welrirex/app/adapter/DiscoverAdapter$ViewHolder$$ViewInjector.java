/*
 * Connects each view field of a DiscoverAdapter row holder to the view with the matching id in a
 * row layout, and disconnects them again. inject looks up ten ids in the source, checks each
 * against its field's declared type and stores it. reset sets the same ten fields back to null.
 * inject has to run before the holder's refreshContent reads any of these fields.
 */
package com.welrirex.app.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welrirex.app.R;
import com.welrirex.app.widget.AvatarView;

public class DiscoverAdapter$ViewHolder$$ViewInjector<T extends DiscoverAdapter.ViewHolder>
  implements ButterKnife.Injector<T>
{
  /**
   * findRequiredView throws when the id is absent from source, and castView throws when the found
   * view is not of the field's type. The quoted string names the field in either error, so a
   * layout change that drops or retypes a view fails here rather than later with a null field.
   */
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    View tipView = (View)finder.findRequiredView(source, R.id.iv_tip, "field 'tip'");
    target.tip = ((AvatarView) finder.castView((View)tipView, R.id.iv_tip, "field 'tip'"));
    
    View titleView = (View)finder.findRequiredView(source, R.id.tv_title, "field 'title'");
    target.title = ((TextView) finder.castView((View)titleView,  R.id.tv_title, "field 'title'"));

    View discoverView = (View)finder.findRequiredView(source, R.id.txt_discover, "field 'txtDiscover'");
    target.txtDiscover = ((TextView) finder.castView((View)discoverView, R.id.txt_discover, "field 'txtDiscover'"));
    
    View ageView = (View)finder.findRequiredView(source, R.id.tv_age, "field 'tvAge'");
    target.tvAge = ((TextView) finder.castView((View)ageView, R.id.tv_age, "field 'tvAge'"));
    
    View cityView = (View)finder.findRequiredView(source, R.id.tv_city, "field 'tvCity'");
    target.tvCity = ((TextView) finder.castView((View)cityView, R.id.tv_city, "field 'tvCity'"));
    
    View heightView = (View)finder.findRequiredView(source, R.id.tv_height, "field 'tvHeight'");
    target.tvHeight = ((TextView) finder.castView((View)heightView, R.id.tv_height, "field 'tvHeight'"));
    
    View moneyView = (View)finder.findRequiredView(source, R.id.tv_money, "field 'tvMoney'");
    target.tvMoney = ((TextView) finder.castView((View)moneyView, R.id.tv_money, "field 'tvMoney'"));
    
    View sxoneView = (View)finder.findRequiredView(source, R.id.tv_sxone, "field 'tvSxone'");
    target.tvSxone = ((TextView) finder.castView((View)sxoneView, R.id.tv_sxone, "field 'tvSxone'"));
    
    View sxtwoView = (View)finder.findRequiredView(source, R.id.tv_sxtwo, "field 'tvSxtwo'");
    target.tvSxtwo = ((TextView) finder.castView((View)sxtwoView, R.id.tv_sxtwo, "field 'tvSxtwo'"));

    // The id btn_sayHi binds to the field tvSayHi, which is a Button rather than a TextView like
    // its neighbours, so the cast is to Button.
    View sayHiView = (View)finder.findRequiredView(source, R.id.btn_sayHi, "field 'tvSayHi'");
    target.tvSayHi = ((Button) finder.castView((View)sayHiView, R.id.btn_sayHi, "field 'tvSayHi'"));
  }

  /**
   * Drops every reference stored by inject, so the holder no longer holds the row's views; a
   * refreshContent call after reset would find null fields.
   */
  public void reset(T target)
  {
    target.tip = null;
    target.title = null;
    target.txtDiscover = null;
    target.tvAge = null;
    target.tvCity = null;
    target.tvHeight = null;
    target.tvMoney = null;
    target.tvSxone = null;
    target.tvSxtwo = null;
    target.tvSayHi = null;
  }
}
