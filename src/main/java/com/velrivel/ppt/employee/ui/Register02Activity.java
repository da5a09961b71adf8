/*
 * Second registration step: collects account, personal, school and ID-document details plus three
 * uploaded photos, then registers the user with the phone verified in the first step. Sex, school
 * and campus are chosen through dialogs, and the chosen indexes are kept in fields. School and
 * campus lists are reloaded from local storage on each resume. Each photo is picked from the
 * gallery and uploaded at once, and the path the server returns is kept. check requires all three
 * paths before onSubmit sends the register request; on success the screen sets RESULT_OK and
 * finishes.
 */
package com.velrivel.ppt.employee.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.velrivel.ppt.employee.R;
import com.velrivel.ppt.employee.common.Constant;
import com.velrivel.ppt.employee.common.Navigation;
import com.velrivel.ppt.employee.common.SystemConfig;
import com.velrivel.ppt.employee.service.SystemService;
import com.velrivel.ppt.employee.service.UserService;
import com.velrivel.ppt.employee.ui.dialog.DialogUtil;
import com.velrivel.ppt.employee.vo.Response;
import com.velrivel.ppt.employee.vo.SchoolAreaVO;
import com.velrivel.ppt.employee.vo.SchoolVO;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.ellalix.android.library.net.HttpResult;
import org.ellalix.android.library.net.proxy.Http;
import org.ellalix.android.library.util.ImageUtil;
import org.ellalix.android.library.util.StringUtil;

public class Register02Activity extends BaseActivity{
	
	/**
	 * Appended to SystemConfig.SERVER_URL to form the address of the agreement page opened from
	 * the agreement link.
	 */
	private static final String REGISTER_URI = "/regedit/employeeAgreement.html";
	
	private final SystemService mSystemService = Http.getInstance(SystemConfig.SERVER_URL).getHttpService(SystemService.class);
	private final UserService mUserService = Http.getInstance(SystemConfig.SERVER_URL).getHttpService(UserService.class);
	
	/**
	 * Request codes for the three photo picks. onActivityResult maps each one to an upload type
	 * string and to the field that keeps the returned path.
	 */
	private static final int TYPE_XSZ = 1;
	private static final int TYPE_SFZZM = 2;
	private static final int TYPE_SCSFZ = 3;
	
	
	private String mPhone;
	private EditText mUsername, mRealname, mClasses, mStudentId, mCNumber;
	private TextView mSex, mSchool, mSchoolArea;
	private CheckBox mCb;
	private TextView mTvAgreement;
	
	/**
	 * Index into R.array.sex_name, shown in mSex and sent as its decimal string; starts at 1.
	 */
	private int mSexIndex = 1;
	/**
	 * Indexes into schoolList and into the selected school's campus list in schoolAreaMap; both
	 * start at 0.
	 */
	private int mSchoolIndex = 0; 
	private int mSchoolAreaIndex = 0;
	
	public List<SchoolVO> schoolList = null;
	public Map<SchoolVO, List<SchoolAreaVO>> schoolAreaMap = null;
	
	/**
	 * Server-side paths from successful uploads. Each stays null until its photo upload succeeds,
	 * and check rejects submission while any of them is empty.
	 */
	private String mXszPath = null;
	private String mSfzzmPath = null;
	private String mScsfzPath = null;
	
