/*
 * Shows the app's version and a business phone number, and dials that number when the phone view
 * is clicked. A back press closes the screen directly.
 */
package com.velrivel.ppt.employee.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velrivel.ppt.employee.R;
import com.velrivel.ppt.employee.common.Navigation;

import org.ellalix.android.library.common.AppConfig;

public class AboutActivity extends BaseActivity {

	private TextView mtvVersion = null;
	private TextView mtvBusiness = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
	}

	private void initView() {
		mtvBusiness = (TextView) findViewById(R.id.tvBusiness);
		mtvVersion = (TextView) findViewById(R.id.tvVersion);
		// The version name from AppConfig and the phone string are each formatted into a template
		// string resource before they are shown.
		mtvVersion.setText(getString(R.string.tv_about_version,
				AppConfig.getVersionName(this)));
		mtvBusiness.setText(getString(R.string.tv_about_business,
				getString(R.string.tv_about_business_phone)));
	}

	public void onPhone(View view) {
		// Reads the same phone resource shown in tvBusiness, so the number displayed and the
		// number dialled cannot differ.
		String phone = getString(R.string.tv_about_business_phone);
		Navigation.gotoDial(phone, this);
	}

	@Override
	public void backPressed() {
		finish();
	}

	public static Intent createIntent(Activity activity) {
		Intent intent = new Intent(activity, AboutActivity.class);
		return intent;
	}
}
