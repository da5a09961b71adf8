/*
 * Names a parameter whose argument is sent under that name and also fills a matching {name} path
 * placeholder.
 */
package org.ellalix.android.library.net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface Param {
	String value() default "";
}
