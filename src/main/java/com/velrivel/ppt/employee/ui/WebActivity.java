/*
 * Shows one web page in a WebView, titled from the launching intent. createIntent packs the title
 * and URL under the Constant extra keys, and onCreate reads them back, so callers should build the
 * intent through createIntent to get matching keys.
 */
package com.velrivel.ppt.employee.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.velrivel.ppt.employee.R;
import com.velrivel.ppt.employee.common.Constant;

/**
 * 网页 (标题 + url)
 */
public class WebActivity extends BaseActivity {

	private WebView mWebView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before findViewById, or the WebView lookup finds nothing.
		setContentView(R.layout.activity_web);
		Intent intent = getIntent();
		setActionTitle(intent.getStringExtra(Constant.EXTRA_TITLE));
		mWebView = (WebView) findViewById(R.id.web);
		mWebView.loadUrl(intent.getStringExtra(Constant.EXTRA_URL));
	}

	@Override
	public void backPressed() {
		finish();
	}

	public static Intent createIntent(String title, String url, Activity activity) {
		Intent intent = new Intent(activity, WebActivity.class);
		intent.putExtra(Constant.EXTRA_TITLE, title);
		intent.putExtra(Constant.EXTRA_URL, url);
		return intent;
	}
}
