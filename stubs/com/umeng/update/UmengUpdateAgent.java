/*
 * Stand-in for the Umeng app update SDK's UmengUpdateAgent, which is not served at all. There is no
 * update service here: update() always answers that this is the latest version (status 1), so no
 * update dialog is ever shown.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	private static final int STATUS_NO_UPDATE = 1;
	private static UmengUpdateListener updateListener = null;

	public static void setUpdateAutoPopup(boolean autoPopup) {
		// nothing pops up here
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
		// no dialog is shown, so its buttons are never clicked
	}

	public static void update(Context context) {
		if (updateListener != null) {
			updateListener.onUpdateReturned(STATUS_NO_UPDATE, null);
		}
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		// never reached: there is never a newer version
	}
}
