/*
 * Lets a signed-in user edit their WeChat ID, email and address. The stored UserVO fills the form
 * on create. onSubmit validates the fields with check and sends the profile update. On a success
 * response it calls loadUser, which fetches the user record again, saves it locally and closes the
 * screen. The loading dialog opened in onSubmit stays up across both requests and is hidden by
 * whichever callback ends the chain.
 */
package com.velrivel.ppt.employee.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.velrivel.ppt.employee.R;
import com.velrivel.ppt.employee.common.SystemConfig;
import com.velrivel.ppt.employee.service.UserService;
import com.velrivel.ppt.employee.vo.Response;
import com.velrivel.ppt.employee.vo.UserVO;

import org.ellalix.android.library.net.HttpResult;
import org.ellalix.android.library.net.proxy.Http;
import org.ellalix.android.library.util.StringUtil;

public class ProfileActivity extends BaseActivity{
	
	/**
	 * Service proxy built once per activity against the configured server; its calls report back
	 * through HttpResult callbacks.
	 */
	private final UserService mUserService = Http.getInstance(SystemConfig.SERVER_URL).getHttpService(UserService.class);
	
	
	private EditText mWeixin, mEmail, mAddress;
	
	/**
	 * Loaded from local storage in initView. Its account and token authenticate both requests, and
	 * loadUser replaces it with the fresh server copy.
	 */
	private UserVO mUserVO = null;
	
	private void initView(){
		mUserVO = UserVO.getUser(this);
		
		mWeixin = (EditText) findViewById(R.id.etWeixin);
		mEmail = (EditText) findViewById(R.id.etEmail);
		mAddress = (EditText) findViewById(R.id.etAddress);
		
		mWeixin.setText(mUserVO.getWechar());
		mEmail.setText(mUserVO.getEmail());
		mAddress.setText(mUserVO.getAddress());
	}
	
	/**
	 * Checks fields in order and toasts only the first problem found. The trimmed address must be
	 * longer than five characters: "Flat 1" (6) passes, "Flat1" (5) fails.
	 */
	private boolean check(){
		boolean ok = false;
		
		String weixin = mWeixin.getText().toString().trim();
		String email = mEmail.getText().toString().trim();
		String address = mAddress.getText().toString().trim();
		
		if(StringUtil.isEmpty(weixin)){
			toast(R.string.tip_profile_weixin);
		}else if(StringUtil.isEmpty(email)||!StringUtil.isEmail(email)){
			toast(R.string.tip_profile_email);
		}else if(StringUtil.isEmpty(address)||address.length()<=5){
			toast(R.string.tip_profile_address);
		}else{
			ok = true;
		}
		
		return ok;
	}
	
	
	/**
	 * Runs only after a successful update, so the loading dialog is still showing. The stored user
	 * is overwritten only when the info response succeeds, but the activity finishes either way.
	 */
	private void loadUser(){
		final String account = mUserVO.getAccount().trim();
		final String token = mUserVO.getToken().trim();
		
		mUserService.info(account, token, new HttpResult() {
			
			@Override
			public void success(String content) {
				hideLoadingDialog();
				
				Response response = Response.parse(content);
				
				if(response.isSuccess()){
					mUserVO = UserVO.parse(content);
					UserVO.saveUser(mUserVO, ProfileActivity.this);
					
				}
				
				finish();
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
		setContentView(R.layout.activity_profile);
		
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
	@Override
	public void backPressed() {
		finish();
	}

	public void onSubmit(View v){
		if(check()){
			final String account = mUserVO.getAccount().trim();
			final String token = mUserVO.getToken().trim();
			String wechar = mWeixin.getText().toString().trim();
			String email = mEmail.getText().toString().trim();
			String address = mAddress.getText().toString().trim();
			
			showLoadingDialog();
			mUserService.profile(account, token, wechar, email, address, new HttpResult() {
				
				@Override
				public void success(String content) {
					// The server's message is shown whether the update succeeded or not.
					String msg = (String) Response.getObject("msg", content);
					toast(msg);
					Response response = Response.parse(content);
					if (response.isSuccess()) {
						// The dialog stays up here; loadUser's callbacks hide it.
						loadUser();
					}else{
						hideLoadingDialog();
					}
					
				}
				
				@Override
				public void fail(Exception e, String content) {
					toastErrorNetwork();
					hideLoadingDialog();
				}
			});
			
		}
	}
	
	public static Intent createIntent(Activity activity){
		Intent intent = new Intent(activity, ProfileActivity.class);
		return intent;
	}

	
	
}
