/*
 * Implements the event repository over a Retrofit-created EventsApi. Each method turns its
 * arguments into the string query values the API takes, moves the call to the io scheduler and
 * resubscribes on errors that a fresh RefreshTokenPredicate accepts. Camera ids and types are
 * comma-joined, and the minimum timestamp is formatted in UTC. Deletion is the only call that also
 * reports failures to ErrorNotifier.
 */
package remote.events;

import android.text.TextUtils;

import com.norlenex.nubo.data.model.events.CameraEvent;

import app.taldalio.device.DetectionEvent;
import app.data.events.ErrorNotifier;
import app.network.retry2.RefreshTokenPredicate;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.Result;

public class EventRepositoryImpl implements EventRepository {

    private static final String urlType = "mp4Https";
    /**
     * Shared by every getEvents call; the pattern gives milliseconds and a numeric zone offset,
     * which reads +0000 because the static block fixes the zone to UTC.
     */
    private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);

    static {
        timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private EventsApi api;

    public EventRepositoryImpl(Retrofit retrofit) {
        api = retrofit.create(EventsApi.class);
    }

    /**
     * Returns null for a null or empty list so Retrofit leaves the query out; ids 3 and 7 become
     * "3,7", and joinEventTypes follows the same rule.
     */
    private String joinCameraIds(List<Long> cameraIds) {
        return cameraIds != null && !cameraIds.isEmpty() ? TextUtils.join(",", cameraIds) : null;
    }

    private String joinEventTypes(List<String> eventTypes) {
        return eventTypes != null && !eventTypes.isEmpty() ? TextUtils.join(",", eventTypes) : null;
    }

    @Override
    public Single<CameraEvent> getEvent(long eventId) {
        return api.getEvent(eventId, urlType)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Single<Result<List<CameraEvent>>> getLatestEvents(int amount, List<Long> cameraIds, List<String> eventTypes) {
        // A null timestamp omits minTimestamp, so only limit, cameras and types narrow the result;
        // amount 20 is sent as limit=20.
        return api.getEvents(Integer.toString(amount), joinCameraIds(cameraIds), joinEventTypes(eventTypes), null)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Single<Result<List<CameraEvent>>> getEvents(int amount, List<Long> cameraIds,
                                                       List<String> eventTypes, Date minTimestamp) {
        return api.getEvents(Integer.toString(amount), joinCameraIds(cameraIds), joinEventTypes(eventTypes),
                minTimestamp != null ? timestampFormat.format(minTimestamp) : null)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Single<List<DetectionEvent>> getEventTypeDetails(String language) {
        return api.getEventTypeDetails(language)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Single<Result<List<CameraEvent>>> getEventsByUrl(String url) {
        return api.getEventsByUrl(url)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

    @Override
    public Completable deleteEvent(long eventId) {
        // doOnError sits after retry, so ErrorNotifier.INSTANCE sees only the failure that ends
        // retrying, and that error still reaches the subscriber.
        return api.deleteEvent(eventId)
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate())
                .doOnError(ErrorNotifier.INSTANCE);
    }

    @Override
    public Single<List<String>> getAvailableEventTypes() {
        return api.getAvailableEventTypes()
                .subscribeOn(Schedulers.io())
                .retry(new RefreshTokenPredicate());
    }

}
