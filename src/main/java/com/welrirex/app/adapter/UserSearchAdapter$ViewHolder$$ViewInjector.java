/*
 * Binds the ten views of a UserSearchAdapter row holder to its fields and releases them. inject
 * finds each required id in source, failing with the quoted field name when it is absent, and
 * casts the view to the field's type. So the row layout must contain all ten ids, each with a
 * matching kind of view. reset nulls the same ten fields.
 */
package com.welrirex.app.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welrirex.app.R;
import com.welrirex.app.widget.AvatarView;

public class UserSearchAdapter$ViewHolder$$ViewInjector<T extends UserSearchAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_tip, "field 'tip'");
    target.tip = finder.castView(view, R.id.iv_tip, "field 'tip'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.txt_discover, "field 'txtDiscover'");
    target.txtDiscover = finder.castView(view, R.id.txt_discover, "field 'txtDiscover'");
    view = finder.findRequiredView(source, R.id.tv_age, "field 'tvAge'");
    target.tvAge = finder.castView(view, R.id.tv_age, "field 'tvAge'");
    view = finder.findRequiredView(source, R.id.tv_city, "field 'tvCity'");
    target.tvCity = finder.castView(view, R.id.tv_city, "field 'tvCity'");
    view = finder.findRequiredView(source, R.id.tv_height, "field 'tvHeight'");
    target.tvHeight = finder.castView(view, R.id.tv_height, "field 'tvHeight'");
    view = finder.findRequiredView(source, R.id.tv_money, "field 'tvMoney'");
    target.tvMoney = finder.castView(view, R.id.tv_money, "field 'tvMoney'");
    view = finder.findRequiredView(source, R.id.tv_sxone, "field 'tvSxone'");
    target.tvSxone = finder.castView(view, R.id.tv_sxone, "field 'tvSxone'");
    view = finder.findRequiredView(source, R.id.tv_sxtwo, "field 'tvSxtwo'");
    target.tvSxtwo = finder.castView(view, R.id.tv_sxtwo, "field 'tvSxtwo'");
    // The say-hello field is a Button bound from btn_sayHi. A layout that gives this id a view
    // that is not a Button fails at this cast.
    view = finder.findRequiredView(source, R.id.btn_sayHi, "field 'tvSayHi'");
    target.tvSayHi = finder.castView(view, R.id.btn_sayHi, "field 'tvSayHi'");
  }

  /**
   * Nulls every field that inject set, leaving the holder with no view references.
   */
  @Override public void reset(T target) {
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
