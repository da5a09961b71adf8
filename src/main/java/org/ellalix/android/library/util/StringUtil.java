package org.ellalix.android.library.util;

import java.util.regex.Pattern;

public class StringUtil {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean isEmpty(String str) {
		// A whitespace-only string counts as empty.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}
}
