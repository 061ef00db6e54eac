/*
 * Declares the Retrofit endpoints behind the event repository. Each relative path resolves against
 * the Retrofit base URL; single-event fetch and deletion use the v2.3 prefix and the list
 * endpoints use v2.4.
 */
package remote.events;

import com.norlenex.nubo.data.model.events.CameraEvent;

import app.taldalio.device.DetectionEvent;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import retrofit2.adapter.rxjava2.Result;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface EventsApi {

    String apiV23Prefix = "rest/v2.3";
    String apiV24Prefix = "rest/v2.4";

    /**
     * All four queries are strings and Retrofit drops any passed as null, so callers skip a filter
     * by passing null.
     */
    @GET(apiV24Prefix + "/events")
    Single<Result<List<CameraEvent>>> getEvents(@Query("limit") String maxAmount,
                                                @Query("cameraIds") String cameraIds,
                                                @Query("types") String eventTypes,
                                                @Query("minTimestamp") String minTimestamp);

    @GET(apiV24Prefix + "/events/eventTypeDetails")
    Single<List<DetectionEvent>> getEventTypeDetails(@Query("language") String language);

    /**
     * Requests whatever URL the caller supplies; a relative one is resolved against the base URL.
     */
    @GET
    Single<Result<List<CameraEvent>>> getEventsByUrl(@Url String url);

    @GET(apiV23Prefix + "/events/{eventId}")
    Single<CameraEvent> getEvent(@Path("eventId") long eventId,
                                 @Query("includeUrlTypes") String includeUrlTypes);

    @DELETE(apiV23Prefix + "/events/{eventId}")
    Completable deleteEvent(@Path("eventId") long eventId);

    @GET(apiV24Prefix + "/events/availableTypes")
    Single<List<String>> getAvailableEventTypes();
}
