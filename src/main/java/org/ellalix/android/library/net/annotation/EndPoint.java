/*
 * Marks a proxy method with the path appended to the base URL and the request style; defaults are
 * an empty path and GET.
 */
package org.ellalix.android.library.net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.ellalix.android.library.net.HttpMethod;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface EndPoint {
	String uri() default "";
	HttpMethod method() default HttpMethod.GET;
}
