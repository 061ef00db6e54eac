/*
 * Implements ZoneApi over a Retrofit-generated ZoneService, putting each request on the io
 * scheduler and resubscribing whenever RefreshTokenPredicate accepts the error. Calls whose
 * service method returns a bare Response are checked for success and turned into an HttpException
 * on failure. The write calls pass their final error to ErrorNotifier.INSTANCE, and the reads only
 * pass errors on.
 */
package zone.api;

import com.norlenex.nubo.data.model.CreateZoneBody;
import com.norlenex.nubo.data.model.zone.Zone;

import app.taldalio.device.Camera;
import app.data.events.ErrorNotifier;
import app.network.retry2.RefreshTokenPredicate;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.HttpException;
import retrofit2.Retrofit;

public class ZoneApiClient implements ZoneApi {

    private ZoneService service;

    public ZoneApiClient(Retrofit retrofit) {
        this.service = retrofit.create(ZoneService.class);
    }

    @Override
    public Observable<Zone> getZone(long zoneId) {
        return service.fetchZone(zoneId)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Single<List<Zone>> getZones(int accountId) {
        return service.fetchZones(accountId)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Observable<Camera[]> getZoneCameras(long zoneId) {
        return service.fetchZoneCameras(zoneId)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Single<Boolean> deleteZone(long zoneId) {
        // The service returns a Response rather than a body, which completes normally for any
        // status, so success must be checked in map.
        return service.deleteZone(zoneId)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate())
                .map(response -> {
                    // A non-2xx status becomes an HttpException. Because it is thrown after retry,
                    // it is not retried and goes straight to doOnError.
                    if (!response.isSuccessful()) {
                        throw new HttpException(response);
                    } else {
                        return true;
                    }
                })
                .doOnError(ErrorNotifier.INSTANCE);
    }

    @Override
    public Single<Boolean> updateZoneCameras(long zoneId, List<Long> cameraIds) {
        return service.patchZoneCameras(zoneId, cameraIds)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate())
                .map(response -> {
                    if (!response.isSuccessful()) {
                        throw new HttpException(response);
                    } else {
                        return true;
                    }
                })
                .doOnError(ErrorNotifier.INSTANCE);
    }

    @Override
    public Single<Zone> createZone(String name, String countries, String timezone) {
        // The second and third constructor arguments are left null; only name, countries and
        // timezone come from the caller.
        return service.postZone(new CreateZoneBody(name, null, null, countries, timezone))
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate())
                .doOnError(ErrorNotifier.INSTANCE);
    }

    @Override
    public Single<String> renameZone(long zoneId, String name) {
        // The PATCH body is a Zone built from the new name alone.
        return service.patchZone(zoneId, new Zone(name))
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate())
                .map(response -> {
                    if (!response.isSuccessful()) {
                        throw new HttpException(response);
                    } else {
                        // Success is reported as an empty string that carries no data.
                        return "";
                    }
                })
                .doOnError(ErrorNotifier.INSTANCE);
    }
}
