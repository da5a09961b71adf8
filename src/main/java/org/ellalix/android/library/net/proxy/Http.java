/*
 * Builds runtime implementations of interfaces extending IHttpProxy. Each call is intercepted, its
 * annotations are turned into an HTTP request against a shared base URL, and the request runs on
 * an AsyncTask, which is returned to the caller. The worker thread stores the outcome, body and
 * any exception in a map. onPostExecute then reads that map and calls success or fail on the last
 * HttpResult argument.
 */
package org.ellalix.android.library.net.proxy;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.ellalix.android.library.net.HttpMethod;
import org.ellalix.android.library.net.HttpResult;
import org.ellalix.android.library.net.annotation.EndPoint;
import org.ellalix.android.library.net.annotation.File;
import org.ellalix.android.library.net.annotation.Param;

public class Http {

	private static final String LOG = "HTTP";
	private static Http http = null;
	/**
	 * Static, so the value set by the first getInstance call is used by every proxy's requests.
	 */
	private static String baseUrl = null;
	private Http(String baseUrl) {
		Http.baseUrl = baseUrl;
	}
	/**
	 * Holds one proxy per interface class; access is guarded by synchronizing on the map itself.
	 */
	private HashMap<Class<? extends IHttpProxy>, IHttpProxy> proxies = new HashMap<Class<? extends IHttpProxy>, IHttpProxy>();
	@SuppressWarnings("unchecked")
	private Object createProxy(Class<? extends IHttpProxy>... interfaceClass) {
		return Proxy.newProxyInstance(getClass().getClassLoader(),
				interfaceClass, new HttpProxyInvocationHandler());
	}

	/**
	 * Later calls return the existing instance and ignore their baseUrl argument.
	 */
	public static final Http getInstance(String baseUrl) {
		if (http == null) {
			http = new Http(baseUrl);
		}
		return http;
	}

	@SuppressWarnings("unchecked")
	public <T extends IHttpProxy> T getHttpService( Class<? extends IHttpProxy> interfaceClass) {
		 IHttpProxy object;
			synchronized (proxies) {
				object = proxies.get(interfaceClass);
				if (object == null) {
					object = (IHttpProxy) createProxy(interfaceClass);
					proxies.put(interfaceClass, object);
				}
			}
			return (T) interfaceClass.cast(object);
	}

	/**
	 * the implement of IHttpProxy interface's invocationHandler.
	 */
	private class HttpProxyInvocationHandler implements InvocationHandler {
		@Override
		public Object invoke(Object obj, Method method, Object[] args)
				throws Throwable {
			// equals compares proxy identity; hashCode and toString run on the handler object
			// instead of the proxy.
			if (method.getDeclaringClass() == Object.class) {
				return "equals".equals(method.getName()) ? obj == args[0] : method.invoke(this, args);
			}
			// A method with no parameters gets a null args array, which is replaced by an empty
			// one so that the loops below work.
			return invokeHttpMethod(obj, method, args == null ? new Object[0] : args);
		}

		/**
		 * builds the http request from the method's EndPoint and parameter
		 * annotations and executes it in the background
		 * 
		 * @param obj
		 *            the proxy instance
		 * @param method
		 *            the execute method
		 * @param args
		 *            the arguments
		 * @return the return of the method,HttpAsyncTask
		 */
		private Object invokeHttpMethod(Object obj, Method method, Object[] args) {
			EndPoint endPoint = method.getAnnotation(EndPoint.class);
			String uri = endPoint.uri();
			HttpMethod httpMethod = endPoint.method();
			HttpResult httpResult = null;
			//get the callback
			for (int i = args.length - 1; i >= 0; i--) {
				if (args[i] instanceof HttpResult) {
					httpResult = (HttpResult) args[i];
					break;
				}
			}
			//get the the params
			Map<String, Object> paramMap = new HashMap<String, Object>();
			//get the the params 's value
			for (int i = 0; i < method.getParameterAnnotations().length; i++) {
				// Only the first annotation of each parameter is checked; parameters with an empty
				// name, or without Param or File first, stay out of the map.
				if (method.getParameterAnnotations()[i].length > 0) {
					String value = "";
					if (method.getParameterAnnotations()[i][0] instanceof Param) {
						Param param = (Param) method.getParameterAnnotations()[i][0];
						value = param.value();
					}else if(method.getParameterAnnotations()[i][0] instanceof File){
						File param = (File) method.getParameterAnnotations()[i][0];
						value = param.value();
					}
					if (!"".equals(value)) {
						paramMap.put(value, args[i]);
					}
				}
			}
			//inject the value to the uri
			for (Entry<String, Object> entry:paramMap.entrySet()) {
			    // Each entry fills its placeholder and is still sent as a parameter, e.g.
			    // "/user/{id}" with id 7 becomes "/user/7".
			    String placeholder = "{"+entry.getKey()+"}";
                uri = uri.replace(placeholder, Uri.encode(String.valueOf(entry.getValue())));
            }
			HttpUriRequest request = httpMethod.getHttpUriRequest(baseUrl+uri, paramMap);
			//execute the the method.
			HttpAsyncTask task = new HttpAsyncTask(request,httpResult);
			task.execute(null,null,null);
			return task;
		}

	}

	/**
	 * runs the http request in the background and reports the result to
	 * the {@link HttpResult} callback.
	 * 
	 */
	private class HttpAsyncTask extends AsyncTask<Void, Void, Map<String, Object>> {

		private HttpUriRequest request = null;
		private HttpResult httpResult = null;

		public HttpAsyncTask(HttpUriRequest request, HttpResult httpResult) {
			this.request = request;
			this.httpResult = httpResult;

		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			return request();
		}

		@Override
		protected void onPostExecute(Map<String, Object> resultMap) {
			super.onPostExecute(resultMap);
			// request() puts "result" before anything else, so this unboxing always finds a value.
			boolean result = (Boolean) resultMap.get("result");
			String content = (String) resultMap.get("content");
			if (httpResult != null) {
				if (result) {
					httpResult.success(content);
				} else {
					// On a non-200 status no exception is stored, so fail receives null and the
					// response body; after an exception it receives the exception's message.
					httpResult.fail((Exception) resultMap.get("exception"), content);
				}
			}
		}

		private Map<String, Object> request() {
			HttpClient httpClient = new DefaultHttpClient();
			Map<String, Object> resultMap = new HashMap<String, Object>();
			boolean result = false;
			// Stored as false up front so that the exception path still reports failure.
			resultMap.put("result", result);
			try {
				HttpResponse response = httpClient.execute(request);
				int status = response.getStatusLine().getStatusCode();
				String content = EntityUtils.toString(response.getEntity(),"utf-8");
				// Only 200 counts as success; e.g. a 201 or 404 response still goes to fail,
				// together with its body.
				if (200 == status) {
					result = true;
				}
				resultMap.put("result", result);
				resultMap.put("content", content);
				Log.d(LOG, content);
			} catch (Exception e) {
				e.printStackTrace();
				resultMap.put("exception", e);
				resultMap.put("content", e.getMessage());
			} finally {
				// A new client is created for each request, and its connections are shut down
				// whether or not execution failed.
				httpClient.getConnectionManager().shutdown();
			}
			return resultMap;
		}
	}
}
