package com.welrirex.app.widget;

/**
 * Callback interface for when a tab is reselected.
 */
public interface OnTabReselectListener {
    /**
     * Called when the user taps the tab that is already selected.
     */
    void onTabReselect();
}
