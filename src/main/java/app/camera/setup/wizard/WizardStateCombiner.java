/*
 * Merges six values into one ServiceConfig, passing them straight to its constructor in the order
 * received. As an RxJava Function6 it fits operators such as Single.zip, which call apply once
 * every source has produced a value.
 */
package app.camera.setup.wizard;

import com.zenvalin.mobile_sdk.nubo.network.api.camera.model.Carrier;

import app.service.ServiceConfig;

import camera.cloud.model.CameraSlots;
import camera.cloud.model.DeviceType;
import camera.cloud.model.SubscriptionCapabilities;

import io.reactivex.functions.Function6;

import java.util.List;

/**
 * Combiner that packs six wizard inputs into a {@link ServiceConfig}.
 */
public final class WizardStateCombiner implements Function6<List<DeviceType>, CameraSlots, SubscriptionCapabilities,
        Carrier[], String, String, ServiceConfig> {
    /**
     * One shared instance is enough, since the class keeps no state.
     */
    public static final WizardStateCombiner INSTANCE = new WizardStateCombiner();

    @Override
    public ServiceConfig apply(final List<DeviceType> deviceTypes, final CameraSlots cameraSlots,
                               final SubscriptionCapabilities subscriptionCapabilities,
                               final Carrier[] carriers, final String cameraPassword, final String clientSecret) {
        return new ServiceConfig(deviceTypes, cameraSlots, subscriptionCapabilities, carriers, cameraPassword,
                clientSecret);
    }
}
