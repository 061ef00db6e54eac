/*
 * Declares three outcome callbacks: success, failure and cancellation.
 */
package d.m.a.i.v.callbacks;

public interface ConnectionCallbacks {

    void onSuccess();

    void onFailure();

    void onCancel();
}
