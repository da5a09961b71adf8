/*
 * Profile tab: it fills the name and avatar from the user stored on the device, sends each row tap
 * to its screen, and asks for confirmation before logging out. The user is read once when the view
 * is created and is not reloaded on resume. onResume and onPause report the page start and end to
 * analytics under "Me".
 */
package com.velrivel.ppt.employee.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.velrivel.ppt.employee.R;
import com.velrivel.ppt.employee.common.Navigation;
import com.velrivel.ppt.employee.common.SystemConfig;
import com.velrivel.ppt.employee.dialog.CommonDialog;
import com.velrivel.ppt.employee.vo.UserVO;

public class MeFragment extends BaseFragment implements View.OnClickListener {
	private ImageView mIvMe;
	private TextView mName;
	private View mProfile, mPassword, mAddress, mContact, mAbout, mQuit, mCheckUpdate;
	private UserVO mUserVO = null;

	private void initView(View view) {
		mUserVO = UserVO.getUser(getActivity());
		mIvMe = (ImageView) view.findViewById(R.id.ivMe);
		mName = (TextView) view.findViewById(R.id.tvMeName);
		mProfile = view.findViewById(R.id.llprofile);
		mPassword = view.findViewById(R.id.llpassword);
		mAddress = view.findViewById(R.id.lladdress);
		mContact = view.findViewById(R.id.llcontact);
		mAbout = view.findViewById(R.id.llabout);
		mQuit = view.findViewById(R.id.btnQuit);
		mCheckUpdate = view.findViewById(R.id.llcheckUpdate);
		mProfile.setOnClickListener(this);
		mPassword.setOnClickListener(this);
		mAddress.setOnClickListener(this);
		mContact.setOnClickListener(this);
		mAbout.setOnClickListener(this);
		mQuit.setOnClickListener(this);
		mCheckUpdate.setOnClickListener(this);
		mName.setText(mUserVO.getEmployeeName());
		// Sex code "1" shows the male image; any other value shows the female one.
		mIvMe.setImageResource(mUserVO.getSex().equals("1") ? R.drawable.man : R.drawable.woman);
	}

	private void showQuitDialog() {
		final CommonDialog dialog = new CommonDialog(getActivity());
		dialog.setMessage("您确定退出该账号吗?");
		dialog.setPositiveButton("退出", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				// Confirming clears the login through SystemConfig.logout and closes the host
				// activity, the same path HomeFragment takes when user info is rejected.
				SystemConfig.logout(mUserVO, getActivity());
				getActivity().finish();
			}
		});
		dialog.setNegativeButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		// Back and outside taps dismiss the dialog without logging out.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_me, null);
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Me");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Me");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llprofile:
			Navigation.gotoProfileActivity(getActivity());
			break;
		case R.id.llpassword:
			Navigation.gotoPasswordActivity(getActivity());
			break;
		case R.id.lladdress:
			Navigation.gotoMyDeliveryActivity(getActivity());
			break;
		case R.id.llcontact:
			Navigation.gotoContactActivity(getActivity());
			break;
		case R.id.llabout:
			Navigation.gotoAboutActivity(getActivity());
			break;
		case R.id.llcheckUpdate:
			// Assumes the host is HomeActivity; any other host makes this cast throw
			// ClassCastException.
			HomeActivity home = (HomeActivity) getActivity();
			home.checkupdate(true);
			break;
		case R.id.btnQuit:
			showQuitDialog();
			break;
		}
	}

	public static Fragment getMeFragment(Context context) {
		// Created by class name through the no-argument constructor, with no arguments bundle.
		return Fragment.instantiate(context, MeFragment.class.getName());
	}
}
