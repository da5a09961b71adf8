package com.velrivel.ppt.employee.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtil {
	
	public static SharedPreferences getSharePref(Context context){
		return context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}
	
	public static void saveUmengToken(String umengToken,Context context){
		SharedPreferences pref = getSharePref(context);
		pref.edit().putString("umeng_token", umengToken).commit();
	}
	
	public static String getUmengToken(Context context){
		SharedPreferences pref = getSharePref(context);
		return pref.getString("umeng_token", "");
	}
	
	public static void saveIsLogout(boolean isLogout,Context context){
		SharedPreferences pref = getSharePref(context);
		pref.edit().putBoolean("isLogout", isLogout).commit();
	}
	
	public static boolean getIsLogout(Context context){
		SharedPreferences pref = getSharePref(context);
		return pref.getBoolean("isLogout", false);
	}
	
}
