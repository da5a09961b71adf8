/*
 * Base for the app's activities. It installs a custom action bar whose title and left button
 * subclasses control, reports resume and pause to MobclickAgent, and wraps toast and
 * loading-dialog helpers. Update checks through UmengUpdateAgent run at most once a day:
 * canCheckUpdate compares a stored date with today, and setCheckUpdate stores today only when a
 * dialog button other than status 5 is clicked during a non-forced check. Back presses flow
 * onBackPressed to backPressed to clickLeft, which finishes by default, so subclasses can override
 * either step.
 */
package com.velrivel.ppt.employee.ui;

import android.app.ActionBar;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.velrivel.ppt.employee.R;
import com.velrivel.ppt.employee.common.Constant;
import com.velrivel.ppt.employee.util.PrefUtil;
import com.velrivel.ppt.employee.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.ellalix.android.library.widget.processbar.LoadingDialog;

public abstract class BaseActivity extends FragmentActivity {

	private TextView mActionBarMidText = null;
	private ImageButton mLeft = null;
	private LoadingDialog mLoadingDialog = null;

	/**
	 * 一天只检查一次
	 */
	private boolean canCheckUpdate() {
		boolean result = false;
		String lastUpdate = getSharePref().getString(Constant.PREF_CHECKUPDATE_DATE, "");
		// Dates in yyyy-MM-dd form sort as strings in calendar order, so a date stored yesterday
		// compares below today's and allows a check. A date equal to today blocks the check, and
		// so does a date later than today.
		String now = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		if (lastUpdate.equals("") || lastUpdate.compareTo(now) < 0) {
			result = true;
		}
		return result;
	}

	/**
	 * 设置检查更新
	 */
	private void setCheckUpdate() {
		String now = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		SharedPreferences pref = getSharePref();
		pref.edit().putString(Constant.PREF_CHECKUPDATE_DATE, now).commit();
	}

	protected SharedPreferences getSharePref() {
		return PrefUtil.getSharePref(this);
	}

	protected void checkupdate() {
		checkupdate(false);
	}

	protected void checkupdate(final boolean force) {
		// A forced check ignores the daily limit. A non-forced check goes ahead only if no date is
		// stored yet or the stored date is earlier than today.
		if (force || canCheckUpdate()) {
			// Auto popup is off, so only the listener below decides whether the update dialog
			// appears.
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateInfo) {
					// Statuses 0 and 2 both show the dialog. Status 1 shows the latest-version
					// toast only on forced checks, so automatic checks stay silent.
					switch (updateStatus) {
					case 0:
						UmengUpdateAgent.showUpdateDialog(BaseActivity.this,
								updateInfo);
						break;
					case 1:
						if (force) {
							ToastUtil.show(R.string.tv_checkupdate_lastest,
									BaseActivity.this);
						}
						break;
					case 2:
						UmengUpdateAgent.showUpdateDialog(BaseActivity.this,
								updateInfo);
						break;
					default:
						break;
					}
				}
			});
			UmengUpdateAgent
					.setDialogListener(new UmengDialogButtonListener() {

						@Override
						public void onClick(int status) {
							// Status 5 leaves the date unrecorded, so another check may run later
							// the same day. Any other button records today, but only for
							// non-forced checks.
							switch (status) {
							case 5:
								break;
							default:
								if (!force) {
									setCheckUpdate();
								}
								break;
							}
						}
					});
			// Starts the check; results arrive in the listeners registered just above.
			UmengUpdateAgent.update(this);
		}
	}

	/**
	 * 关闭Push
	 */
	protected void closePush() {
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.disable();
	}

	protected void toast(String content) {
		ToastUtil.show(content, this);
	}

	protected void toast(int sId) {
		ToastUtil.show(sId, this);
	}

	protected void toastErrorNetwork() {
		toast(R.string.networkError);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCustomActionBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	protected void initCustomActionBar() {
		ActionBar mActionbar = getActionBar();
		// Without an action bar, the title and left-button fields stay null. hideLeft and showLeft
		// tolerate that, but setActionTitle dereferences the title view without a check.
		if (mActionbar != null) {
			mActionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			mActionbar.setDisplayShowCustomEnabled(true);
			mActionbar.setCustomView(R.layout.layout_action_bar);
			mActionBarMidText = (TextView) mActionbar.getCustomView()
					.findViewById(R.id.tv_actionbar_mid);
			mLeft = (ImageButton) mActionbar.getCustomView().findViewById(
					R.id.iv_actionbar_left);
			mLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickLeft();
				}
			});
			// The initial title comes from the activity's own title.
			setActionTitle(getTitle());
		}
	}

	/**
	 * 设置ActionBar的标题
	 */
	protected void setActionTitle(CharSequence title) {
		mActionBarMidText.setText(title);
	}

	protected void hideLeft() {
		if (mLeft != null) {
			mLeft.setVisibility(View.GONE);
		}
	}

	protected void showLeft() {
		if (mLeft != null) {
			mLeft.setVisibility(View.VISIBLE);
		}
	}

	protected void clickLeft() {
		finish();
	}

	protected void showLoadingDialog() {
		// Any dialog still showing is dismissed before a new one is created, so repeated calls
		// leave one visible dialog.
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.show();
	}

	protected void hideLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		// Sends the system back key through backPressed, letting subclasses change back handling
		// in one place.
		backPressed();
	}

	public void backPressed() {
		clickLeft();
	}
}
