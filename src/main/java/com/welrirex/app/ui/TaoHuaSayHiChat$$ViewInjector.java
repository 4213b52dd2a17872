/*
 * Binds TaoHuaSayHiChat's four annotated view fields to views found by id in the given source, and
 * nulls them again on reset.
 */
package com.welrirex.app.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrirex.app.R;
import com.welrirex.app.ui.empty.EmptyLayout;

public class TaoHuaSayHiChat$$ViewInjector<T extends TaoHuaSayHiChat>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    // findRequiredView looks the view up by id, and castView converts it to the field's type. The
    // quoted field name is used in ButterKnife's error message when the id is missing.
    View view = (View)finder.findRequiredView(source, R.id.pull_refresh_list, "field 'refreshListView'");
    target.refreshListView = ((PullToRefreshListView)finder.castView(view, R.id.pull_refresh_list, "field 'refreshListView'"));
    view = (View)finder.findRequiredView(source, R.id.error_layout, "field 'emptyLayout'");
    target.emptyLayout = ((EmptyLayout)finder.castView(view, R.id.error_layout, "field 'emptyLayout'"));
    view = (View)finder.findRequiredView(source, R.id.detailTitleName, "field 'detailTitleName'");
    target.detailTitleName = ((TextView)finder.castView(view, R.id.detailTitleName, "field 'detailTitleName'"));
    view = (View)finder.findRequiredView(source, R.id.detailTitleBtnRigh, "field 'detailTitleBtnRigh'");
    target.detailTitleBtnRigh = ((ImageButton)finder.castView(view, R.id.detailTitleBtnRigh, "field 'detailTitleBtnRigh'"));
  }

  @Override
  public void reset(T target)
  {
    // reset clears the same four fields that inject set, so the activity keeps no view references
    // after unbinding.
    target.refreshListView = null;
    target.emptyLayout = null;
    target.detailTitleName = null;
    target.detailTitleBtnRigh = null;
  }
}
