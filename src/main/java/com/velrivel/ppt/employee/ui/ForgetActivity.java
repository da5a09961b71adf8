/*
 * Password reset screen where the user enters a phone number, a new password and an SMS code.
 * onSendValidCode calls SystemService.sendSms with type "1"; on success it starts a 60-second
 * countdown that disables the send button. onSubmit validates the fields locally, then
 * validateCode asks the server to verify the code, and only after that succeeds does submit send
 * the reset through UserService.forget. A successful reset finishes the activity, and each request
 * shows the loading dialog and hides it in both callbacks.
 */
package com.velrivel.ppt.employee.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velrivel.ppt.employee.R;
import com.velrivel.ppt.employee.common.SystemConfig;
import com.velrivel.ppt.employee.service.SystemService;
import com.velrivel.ppt.employee.service.UserService;
import com.velrivel.ppt.employee.vo.Response;

import org.ellalix.android.library.net.HttpResult;
import org.ellalix.android.library.net.proxy.Http;
import org.ellalix.android.library.util.StringUtil;

public class ForgetActivity extends BaseActivity {

	private EditText mPhone;
	private EditText mPassword;
	private EditText mValidCode;
	private Button mValidCodeBtn;
	private SystemService mSystemService = Http.getInstance(
			SystemConfig.SERVER_URL).getHttpService(SystemService.class);
	private UserService mUserService = Http.getInstance(
			SystemConfig.SERVER_URL).getHttpService(UserService.class);

	/**
	 * Seconds shown on the send button; reset to 60 at the start of every countdown.
	 */
	private int countDownTime = 60;

	private CountDownTimer mTimer = null;

	private void initView() {
		mValidCodeBtn = (Button) findViewById(R.id.btnValidCode);
		mPhone = (EditText) findViewById(R.id.etPhone);
		mPassword = (EditText) findViewById(R.id.etPassword);
		mValidCode = (EditText) findViewById(R.id.etValidCode);
	}

	private boolean check() {
		boolean result = false;
		String phone = mPhone.getText().toString();
		String password = mPassword.getText().toString();
		String validCode = mValidCode.getText().toString();
		// Only the first failing field is reported. A phone shorter than 11 characters fails
		// first, then a password shorter than 6, then an empty code.
		if (StringUtil.isEmpty(phone) || phone.length() < 11) {
			toast(R.string.tip_phone);
		} else if (StringUtil.isEmpty(password) || password.length() < 6) {
			toast(R.string.tip_password);
		} else if (StringUtil.isEmpty(validCode)) {
			toast(R.string.tip_valid_code);
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 启动倒计时
	 */
	private void countDownValidCode() {
		// While the button is disabled, a second successful send does not start another timer.
		if (mValidCodeBtn.isEnabled()) {
			countDownTime = 60;
			mValidCodeBtn.setEnabled(false);
			mValidCodeBtn.setText(getString(R.string.txt_count_down,
					countDownTime));
			// Runs 60 × 1000 ms with a tick every 1000 ms. The label comes from countDownTime
			// decremented per tick, not from millisUntilFinished.
			mTimer = new CountDownTimer(countDownTime * 1000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					countDownTime--;
					mValidCodeBtn.setText(getString(R.string.txt_count_down,
							countDownTime));
				}

				@Override
				public void onFinish() {
					mValidCodeBtn.setEnabled(true);
					mValidCodeBtn.setText(R.string.btn_register_send_valid);
				}
			}.start();
		}
	}

	/**
	 * 验证验证码是否可用
	 */
	private void validateCode() {
		String phone = mPhone.getText().toString();
		String validCode = mValidCode.getText().toString();
		showLoadingDialog();
		mSystemService.validCodeSms(phone, validCode, new HttpResult() {

			@Override
			public void success(String content) {
				hideLoadingDialog();
				Response response = Response.parse(content);
				if (response.isSuccess()) {
					// Reset is sent only after the server accepts the code, and submit sends the
					// same code again with the request.
					submit();
				} else {
					String msg = (String) Response.getObject("msg", content);
					toast(msg);
				}
			}

			@Override
			public void fail(Exception e, String content) {
				toastErrorNetwork();
				hideLoadingDialog();
			}
		});
	}

	/**
	 * 找回密码 提交数据
	 */
	private void submit() {
		String phone = mPhone.getText().toString();
		String password = mPassword.getText().toString();
		String validCode = mValidCode.getText().toString();
		showLoadingDialog();
		mUserService.forget(password, validCode, "", phone, new HttpResult() {

			@Override
			public void success(String content) {
				hideLoadingDialog();
				// The server's msg is toasted whether or not the request succeeded, but the screen
				// closes only on success.
				String msg = (String) Response.getObject("msg", content);
				toast(msg);
				Response response = Response.parse(content);
				if (response.isSuccess()) {
					finish();
				}
			}

			@Override
			public void fail(Exception e, String content) {
				toastErrorNetwork();
				hideLoadingDialog();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops pending ticks from updating the button after the activity is destroyed.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	@Override
	public void backPressed() {
		finish();
	}

	public void onSubmit(View v) {
		if (check()) {
			validateCode();
		}
	}

	public void onSendValidCode(View v) {
		String phone = mPhone.getText().toString();
		// Only emptiness is checked here; the 11-character rule applies at submit.
		if (StringUtil.isEmpty(phone)) {
			toast(R.string.tip_phone);
		} else {
			showLoadingDialog();
			mSystemService.sendSms(phone, "1", new HttpResult() {

				@Override
				public void success(String content) {
					Response response = Response.parse(content);
					// A non-success response hides the dialog without a toast and leaves the
					// button enabled.
					if (response.isSuccess()) {
						countDownValidCode();
					}
					hideLoadingDialog();
				}

				@Override
				public void fail(Exception e, String content) {
					toastErrorNetwork();
					hideLoadingDialog();
				}
			});
		}
	}

	public static Intent createIntent(Activity activity) {
		Intent intent = new Intent(activity, ForgetActivity.class);
		return intent;
	}
}
