/*
 * Binds the two FragmentSearch views, the ll_all filter row and its icon1 image, after the
 * bindings made by the base list fragment's injector, and clears them again in reset.
 */
package com.welrirex.app.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.welrirex.app.R;
import com.welrirex.app.base.BaseSearchListFragment$$ViewInjector;

public  class FragmentSearch$$ViewInjector<T extends FragmentSearch> extends BaseSearchListFragment$$ViewInjector<T>{
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        super.inject(finder, target, source);

        View view;
        // findRequiredView throws if the layout has no view with this id, and the error message
        // names the field.
        view = (View) finder.findRequiredView(source, R.id.ll_all, "field 'll_all'");
        target.ll_all = (LinearLayout) finder.castView(view, R.id.ll_all, "field 'll_all'");

        view = (View)finder.findRequiredView(source, R.id.icon1,"field 'icon1'");
        target.icon1 = (ImageView) finder.castView(view,R.id.icon1,"field 'icon1'");
    }
    @Override
    public void reset(T target) {
        super.reset(target);

        target.ll_all = null;
        target.icon1 = null;
    }
}
