/*
 * Collects string key names as public constants, so code that stores a value and code that reads
 * it can share one name instead of repeating the literal.
 */
package com.welrirex.app.widget.dialog;

public class KeyConstants {
	 public static final String KEY_ISCROP="isCrop";		
	 public static final String KEY_UPLOADTYPE="uploadType";		
	 public static final String KEY_URL="url";		
	 public static final String KEY_CURRENTPHOTOPATH="currentPhotoPath";
	 public static final String KEY_AGE="age";
	 public static final String KEY_LISTBUTTONTEXT="listButtonText";
	 public static final String KEY_MSGTEXTCOLOR="msgTextColor";
	 public static final String KEY_NOTIFICATION="notification";
	 public static final String KEY_NOTIFMESSAGE="notifMessage";


}
