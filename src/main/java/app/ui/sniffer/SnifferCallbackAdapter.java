/*
 * Implements the four SnifferListener callbacks with empty bodies, so a subclass overrides only
 * the events it needs.
 */
package app.ui.sniffer;

import app.camera.sniffer.SnifferListener;

import com.zenvalin.mobile_sdk.camera_core.data.Device;
import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;

/**
 * Provides a default implementation of the {@link SnifferListener}.
 */
public class SnifferCallbackAdapter implements SnifferListener {
    @Override
    public void onError(MobileSdkError error) {

    }

    @Override
    public void onCameraLost(Device camera) {

    }

    @Override
    public void onCameraSupported(Device camera) {

    }

    @Override
    public void onCameraFound(Device camera) {

    }
}
