/*
 * Keeps app-wide key/value settings in a properties file under the context's files dir.
 * getAppConfig hands out one shared instance per file. props() loads that file once and caches it
 * in mProps. Each write method changes the cache and then rewrites the whole file through save().
 * The public methods are synchronized on the instance, so a load or save does not interleave with
 * another call. Load and save errors are only printed.
 */
package com.welrirex.app;

import android.content.Context;
import android.os.Environment;

import com.welrirex.app.base.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 应用程序配置：保存在 files 目录下 app_config 文件里的持久属性
 */
public class AppConfig {

	private final static String APP_CONFIG = "app_config";

	// 默认存放图片的路径（以 "/" 结尾）：应用自己的外部文件目录，不需要存储权限
	public final static String DEFAULT_SAVE_IMAGE_PATH = imageDir();

	private static AppConfig appConfig;

	private final File mFile;
	private Properties mProps;

	/**
	 * Tries the app's external files dir first, then its internal files dir, and finally a
	 * "welrirex" folder on shared external storage when no context is set yet. This runs while the
	 * class is first loaded, so the result depends on whether BaseApplication has set its context
	 * by then. For example, a base of /x/files gives /x/files/welrirex_img/.
	 */
	private static String imageDir() {
		Context context = BaseApplication.context();
		File base = null;
		if (context != null) {
			base = context.getExternalFilesDir(null);
			if (base == null)
				base = context.getFilesDir();
		}
		if (base == null)
			base = new File(Environment.getExternalStorageDirectory(), "welrirex");
		return base.getAbsolutePath() + File.separator + "welrirex_img" + File.separator;
	}

	private AppConfig(File file) {
		this.mFile = file;
	}

	/**
	 * One instance per config file; a context with another files dir gets a new one.
	 */
	public static synchronized AppConfig getAppConfig(Context context) {
		File file = new File(context.getFilesDir(), APP_CONFIG);
		// A context with a different files dir replaces the shared instance, and the cached
		// properties of the old instance are dropped with it.
		if (appConfig == null || !appConfig.mFile.equals(file)) {
			appConfig = new AppConfig(file);
		}
		return appConfig;
	}

	private Properties props() {
		// Loaded only on first use. After that the cache is used, so later changes made to the
		// file by other code are not seen.
		if (mProps == null) {
			mProps = new Properties();
			// A missing file gives an empty set, so reads return null until the first save creates
			// the file.
			if (mFile.exists()) {
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(mFile);
					mProps.load(fis);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					close(fis);
				}
			}
		}
		return mProps;
	}

	private void save() {
		FileOutputStream fos = null;
		try {
			File dir = mFile.getParentFile();
			if (dir != null && !dir.exists())
				dir.mkdirs();
			// Opening the stream truncates the file, so store always writes out the full current
			// set.
			fos = new FileOutputStream(mFile);
			mProps.store(fos, null);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(fos);
		}
	}

	/**
	 * Errors from close are swallowed so that cleanup in finally never throws.
	 */
	private static void close(java.io.Closeable c) {
		try {
			if (c != null)
				c.close();
		} catch (IOException e) {
		}
	}

	/**
	 * 返回全部属性的副本，调用方可以一边遍历一边删除
	 */
	public synchronized Properties get() {
		Properties copy = new Properties();
		copy.putAll(props());
		return copy;
	}

	public synchronized String get(String key) {
		return props().getProperty(key);
	}

	/**
	 * 合并到已有属性中并保存
	 */
	public synchronized void set(Properties ps) {
		// Keys in ps overwrite keys of the same name. Keys that are not in ps are kept.
		props().putAll(ps);
		save();
	}

	/**
	 * A null value removes the key.
	 */
	public synchronized void set(String key, String value) {
		if (value == null)
			props().remove(key);
		else
			props().setProperty(key, value);
		save();
	}

	/**
	 * Saves once after every key is removed. A call with no keys still rewrites the file.
	 */
	public synchronized void remove(String... key) {
		Properties props = props();
		for (String k : key)
			props.remove(k);
		save();
	}
}
