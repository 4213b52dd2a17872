package com.welrirex.app.widget.wheelview.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Unlike WheelAdapter, which returns item text, this returns whole views, and convertView lets the
 * wheel hand back an earlier view for reuse.
 */
public interface WheelViewAdapter {

	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	public int getItemsCount() ;
	/**
	 * Gets a view item
	 * @return the view item or null
	 */
	View getItem(int index,View convertView, ViewGroup parent);
	
	/**
	 * Gets a empty view item
	 * @return the empty view item or null
	 */
	View getEmptyItem(View convertView, ViewGroup parent);
	
	/**
	 * Register an observer that is called when changes happen to the data used
	 * by this adapter.
	 * 
	 * @param observer
	 *            the object that gets notified when the data set changes.
	 */
	void registerDataSetObserver(DataSetObserver observer);
	
	/**
	 * Unregister an observer that has previously been registered with this
	 * adapter via {@link #registerDataSetObserver}.
	 * 
	 * @param observer
	 *            the object to unregister.
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
