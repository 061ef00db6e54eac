/*
 * Single-method callback signaling that some work has finished, with no result.
 */
package app.util2;

public interface FinishCallback {
    void onFinished();
}
