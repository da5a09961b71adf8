/*
 * First registration step: verifies a phone number by SMS code before moving on. onSendValidCode
 * asks the server to send a code and, on success, starts a 60-second countdown that disables the
 * send button. onNext checks the phone and code with the server and opens the second step with the
 * phone number. When that step returns RESULT_OK, this screen finishes as well.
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
import com.velrivel.ppt.employee.common.Navigation;
import com.velrivel.ppt.employee.common.SystemConfig;
import com.velrivel.ppt.employee.service.SystemService;
import com.velrivel.ppt.employee.vo.Response;

import org.ellalix.android.library.net.HttpResult;
import org.ellalix.android.library.net.proxy.Http;
import org.ellalix.android.library.util.StringUtil;

public class Register01Activity extends BaseActivity{

	private final SystemService systemService = Http.getInstance(SystemConfig.SERVER_URL).getHttpService(SystemService.class);
	
	private Button mValidCodeBtn;
	private EditText mPhone, mValidCode;
	
	/**
	 * Seconds left, shown on the send button; reset to 60 for each countdown and decremented on
	 * every tick.
	 */
	private int countDownTime = 60;
	
	/**
	 * Kept so that onDestroy can cancel a running countdown before its callbacks touch the button
	 * of a destroyed screen.
	 */
	private CountDownTimer timer = null;
	
	private void initView(){
		mValidCodeBtn = (Button) findViewById(R.id.btnValidCode);
		mPhone = (EditText) findViewById(R.id.etPhone);
		mValidCode = (EditText) findViewById(R.id.etValidCode);
	}
	
	private boolean check(){
		boolean ok = false;
		
		String phone = mPhone.getText().toString();
		String validCode = mValidCode.getText().toString();
		
		// The phone must be exactly 11 characters. Input is not trimmed here, so a trailing space
		// counts toward the length.
		if(StringUtil.isEmpty(phone)||phone.length()!=11){
			toast(R.string.tip_regiser_phone);
		}else if(StringUtil.isEmpty(validCode)){
			toast(R.string.tip_register_valid_code);
		}else{
			ok = true;
		}
		
		return ok;
	}
	
	private void countDownValidCode(){
		// A disabled button means a countdown is already running, so a second send success cannot
		// start a second timer.
		if(mValidCodeBtn.isEnabled()){
			countDownTime = 60;
			mValidCodeBtn.setEnabled(false);
			mValidCodeBtn.setText(getString(R.string.txt_count_down, countDownTime));
			
			 // Total length is countDownTime seconds in milliseconds, 60 * 1000 = 60000, with a
			 // tick every 1000 ms. onFinish re-enables the button and restores its send label.
			 timer = new CountDownTimer(countDownTime*1000, 1000) {    

		            @Override
		            public void onTick(long millisUntilFinished) {
		            	countDownTime--;
		                mValidCodeBtn.setText(getString(R.string.txt_count_down, countDownTime));
		            }

		            @Override
		            public void onFinish() {
		            	mValidCodeBtn.setEnabled(true);
		            	mValidCodeBtn.setText(R.string.btn_register_send_valid);
		            }
		        };

		     timer.start();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_01);
		
		initView();
	}
	
 
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(timer != null){
			timer.cancel();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Register02Activity sets RESULT_OK after a successful registration, and any OK result
		// closes this screen too.
		if(resultCode == RESULT_OK){
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}	
	

	public void onNext(View v){
		
		if(check()){
			final String phone = mPhone.getText().toString();
			String validCode = mValidCode.getText().toString();
			
			showLoadingDialog();
			systemService.validCodeSms(phone, validCode, new HttpResult() {
				
				@Override
				public void success(String content) {
					hideLoadingDialog();
					Response response = Response.parse(content);
					if(response.isSuccess()){
						// The verified phone is handed on; the next step reads it from its intent
						// extra.
						Navigation.gotoRegister02Activity(phone, Register01Activity.this);
					}else{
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
	}
	
	@Override
	public void backPressed() {
		finish();
	}

	public void onSendValidCode(View v){
		String phone = mPhone.getText().toString();
		
		// Only emptiness is checked here. The 11-character rule is applied by check when moving
		// on.
		if(StringUtil.isEmpty(phone)){
			toast(R.string.tip_regiser_phone);
		}else{
			showLoadingDialog();
			systemService.sendSms(phone, "1", new HttpResult() {
				
				@Override
				public void success(String content) {
					hideLoadingDialog();
					
					Response response = Response.parse(content);
					
					if(response.isSuccess()){
						// The countdown starts only on a success response; a failure response
						// leaves the button enabled and shows no message.
						countDownValidCode();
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
		Intent intent = new Intent(activity, Register01Activity.class);
		return intent;
	}
	
}
