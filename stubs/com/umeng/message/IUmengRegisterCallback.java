/*
 * Stand-in for the Umeng push SDK's IUmengRegisterCallback (see PushAgent): told the device token once registered.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
	void onRegistered(String registrationId);
}
