/*
 * Provides the blank-string check that the image and UI helpers rely on.
 */
package com.welrirex.app.util;

/**
 * 字符串操作工具包
 */
public class StringUtils {

	/**
	 * 判断给定字符串是否空白串：null、长度为0，或只由空格、制表符、回车、换行组成时返回true
	 */
	public static boolean isEmpty(CharSequence input) {
		if (input == null || input.length() == 0)
			return true;

		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			// Any other character, including a full-width space, makes the text non-blank.
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
				return false;
			}
		}
		return true;
	}
}
