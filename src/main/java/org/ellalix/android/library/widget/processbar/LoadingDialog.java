/*
 * A dialog built with the processbar loading style that shows the processbar_loading layout, used
 * as a busy indicator while a request runs.
 */
package org.ellalix.android.library.widget.processbar;

import android.app.Dialog;
import android.content.Context;

import com.velrivel.ppt.employee.R;

/**
 * 请求时的加载框
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.processbar_loading_dialog_style);
		setContentView(R.layout.processbar_loading);
	}
}
