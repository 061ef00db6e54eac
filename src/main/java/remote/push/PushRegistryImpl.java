/*
 * Implements push registration over a Retrofit-created PushApi. It wraps the arguments in a
 * registration body and runs both calls on the io scheduler, resubscribing on errors that
 * RefreshTokenPredicate accepts.
 */
package remote.push;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import app.network.retry2.RefreshTokenPredicate;

import retrofit2.Retrofit;

public class PushRegistryImpl implements PushRegistry {

    private final PushApi api;

    public PushRegistryImpl(Retrofit retrofit) {
        api = retrofit.create(PushApi.class);
    }

    @Override
    public Single<String> registerDevice(String deviceId, String token, String appId) {
        // The string the server returns is passed to the caller unchanged.
        return api.registerDevice(new PushApi.DeviceRegistrationBody(deviceId, token, appId))
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Completable unregisterDevice() {
        return api.unregisterDevice()
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }
}
