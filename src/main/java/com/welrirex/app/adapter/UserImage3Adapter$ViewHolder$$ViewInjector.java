/*
 * Binds the four view fields of a UserImage3Adapter row holder to their ids in the row layout: two
 * rounded avatar images and two greet views. reset sets all four back to null. Each lookup
 * requires the id to exist and the view to match the field's type, and otherwise throws with the
 * quoted field name.
 */
package com.welrirex.app.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.welrirex.app.R;
import com.welrirex.app.widget.roundedimage.AvatarView;
import com.welrirex.app.widget.roundedimage.RoundedAvatarView;

public class UserImage3Adapter$ViewHolder$$ViewInjector<T extends UserImage3Adapter.ViewHolder>
  implements ButterKnife.Injector<T>
{
  @SuppressWarnings("unused")
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    View view = (View)finder.findRequiredView(source, R.id.yf_img_one, "field 'ImgOne'");
    view = (View)finder.castView(view, R.id.yf_img_one, "field 'ImgOne'");
    target.ImgOne = ((RoundedAvatarView)view);
    // The greet views are cast to the roundedimage AvatarView, while the two images are cast to
    // RoundedAvatarView.
    view = (View)finder.findRequiredView(source, R.id.yf_say_hello, "field 'ImgSayHello'");
    view = (View)finder.castView(view, R.id.yf_say_hello, "field 'ImgSayHello'");
    target.ImgSayHello = ((AvatarView)view);
    view = (View)finder.findRequiredView(source, R.id.yf_img_two, "field 'ImgTwo'");
    view = (View)finder.castView(view, R.id.yf_img_two, "field 'ImgTwo'");
    target.ImgTwo = ((RoundedAvatarView)view);
    view = (View)finder.findRequiredView(source, R.id.yf_say_hello2, "field 'ImgSayHelloTwo'");
    view = (View)finder.castView(view, R.id.yf_say_hello2, "field 'ImgSayHelloTwo'");
    target.ImgSayHelloTwo = ((AvatarView)view);
  }

  public void reset(T target)
  {
    target.ImgOne = null;
    target.ImgSayHello = null;
    target.ImgTwo = null;
    target.ImgSayHelloTwo = null;
  }
}
