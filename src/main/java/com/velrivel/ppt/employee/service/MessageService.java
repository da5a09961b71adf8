/*
 * Declares the message endpoints as an annotated interface extending IHttpProxy. Each annotation
 * gives the HTTP method and a path starting with a slash, and each @Param gives the name a value
 * is sent under. Every call returns an AsyncTask and also receives an HttpResult callback.
 */
package com.velrivel.ppt.employee.service;

import android.os.AsyncTask;

import org.ellalix.android.library.net.HttpMethod;
import org.ellalix.android.library.net.HttpResult;
import org.ellalix.android.library.net.annotation.EndPoint;
import org.ellalix.android.library.net.annotation.Param;
import org.ellalix.android.library.net.proxy.IHttpProxy;

public interface MessageService extends IHttpProxy {
	
	/**
	 * pageNo selects which page of the employee's message list to request.
	 */
	@EndPoint(method=HttpMethod.GET, uri="/tYcMessageController.do?getMsgListByEmployee")
	public AsyncTask messageList(@Param("token") String token, @Param("account") String account, @Param("pageNo") int pageNo, HttpResult result);
	
	@EndPoint(method=HttpMethod.GET, uri="/tYcMessageController.do?getMsgContentByMessageId")
	public AsyncTask messageDetail(@Param("messageId") String messageId, HttpResult result);
	
	/**
	 * The String parameters come in a different order here (messageId, token, account) than in
	 * messageList. Since all three are Strings, a caller that swaps them still compiles.
	 */
	@EndPoint(method=HttpMethod.GET, uri="/tYcMessageController.do?setMessageReadedStatus")
	public AsyncTask messageRead(@Param("messageId") String messageId, @Param("token") String token, @Param("account") String account, HttpResult result);
	
}