	private void initView(){
		mUsername = (EditText) findViewById(R.id.etUsername);
		mRealname = (EditText) findViewById(R.id.etRealname);
		mSex = (TextView) findViewById(R.id.etSex);
		mSchool = (TextView) findViewById(R.id.etSchool);
		mSchoolArea = (TextView) findViewById(R.id.etSchoolArea);
		mClasses = (EditText) findViewById(R.id.etClasses);
		mStudentId = (EditText) findViewById(R.id.etStudentId);
		mCNumber = (EditText) findViewById(R.id.etCardId);
		mCb = (CheckBox) findViewById(R.id.cbRegister);
		mTvAgreement = (TextView) findViewById(R.id.tvAgreement);
		
		// 协议
		String yhxy = getString(R.string.cb_register);
		// The span covers the agreement phrase, and end adds the phrase's four-character length.
		// The resource text must contain the phrase, or start becomes -1.
		int start = yhxy.indexOf("注册协议");
		int end = start+4;
		SpannableString spannableString = new SpannableString(yhxy);
		
		spannableString.setSpan(new AgreementClickable(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		mTvAgreement.setClickable(true);
		mTvAgreement.setText(spannableString);
		// LinkMovementMethod is what lets the span's onClick receive taps.
		mTvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
		
		// 填充性别
		
		mSex.setText(getResources().getStringArray(R.array.sex_name)[mSexIndex]);
	}
	
	private boolean check(){
		boolean ok = false;
		
		String userName = mUsername.getText().toString();
		String realName = mRealname.getText().toString();
		String school = mSchool.getText().toString();
		String schoolArea = mSchoolArea.getText().toString();
		String classes = mClasses.getText().toString();
		String studentId = mStudentId.getText().toString();
		String number = mCNumber.getText().toString();
		
		if(StringUtil.isEmpty(userName)){
			toast(R.string.tip_register_username);
		}else if(userName.length()<6){
			toast(R.string.tip_register_username_02);
		}else if(StringUtil.isEmpty(realName)){
			toast(R.string.tip_register_realname);
		}else if(StringUtil.isEmpty(school)){
			toast(R.string.tip_register_school);
		}else if(StringUtil.isEmpty(schoolArea)){
			toast(R.string.tip_register_school_area);
		}else if(StringUtil.isEmpty(classes)){
			toast(R.string.tip_register_classes);
		}else if(StringUtil.isEmpty(studentId)){
			toast(R.string.tip_register_certificate_type);
		}else if(StringUtil.isEmpty(number)){
			toast(R.string.tip_register_certificate_number);
		}else if(StringUtil.isEmpty(mXszPath)){
			toast(R.string.tip_register_xsz_path);
		}else if(StringUtil.isEmpty(mSfzzmPath)){
			toast(R.string.tip_register_sfzzm_path);
		}else if(StringUtil.isEmpty(mScsfzPath)){
			toast(R.string.tip_register_scsfz_path);
		}else if(!mCb.isChecked()){
			toast(R.string.tip_register_check);
		}else{
			ok = true;
		}
		
		return ok;
	}
	
	/**
	 * Asks any app that can supply an image. The request code comes back in onActivityResult and
	 * tells which slot to fill.
	 */
	private void uploadPhoto(int requestCode){
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);		
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_02);
		
		mPhone = getIntent().getStringExtra(Constant.EXTRA_PHONE);
		
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloaded on every resume, including the return from the image picker, so the dialogs use
		// the latest stored lists.
		schoolList = SchoolVO.getSchool(this);
		schoolAreaMap = SchoolAreaVO.getSchoolAreaMap(schoolList, this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public void onSex(View v){
		// The first listener records the tapped item. The second runs on confirm and updates the
		// label from the recorded index.
		DialogUtil.showSexDialog(mSexIndex, Register02Activity.this, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mSexIndex = which;
			}
		} ,new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mSex.setText(getResources().getStringArray(R.array.sex_name)[mSexIndex]);
			}
		});
	}
	
	public void onSchool(View v){
		DialogUtil.showSchoolDialog(mSchoolIndex, schoolList, Register02Activity.this, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Picking a different school resets the campus to index 0 and clears its label. A
				// campus chosen for another school cannot be submitted, because the empty label
				// makes check ask for a new one.
				if(which != mSchoolIndex){
					mSchoolAreaIndex = 0;
					mSchoolArea.setText("");
				}
				mSchoolIndex = which;
			}
		}, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mSchool.setText(schoolList.get(mSchoolIndex).getSchoolName());
			}
		});
	}
	
	public void onSchoolArea(View v){
		// Until a school is picked, mSchoolIndex is 0, so the first school's campuses are offered.
		final SchoolVO school = schoolList.get(mSchoolIndex);
		
		DialogUtil.showSchoolAreaDialog(mSchoolAreaIndex, schoolAreaMap.get(school), Register02Activity.this, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mSchoolAreaIndex = which;
			}
		}, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mSchoolArea.setText(schoolAreaMap.get(school).get(mSchoolAreaIndex).getSchoolName());
			}
		});
	}
	
	
	public void onUpload1(View v){
		uploadPhoto(TYPE_XSZ);
	}
	
	public void onUpload2(View v){
		uploadPhoto(TYPE_SFZZM);
	}
	
	public void onUpload3(View v){
		uploadPhoto(TYPE_SCSFZ);
	}
	
	public void onSubmit(View v){
		
		if(check()){
			showLoadingDialog();
			
			String userName = mUsername.getText().toString();
			String realName = mRealname.getText().toString();
			String classes = mClasses.getText().toString();
			String studentId = mStudentId.getText().toString();
			String number = mCNumber.getText().toString();	
			
			// School and campus codes come from the stored indexes, not from the label text.
			SchoolVO schoolVO = schoolList.get(mSchoolIndex);
			SchoolAreaVO schoolAreaVO =  schoolAreaMap.get(schoolVO).get(mSchoolAreaIndex);
			
			// The certificate number is passed before the student ID. The three uploaded paths,
			// the phone and the platform string "android" follow.
			mUserService.register(userName, realName, String.valueOf(mSexIndex), schoolVO.getSchoolCode(), 
					schoolAreaVO.getSchoolCode(), classes, number, studentId, mXszPath, mSfzzmPath, mScsfzPath,
					mPhone, "android", new HttpResult() {
					
						@Override
						public void success(String content) {
							hideLoadingDialog();
							
							String msg = (String) Response.getObject("msg", content);
							toast(msg);
							
							Response response = Response.parse(content);
							if (response.isSuccess()) {
								// Signals the first step, which closes itself on RESULT_OK.
								setResult(RESULT_OK);
								finish();
							}
						}
						
						@Override
						public void fail(Exception e, String content) {
							toastErrorNetwork();
							hideLoadingDialog();
						}
					}
			);
			
		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		// Only an OK result carries a chosen image; cancelling leaves the stored paths unchanged.
		if(resultCode==RESULT_OK){
			Uri uri = data.getData();
			String path = ImageUtil.getImageAbsolutePath(this, uri);
			
			// Stays empty for a request code that is not one of the three types.
			String type = "";
			
			if(requestCode==TYPE_XSZ){
				type = "xsz";
			}else if(requestCode==TYPE_SFZZM){
				type = "sfzzm";
			}else if(requestCode==TYPE_SCSFZ){
				type = "scsfz";
			}
			
			// The upload starts as soon as the image is chosen, not at submit time.
			File file = new File(path);
			showLoadingDialog();
			mSystemService.uploadPhoto(type, file , new HttpResult() {
				
				@Override
				public void success(String content) {
					hideLoadingDialog();
					Response response = Response.parse(content);
					if(response.isSuccess()){
						// The response's "data" value is the stored path. requestCode is final so
						// that this callback can read it and pick the slot.
						String path = (String) Response.getObject("data", content);
						if(requestCode==TYPE_XSZ){
							mXszPath = path;
						}else if(requestCode==TYPE_SFZZM){
							mSfzzmPath = path;
						}else if(requestCode==TYPE_SCSFZ){
							mScsfzPath = path;
						}
					}
				}
				
				@Override
				public void fail(Exception e, String content) {
					toastErrorNetwork();
					hideLoadingDialog();
				}
			});
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void backPressed() {
		finish();
	}
	
	/**
	 * Clickable span over the agreement phrase; it opens the agreement page in the in-app web
	 * screen, with a title taken from resources.
	 */
	private class AgreementClickable extends ClickableSpan implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			Navigation.gotoWebActivity(getString(R.string.tv_register_agreement_title), SystemConfig.SERVER_URL + REGISTER_URI, Register02Activity.this);
		}
	}
	/**
	 * The phone travels as Constant.EXTRA_PHONE and is read back in onCreate.
	 */
	public static Intent createIntent(String phone, Activity activity){
		Intent intent = new Intent(activity, Register02Activity.class);
		intent.putExtra(Constant.EXTRA_PHONE, phone);
		return intent;
	}
	
}
