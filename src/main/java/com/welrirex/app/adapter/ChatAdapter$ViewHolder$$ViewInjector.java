/*
 * Binds each ChatAdapter.ViewHolder field to its view inside a row through ButterKnife's Finder,
 * and reset sets those fields back to null. The quoted strings name the field in the error that
 * findRequiredView raises when an id is missing from the layout.
 */
package com.welrirex.app.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welrirex.app.R;
import com.welrirex.app.widget.CircleImageView;

public class ChatAdapter$ViewHolder$$ViewInjector<T extends ChatAdapter.ViewHolder>
    implements ButterKnife.Injector<T> {

  /**
   * Looks up and casts the seven views in the same order as the fields are declared; castView
   * converts each found view to that field's type, TextView or CircleImageView.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.unread_msg_number, "field 'unreadLabel'");
    target.unreadLabel = finder.castView(view, R.id.unread_msg_number, "field 'unreadLabel'");
    view = finder.findRequiredView(source, R.id.letter_age, "field 'AgeTxt'");
    target.AgeTxt = finder.castView(view, R.id.letter_age, "field 'AgeTxt'");
    view = finder.findRequiredView(source, R.id.tv_height, "field 'tvHeight'");
    target.tvHeight = finder.castView(view, R.id.tv_height, "field 'tvHeight'");
    view = finder.findRequiredView(source, R.id.tv_city, "field 'tvCity'");
    target.tvCity = finder.castView(view, R.id.tv_city, "field 'tvCity'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
  }

  /**
   * Clears all seven fields injected above, so the holder no longer refers to the row's views.
   */
  @Override public void reset(T target) {
    target.name = null;
    target.unreadLabel = null;
    target.AgeTxt = null;
    target.tvHeight = null;
    target.tvCity = null;
    target.time = null;
    target.avatar = null;
  }
}
