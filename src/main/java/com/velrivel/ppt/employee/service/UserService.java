package com.velrivel.ppt.employee.service;

import android.os.AsyncTask;

import org.ellalix.android.library.net.HttpMethod;
import org.ellalix.android.library.net.HttpResult;
import org.ellalix.android.library.net.annotation.EndPoint;
import org.ellalix.android.library.net.annotation.Param;
import org.ellalix.android.library.net.proxy.IHttpProxy;

public interface UserService extends IHttpProxy {

	@EndPoint(method=HttpMethod.GET, uri="/tYcEmployeeController.do?getUserInfo")
	AsyncTask info(@Param("account") String account, @Param("token") String token, HttpResult result);

	/**
	 * Sent as POST with six named fields, including the device imei, the app version and a device
	 * token.
	 */
	@EndPoint(method=HttpMethod.POST, uri="/tYcEmployeeController.do?checkLogin")
	AsyncTask login(
			@Param("account") String account, @Param("password") String password, @Param("loginTerminal") String terminal, 
			@Param("imei") String imei, @Param("version") String version, @Param("deviceToken") String deviceToken, HttpResult result);

	/**
	 * The wire names decide the mapping. Java mobile is sent as account and checkMobile as mobile,
	 * and photoId, photoFace and photoBack go out as xszPhoto, sfzPhoto and scsfzPhoto. All
	 * thirteen values are Strings, so the order must match this declaration exactly.
	 */
	@EndPoint(method=HttpMethod.POST, uri="/tYcEmployeeController.do?regeditUser")
	AsyncTask register(
			@Param("account") String mobile, @Param("employeeName") String employeeName, @Param("sex") String sex, @Param("school") String school, 
			@Param("schoolArea") String schoolArea, @Param("classProf") String classProf, @Param("sfzh") String sfzh, @Param("xsz") String xsz, 
			@Param("xszPhoto") String photoId, @Param("sfzPhoto") String photoFace, @Param("scsfzPhoto") String photoBack, @Param("mobile") String checkMobile, @Param("loginTerminal") String terminal, HttpResult result);
	
	/**
	 * Sent as POST with both the old and new password plus the mobile number.
	 */
	@EndPoint(method=HttpMethod.POST, uri="/tYcEmployeeController.do?updatePw")
	AsyncTask updatePassword(@Param("account") String account, @Param("token") String token, @Param("oldPw") String oldPw, @Param("newPw") String newPw, @Param("mobile") String mobile, HttpResult result);
	
	/**
	 * Shares the updateUserInfo path with updateDelivery, and each sends only its own subset of
	 * fields. The wechar name is sent as written.
	 */
	@EndPoint(method=HttpMethod.GET, uri="/tYcEmployeeController.do?updateUserInfo")
	AsyncTask profile(@Param("account") String account, @Param("token") String token, @Param("wechar") String wechar, @Param("email") String email, @Param("address") String address, HttpResult result);
	
	@EndPoint(method=HttpMethod.GET, uri="/tYcEmployeeController.do?updateUserInfo")
	AsyncTask updateDelivery(@Param("account") String account, @Param("token") String token, @Param("school") String school, @Param("schoolArea") String schoolArea, HttpResult result);
	
	/**
	 * Sent as POST, and the new password goes out under the name newPassword.
	 */
	@EndPoint(method=HttpMethod.POST, uri="/tYcEmployeeController.do?findPw")
	AsyncTask forget(@Param("newPassword") String password, @Param("checkCode") String checkCode, @Param("token") String token, @Param("mobile") String mobile, HttpResult result);

	/**
	 * Uses the same path as SystemService.checkUpdate.
	 */
	@EndPoint(method=HttpMethod.GET, uri="/pptUserController.do?checkLogin")
	AsyncTask about(HttpResult result);
	
	/**
	 * Asks for a parameter entry by its paramCode.
	 */
	@EndPoint(method=HttpMethod.GET, uri="/tYcParamController.do?getParamInfo")
	AsyncTask leader(@Param("paramCode") String paramCode, HttpResult result);
}
