/*
 * Retrofit-backed implementation of CapabilitiesApi. The constructor has Retrofit generate a
 * CapabilitiesService, and each method returns the matching service call with the same scheduling
 * and retry operators appended. Nothing is sent until a caller subscribes, and the request then
 * runs on the io scheduler rather than the caller's thread.
 */
package d.m.a.g.k.c.capabilities;

import app.camera.model.StreamProfiles;

import app.network.retry2.RefreshTokenPredicate;

import camera.settings.CameraSettings;

import billing.plan.ClvrSupport;

import camera.status.model.capabilities.FeatureCapabilities;
import camera.status.model.capabilities.PtzCapabilities;
import camera.status.model.capabilities.WifiCapabilities;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;

public class CapabilitiesClient implements CapabilitiesApi
{
    private CapabilitiesService _service;

    public CapabilitiesClient(Retrofit retrofit)
    {
        // The service methods return Single, so calling them needs an RxJava 2 call adapter
        // registered on this Retrofit instance.
        _service = retrofit.create(CapabilitiesService.class);
    }

    @Override
    public Single<FeatureCapabilities> getCapabilities(long cameraId)
    {
        // retry resubscribes, and so sends the HTTP request again, each time RefreshTokenPredicate
        // accepts the error. Each call to these methods builds a new predicate instance, so every
        // returned Single gets its own.
        return _service
                .getCapabilities(cameraId)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Single<WifiCapabilities> getWifiCapabilities(long cameraId)
    {
        return _service
                .getWifiCapabilities(cameraId)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Single<PtzCapabilities> getPtzCapabilities(long cameraId)
    {
        return _service
                .getPtzCapabilities(cameraId)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Single<ClvrSupport> getSubscriptionCapabilities()
    {
        return _service
                .getSubscriptionCapabilities()
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Single<CameraSettings> getImageCapabilities(long cameraId)
    {
        return _service
                .getImageCapabilities(cameraId)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Single<StreamProfiles> getFootageCapabilities(long cameraId)
    {
        return _service
                .getFootageCapabilities(cameraId)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }
}
