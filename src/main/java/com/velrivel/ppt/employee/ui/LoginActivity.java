/*
 * Login screen: it checks that both fields are filled and makes sure a push token is available,
 * then sends the credentials and device details to the user service. On a success reply it stores
 * the parsed user, opens the home screen and closes itself. The register and forgot-password
 * handlers only navigate.
 */
package com.velrivel.ppt.employee.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.velrivel.ppt.employee.R;
import com.velrivel.ppt.employee.common.Navigation;
import com.velrivel.ppt.employee.common.SystemConfig;
import com.velrivel.ppt.employee.service.UserService;
import com.velrivel.ppt.employee.util.PrefUtil;
import com.velrivel.ppt.employee.util.PushUtil;
import com.velrivel.ppt.employee.vo.Response;
import com.velrivel.ppt.employee.vo.UserVO;

import org.ellalix.android.library.common.AppConfig;
import org.ellalix.android.library.net.HttpResult;
import org.ellalix.android.library.net.proxy.Http;
import org.ellalix.android.library.util.StringUtil;

public class LoginActivity extends BaseActivity {
	private EditText mLoginName, mPassword;
	// request data
	private final UserService mUserService = Http.getInstance(SystemConfig.SERVER_URL).getHttpService(UserService.class);

	private void initView() {
		mLoginName = (EditText) findViewById(R.id.etLoginName);
		mPassword = (EditText) findViewById(R.id.etLoginPassword);
	}

	/**
	 * Validates in order and toasts only the first problem, so an empty name stops before the
	 * password is checked.
	 */
	private boolean checkLogin() {
		boolean ret = false;
		String loginName = mLoginName.getText().toString();
		String password = mPassword.getText().toString();
		if (StringUtil.isEmpty(loginName)) {
			toast(R.string.tip_login_name);
		} else if (StringUtil.isEmpty(password)) {
			toast(R.string.tip_login_password);
		} else {
			ret = true;
		}
		return ret;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideLeft();
		setContentView(R.layout.activity_login);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onLogin(View view) {
		if (checkLogin()) {
			String loginName = mLoginName.getText().toString();
			String password = mPassword.getText().toString();
			String clientType = "android";
			String imei = AppConfig.getImei(this);
			// The version name gets a "v" prefix; for example, "1.2" becomes "v1.2".
			String apkVersion = "v" + AppConfig.getVersionName(this);
			String umengToken = PrefUtil.getUmengToken(this);
			// The push token is read from preferences first; if it is missing, it is requested
			// from PushUtil and cached, and login is refused while it is still empty.
			if (StringUtil.isEmpty(umengToken)) {
				umengToken = PushUtil.getToken(this);
				PrefUtil.saveUmengToken(umengToken, this);
			}
			if (StringUtil.isEmpty(umengToken)) {
				toast(R.string.tip_push_token);
				return;
			}
			showLoadingDialog();
			this.mUserService.login(loginName, password, clientType, imei, apkVersion, umengToken, new HttpResult() {

				@Override
				public void success(String content) {
					hideLoadingDialog();
					Response response = Response.parse(content);
					String msg = (String) Response.getObject("msg", content);
					// The server message is toasted on both success and failure replies.
					toast(msg);
					if (response.isSuccess()) {
						UserVO user = UserVO.parse(content);
						PrefUtil.saveIsLogout(true, LoginActivity.this);
						UserVO.saveUser(user, LoginActivity.this);
						// Home is opened before finish, so the login screen does not stay in the
						// back stack.
						Navigation.gotoHomeActivity(LoginActivity.this);
						finish();
					}
				}

				@Override
				public void fail(Exception error, String content) {
					toastErrorNetwork();
					hideLoadingDialog();
				}
			});
		}
	}

	public void onRegister(View view) {
		Navigation.gotoRegister01Activity(this);
	}

	public void onForget(View view) {
		Navigation.gotoForgetActivity(this);
	}

	@Override
	public void backPressed() {
		// Back simply closes the screen.
		finish();
	}

	public static Intent createIntent(Activity activity) {
		Intent intent = new Intent(activity, LoginActivity.class);
		// CLEAR_TOP: if a LoginActivity is already in the task, the activities above it are closed
		// when this intent starts.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}
}
