/*
 * Base type that every Http service interface extends, as getHttpService requires.
 */
package org.ellalix.android.library.net.proxy;

public interface IHttpProxy {
	 public Http getHttp();

}
