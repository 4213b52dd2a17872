/*
 * Wraps Universal Image Loader with a shared option set that each display method extends with its
 * own disk-cache and scaling choice. The shared set uses one placeholder for loading, empty and
 * failed URIs, plus RGB_565 bitmaps and memory caching. Relative chat paths become full addresses
 * through the server setting photo_url. downLoadImages fetches a bitmap from the caches, from the
 * network, or from neither, depending on the calling thread.
 */
package com.welrirex.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.welrirex.app.R;

import java.io.File;
import java.util.List;

/**
 * Universal Image Loader 显示图片的几种方式
 */
public class LoadImageUtils {

	/**
	 * Returns a fresh builder on each call, so one caller's changes never reach another's options;
	 * RGB_565 uses two bytes per pixel instead of four.
	 */
	private static DisplayImageOptions.Builder base() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_load_img)
				.showImageForEmptyUri(R.drawable.default_load_img)
				.showImageOnFail(R.drawable.default_load_img)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true);
	}

	/**
	 * 头像：内存和磁盘缓存，按控件大小缩放
	 */
	public static void showHeadUrlImages(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(photoUrl(url), imageView,
				base().cacheOnDisk(true).build());
	}

	/**
	 * 聊天图片的内容是 photo_url 之下的相对路径，如 "/2024/5/1/3/1714.jpg"：补成完整地址
	 */
	public static String photoUrl(String url) {
		if (url != null && url.startsWith("/"))
			url = UIHelper.getAppSettingsUrl("photo_url").replaceAll("/$", "") + url;
		return url;
	}

	/**
	 * 普通图片：内存和磁盘缓存，加载时不显示占位图（不替换控件当前的图片）
	 */
	public static void showImageNoTag(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView,
				base().showImageOnLoading(null).cacheOnDisk(true).build());
	}

	/**
	 * 原尺寸显示（不按控件大小缩小），如裁剪时的原图
	 */
	public static void showImageNoSize(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView,
				base().cacheOnDisk(true).imageScaleType(ImageScaleType.NONE).build());
	}

	/**
	 * 原尺寸显示且不写磁盘缓存，每次启动都取最新的（如广告图）
	 */
	public static void showImageNoDiskCacheSize(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView,
				base().cacheOnDisk(false).imageScaleType(ImageScaleType.NONE).build());
	}

	/**
	 * 取图片的Bitmap：先查内存和磁盘缓存；不在缓存中时，后台线程里同步下载，
	 * UI线程里不联网，只在后台开始加载（下次可从缓存取到）并返回null。
	 */
	public static Bitmap downLoadImages(String url) {
		if (StringUtils.isEmpty(url))
			return null;
		ImageLoader loader = ImageLoader.getInstance();
		List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(url, loader.getMemoryCache());
		if (cached != null && !cached.isEmpty())
			return cached.get(0);
		File file = DiskCacheUtils.findInCache(url, loader.getDiskCache());
		if (file != null && file.exists()) {
			Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (bmp != null)
				return bmp;
		}
		DisplayImageOptions options = base().cacheOnDisk(true).build();
		// Synchronous loading would block the UI thread, so there the load only starts in the
		// background to fill the caches for a later call.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			loader.loadImage(url, options, null);
			return null;
		}
		return loader.loadImageSync(url, options);
	}
}
