/*
 * Empties the app's internal cache directory file by file while keeping its directory tree, and
 * deletes every database the context lists. The two calls are independent, and neither reports
 * whether a deletion failed.
 */
package com.welrirex.app.cache;

import android.content.Context;

import java.io.File;

/**
 * 清除本应用的内部缓存和数据库
 */
public class DataCleanManager {

	/**
	 * 清除本应用内部缓存（/data/data/包名/cache）中的文件
	 */
	public static void cleanInternalCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
	}

	/**
	 * 清除本应用所有数据库（/data/data/包名/databases）
	 */
	public static void cleanDatabases(Context context) {
		for (String name : context.databaseList()) {
			context.deleteDatabase(name);
		}
	}

	/**
	 * 删除目录下的文件（递归），目录都保留，正在使用缓存目录的（如图片缓存）还能继续写入
	 */
	private static void deleteFilesByDirectory(File directory) {
		if (directory == null || !directory.isDirectory())
			return;
		File[] files = directory.listFiles();
		// listFiles gives null on an I/O error, which quietly ends the walk of that directory.
		if (files == null)
			return;
		for (File item : files) {
			if (item.isDirectory())
				deleteFilesByDirectory(item);
			else
				item.delete();
		}
	}
}
