/*
 * Stand-in for the Umeng push SDK's UHandler (see PushAgent): what a notification tap calls.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public interface UHandler {
	void handleMessage(Context context, UMessage message);
}
