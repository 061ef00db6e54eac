package app.camera.setup.wizard;

import android.content.Context;

import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.Carrier;
import com.zenvalin.mobile_sdk.wizard.model.CameraHotspot;

import app.auth.AccessTokenProvider;
import app.camera.setup.model.SetupEvent;
import app.network.endpoint.Endpoints;
import app.pairing.listener.PairingListener;

import java.util.ArrayList;
import java.util.Map;

/**
 * Controller that manages setup of camera connecting it to network.
 */
public abstract class SetupController {

    /**
     * Creates instance of {@link SetupController}.
     *
     * @param context   app context.
     * @param listener  pairing event listener.
     * @param provider  access token provider.
     */
    public static SetupController create(final Context context,
                                         final PairingListener listener,
                                         final AccessTokenProvider provider) {
        // Uses the currently active endpoint's base URL. Call createWithBaseUrl to target a
        // different server.
        return createWithBaseUrl(context, listener, provider, Endpoints.active.getRestUrl());
    }

    /**
     * Creates instance of {@link SetupController}.
     *
     * @param context   app context.
     * @param listener  pairing event listener.
     * @param provider  access token provider.
     * @param baseUrl   server Url that is used for connection.
     */
    public static SetupController createWithBaseUrl(final Context context,
                                                    final PairingListener listener,
                                                    final AccessTokenProvider provider,
                                                    final String baseUrl) {
        // Both factories return this implementation, so callers always get a BrabeVoWizardImpl
        // behind the abstract type.
        return new BrabeVoWizardImpl(context, listener, provider, baseUrl);
    }

    /**
     * Connects to camera's AP.
     *
     * @param hotspot a {@link CameraHotspot} to connect.
     */
    public abstract void connectHotspot(final CameraHotspot hotspot);

    /**
     * Applies key-value map of settings.
     *
     * @param settings map of settings.
     */
    public abstract void applySettings(final Map<String, String> settings);

    /**
     * Gets a list of camera carriers.
     *
     * @param mcc number of carrier's mobile country.
     */
    public abstract ArrayList<Carrier> getCarriers(final int mcc);

    /**
     * Handle event sent to camera.
     *
     * @param event   event sent.
     * @param message message for event.
     */
    public abstract void handleEvent(final SetupEvent event, final String message);

    /**
     * Configures camera's Wi-Fi.
     *
     * @param ssid     ssid of Wi-Fi network.
     * @param password password of Wi-Fi network.
     */
    public abstract void configureWifi(final String ssid, final String password);

    /**
     * Starts setup process.
     */
    public abstract void start();

    /**
     * Stops setup process.
     */
    public abstract void stop();

    /**
     * Resets setup process.
     */
    public abstract void reset();
}
