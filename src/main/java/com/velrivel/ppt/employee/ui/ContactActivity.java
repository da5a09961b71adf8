/*
 * Fetches the leader's contact information from the server and renders it as HTML in a WebView.
 * load runs on every resume: it shows the loading dialog and calls UserService.leader with
 * SystemConfig.PARAM_CODE. On a successful response it parses a ContactVO from the same content
 * and loads its HTML. Otherwise it toasts the server's msg, and a network failure toasts the
 * generic network error.
 */
package com.velrivel.ppt.employee.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.velrivel.ppt.employee.R;
import com.velrivel.ppt.employee.common.SystemConfig;
import com.velrivel.ppt.employee.service.UserService;
import com.velrivel.ppt.employee.vo.ContactVO;
import com.velrivel.ppt.employee.vo.Response;

import org.ellalix.android.library.net.HttpResult;
import org.ellalix.android.library.net.proxy.Http;

public class ContactActivity extends BaseActivity {

	private final UserService mUserService = Http.getInstance(
			SystemConfig.SERVER_URL).getHttpService(UserService.class);

	private WebView mWebView = null;

	/**
	 * 获取店长信息
	 */
	private void load() {
		showLoadingDialog();
		mUserService.leader(SystemConfig.PARAM_CODE, new HttpResult() {

			@Override
			public void success(String content) {
				hideLoadingDialog();
				Response response = Response.parse(content);
				if (response.isSuccess()) {
					// The same JSON is parsed twice, once as the generic Response to read the
					// status and once as ContactVO for the payload.
					ContactVO contact = ContactVO.parse(content);
					// The HTML is passed as data with a null base URL and history URL.
					mWebView.loadDataWithBaseURL(null,
							contact.getParamValueHtml(), "text/html", "utf-8",
							null);
				} else {
					String msg = (String) Response.getObject("msg", content);
					toast(msg);
				}
			}

			@Override
			public void fail(Exception e, String content) {
				hideLoadingDialog();
				toastErrorNetwork();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		mWebView = (WebView) findViewById(R.id.web);
		WebSettings ws = mWebView.getSettings();
		// JavaScript and zoom are off, and the layout is single-column with utf-8 as the default
		// encoding.
		ws.setJavaScriptEnabled(false);
		ws.setAllowFileAccess(true);
		ws.setBuiltInZoomControls(false);
		ws.setSupportZoom(false);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		ws.setDefaultTextEncodingName("utf-8");
		ws.setAppCacheEnabled(true);
		ws.setCacheMode(WebSettings.LOAD_DEFAULT);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the content, and shows the dialog again,
		// each time the screen returns to the foreground.
		load();
	}

	@Override
	public void backPressed() {
		finish();
	}

	public static Intent createIntent(Activity activity) {
		Intent intent = new Intent(activity, ContactActivity.class);
		return intent;
	}
}
