/*
 * Holds server settings read from a raw properties resource in static fields, and handles logout
 * by storing the logout preference, saving the user and opening the login screen.
 */
package com.velrivel.ppt.employee.common;

import android.app.Activity;
import android.content.Context;

import com.velrivel.ppt.employee.R;
import com.velrivel.ppt.employee.util.PrefUtil;
import com.velrivel.ppt.employee.vo.UserVO;

import java.io.InputStream;
import java.util.Properties;

public class SystemConfig {
	public static String SERVER_URL = "";
	public static String PARAM_CODE = "";
	public static String SlotId = "";
	
	public static void init(Context context) {
		Properties pro = new Properties();
		// The properties are loaded before any field is assigned, so if opening or parsing fails,
		// all three fields keep their empty defaults and the exception is only printed. A key
		// missing from the file sets its field to null.
		try (InputStream in = context.getResources().openRawResource(R.raw.config)) {
			pro.load(in);
			SERVER_URL = pro.getProperty("server_url");
			PARAM_CODE = pro.getProperty("paramCode");
			SlotId = pro.getProperty("slotId");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void logout(UserVO userVo, Activity from) {
    	PrefUtil.saveIsLogout(false, from);
    	UserVO.saveUser(userVo, from);
		Navigation.gotoLoginActivity(from);
		
	}
}
