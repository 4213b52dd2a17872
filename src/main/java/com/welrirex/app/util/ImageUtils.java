package com.welrirex.app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片工具
 */
public class ImageUtils {

	/**
	 * 由相册返回的 Uri 得到图片文件的路径。file:// 直接取路径；content:// 先查 MediaStore 的 DATA 列，
	 * 查不到（或文件不可读）时把内容复制到缓存目录再返回那个文件的路径；都失败时返回null。
	 */
	public static String getPicPathFromUri(Uri uri, Context context) {
		if (uri == null)
			return null;
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()))
			return uri.getPath();

		String path = null;
		Cursor cursor = null;
		try {
			// Only the DATA column is asked for; a provider that lacks it or throws leaves path
			// null, and the code falls through to the copy.
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (index >= 0)
					path = cursor.getString(index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// A path recorded in MediaStore may exist yet be unreadable by this app, so readability
		// decides whether to trust it.
		if (path != null && new File(path).canRead())
			return path;

		return copyToCache(uri, context);
	}

	/**
	 * 把 Uri 的内容复制到缓存目录，返回那个文件的路径；失败时返回null。
	 */
	public static String copyToCache(Uri uri, Context context) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null)
				return null;
			// The millisecond timestamp gives each copy its own name, so repeated picks do not
			// overwrite one another.
			File file = new File(context.getCacheDir(), "picture_" + System.currentTimeMillis() + ".jpg");
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
		}
	}
}
