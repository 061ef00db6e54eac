package app.service;

import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.AccessPointName;
import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.Carrier;

import camera.cloud.model.CameraCatalog;
import camera.cloud.model.CameraSlots;
import camera.cloud.model.DeviceType;
import camera.cloud.model.SubscriptionCapabilities;

import java.util.List;

/**
 * Delivers the service configuration.
 */
public class ServiceConfig extends CameraCatalog {

    /**
     * The camera secret token.
     */
    public String cameraSecret;

    /**
     * The client secret token.
     */
    public String clientSecret;

    /**
     * The supported carriers.
     */
    public Carrier[] carriers;

    /**
     * Constructor.
     *
     * @param dictionary the supported device types
     * @param slots      the camera slots configuration
     * @param maxDevices the subscription capabilities
     * @param carriers   the valid carriers
     * @param cameraSecretToken the camera secret token
     * @param clientSecretToken the client secret token
     */
    public ServiceConfig(List<DeviceType> dictionary,
                         CameraSlots slots,
                         SubscriptionCapabilities maxDevices,
                         Carrier[] carriers,
                         String cameraSecretToken,
                         String clientSecretToken) {
        // Arguments are stored as given. A null carriers array makes resolveApns throw.
        super(dictionary, slots, maxDevices);
        this.carriers = carriers;
        this.cameraSecret = cameraSecretToken;
        this.clientSecret = clientSecretToken;
    }

    /**
     * Resolves the APNs for the given carrier.
     *
     * @param carrier the carrier to resolve APNs for
     * @return the APN information for the carrier
     */
    public AccessPointName[] resolveApns(Carrier carrier) {
        // A carrier matches on name, country ISO, MCC and MNC, all compared case-insensitively,
        // and the first match wins. A null field on either side throws NullPointerException.
        for (Carrier nextCarrier : this.carriers) {
            if (nextCarrier.getName().equalsIgnoreCase(carrier.getName())
                    && nextCarrier.getCountryIso().equalsIgnoreCase(carrier.getCountryIso())
                    && nextCarrier.getMcc().equalsIgnoreCase(carrier.getMcc())
                    && nextCarrier.getMnc().equalsIgnoreCase(carrier.getMnc())) {
                return nextCarrier.getAccessPointNames();
            }
        }
        // With no configured match, the caller's own access point names are returned unchanged.
        return carrier.getAccessPointNames();
    }


    public String getCameraSecret() {
        return cameraSecret;
    }

    public Carrier[] getCarriers() {
        return carriers;
    }

    public String getClientSecret() {
        return clientSecret;
    }

}
