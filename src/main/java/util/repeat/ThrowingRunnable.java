/*
 * A task for Repeater whose run may throw the exception type E.
 */
package util.repeat;

public interface ThrowingRunnable<E extends Throwable> {

    void run() throws E;

}
