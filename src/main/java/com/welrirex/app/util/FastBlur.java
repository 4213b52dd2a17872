/*
 * Blurs a bitmap by reading all its pixels into an int array and running three rounds of a
 * horizontal then vertical sliding-window average. The rounds ping-pong between two buffers, so
 * each pass reads the other's output. The cost per pass depends on pixel count, not radius,
 * because the window sum is updated by one pixel in and one out. Results are written back into the
 * mutable bitmap that is returned.
 */
package com.welrirex.app.util;

import android.graphics.Bitmap;

/**
 * 纯 Java 的模糊：每个方向做三遍盒式模糊（近似高斯）
 */
public class FastBlur {

	/**
	 * @param sentBitmap 原图
	 * @param radius 模糊半径（像素），小于1时原样返回
	 * @param canReuseInBitmap true 时直接改写原图（须可修改），否则在副本上处理
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		if (sentBitmap == null)
			return null;
		Bitmap bitmap;
		if (canReuseInBitmap && sentBitmap.isMutable()) {
			bitmap = sentBitmap;
		} else {
			bitmap = sentBitmap.copy(sentBitmap.getConfig() != null ? sentBitmap.getConfig()
					: Bitmap.Config.ARGB_8888, true);
		}
		// copy may return null, and that null is returned. With a radius below 1, the caller still
		// gets a copy unless reuse was allowed.
		if (radius < 1 || bitmap == null)
			return bitmap;

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (w == 0 || h == 0)
			return bitmap;
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pix, tmp, w, h, radius, true);
			boxBlur(tmp, pix, w, h, radius, false);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * 一维滑动窗口平均：horizontal 为 true 时按行，否则按列；边缘像素向外延伸
	 */
	private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		// Example: r = 2 averages five pixels, so div is 5; red values 50, 60, 70, 80 and 90 sum
		// to 350, and 350 / 5 gives 70.
		int div = 2 * r + 1;
		for (int line = 0; line < lines; line++) {
			int a = 0, red = 0, g = 0, b = 0;
			for (int i = -r; i <= r; i++) {
				int p = src[index(line, clamp(i, len), w, horizontal)];
				// Alpha uses an unsigned shift, so an opaque 0xFF stays 255 instead of turning
				// negative.
				a += p >>> 24;
				red += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int i = 0; i < len; i++) {
				// Integer division truncates, so each pass can lower a channel by less than one
				// level.
				dst[index(line, i, w, horizontal)] = ((a / div) << 24) | ((red / div) << 16)
						| ((g / div) << 8) | (b / div);
				int pOut = src[index(line, clamp(i - r, len), w, horizontal)];
				int pIn = src[index(line, clamp(i + r + 1, len), w, horizontal)];
				a += (pIn >>> 24) - (pOut >>> 24);
				red += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
				g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
				b += (pIn & 0xff) - (pOut & 0xff);
			}
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}

	private static int index(int line, int i, int w, boolean horizontal) {
		return horizontal ? line * w + i : i * w + line;
	}
}
