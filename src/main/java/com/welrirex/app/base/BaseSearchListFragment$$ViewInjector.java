/*
 * Binds the two list views of a BaseSearchListFragment. inject finds each required view by id in
 * source and casts it into the target's field. reset clears both fields, so they stay null until
 * the next inject; the fragment's onViewCreated runs inject through ButterKnife.inject before
 * initView touches these views.
 */
package com.welrirex.app.base;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrirex.app.R;
import com.welrirex.app.ui.empty.EmptyLayout;

public class BaseSearchListFragment$$ViewInjector<T extends BaseSearchListFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pull_refresh_list, "field 'refreshListView'");
    target.refreshListView = (PullToRefreshListView) finder.castView(view, R.id.pull_refresh_list, "field 'refreshListView'");
    view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
    target.mErrorLayout = (EmptyLayout) finder.castView(view, R.id.error_layout, "field 'mErrorLayout'");
  }

  @Override public void reset(T target) {
    target.refreshListView = null;
    target.mErrorLayout = null;
  }
}
