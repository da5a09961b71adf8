/*
 * Central place for screen changes: each helper asks the target activity's static createIntent for
 * a ready Intent and starts it from the caller. Two helpers use startActivityForResult, with
 * request codes 1 and 0, so the calling activity can tell their results apart in onActivityResult.
 * The others start the screen without expecting a result. The last helper leaves the app and hands
 * a phone number to the system dialer.
 */
package com.velrivel.ppt.employee.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velrivel.ppt.employee.ui.AboutActivity;
import com.velrivel.ppt.employee.ui.ContactActivity;
import com.velrivel.ppt.employee.ui.ForgetActivity;
import com.velrivel.ppt.employee.ui.HomeActivity;
import com.velrivel.ppt.employee.ui.LoginActivity;
import com.velrivel.ppt.employee.ui.MessageActivity;
import com.velrivel.ppt.employee.ui.MessageDetailActivity;
import com.velrivel.ppt.employee.ui.MyDeliveryActivity;
import com.velrivel.ppt.employee.ui.MyTaskActivity;
import com.velrivel.ppt.employee.ui.OrderDetailActivity;
import com.velrivel.ppt.employee.ui.PasswordActivity;
import com.velrivel.ppt.employee.ui.ProfileActivity;
import com.velrivel.ppt.employee.ui.Register01Activity;
import com.velrivel.ppt.employee.ui.Register02Activity;
import com.velrivel.ppt.employee.ui.WaitTaskActivity;
import com.velrivel.ppt.employee.ui.WebActivity;
import com.velrivel.ppt.employee.vo.TaskVO;

public final class Navigation {
	
	public static final void gotoRegister01Activity(Activity from) {
		from.startActivity(Register01Activity.createIntent(from));
	}
	
	/**
	 * Request code 1 comes back in the caller's onActivityResult, so it must stay distinct from
	 * the code 0 that gotoOrderDetailActivity uses.
	 */
	public static final void gotoRegister02Activity(String phone, Activity from) {
		from.startActivityForResult(Register02Activity.createIntent(phone, from), 1);
	}
	
	public static final void gotoForgetActivity(Activity from) {
		from.startActivity(ForgetActivity.createIntent(from));
	}
	
	public static final void gotoHomeActivity(Activity from) {
		from.startActivity(HomeActivity.createIntent(from));
	}
	
	/**
	 * Accepts any Context, unlike the other helpers, which require an Activity.
	 */
	public static final void gotoMessageActivity(Context from) {
		from.startActivity(MessageActivity.createIntent(from));
	}
	
	public static final void gotoMessageDetailActivity(String messageId, Activity from) {
		from.startActivity(MessageDetailActivity.createIntent(messageId, from));
	}
	
	public static final void gotoWaitTaskActivity(Activity from) {
		from.startActivity(WaitTaskActivity.createIntent(from));
	}
	
	/**
	 * Request code 0 lets the caller recognise the order detail result in onActivityResult.
	 */
	public static final void gotoOrderDetailActivity(TaskVO vo, Activity from) {
		from.startActivityForResult(OrderDetailActivity.createIntent(vo, from), 0);
	}
	
	public static final void gotoMyTaskActivity(Activity from) {
		from.startActivity(MyTaskActivity.createIntent(from));
	}
	
	public static final void gotoProfileActivity(Activity from) {
		from.startActivity(ProfileActivity.createIntent(from));
	}
	
	public static final void gotoPasswordActivity(Activity from) {
		from.startActivity(PasswordActivity.createIntent(from));
	}
	
	public static final void gotoMyDeliveryActivity(Activity from) {
		from.startActivity(MyDeliveryActivity.createIntent(from));
	}
	
	public static final void gotoContactActivity(Activity from) {
		from.startActivity(ContactActivity.createIntent(from));
	}
	
	public static final void gotoAboutActivity(Activity from) {
		from.startActivity(AboutActivity.createIntent(from));
	}
	
	public static final void gotoLoginActivity(Activity from) {
		from.startActivity(LoginActivity.createIntent(from));
	}
	
	public static final void gotoWebActivity(String title, String url, Activity from) {
		from.startActivity(WebActivity.createIntent(title, url, from));
	}
	
	/**
	 * ACTION_DIAL only opens the dialer with the number filled in and does not place the call. For
	 * example, "12345" becomes the URI tel:12345, and a null phone becomes tel:null through string
	 * concatenation. setFlags replaces any flags already on the intent, so the dialer opens in a
	 * new task.
	 */
	public static final void gotoDial(String phone, Activity from) {
        Uri uri = Uri.parse("tel:" + phone);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);
    }

}
