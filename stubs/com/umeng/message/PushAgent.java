/*
 * Stand-in for the Umeng push SDK's PushAgent, which is not served in the form this app calls
 * (the served SDK has enable(IUmengCallback) with onSuccess/onFailure). There is no push service
 * here: enable() registers the device by making a device token once and keeping it in
 * SharedPreferences of its own. A notification tap would call the click handler; tests reach it
 * through getNotificationClickHandler().
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {
	private static final String KEY_TOKEN = "registration_id";
	private static final String KEY_ENABLED = "enabled";
	private static PushAgent instance = null;

	private Context context;
	private UHandler clickHandler = null;

	private PushAgent(Context context) {
		this.context = context;
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent(context.getApplicationContext());
		} else {
			instance.context = context.getApplicationContext();
		}
		return instance;
	}

	private SharedPreferences getPref() {
		return context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
	}

	public void setNotificationPlaySound(int playSound) {
		// no notifications are shown here
	}

	public void setNotificationClickHandler(UHandler handler) {
		clickHandler = handler;
	}

	public UHandler getNotificationClickHandler() {
		return clickHandler;
	}

	public void enable(IUmengRegisterCallback callback) {
		String token = getRegistrationId();
		if (token.equals("")) {
			token = UUID.randomUUID().toString().replace("-", "");
		}
		getPref().edit().putString(KEY_TOKEN, token).putBoolean(KEY_ENABLED, true).commit();
		if (callback != null) {
			callback.onRegistered(token);
		}
	}

	public String getRegistrationId() {
		return getPref().getString(KEY_TOKEN, "");
	}

	public void disable() {
		getPref().edit().putBoolean(KEY_ENABLED, false).commit();
	}
}
