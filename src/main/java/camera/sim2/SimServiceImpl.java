/*
 * Forwards SIM calls to SimRestApi, subscribing each on the io scheduler with a
 * RefreshTokenPredicate retry. The two writes, updateSim and setSimStatus, also hand their final
 * error to ErrorNotifier.INSTANCE, while the three reads leave errors to the caller alone.
 * setSimStatus is the only method that builds its own request body, turning the outcome string
 * into a one-entry status map.
 */
package camera.sim2;

import camera.sim.Carrier;
import camera.sim.SimApnStatus;
import camera.sim.SimCard;
import camera.sim.SimDataUsage;

import app.data.events.ErrorNotifier;
import app.network.retry2.RefreshTokenPredicate;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.Map;

import retrofit2.Retrofit;

public class SimServiceImpl implements SimService {

    private static final String TAG = "SimServiceRetroImpl";
    private static final String NAME_KEY = "name";
    private static final String USERNAME_KEY = "username";
    private static final String PASSWORD_KEY = "password";
    private static final String STATUS_KEY = "status";
    private static final String APN_KEY = "apn";

    private SimRestApi api;

    public SimServiceImpl(Retrofit retrofit) {
        this.api = retrofit.create(SimRestApi.class);
    }

    @Override
    public Single<SimCard> updateSim(long cameraId, String imsi, SimApnStatus apnStatus) {
        // doOnError comes after retry, so the notifier sees only the error that remains once the
        // predicate stops retrying. doOnError does not consume the error, so it still reaches the
        // subscriber afterwards.
        return api.updateSim(cameraId, imsi, apnStatus)
                .retry(new RefreshTokenPredicate())
                .subscribeOn(Schedulers.io())
                .doOnError(ErrorNotifier.INSTANCE);
    }

    @Override
    public Single<SimCard> getCurrentSim(long cameraId) {
        // Unlike the writes, retry here follows subscribeOn, so a retried attempt passes through
        // subscribeOn and is scheduled on io afresh.
        return api.getCurrentSim(cameraId)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Single<Carrier[]> listCarriers() {
        return api.listCarriers()
                .retry(new RefreshTokenPredicate())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Single<String> setSimStatus(long cameraId, String outcome) {
        // Collections.singletonMap gives an immutable map holding only the status key, so the PUT
        // body carries that one field. A null outcome stays in the map as a null value.
        Map<String, String> simUpdate = Collections.singletonMap(STATUS_KEY, outcome);
        return api.setSimStatus(cameraId, simUpdate)
                .retry(new RefreshTokenPredicate())
                .subscribeOn(Schedulers.io())
                .doOnError(ErrorNotifier.INSTANCE);
    }

    @Override
    public Single<SimDataUsage> getDataUsage(String iccid) {
        return api.getDataUsage(iccid)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }
}
