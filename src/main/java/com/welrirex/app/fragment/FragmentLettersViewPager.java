/*
 * Hosts two tabs in a view pager, a FragmentLettering tab and a FragmentChat tab, each given a
 * catalog number through a Bundle, and opens on the second tab. When the main activity's button
 * callback fires, the tabs are removed and added again. Reselecting the current tab passes the
 * event to the child fragment if that fragment implements OnTabReselectListener.
 */
package com.welrirex.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.welrirex.app.R;
import com.welrirex.app.adapter.ViewPageFragmentAdapter;
import com.welrirex.app.base.BaseSearchListFragment;
import com.welrirex.app.base.BaseViewPagerFragment;
import com.welrirex.app.ui.TaoHuaMainActivity;
import com.welrirex.app.widget.OnTabReselectListener;

import java.util.List;

public class FragmentLettersViewPager extends BaseViewPagerFragment implements OnTabReselectListener, TaoHuaMainActivity.Callbacks{

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
        String[] title = getResources().getStringArray(R.array.letters_viewpage_arrays);
        adapter.addTab(title[0], "message_letters",
                FragmentLettering.class, getBundle(0));
        adapter.addTab(title[1], "new_letters",
                FragmentChat.class, getBundle(-1));
        // Index 1 is the FragmentChat tab. Passing false switches to it without a scroll
        // animation.
        mViewPager.setCurrentItem(1, false);
    }

  private void refreshTabAdapter(){
        // All tabs are cleared first, so repeated button clicks rebuild the same two tabs instead
        // of adding more.
        mTabsAdapter.removeAll();
      String[] title = getResources().getStringArray(R.array.letters_viewpage_arrays);
      mTabsAdapter.addTab(title[0], "message_letters",
              FragmentLettering.class, getBundle(0));
      mTabsAdapter.addTab(title[1], "new_letters",
              FragmentChat.class, getBundle(-1));
      mViewPager.setCurrentItem(1, false);
    }

    private Bundle getBundle(int catalog) {
        Bundle bundle = new Bundle();
        bundle.putInt(BaseSearchListFragment.BUNDLE_KEY_CATALOG, catalog);
        return bundle;
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onTabReselect() {
        try {
            int currIndex = mViewPager.getCurrentItem();
            // The child fragment list is indexed by the pager position, which assumes the
            // fragments were added in tab order. A null list raises the NullPointerException that
            // is swallowed below.
            List<Fragment> stack = getChildFragmentManager().getFragments();
            Fragment fragment = stack.get(currIndex);
            if (fragment != null
                    && fragment instanceof OnTabReselectListener) {
                OnTabReselectListener reselect = (OnTabReselectListener) fragment;
                reselect.onTabReselect();
            }
        }catch (NullPointerException e){

        }
    }

    @Override
    public void onButtonClicked() {
        refreshTabAdapter();
    }
}
