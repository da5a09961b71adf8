/*
 * Shows the splash screen and, on each resume, either opens the home screen at once (a stored user
 * and a set logout flag) or fetches the school list and then each school's areas one request at a
 * time. The handler drives the area chain: message 1 moves mSchoolIndex forward and starts the
 * next area request, and after the last school it saves the collected map. Message 0 opens the
 * login screen and finishes; it is always posted with a 5-second delay. A failed school-list
 * request goes straight to login, while a failed area request only skips that school.
 */
package com.velrivel.ppt.employee.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.velrivel.ppt.employee.R;
import com.velrivel.ppt.employee.common.Constant;
import com.velrivel.ppt.employee.common.Navigation;
import com.velrivel.ppt.employee.common.SystemConfig;
import com.velrivel.ppt.employee.service.SystemService;
import com.velrivel.ppt.employee.util.PrefUtil;
import com.velrivel.ppt.employee.util.PushUtil;
import com.velrivel.ppt.employee.vo.Response;
import com.velrivel.ppt.employee.vo.SchoolAreaVO;
import com.velrivel.ppt.employee.vo.SchoolVO;
import com.velrivel.ppt.employee.vo.UserVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ellalix.android.library.net.HttpResult;
import org.ellalix.android.library.net.proxy.Http;

public class SplashActivity extends BaseActivity {

	/** 获取 系统服务 */
	private final SystemService systemService = Http.getInstance(
			SystemConfig.SERVER_URL).getHttpService(SystemService.class);

	/** 学校 加载 */
	private int mSchoolIndex = -1;
	/** 学校列表 */
	private List<SchoolVO> schoolList = null;
	/** <学校/, 学校地区/> */
	private Map<SchoolVO, List<SchoolAreaVO>> schoolAreaMap = new HashMap<SchoolVO, List<SchoolAreaVO>>();

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				/** 转到 登录页面 */
				Navigation.gotoLoginActivity(SplashActivity.this);
				finish();
				break;
			}

			case 1: {
				// 加载学校的地区 结束
				mSchoolIndex++;
				if (schoolList == null
						|| mSchoolIndex >= schoolList.size()) {
					/** 保存 学校地区 */
					SchoolAreaVO.saveList(schoolAreaMap, SplashActivity.this);
					/** 转到 登录页面 */
					sendEmptyMessageDelayed(0, 5000);
				} else {
					/** 加载 学校区域 */
					loadSchoolArea(schoolList.get(mSchoolIndex));
				}
			}

			}
		};

	};

	/** 下一步 */
	private boolean next() {
		/** 登录状态 */
		UserVO userVO = UserVO.getUser(this);
		System.out.println("userVO.getLogin(): "+PrefUtil.getIsLogout(this));
		/** 已经登录（并且为登出状态） */
		if (userVO != null && PrefUtil.getIsLogout(this)) {
			// Copies the intent's message extras into static Constant fields before leaving; they
			// fall back to false and null when the extras are absent.
			Constant.activity_gotomessage=getIntent().getBooleanExtra(Constant.EXTRA_GOTO_ACTIVITY_MESSAGE, false);
			Constant.messageId=getIntent().getStringExtra(Constant.EXTRA_MESSAGE_ID);
			Navigation.gotoHomeActivity(this);
			finish();
			// False tells onResume to skip loading the schools, because this screen is already
			// finishing.
			return false;
		}
		return true;
	}

	/** 加载学校 */
	private void loadSchool() {
		// Reset so that a load started by a later resume begins again at the first school.
		mSchoolIndex = -1;
		systemService.getSchool("1", new HttpResult() {

			@Override
			public void success(String content) {
				/** 解析结果 */
				Response response = Response.parse(content);
				if (response.isSuccess()) {
					// 加载成功
					schoolList = SchoolVO.parseAll(content);
					SchoolVO.saveList(schoolList, SplashActivity.this);
					// 加载学校的地区
					handler.sendEmptyMessage(1);
				} else {
					/** 转到 登录页面 */
					handler.sendEmptyMessageDelayed(0, 5000);
				}
			}

			@Override
			public void fail(Exception exception, String content) {
				// 网络处理失败
				toastErrorNetwork();
				/** 转到 登录页面 */
				handler.sendEmptyMessageDelayed(0, 5000);
			}

		});
	} 

	/** 加载学校区域 */
	private void loadSchoolArea(final SchoolVO schoolVO) {
		// Both outcomes, and a non-success response, still send message 1, so one bad school never
		// stalls the chain.
		systemService.getSchoolArea("2", schoolVO.getSchoolCode(),
				new HttpResult() {

					@Override
					public void success(String content) {
						/** 解析结果 */
						Response response = Response.parse(content);
						if (response.isSuccess()) {
							// 加载成功
							List<SchoolAreaVO> schoolAreaList = SchoolAreaVO
									.parseAll(content);
							schoolAreaMap.put(schoolVO, schoolAreaList);
						}
						// 加载学校的地区 结束
						handler.sendEmptyMessage(1);
					}

					@Override
					public void fail(Exception exception, String content) {
						// 网络处理失败
						toastErrorNetwork();
						// 加载学校的地区 结束
						handler.sendEmptyMessage(1);
					}

				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		/**打开推送 */
		PushUtil.openPush(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this screen reloads everything from the start.
		if (next()) {
			// 加载学校
			loadSchool();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Drops the queued chain step and any delayed login jump, so leaving the screen cancels
		// navigation until the next resume starts over.
		handler.removeCallbacksAndMessages(null);
	}
}
