/*
 * Stores the application context in a static field on create, so static helpers such as context()
 * and getPreferences() work anywhere after that. Also configures the shared ImageLoader in each
 * onCreate. All preferences come from one private file named by PREF_NAME.
 */
package com.welrirex.app.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * Application 基类：全局 context、默认 SharedPreferences，并初始化图片加载器
 */
public class BaseApplication extends Application {

	private static final String PREF_NAME = "welrirex.pref";

	/**
	 * Null until onCreate runs, so any call to context() before then returns null.
	 */
	public static Context _context;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before initImageLoader, which needs it for the configuration.
		_context = getApplicationContext();
		initImageLoader(_context);
	}

	private void initImageLoader(Context context) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(options)
				.build();
		// 重新创建 Application 时（同一进程）换用新的配置
		if (ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().destroy();
		ImageLoader.getInstance().init(config);
	}

	public static synchronized Context context() {
		return _context;
	}

	public static SharedPreferences getPreferences() {
		// Throws NullPointerException if called before onCreate has set _context.
		return context().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static void set(String key, boolean value) {
		Editor editor = getPreferences().edit();
		editor.putBoolean(key, value);
		// apply updates the in-memory preferences at once and writes to disk in the background.
		editor.apply();
	}
}
