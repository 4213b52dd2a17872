/*
 * Reads manifest meta-data values as text and formats distances in meters for display.
 */
package com.welrirex.app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 通用工具
 */
public class Utils {

	/**
	 * 读取 AndroidManifest.xml 中 application 下的 meta-data，不存在时返回null
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if (metaData != null) {
				Object value = metaData.get(metaKey);
				// Bundle values may be numbers or booleans; String.valueOf turns, say, an integer
				// 123 into "123".
				return value == null ? null : String.valueOf(value);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 距离（米）转成显示文字：不到1000米显示米，其余显示一位小数的公里
	 */
	public static String getPrettyDistance(double distance) {
		// Below 1000 the value is cut, not rounded, and negatives show 0: 850.7 gives "850m" and
		// -5 gives "0m". 1234 gives "1.2km", with Locale.US keeping the dot as the decimal mark.
		if (distance < 1000) {
			return (int) Math.max(distance, 0) + "m";
		}
		return String.format(java.util.Locale.US, "%.1fkm", distance / 1000);
	}
}
