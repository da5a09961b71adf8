package com.velrivel.ppt.employee.service;

import android.os.AsyncTask;

import java.io.File;

import org.ellalix.android.library.net.HttpMethod;
import org.ellalix.android.library.net.HttpResult;
import org.ellalix.android.library.net.annotation.EndPoint;
import org.ellalix.android.library.net.annotation.Param;
import org.ellalix.android.library.net.proxy.IHttpProxy;

/**
 * Declares general endpoints as an annotated interface extending IHttpProxy: SMS codes, school
 * data, the agreement page, photo upload and banners. Each call returns an AsyncTask and takes an
 * HttpResult callback.
 */
public interface SystemService extends IHttpProxy {

	/**
	 * Uses the same path as UserService.about.
	 */
	@EndPoint(method=HttpMethod.GET, uri="/pptUserController.do?checkLogin")
	AsyncTask checkUpdate(HttpResult result);
	
	@EndPoint(method=HttpMethod.GET, uri="/tYcSmsCheckController.do?sendCheckCode")
	AsyncTask sendSms(@Param("mobile") String mobile, @Param("checkType") String checkType, HttpResult result);
	
	@EndPoint(method=HttpMethod.GET, uri="/tYcEmployeeController.do?checkMobile")
	AsyncTask validCodeSms(@Param("mobile") String mobile, @Param("checkCode") String checkCode, HttpResult result);
	
	/**
	 * Shares its path with getSchoolArea, and only the type value and the extra schoolCode tell
	 * the two requests apart.
	 */
	@EndPoint(method=HttpMethod.GET, uri="/tYcBaseDataController.do?getSchooloInfo")
	AsyncTask getSchool(@Param("type") String type, HttpResult result);
	
	@EndPoint(method=HttpMethod.GET, uri="/tYcBaseDataController.do?getSchooloInfo")
	AsyncTask getSchoolArea(@Param("type") String type, @Param("schoolCode") String schoolCode, HttpResult result);
	
	/**
	 * Requests a static HTML page rather than a controller action.
	 */
	@EndPoint(method=HttpMethod.GET, uri="/regedit/employeeAgreement.html")
	AsyncTask agreement(HttpResult result);
	
	/**
	 * Sent as a multipart POST with the file under the part name img. The annotation is written
	 * with its full name because java.io.File is imported under the same simple name.
	 */
	@EndPoint(method=HttpMethod.MultipartPOST, uri="/tYcBaseDataController.do?uploadPhoto")
	AsyncTask uploadPhoto(@Param("type") String type, @org.ellalix.android.library.net.annotation.File("img") File file, HttpResult result);
	
	@EndPoint(method=HttpMethod.GET, uri="/tYcAdInfoController.do?getAdInfo")
	AsyncTask getBanner(@Param("adPosition") String adPosition, HttpResult result);
	
}
