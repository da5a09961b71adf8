/*
 * Shared string keys for preferences and intent extras, plus two mutable static fields that any
 * component can read or overwrite.
 */
package com.velrivel.ppt.employee.common;

public class Constant {
	
	public static final String PREF_CONFIG = "config";
	public static final String PREF_ISLOGOUT = "isLogout";
	public static final String PREF_CHECKUPDATE_DATE = "checkupdate_date";
	public static final String PREF_UMENG_TOKEN = "umeng_token";
	
	public static final String EXTRA_PHONE = "phone";
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_MESSAGE_ID = "messageId";
	public static final String EXTRA_GOTO_ACTIVITY_MESSAGE = "gotoActivityMessage";
	
	/**
	 * Unlike the final keys above, these two are mutable process-wide values, and they return to
	 * these defaults whenever the process restarts.
	 */
	public static String messageId = "";
	public static boolean activity_gotomessage = false;

}
