/*
 * Main screen with two tabs, home and me, each swapping its fragment into llhome_content. mIndex
 * records the current tab, so tapping the active tab does nothing. Each switch updates the
 * action-bar title, the tab icons and text colours, and the left button, which is hidden on home
 * and shown on me. onStart runs the daily-limited update check, and onResume opens the message
 * screen once when Constant.activity_gotomessage is set. A back press sends the user to the
 * launcher instead of finishing.
 */
package com.velrivel.ppt.employee.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrivel.ppt.employee.R;
import com.velrivel.ppt.employee.common.Constant;
import com.velrivel.ppt.employee.common.Navigation;

public class HomeActivity extends BaseActivity {

	/**
	 * -1 means no tab yet (0 home, 1 me), which lets the first onHome call in initView pass its
	 * guard.
	 */
	private int mIndex = -1;

	private ImageView mivHome;
	private ImageView mivMe;

	private TextView mtvHome;
	private TextView mtvMe;

	private void initView() {
		mivHome = (ImageView) findViewById(R.id.ivHome);
		mivMe = (ImageView) findViewById(R.id.ivMe);
		mtvHome = (TextView) findViewById(R.id.tvHome);
		mtvMe = (TextView) findViewById(R.id.tvMe);
		// Called with a null view, since neither tab handler reads its argument.
		onHome(null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start; the stored date in BaseActivity limits real checks to once a day.
		checkupdate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Constant.activity_gotomessage) {
			Navigation.gotoMessageActivity(this);
			// The flag is cleared after navigating, so the next resume does not open the message
			// screen again.
			Constant.activity_gotomessage = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void clickLeft() {
		// On the me tab, the left button returns to the home tab instead of finishing the
		// activity.
		onHome(null);
	}
	
	@Override
	public void backPressed() {
		Intent intent = new Intent();
		// Launching the launcher's home intent moves the app to the background and keeps this
		// activity alive.
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}

	public void onHome(View v) {
		if (mIndex != 0) {
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction trans = manager.beginTransaction();
			trans.replace(R.id.llhome_content,
					HomeFragment.getHomeFragment(this));
			trans.commit();
			setActionTitle(getString(R.string.tv_login_title));
			mIndex = 0;
			mivHome.setImageResource(R.drawable.home1);
			mivMe.setImageResource(R.drawable.me2);
			mtvHome.setTextColor(getResources().getColor(R.color.blue));
			mtvMe.setTextColor(getResources().getColor(R.color.gray2));
			hideLeft();
		}
	}

	public void onMe(View v) {
		if (mIndex != 1) {
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction trans = manager.beginTransaction();
			trans.replace(R.id.llhome_content, MeFragment.getMeFragment(this));
			trans.commit();
			setActionTitle(getString(R.string.tv_me_title));
			mIndex = 1;
			mivHome.setImageResource(R.drawable.home2);
			mivMe.setImageResource(R.drawable.me1);
			mtvHome.setTextColor(getResources().getColor(R.color.gray2));
			mtvMe.setTextColor(getResources().getColor(R.color.blue));
			showLeft();
		}
	}

	public static Intent createIntent(Activity activity) {
		Intent intent = new Intent(activity, HomeActivity.class);
		return intent;
	}
}
