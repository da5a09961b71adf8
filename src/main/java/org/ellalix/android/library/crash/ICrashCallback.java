/*
 * Single-method callback that hands a Throwable to its implementer for handling.
 */
package org.ellalix.android.library.crash;

public interface ICrashCallback {

    public void crashException(Throwable ex);
}
