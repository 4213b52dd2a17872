/*
 * ButterKnife binder for FragmentTaoHua: once the parent binder has bound its views, it finds the
 * yuanfen_top_img view, casts it and stores it in advertView. reset clears that field after the
 * parent reset.
 */
package com.welrirex.app.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.welrirex.app.R;
import com.welrirex.app.base.BaseSearchListFragment$$ViewInjector;

public class FragmentTaoHua$$ViewInjector<T extends FragmentTaoHua> extends BaseSearchListFragment$$ViewInjector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        super.inject(finder, target, source);
        View view;
        // findRequiredView fails when the id is missing, so the layout must contain
        // yuanfen_top_img.
        view = (View) finder.findRequiredView(source, R.id.yuanfen_top_img, "field 'advertView'");
        target.advertView = (ImageView) finder.castView(view, R.id.yuanfen_top_img, "field 'advertView'");
    }

    @Override public void reset(T target) {
        super.reset(target);
        target.advertView = null;
    }
}
