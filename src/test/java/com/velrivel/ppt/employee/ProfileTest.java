/*
 * Robolectric tests of the logged-in profile, password, delivery-area and contact screens. Each
 * test builds a screen with `setup()`, fills fields through `type`, and calls the click handler
 * directly with a null View. It then checks the toast shown, whether the screen is finishing, and
 * what was saved. Saved values are read both from the server (`serverUser`, `call`) and from the
 * locally stored `UserVO`, so a test can tell a refused submit from an accepted one.
 */
package com.velrivel.ppt.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.velrivel.ppt.employee.ui.ContactActivity;
import com.velrivel.ppt.employee.ui.MyDeliveryActivity;
import com.velrivel.ppt.employee.ui.PasswordActivity;
import com.velrivel.ppt.employee.ui.ProfileActivity;
import com.velrivel.ppt.employee.vo.UserVO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ProfileTest extends AppTestBase {

	/** Logged in, the screen opened as Me opens it. */
	private static <T extends Activity> T open(Class<T> screen) {
		// Logs in before the activity is built, so the screen's setup runs with a user already in
		// place.
		login();
		return Robolectric.buildActivity(screen).setup().get();
	}

	private static void profile(ProfileActivity p, String weixin, String email, String address) {
		type(p, R.id.etWeixin, weixin);
		type(p, R.id.etEmail, email);
		type(p, R.id.etAddress, address);
		// Submits by calling the click handler with a null View instead of clicking a button.
		p.onSubmit(null);
	}

	private static void password(PasswordActivity p, String current, String fresh, String confirm) {
		type(p, R.id.etCurrent, current);
		type(p, R.id.etNew, fresh);
		type(p, R.id.etConfirmNew, confirm);
		p.onSubmit(null);
	}

	@Test
	public void profileSavesAndReloads() throws Exception {
		ProfileActivity p = open(ProfileActivity.class);
		// Before any edit, the Weixin field is filled with the logged-in user's value.
		assertEquals("zhangsan", ((TextView) p.findViewById(R.id.etWeixin)).getText().toString());
		profile(p, "lisi88", "ls@example.com", "2号楼202室");
		// Saving is asynchronous, and the screen finishing is the sign that the server accepted
		// it.
		await(p::isFinishing);
		JSONObject server = serverUser(p);
		// The server keeps the Weixin value under the key "wechar".
		assertEquals("lisi88", server.getString("wechar"));
		assertEquals("ls@example.com", server.getString("email"));
		// The address is checked in the locally saved `UserVO` rather than on the server.
		assertEquals("2号楼202室", UserVO.getUser(p).getAddress());
	}

	@Test
	public void profileChecks() throws Exception {
		ProfileActivity p = open(ProfileActivity.class);
		// Each submit breaks exactly one field, so the toast names that field: an empty Weixin, an
		// email "ls@example" without a dotted domain, then the address "12345".
		profile(p, "", "ls@example.com", "2号楼202室");
		assertEquals(p.getString(R.string.tip_profile_weixin), toast());
		profile(p, "lisi88", "ls@example", "2号楼202室");
		assertEquals(p.getString(R.string.tip_profile_email), toast());
		profile(p, "lisi88", "ls@example.com", "12345");
		assertEquals(p.getString(R.string.tip_profile_address), toast());
		// None of the three refused submits reached the server, so the stored Weixin is still
		// "zhangsan".
		assertEquals("zhangsan", serverUser(p).getString("wechar"));
	}

	@Test
	public void passwordChecks() {
		PasswordActivity p = open(PasswordActivity.class);
		// The first three cases share one tip: a current password other than `PASSWORD`, a
		// five-character new password, or a five-character confirmation.
		String tip = p.getString(R.string.tip_password);
		password(p, "12345", "654321", "654321");
		assertEquals(tip, toast());
		password(p, PASSWORD, "65432", "654321");
		assertEquals(tip, toast());
		password(p, PASSWORD, "654321", "65432");
		assertEquals(tip, toast());
		password(p, PASSWORD, "654321", "654320");
		// Two well-formed but different new passwords ("654321" and "654320") get their own tip
		// instead.
		assertEquals(p.getString(R.string.tip_password_same), toast());
		// No refused attempt closes the screen.
		assertFalse(p.isFinishing());
	}

	@Test
	public void passwordChanges() throws Exception {
		PasswordActivity p = open(PasswordActivity.class);
		password(p, "000000", "654321", "654321");
		// "000000" passes the local checks, so the refusal comes back from the server as a toast.
		// The test waits for it because the call is asynchronous.
		await(() -> "原密码错误".equals(toast()));
		assertFalse(p.isFinishing());
		password(p, PASSWORD, "654321", "654321");
		await(p::isFinishing);
		assertEquals("密码修改成功", toast());
		// The change is proven by logging in over HTTP with the new password "654321".
		assertTrue(call("tYcEmployeeController.do?checkLogin&account=" + ACCOUNT + "&password=654321").getBoolean("success"));
	}

	/**
	 * Selects the item'th row of the newest picker and confirms with the negative button. It then
	 * idles the main looper so the field update has run before the caller asserts.
	 */
	private static void pick(int item) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void deliveryAreaChanges() throws Exception {
		MyDeliveryActivity d = open(MyDeliveryActivity.class);
		TextView school = (TextView) d.findViewById(R.id.etSchool);
		TextView area = (TextView) d.findViewById(R.id.etSchoolArea);
		assertEquals("东方大学", school.getText().toString());
		assertEquals("东校区", area.getText().toString());
		d.onSchoolArea(null);
		// Item 1 of the first school's areas is "西校区", replacing the preset "东校区".
		pick(1);
		assertEquals("西校区", area.getText().toString());
		// 换学校后校区清空, 不重选就提交: 新学校的第一个校区
		d.onSchool(null);
		pick(1);
		assertEquals("南山学院", school.getText().toString());
		assertEquals("", area.getText().toString());
		// The area field is empty at this point, yet the submit still goes through.
		d.onSubmit(null);
		await(d::isFinishing);
		// The area saved is the first area of the second school: "B01", as StartTest also expects.
		assertEquals("B01", serverUser(d).getString("schoolArea"));
		// `UserVO` holds the school's code "S02", while the field shows its name.
		assertEquals("S02", UserVO.getUser(d).getSchool());
	}

	@Test
	public void contactShowsTheManager() {
		// Built without logging in first.
		ContactActivity c = Robolectric.buildActivity(ContactActivity.class).setup().get();
		WebView web = (WebView) c.findViewById(R.id.web);
		// The page is loaded asynchronously through `loadDataWithBaseURL`, so the test waits until
		// any data has arrived before checking for the manager's name.
		await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("王经理"));
	}
}
