/*
 * Binds the two TextView fields of a NotifyAdapter row holder to the views with ids notify_context
 * and notify_resean, and reset sets both back to null. Each view is looked up as required and
 * checked against the field type before it is stored.
 */
package com.welrirex.app.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welrirex.app.R;

public class NotifyAdapter$ViewHolder$$ViewInjector<T extends NotifyAdapter.ViewHolder>
  implements ButterKnife.Injector<T>
{
  /**
   * A missing id, or a view of another type, throws here with the quoted field name in the
   * message.
   */
  @SuppressWarnings("unused")
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    View view = (View)finder.findRequiredView(source, R.id.notify_context, "field 'notify_context'");
    view = (View)finder.castView(view, R.id.notify_context, "field 'notify_context'");
    target.notify_context = ((TextView)view);
    
    view = (View)finder.findRequiredView(source, R.id.notify_resean, "field 'notify_resean'");
    view = (View)finder.castView(view, R.id.notify_resean, "field 'notify_resean'");
    target.notify_resean = ((TextView)view);
  }

  public void reset(T target)
  {
    target.notify_context = null;
    target.notify_resean = null;
  }
}
