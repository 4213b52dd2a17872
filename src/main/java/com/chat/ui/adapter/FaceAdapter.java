/*
 * Supplies one page of the emoji grid. The constructor slices the face map's values into this
 * page's window of up to PAGE_SIZE drawable ids, and the adapter reports one extra cell whose item
 * is the delete-key drawable. getView reuses or builds a padded ImageView of fixed height and sets
 * whatever id getItem returns for that position.
 */
package com.chat.ui.adapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.chat.ui.view.Util;
import com.welrirex.app.R;

/**
 * 表情页的格子：一页 PAGE_SIZE 个表情，最后一格是删除键
 */
public class FaceAdapter extends BaseAdapter {

    /** 每页的表情数，删除键在其后 */
    private static final int PAGE_SIZE = 19;

    private final Context mContext;
    /**
     * Holds this page's ids only, between 0 and PAGE_SIZE of them; the delete cell is never stored
     * here.
     */
    private final List<Integer> mFaceIds = new ArrayList<Integer>();

    /**
     * @param page 第几页(从0开始)
     * @param faceMap 表情 key -> 图片资源，按插入顺序
     */
    public FaceAdapter(Context context, int page, Map<String, Integer> faceMap) {
        mContext = context;
        // Pages follow the map's iteration order, so a map without a stable order would move faces
        // between pages.
        List<Integer> all = new ArrayList<Integer>(faceMap.values());
        int start = page * PAGE_SIZE;
        // Example: with 45 faces, page 2 gives start 38 and end min(57, 45) = 45, so the last page
        // holds 7 faces.
        int end = Math.min(start + PAGE_SIZE, all.size());
        // A page past the end keeps the list empty and leaves only the delete key; skipping
        // subList there also avoids its exception when start exceeds the size.
        if (start < end) {
            mFaceIds.addAll(all.subList(start, end));
        }
    }

    @Override
    public int getCount() {
        return mFaceIds.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position < mFaceIds.size() ? mFaceIds.get(position) : R.drawable.emotion_del_selector;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(mContext);
            int padding = Util.dip2px(mContext, 6);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Util.dip2px(mContext, 44)));
        } else {
            imageView = (ImageView) convertView;
        }
        imageView.setImageResource((Integer) getItem(position));
        return imageView;
    }
}
