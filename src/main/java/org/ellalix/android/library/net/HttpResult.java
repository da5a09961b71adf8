/*
 * Receives the response body on success, or an exception and content on failure.
 */
package org.ellalix.android.library.net;

public abstract class HttpResult{
	public abstract void success(String content);
	public abstract void fail(Exception e,String content);
}
