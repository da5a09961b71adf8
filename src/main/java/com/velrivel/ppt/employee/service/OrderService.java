package com.velrivel.ppt.employee.service;

import android.os.AsyncTask;

import org.ellalix.android.library.net.HttpMethod;
import org.ellalix.android.library.net.HttpResult;
import org.ellalix.android.library.net.annotation.EndPoint;
import org.ellalix.android.library.net.annotation.Param;
import org.ellalix.android.library.net.proxy.IHttpProxy;

/**
 * Declares the order-handling endpoints for an employee as an annotated interface extending
 * IHttpProxy. Almost every call sends the token and account, plus an order number or paging values
 * where needed. Each call returns an AsyncTask and takes an HttpResult callback. Every endpoint
 * here is declared as GET, including those that accept, finish or cancel a task.
 */
public interface OrderService extends IHttpProxy {
	
	@EndPoint(method=HttpMethod.GET, uri="/tYcOrderHandleController.do?getOrderStatisticsByEmployee")
	public AsyncTask index(@Param("token") String token, @Param("account") String account, HttpResult result);
	
	/**
	 * orderType comes before pageNo here, while myOrderList takes pageNo before its status filter.
	 */
	@EndPoint(method=HttpMethod.GET, uri="/tYcOrderHandleController.do?getWaitHandleOrder")
	public AsyncTask waitList(@Param("token") String token, @Param("account") String account, @Param("orderType") String orderType, @Param("pageNo") int pageNo, HttpResult result);
	
	@EndPoint(method=HttpMethod.GET, uri="/tYcOrderHandleController.do?doTask")
	public AsyncTask accept(@Param("token") String token, @Param("account") String account, @Param("orderNo") String orderNo, HttpResult result);
	
	@EndPoint(method=HttpMethod.GET, uri="/tYcOrderHandleController.do?getOrderInfoByOrderNo")
	public AsyncTask detail(@Param("orderNo") String orderNo, HttpResult result);
	
	/**
	 * handleStatus is sent as a String and filters the employee's own tasks by status.
	 */
	@EndPoint(method=HttpMethod.GET, uri="/tYcOrderHandleController.do?getTaskByStatus")
	public AsyncTask myOrderList(@Param("token") String token, @Param("account") String account, @Param("pageNo") int pageNo, @Param("handleStatus") String handleStatus, HttpResult result);
	
	/**
	 * handlePhoto is sent as a plain String query parameter, not as an uploaded file.
	 */
	@EndPoint(method=HttpMethod.GET, uri="/tYcOrderHandleController.do?finishTask")
	public AsyncTask finish(@Param("token") String token, @Param("account") String account, @Param("orderNo") String orderNo, 
			@Param("handlePhoto") String handlePhoto, HttpResult result);
	
	@EndPoint(method=HttpMethod.GET, uri="/tYcOrderHandleController.do?cancelTask")
	public AsyncTask cancel(@Param("token") String token, @Param("account") String account, @Param("orderNo") String orderNo, HttpResult result);
	
	/**
	 * This path belongs to the employee controller, not the order controller. Its account and
	 * token come in the reverse order from the other methods, and since both are Strings, a swap
	 * still compiles.
	 */
	@EndPoint(method=HttpMethod.GET, uri="/tYcEmployeeController.do?setWorkStatus")
	public AsyncTask work(@Param("account") String account, @Param("token") String token, @Param("workStatus") String workStatus, HttpResult result);
	
}
