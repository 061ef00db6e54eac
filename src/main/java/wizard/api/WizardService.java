/*
 * Retrofit endpoint definitions for wizard data. The paths have no leading slash, so they resolve
 * relative to the base URL.
 */
package wizard.api;

import com.norlenex.nubo.data.model.SupportedWizardModel;

import app.taldalio.device.Device2;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.GET;

public interface WizardService {
    @GET("rest/v2.0/users/self/wizardCameraModels")
    Single<List<SupportedWizardModel>> fetchWizardCameraModels();

    @GET("rest/v2.0/deviceTypes?includeCapabilities=true")
    Single<List<Device2>> fetchDeviceTypes();

    /**
     * Same endpoint as the one above, with more query flags fixed in the path.
     */
    @GET("rest/v2.0/deviceTypes?includeSniffer=true&includeLocalConnection=true&includeCapabilities=true")
    Single<List<Device2>> fetchSnifferDeviceTypes();

}
