/*
 * Declares two callbacks, each given a ResultCallback: one typed for SubscriptionInfo, the other
 * for CameraInfo.
 */
package app.mobile.client.camera.data.remote.callback;

import d.m.a.g.k.c.g.login.ResultCallback;
import app.taldalio.device.CameraRegistration.CameraInfo;
import app.taldalio.device.SubscriptionInfo;

public interface CameraListener {
    void onCameraChanged(ResultCallback<SubscriptionInfo> subscriptionInfo);

    void onCameraLoaded(ResultCallback<CameraInfo> cameraInfo);
}
