/*
 * Binds the eight views of a UserImageAdapter first-row holder to its fields and later releases
 * them. inject looks up each id in source through the Finder, which fails with the quoted field
 * name if the id is absent, then casts the view to the field's declared type. reset nulls the same
 * eight fields. The holder can use its fields only after inject has run on its row view.
 */
package com.welrirex.app.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welrirex.app.R;
import com.welrirex.app.widget.roundedimage.AvatarView;
import com.welrirex.app.widget.roundedimage.RoundedAvatarView;

public class UserImageAdapter$FirstViewHolder$$ViewInjector<T extends UserImageAdapter.FirstViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Each id is looked up before its cast, so a layout missing any of these ids stops binding at
   * that field. The last two fields are the name and age text views for slot 0.
   */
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
    view = finder.findRequiredView(source, R.id.yuanfen_username, "field 'userName'");
    target.userName = finder.castView(view, R.id.yuanfen_username, "field 'userName'");
    view = finder.findRequiredView(source, R.id.yuanfen_userage, "field 'userAge'");
    target.userAge = finder.castView(view, R.id.yuanfen_userage, "field 'userAge'");
  }

  /**
   * Clears every field that inject set, so the holder keeps no view references.
   */
  @Override public void reset(T target) {
    target.ImgOne = null;
    target.ImgSayHello = null;
    target.ImgTwo = null;
    target.ImgSayHelloTwo = null;
    target.ImgThree = null;
    target.ImgSayHelloThree = null;
    target.userName = null;
    target.userAge = null;
  }
}
