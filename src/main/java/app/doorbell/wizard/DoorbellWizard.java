/*
 * Abstract entry point for the doorbell setup wizard; both factories return a DoorbellWizardImpl,
 * and create uses the active endpoint's host URL as the base. The implementation reports hotspots
 * and then readiness for Wi-Fi through its listener, so callers call start, then selectHotspot,
 * then scanWifiNetworks and connectWifi after onReadyForWifi; reset and stop end work.
 */
package app.doorbell.wizard;

import android.content.Context;

import app.auth.AccessTokenProvider;
import app.network.endpoint.Endpoints;

import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.WifiNetwork;
import com.zenvalin.mobile_sdk.wizard.model.CameraHotspot;

import java.util.Map;

public abstract class DoorbellWizard {

    public static DoorbellWizard create(Context context, DoorbellWizardListener listener,
                                        AccessTokenProvider tokenProvider) {
        return DoorbellWizard.createWithBaseUrl(context, listener, tokenProvider, Endpoints.active.getHostUrl());
    }

    public static DoorbellWizard createWithBaseUrl(Context context, DoorbellWizardListener listener,
                                                    AccessTokenProvider tokenProvider, String baseUrl) {
        return new DoorbellWizardImpl(context, listener, tokenProvider, baseUrl);
    }

    abstract public void selectHotspot(CameraHotspot hotspot);

    abstract public void connectWifi(WifiNetwork network, String cameraName);

    abstract public void reset();

    abstract public void start(Map<String, String> params);

    abstract public void stop();

    abstract public void scanWifiNetworks();
}
