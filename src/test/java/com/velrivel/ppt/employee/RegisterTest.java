/*
 * Robolectric tests of two-step employee registration. Step 1 takes a phone number and SMS code,
 * and step 2 takes pickers, text fields, three photo uploads and the agreement checkbox.
 * `openStep2` drives step 1 from the login screen and keeps it in `step1`, so that
 * `step2Registers` can later hand step 2's result back to it. `upload` answers a photo-picker
 * intent with a generated PNG and waits for the loading dialog to close. `step2ChecksInOrder`
 * pairs each expected tip with the fix that clears it, walking the submit validation from the
 * first check to the last.
 */
package com.velrivel.ppt.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velrivel.ppt.employee.common.SystemConfig;
import com.velrivel.ppt.employee.ui.LoginActivity;
import com.velrivel.ppt.employee.ui.Register01Activity;
import com.velrivel.ppt.employee.ui.Register02Activity;
import com.velrivel.ppt.employee.ui.WebActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class RegisterTest extends AppTestBase {
	/**
	 * The same number is used to send the code, to look it up with `smsCode`, and later to set the
	 * new employee's password.
	 */
	private static final String PHONE = "13911112222";

	/**
	 * Set by `openStep2`, so that `step2Registers` can deliver step 2's result to the step 1
	 * screen afterwards.
	 */
	private Register01Activity step1;

	/** Step 1 as the user runs it: send the code (countdown), a wrong code is refused, the right one opens step 2. */
	private Register02Activity openStep2() {
		LoginActivity login = start();
		login.onRegister(null);
		step1 = next(login);
		type(step1, R.id.etPhone, PHONE);
		Button send = (Button) step1.findViewById(R.id.btnValidCode);
		step1.onSendValidCode(send);
		// Sending disables the button while the countdown runs. Its first label shows 59.
		await(() -> !send.isEnabled());
		assertEquals(step1.getString(R.string.txt_count_down, 59), send.getText().toString());
		// "0" is a wrong code. It is refused with the server's toast before the correct code is
		// entered.
		type(step1, R.id.etValidCode, "0");
		step1.onNext(null);
		await(() -> "验证码错误".equals(toast()));
		type(step1, R.id.etValidCode, smsCode(PHONE));
		step1.onNext(null);
		// `next(step1)` is the activity step 1 started, which is step 2 once the right code is
		// accepted.
		return next(step1);
	}

	/** Picks the choice'th item of the latest picker and confirms it (the dialog's "确定" is its negative button). */
	private static void pick(int choice) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(choice);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Waits for the dialog to close, rather than idling the looper as ProfileTest's `pick`
		// does.
		await(() -> !dialog.isShowing());
	}

	/** Hands a small PNG back from the photo picker the activity just opened and waits for its upload. */
	private static void upload(Activity activity) {
		try {
			// Writes a 4x4 RGB image as a PNG to a temporary file, which is removed when the JVM
			// exits.
			File png = File.createTempFile("photo", ".png");
			png.deleteOnExit();
			ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
			Intent picker = shadowOf(activity).getNextStartedActivity();
			// The upload handler must have started a GET_CONTENT picker. Its intent is answered
			// below with the file's URI, as if the user had picked it.
			assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
			shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		} catch (Exception e) {
			// Checked exceptions are wrapped, so this helper can run inside the `Runnable` fixes
			// of `step2ChecksInOrder`.
			throw new RuntimeException(e);
		}
		// Takes the newest dialog to be the upload's loading dialog, and treats the upload as done
		// once it is dismissed.
		Dialog loading = ShadowDialog.getLatestDialog();
		await(() -> !loading.isShowing());
	}

	/** Job 4. */
	@Test
	public void step1OpensStep2WithThePhone() {
		// Step 1 passes the phone number to step 2 as the "phone" extra.
		assertEquals(PHONE, openStep2().getIntent().getStringExtra("phone"));
	}

	/** Job 5: pickers, three uploads, agreement, register; both steps close and the replacement holds the employee. */
	@Test
	public void step2Registers() throws Exception {
		Register02Activity step2 = openStep2();
		step2.onSex(null);
		// Item 0 of the sex picker is "女", which the server later stores as sex "0".
		pick(0);
		assertEquals("女", ((TextView) step2.findViewById(R.id.etSex)).getText().toString());
		step2.onSchoolArea(null);
		pick(1);
		// Changing the school after an area was chosen empties the area field, as the next two
		// asserts show.
		step2.onSchool(null);
		pick(1);
		assertEquals("南山学院", ((TextView) step2.findViewById(R.id.etSchool)).getText().toString());
		assertEquals("", ((TextView) step2.findViewById(R.id.etSchoolArea)).getText().toString());
		step2.onSchoolArea(null);
		// Item 0 of "南山学院"'s areas is "本部", which is saved as "B01".
		pick(0);
		assertEquals("本部", ((TextView) step2.findViewById(R.id.etSchoolArea)).getText().toString());
		type(step2, R.id.etUsername, "lisi2024");
		type(step2, R.id.etRealname, "李四");
		type(step2, R.id.etClasses, "数学1班");
		type(step2, R.id.etStudentId, "20240001");
		type(step2, R.id.etCardId, "110101200101011234");
		step2.onUpload1(null);
		upload(step2);
		step2.onUpload2(null);
		upload(step2);
		step2.onUpload3(null);
		upload(step2);

		TextView agreement = (TextView) step2.findViewById(R.id.tvAgreement);
		Spanned text = (Spanned) agreement.getText();
		// The agreement link is the first `ClickableSpan` in the text. Clicking it opens a
		// `WebActivity` on the agreement page under `SystemConfig.SERVER_URL`.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(agreement);
		WebActivity web = next(step2);
		assertEquals(SystemConfig.SERVER_URL + "/regedit/employeeAgreement.html", shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());

		((CheckBox) step2.findViewById(R.id.cbRegister)).setChecked(true);
		step2.onSubmit(null);
		await(() -> step2.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(step2).getResultCode());
		// Step 2's result code is handed to step 1 by hand, and step 1 closes on receiving
		// `RESULT_OK`.
		shadowOf(step1).receiveResult(step2.getIntent(), shadowOf(step2).getResultCode(), null);
		assertTrue(step1.isFinishing());

		// the new employee has no password yet: set one with the code of step 1, then log in over HTTP
		String code = smsCode(PHONE);
		assertTrue(call("tYcEmployeeController.do?findPw&mobile=" + PHONE + "&checkCode=" + code + "&newPassword=abcdef").getBoolean("success"));
		// The record read back holds the values entered above. The card number is stored under
		// "sfzh", the student ID under "xsz", and the third upload's path begins with
		// "/upload/scsfz/".
		JSONObject user = call("tYcEmployeeController.do?checkLogin&account=lisi2024&password=abcdef").getJSONObject("data");
		assertEquals("李四", user.getString("employeeName"));
		assertEquals("0", user.getString("sex"));
		assertEquals("B01", user.getString("schoolArea"));
		assertEquals("110101200101011234", user.getString("sfzh"));
		assertEquals("20240001", user.getString("xsz"));
		assertTrue(user.getString("scsfzPhoto").startsWith("/upload/scsfz/"));
	}

	/** Step 2's checks, in order: each first failing one gives its own tip. */
	@Test
	public void step2ChecksInOrder() {
		Intent intent = new Intent().putExtra("phone", PHONE);
		// Step 2 is built directly with the phone extra, skipping step 1.
		Register02Activity step2 = Robolectric.buildActivity(Register02Activity.class, intent).setup().get();
		// Twelve tips but only eleven fixes: the last tip, for the agreement checkbox, is only
		// checked and never fixed.
		int[] tips = {R.string.tip_register_username, R.string.tip_register_username_02, R.string.tip_register_realname,
				R.string.tip_register_school, R.string.tip_register_school_area, R.string.tip_register_classes,
				R.string.tip_register_certificate_type, R.string.tip_register_certificate_number,
				R.string.tip_register_xsz_path, R.string.tip_register_sfzzm_path, R.string.tip_register_scsfz_path,
				R.string.tip_register_check};
		Runnable[] fixes = {
				() -> type(step2, R.id.etUsername, "lisi"),
				() -> type(step2, R.id.etUsername, "lisi2024"),
				() -> type(step2, R.id.etRealname, "李四"),
				() -> ((TextView) step2.findViewById(R.id.etSchool)).setText("南山学院"),
				() -> ((TextView) step2.findViewById(R.id.etSchoolArea)).setText("本部"),
				() -> type(step2, R.id.etClasses, "数学1班"),
				() -> type(step2, R.id.etStudentId, "20240001"),
				() -> type(step2, R.id.etCardId, "110101200101011234"),
				() -> { step2.onUpload1(null); upload(step2); },
				() -> { step2.onUpload2(null); upload(step2); },
				() -> { step2.onUpload3(null); upload(step2); },
		};
		// Each pass submits, expects tip i, then applies fix i, so the next submit must fail at
		// check i+1.
		for (int i = 0; i < tips.length; i++) {
			step2.onSubmit(null);
			assertEquals(step2.getString(tips[i]), toast());
			if (i < fixes.length) {
				fixes[i].run();
			}
		}
	}
}
