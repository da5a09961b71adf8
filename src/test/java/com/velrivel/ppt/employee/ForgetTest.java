/*
 * Drives the password-reset screen under Robolectric against the backend replacement. One test
 * completes a reset with the SMS code and then logs in with the new password. The other submits
 * one field at a time to see each validation tip in order.
 */
package com.velrivel.ppt.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.Button;

import com.velrivel.ppt.employee.ui.ForgetActivity;
import com.velrivel.ppt.employee.ui.HomeActivity;
import com.velrivel.ppt.employee.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ForgetTest extends AppTestBase {

	/** Job 6: the code sent by SMS sets a new password, which then logs in. */
	@Test
	public void forgetSetsNewPassword() {
		LoginActivity login = start();
		login.onForget(null);
		ForgetActivity forget = next(login);
		type(forget, R.id.etPhone, ACCOUNT);
		Button send = (Button) forget.findViewById(R.id.btnValidCode);
		forget.onSendValidCode(send);
		// The button is disabled once the countdown starts, and the first value it shows is 59.
		await(() -> !send.isEnabled());
		assertEquals(forget.getString(R.string.txt_count_down, 59), send.getText().toString());
		type(forget, R.id.etPassword, "654321");
		// Blocks until the replacement has printed the code for this number.
		type(forget, R.id.etValidCode, smsCode(ACCOUNT));
		forget.onSubmit(null);
		await(() -> forget.isFinishing());
		assertEquals("密码设置成功", toast());

		// The Login screen returned by start() is still open underneath, so logging in there
		// proves the server now accepts the new password.
		type(login, R.id.etLoginName, ACCOUNT);
		type(login, R.id.etLoginPassword, "654321");
		login.onLogin(null);
		Activity home = next(login);
		assertEquals(HomeActivity.class, home.getClass());
	}

	/** Each first failing field gives its tip; a wrong code gives the server's msg. */
	@Test
	public void forgetChecksAndWrongCode() {
		// Built directly, with no Splash or Login screen in front of it.
		ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
		// Each submit fills one more field, so the toast names the first empty one: phone, then
		// password, then code.
		forget.onSubmit(null);
		assertEquals(forget.getString(R.string.tip_phone), toast());
		type(forget, R.id.etPhone, ACCOUNT);
		forget.onSubmit(null);
		assertEquals(forget.getString(R.string.tip_password), toast());
		type(forget, R.id.etPassword, "654321");
		forget.onSubmit(null);
		assertEquals(forget.getString(R.string.tip_valid_code), toast());
		type(forget, R.id.etValidCode, "0");
		forget.onSubmit(null);
		// A wrong code is refused only after a server round trip, hence the wait; the screen must
		// stay open.
		await(() -> "验证码错误".equals(toast()));
		assertFalse(forget.isFinishing());
	}
}
