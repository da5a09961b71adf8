/*
 * Reads and writes two values in one private SharedPreferences file named by Constant.PREF_CONFIG:
 * a push token string and a logged-out flag. Each call fetches the preferences again, and saves
 * use commit, which writes synchronously before returning.
 */
package com.velrivel.ppt.employee.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrivel.ppt.employee.common.Constant;

public class PrefUtil {
	
	public static SharedPreferences getSharePref(Context context){
		return context.getSharedPreferences(Constant.PREF_CONFIG, Context.MODE_PRIVATE);
	}
	
	public static void saveUmengToken(String umengToken,Context context){
		SharedPreferences pref = getSharePref(context);
		pref.edit().putString(Constant.PREF_UMENG_TOKEN, umengToken).commit();
	}
	
	public static String getUmengToken(Context context){
		SharedPreferences pref = getSharePref(context);
		// Returns an empty string if no token has been saved yet.
		return pref.getString(Constant.PREF_UMENG_TOKEN, "");
	}
	
	public static void saveIsLogout(boolean isLogout,Context context){
		SharedPreferences pref = getSharePref(context);
		pref.edit().putBoolean(Constant.PREF_ISLOGOUT, isLogout).commit();
	}
	
	public static boolean getIsLogout(Context context){
		SharedPreferences pref = getSharePref(context);
		// Defaults to false when the flag has never been stored.
		return pref.getBoolean(Constant.PREF_ISLOGOUT, false);
	}
	
}
