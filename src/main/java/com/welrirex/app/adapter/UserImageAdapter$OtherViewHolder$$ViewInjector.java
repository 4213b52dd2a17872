/*
 * Binds the six avatar and say-hello views of a UserImageAdapter holder for non-first rows, and
 * clears them again. inject finds each required id in source, failing with the quoted field name
 * when one is missing, and casts it to the field's type. reset nulls the same six fields. Unlike
 * the first-row binding, no name or age views are looked up, so the other-row layout needs only
 * these six ids.
 */
package com.welrirex.app.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.welrirex.app.R;
import com.welrirex.app.widget.roundedimage.AvatarView;
import com.welrirex.app.widget.roundedimage.RoundedAvatarView;

public class UserImageAdapter$OtherViewHolder$$ViewInjector<T extends UserImageAdapter.OtherViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.yf_img_one, "field 'ImgOne'");
    target.ImgOne = finder.castView(view, R.id.yf_img_one, "field 'ImgOne'");
    view = finder.findRequiredView(source, R.id.yf_say_hello, "field 'ImgSayHello'");
    target.ImgSayHello = finder.castView(view, R.id.yf_say_hello, "field 'ImgSayHello'");
    view = finder.findRequiredView(source, R.id.yf_img_two, "field 'ImgTwo'");
    target.ImgTwo = finder.castView(view, R.id.yf_img_two, "field 'ImgTwo'");
    view = finder.findRequiredView(source, R.id.yf_say_hello2, "field 'ImgSayHelloTwo'");
    target.ImgSayHelloTwo = finder.castView(view, R.id.yf_say_hello2, "field 'ImgSayHelloTwo'");
    view = finder.findRequiredView(source, R.id.yf_img_three, "field 'ImgThree'");
    target.ImgThree = finder.castView(view, R.id.yf_img_three, "field 'ImgThree'");
    view = finder.findRequiredView(source, R.id.yf_say_hello3, "field 'ImgSayHelloThree'");
    target.ImgSayHelloThree = finder.castView(view, R.id.yf_say_hello3, "field 'ImgSayHelloThree'");
  }

  /**
   * Nulls all six fields that inject set.
   */
  @Override public void reset(T target) {
    target.ImgOne = null;
    target.ImgSayHello = null;
    target.ImgTwo = null;
    target.ImgSayHelloTwo = null;
    target.ImgThree = null;
    target.ImgSayHelloThree = null;
  }
}
