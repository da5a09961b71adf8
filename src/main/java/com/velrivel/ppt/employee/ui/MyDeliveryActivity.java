/*
 * Lets the user view and change the delivery school and school area. onResume reloads the stored
 * user, the school list and the school-to-areas map, and updateSchool then selects the entries
 * matching the user's saved codes. The onSchool and onSchoolArea dialogs change the two selected
 * indexes. onSubmit sends the selected codes through updateDelivery; on success, loadUser fetches
 * fresh user info, saves it and closes the screen.
 */
package com.velrivel.ppt.employee.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velrivel.ppt.employee.R;
import com.velrivel.ppt.employee.common.SystemConfig;
import com.velrivel.ppt.employee.service.UserService;
import com.velrivel.ppt.employee.ui.dialog.DialogUtil;
import com.velrivel.ppt.employee.vo.Response;
import com.velrivel.ppt.employee.vo.SchoolAreaVO;
import com.velrivel.ppt.employee.vo.SchoolVO;
import com.velrivel.ppt.employee.vo.UserVO;

import java.util.List;
import java.util.Map;

import org.ellalix.android.library.net.HttpResult;
import org.ellalix.android.library.net.proxy.Http;

public class MyDeliveryActivity extends BaseActivity {
	
	private final UserService mUserService = Http.getInstance(SystemConfig.SERVER_URL).getHttpService(UserService.class);

	private TextView mSchool;
	
	private TextView mSchoolArea;
	
	/**
	 * Index into schoolList; together with mSchoolAreaIndex it defaults to 0 when the saved codes
	 * match nothing.
	 */
	private int mSchoolIndex = 0;
	
	/**
	 * Index into the area list of the school at mSchoolIndex, not into a combined list.
	 */
	private int mSchoolAreaIndex = 0;
	
	public  List<SchoolVO> schoolList = null;
	
	private UserVO mUserVO = null;

	/**
	 * Looked up with elements taken from schoolList, giving the area list for each school.
	 */
	public Map<SchoolVO, List<SchoolAreaVO>> schoolAreaMap = null;
	
	private void initView() {
		mSchool =  (TextView)findViewById(R.id.etSchool);
		
		mSchoolArea =  (TextView)findViewById(R.id.etSchoolArea);
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_delivery);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mUserVO = UserVO.getUser(this);
		
		schoolList = SchoolVO.getSchool(this);
		
		schoolAreaMap = SchoolAreaVO.getSchoolAreaMap(schoolList, this);
		
		updateSchool();
	}
	
	/**
	 * Matches the user's saved school code against each school's code, then the saved area code
	 * against that school's areas. Example: a match at school 2 and area 1 sets the indexes to 2
	 * and 1 and fills both texts. If no school matches, the indexes and texts keep their previous
	 * values.
	 */
	private void updateSchool() {
		String school = mUserVO.getSchool();
		String schoolArea = mUserVO.getSchoolArea();
		
		int size = schoolList.size();
		
		for(int i = 0;i<size;i++){
			SchoolVO s = schoolList.get(i);
			if(school.equals(s.getSchoolCode())){
				mSchoolIndex = i;
				mSchool.setText(s.getSchoolName());
				
				int jsize = schoolAreaMap.get(s).size();
				
				for(int j = 0;j<jsize;j++){
					SchoolAreaVO sa = schoolAreaMap.get(s).get(j);
					if(schoolArea.equals(sa.getSchoolCode())){
						mSchoolAreaIndex = j;
						
						mSchoolArea.setText(schoolAreaMap.get(s).get(mSchoolAreaIndex).getSchoolName());
						
						break;
					}
				}
				// Stops at the first school whose code matches.
				break;
			}
		}
	}
	
	public void onSchool(View v){
		DialogUtil.showSchoolDialog(
			mSchoolIndex, schoolList, this,
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Picking a different school resets the area index to 0 and blanks the area
					// text, because the old index pointed into another school's list.
					if (which != mSchoolIndex) {
						mSchoolAreaIndex = 0;
						mSchoolArea.setText("");
					}
					mSchoolIndex = which;
				}
			},
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Runs on the dialog's confirm button and shows the school picked last.
					mSchool.setText(schoolList.get(mSchoolIndex).getSchoolName());
				}
			});
	}
	
	public void onSchoolArea(View v){
		
		// Captured once so the confirm listener reads areas from the school selected when the
		// dialog opened.
		final SchoolVO school = schoolList.get(mSchoolIndex);
		
		DialogUtil.showSchoolAreaDialog(
			mSchoolAreaIndex, schoolAreaMap.get(school), this,
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mSchoolAreaIndex = which;
				}
			},
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mSchoolArea.setText(schoolAreaMap.get(school).get(mSchoolAreaIndex).getSchoolName());
				}
			});
	}
	
	
	/**
	 * Relies on the loading dialog opened by onSubmit and hides it here. The screen closes after
	 * any server reply, successful or not, but stays open on a network failure.
	 */
	private void loadUser(){
		mUserService.info(mUserVO.getAccount().trim(), mUserVO.getToken().trim(), new HttpResult() {
			
			@Override
			public void success(String content) {
				hideLoadingDialog();
				Response response = Response.parse(content);
				if(response.isSuccess()){
					mUserVO = UserVO.parse(content);
					UserVO.saveUser(mUserVO, MyDeliveryActivity.this);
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
	
	public void onSubmit(View v){
		SchoolVO school = schoolList.get(mSchoolIndex);
		// After a school change with no area picked, mSchoolAreaIndex is 0, so the first area of
		// the new school is sent.
		String schoolArea = schoolAreaMap.get(school).get(mSchoolAreaIndex).getSchoolCode();
		
		showLoadingDialog();
		mUserService.updateDelivery(mUserVO.getAccount().trim(), mUserVO.getToken().trim(), school.getSchoolCode(), schoolArea, new HttpResult() {
			
			@Override
			public void success(String content) {
				// The server's msg is shown whether or not the update succeeded.
				String msg = (String) Response.getObject("msg", content);
				toast(msg);
				Response response = Response.parse(content);
				if (response.isSuccess()) {
					// The dialog stays up on success because loadUser hides it when its own
					// request finishes.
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
	
	@Override
	public void backPressed() {
		finish();
	}
	
	public static Intent createIntent(Activity activity){
		Intent intent = new Intent(activity, MyDeliveryActivity.class);
		return intent;
	}
}
