/*
 * Shows a long toast from either a string resource id or a plain string, keeping no state.
 */
package com.velrivel.ppt.employee.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static final void show(int sId,Context context){
		Toast.makeText(context,sId, Toast.LENGTH_LONG).show();
	}
	public static final void show(String content,Context context){
		Toast.makeText(context,content, Toast.LENGTH_LONG).show();
	}
}
