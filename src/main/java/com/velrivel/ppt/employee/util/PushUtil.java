/*
 * Turns on Umeng push messaging and routes notification taps into the app. openPush sets the sound
 * mode and installs a click handler that starts SplashActivity with the message id. It then
 * enables the agent, and once registration completes the registration id is saved through
 * PrefUtil. getToken reads the id straight from the agent rather than the saved copy.
 */
package com.velrivel.ppt.employee.util;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UHandler;
import com.umeng.message.entity.UMessage;
import com.velrivel.ppt.employee.common.Constant;
import com.velrivel.ppt.employee.ui.SplashActivity;

public class PushUtil {
	public static void openPush(final Context context){
		final PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.setNotificationPlaySound(1);
		mPushAgent.setNotificationClickHandler(new UHandler() {
			@Override
			public void handleMessage(Context context, UMessage message) {
				// extra is a map, so a missing messageId key gives null, which is passed on as the
				// extra unchanged.
				String messageId = message.extra.get("messageId");
				Intent intent = new Intent(context, SplashActivity.class);
				// NEW_TASK lets the start succeed from a non-activity context; SINGLE_TOP reuses
				// SplashActivity if it is already on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra(Constant.EXTRA_GOTO_ACTIVITY_MESSAGE, true);
				intent.putExtra(Constant.EXTRA_MESSAGE_ID, messageId);
				context.startActivity(intent);
			}
		});
		mPushAgent.enable(new IUmengRegisterCallback() {
			@Override
			public void onRegistered(String temp) {
				// The callback's argument is ignored; the id is read back from the agent instead.
				String deviceToken = mPushAgent.getRegistrationId();
				PrefUtil.saveUmengToken(deviceToken, context);
			}
		});
	}
	
	public static String getToken(Context context){
		PushAgent mPushAgent = PushAgent.getInstance(context);
		return mPushAgent.getRegistrationId();
	}
	
}
