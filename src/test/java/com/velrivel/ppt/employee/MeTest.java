/*
 * Exercises the Me tab and the screens behind it: the user's name and sex icon, and the screen
 * each menu entry opens. It covers a tab switch made before Home's requests have answered, and the
 * update check the user asks for. It also covers logout through the confirm dialog, and the About
 * screen's texts and dial intent.
 */
package com.velrivel.ppt.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrivel.ppt.employee.dialog.CommonDialog;
import com.velrivel.ppt.employee.ui.AboutActivity;
import com.velrivel.ppt.employee.ui.ContactActivity;
import com.velrivel.ppt.employee.ui.HomeActivity;
import com.velrivel.ppt.employee.ui.LoginActivity;
import com.velrivel.ppt.employee.ui.MyDeliveryActivity;
import com.velrivel.ppt.employee.ui.PasswordActivity;
import com.velrivel.ppt.employee.ui.ProfileActivity;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MeTest extends AppTestBase {

	/**
	 * tvMeName exists only once the Me fragment's view has been created.
	 */
	private static HomeActivity me() {
		HomeActivity home = login();
		home.onMe(null);
		await(() -> home.findViewById(R.id.tvMeName) != null);
		return home;
	}

	@Test
	public void meShowsUserAndOpensEachEntry() {
		HomeActivity home = me();
		assertEquals("张三", ((TextView) home.findViewById(R.id.tvMeName)).getText().toString());
		ImageView sex = (ImageView) home.findViewById(R.id.ivMe);
		assertEquals(R.drawable.man, shadowOf(sex.getDrawable()).getCreatedFromResId());
		// The two arrays pair up by index, so entries[i] must open screens[i]; keep them the same
		// length and in the same order.
		int[] entries = { R.id.llprofile, R.id.llpassword, R.id.lladdress, R.id.llcontact, R.id.llabout };
		Class<?>[] screens = { ProfileActivity.class, PasswordActivity.class, MyDeliveryActivity.class, ContactActivity.class, AboutActivity.class };
		for (int i = 0; i < entries.length; i++) {
			home.findViewById(entries[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// activity its own click started.
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void meTappedBeforeHomeAnswersStaysUp() {
		LoginActivity login = submitLogin();
		// peek leaves the intent in place, so next(login) below still finds it.
		await(() -> shadowOf(login).peekNextStartedActivity() != null);
		// 首页的请求排在这个任务之后，点"我"之后才放行
		CountDownLatch hold = new CountDownLatch(1), answered = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs one task at a time. This blocking task therefore holds back every
		// AsyncTask queued after it, including Home's requests.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
			}
		});
		HomeActivity home = next(login);
		home.onMe(null);
		await(() -> home.findViewById(R.id.tvMeName) != null);
		// Queued behind Home's requests, this task runs only after all of them have run once hold
		// is released.
		AsyncTask.SERIAL_EXECUTOR.execute(answered::countDown);
		hold.countDown();
		await(() -> answered.getCount() == 0);
		// Their results are posted to the main looper, so it is run once more before the check.
		shadowOf(Looper.getMainLooper()).idle();
		// The late answers must leave the name on the Me tab in place.
		assertEquals("张三", ((TextView) home.findViewById(R.id.tvMeName)).getText().toString());
	}

	@Test
	public void forcedCheckSaysLatest() {
		HomeActivity home = me();
		home.findViewById(R.id.llcheckUpdate).performClick();
		// A check the user asks for reports the latest version, unlike the start-up check covered
		// in HomeTest.
		assertEquals(home.getString(R.string.tv_checkupdate_lastest), toast());
	}

	@Test
	public void quitGoesBackToLogin() {
		HomeActivity home = me();
		home.findViewById(R.id.btnQuit).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CommonDialog && dialog.isShowing());
		// Confirming ends the session: Login opens and Home finishes.
		dialog.findViewById(R.id.common_dialog_ok_btn).performClick();
		assertTrue(next(home) instanceof LoginActivity);
		assertTrue(home.isFinishing());
		// 再次启动停在登录页
		assertTrue(start() instanceof LoginActivity);
	}

	@Test
	public void aboutShowsVersionAndDials() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// Built directly; both texts carry a fixed prefix in front of the value.
		assertEquals("版本：1.0", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
		assertEquals("商务合作：4008000000", ((TextView) about.findViewById(R.id.tvBusiness)).getText().toString());
		about.onPhone(null);
		Intent dial = shadowOf(about).getNextStartedActivity();
		// ACTION_DIAL only opens the dialer with the number filled in; it does not place a call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008000000", dial.getDataString());
	}
}
