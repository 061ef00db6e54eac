/*
 * Implements WizardApi by forwarding each call to a Retrofit-generated WizardService. Each request
 * subscribes on the io scheduler and resubscribes when RefreshTokenPredicate accepts an error.
 */
package wizard.api;

import com.norlenex.nubo.data.model.SupportedWizardModel;

import app.taldalio.device.Device2;
import app.network.retry2.RefreshTokenPredicate;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.Retrofit;

public class WizardApiClient implements WizardApi {

    private WizardService service;

    /**
     * Creates the service once; the Retrofit instance's base URL is what the relative paths
     * resolve against.
     */
    public WizardApiClient(Retrofit retrofit) {
        this.service = retrofit.create(WizardService.class);
    }

    @Override
    public Single<List<SupportedWizardModel>> getWizardCameraModels() {
        // No mapping or error notification is applied, so the list reaches the caller as the
        // converted response.
        return service.fetchWizardCameraModels()
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Single<List<Device2>> getDeviceTypes() {
        return service.fetchDeviceTypes()
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Single<List<Device2>> getSnifferDeviceTypes() {
        return service.fetchSnifferDeviceTypes()
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

}
