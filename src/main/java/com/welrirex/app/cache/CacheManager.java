/*
 * Persists Serializable objects as files in the app's private files directory, one file per key,
 * and reads them back with Java object streams. Freshness is judged by the file's last-modified
 * time against the two-hour window. isCacheDataFailure only reports age and never deletes, so
 * deciding whether to reload and clear is left to callers. readObject deletes a file it cannot
 * deserialize, so a corrupt or incompatible cache costs one miss instead of failing on every read.
 */
package com.welrirex.app.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 数据缓存：每个 key 一个文件（files 目录下），保存序列化的对象
 */
public class CacheManager {

	// 缓存数据的有效期：2小时
	private static final long CACHE_TIME = 2 * 60 * 60 * 1000L;

	/**
	 * getFileStreamPath resolves the key inside the files directory and rejects a key that
	 * contains a path separator by throwing.
	 */
	private static File cacheFile(Context context, String key) {
		return context.getFileStreamPath(key);
	}

	/**
	 * 保存对象，成功时返回true
	 */
	public static boolean saveObject(Context context, Serializable ser, String key) {
		if (context == null)
			return false;
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(new FileOutputStream(cacheFile(context, key)));
			oos.writeObject(ser);
			oos.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close(oos);
		}
	}

	/**
	 * 读取对象，不存在或读失败时返回null（读不出的缓存文件会被删掉）
	 */
	public static Serializable readObject(Context context, String key) {
		if (!isExistDataCache(context, key))
			return null;
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(new FileInputStream(cacheFile(context, key)));
			return (Serializable) ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			cacheFile(context, key).delete();
			return null;
		} finally {
			close(ois);
		}
	}

	/**
	 * 判断缓存是否存在
	 */
	public static boolean isExistDataCache(Context context, String key) {
		if (context == null)
			return false;
		return cacheFile(context, key).exists();
	}

	/**
	 * 判断缓存是否已经失效（存在且超过有效期）
	 */
	public static boolean isCacheDataFailure(Context context, String key) {
		File data = cacheFile(context, key);
		if (!data.exists())
			return false;
		// Example: a file written 3 hours ago gives 10,800,000 ms, more than 7,200,000, so it
		// counts as expired; at exactly 2 hours it still counts as fresh.
		return System.currentTimeMillis() - data.lastModified() > CACHE_TIME;
	}

	/**
	 * 删除缓存
	 */
	public static boolean clearDataCache(Context context, String key) {
		if (context == null)
			return false;
		File data = cacheFile(context, key);
		// A file that is already gone counts as cleared, so clearing a missing key returns true.
		return !data.exists() || data.delete();
	}

	private static void close(java.io.Closeable c) {
		try {
			if (c != null)
				c.close();
		} catch (IOException e) {
		}
	}
}
