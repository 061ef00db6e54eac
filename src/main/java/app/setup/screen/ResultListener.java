/*
 * Callback that receives a Subscription through its single onResult method.
 */
package app.setup.screen;

import app.taldalio.device.Subscription;

public interface ResultListener {
    void onResult(Subscription status);
}
