/*
 * A call that returns a value; UIWithResultDeadlock runs it on the UI thread.
 */
package org.ralnevo.lib.core;

public interface CallWithResult<T> {
    T run();
}
