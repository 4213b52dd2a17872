/*
 * Loads and shows one image with a spinner. newInstance stores the URL in the arguments bundle,
 * onCreate reads it back, onCreateView inflates the image and spinner views, and onActivityCreated
 * starts an asynchronous load through Universal Image Loader. Keeping the URL in arguments rather
 * than in a constructor lets the system recreate the fragment with the same URL after a
 * configuration change. The listener only toggles the spinner; the loader itself sets the bitmap
 * or the fallback image.
 */
package com.welrirex.app.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.welrirex.app.R;
import com.welrirex.app.util.LoadImageUtils;
import com.welrirex.app.widget.dialog.KeyConstants;

/**
 * 单张图片显示，ImagePreViewActivity 的一页，对应 image_preview_item
 */
public class ImageDetailFragment extends Fragment {

    private String mImageUrl;
    private ImageView mImageView;
    private ProgressBar progressBar;

    public static ImageDetailFragment newInstance(String imageUrl) {
        ImageDetailFragment f = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putString(KeyConstants.KEY_URL, imageUrl);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment created without newInstance has no arguments; mImageUrl then stays null
        // instead of the lookup throwing.
        mImageUrl = getArguments() != null ? getArguments().getString(KeyConstants.KEY_URL) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.image_preview_item, container, false);
        mImageView = (ImageView) v.findViewById(R.id.image);
        progressBar = (ProgressBar) v.findViewById(R.id.loading);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Images are cached in memory and on disk and decoded as RGB_565, two bytes per pixel
        // against four for ARGB_8888. This halves the memory of a large photo but drops alpha. An
        // empty URI and a failed load both fall back to default_load_img.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.default_load_img)
                .showImageOnFail(R.drawable.default_load_img).build();
        // The spinner shows while the image loads.
        ImageLoader.getInstance().displayImage(LoadImageUtils.photoUrl(mImageUrl), mImageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // The spinner is hidden on failure as well as on success, so it does not stay up
                // after an error.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
