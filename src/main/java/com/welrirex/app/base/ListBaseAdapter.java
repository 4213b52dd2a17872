/*
 * Holds list items in mDatas and renders them with the view-holder pattern. getView inflates a
 * layout for the row's type only when no recycled view is given, builds an AbsViewHolder through
 * the subclass, and stores it as the view's tag. Every call then passes the row's item to
 * refreshContent. The mutators change mDatas and call notifyDataSetChanged so the list redraws.
 */
package com.welrirex.app.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

public abstract class ListBaseAdapter<T> extends BaseAdapter {

    protected final ArrayList<T> mDatas = new ArrayList<T>();
    protected LayoutInflater mInflater;

    /**
     * Records the position of the most recent getView call, which follows the list's draw order.
     */
    public int dataIndex = 0;
    /**
     * Leaves mInflater null, so getView fails on its first inflate unless a subclass sets
     * mInflater.
     */
    public ListBaseAdapter() {
        super();
    }


    public ListBaseAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public abstract class AbsViewHolder {
        public AbsViewHolder(View view) {
            // Each holder injects its annotated fields from the row view when built.
            ButterKnife.inject(this, view);
        }

        public abstract void refreshContent(T t);

    }

    protected abstract int getLayoutId(int type);

    protected abstract AbsViewHolder getViewHolder(View view);

    protected abstract AbsViewHolder getViewHolder(int type, View view);

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift when items are inserted or removed.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View itemView = null;
        dataIndex = position;
        if (convertView == null) {
            itemView = mInflater.inflate(getLayoutId(getItemViewType(position)), parent, false);
            AbsViewHolder viewHolder = null;
            // With more than one view type the type-aware factory is used, otherwise the
            // single-argument one.
            if (this.getViewTypeCount() > 1) {
                viewHolder = getViewHolder(getItemViewType(position), itemView);
            } else {
                viewHolder = getViewHolder(itemView);
            }
            itemView.setTag(viewHolder);
        } else {
            // A recycled view already carries its holder as tag, so only its content is refreshed.
            itemView = convertView;
        }
        ((AbsViewHolder) itemView.getTag()).refreshContent(getItem(position));
        return itemView;
    }

    /**
     * 设置或添加数据前先清空现有数据
     *
     * @param data
     */
    public void setData(List<T> data) {
        mDatas.clear();
        notifyDataSetChanged();
        // Null or empty input leaves the adapter empty after the first notify.
        if (data != null && data.size() > 0) {
            mDatas.addAll(data);
            notifyDataSetChanged();
        }
    }

    public ArrayList<T> getData() {
        // Returns the live list; changes made through it need a notifyDataSetChanged call to show.
        return mDatas;
    }

    // 普通添加数据
    public void addData(List<T> datas) {
        if (datas != null) {
            if (!datas.isEmpty()) {
                mDatas.addAll(datas);
                notifyDataSetChanged();

            }
        }
    }


    // 添加一条数据
    public void addItem(T data) {
        if (data != null) {
            mDatas.add(data);
            notifyDataSetChanged();
        }
    }


    // 在指定位置添加某个对象
    public void addItem(int location, T data) {
        if (data != null) {
            // An index outside 0..size throws IndexOutOfBoundsException.
            mDatas.add(location, data);
            notifyDataSetChanged();
        }
    }

    // 移除某个对象
    public void removeItem(T data) {
        if (data != null) {
            // Removes the first element equal to data and notifies even when nothing matched.
            mDatas.remove(data);
            notifyDataSetChanged();
        }

    }

    // 移除某个位置的对象

    public void removeItem(int location) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        mDatas.remove(location);
        notifyDataSetChanged();
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

}
