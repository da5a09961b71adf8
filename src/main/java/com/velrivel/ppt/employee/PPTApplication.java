/*
 * Loads the server settings from the raw config resource once, when the application process
 * starts.
 */
package com.velrivel.ppt.employee;

import android.app.Application;

import com.velrivel.ppt.employee.common.SystemConfig;

public class PPTApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		SystemConfig.init(this);
	}
}
