/*
 * Declares the camera event operations a caller can request: fetch one event, or lists of events
 * filtered by camera, type and earliest time; fetch type details for a language; request an event
 * list by URL; delete an event; and list the available types.
 */
package remote.events;

import com.norlenex.nubo.data.model.events.CameraEvent;

import app.taldalio.device.DetectionEvent;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.Date;
import java.util.List;

import retrofit2.adapter.rxjava2.Result;

public interface EventRepository {

    Single<CameraEvent> getEvent(long eventId);

    Single<Result<List<CameraEvent>>> getLatestEvents(int amount, List<Long> cameraIds, List<String> eventTypes);

    Single<Result<List<CameraEvent>>> getEvents(int amount, List<Long> cameraIds,
                                                List<String> eventTypes, Date minTimestamp);

    Single<List<DetectionEvent>> getEventTypeDetails(String language);

    Single<Result<List<CameraEvent>>> getEventsByUrl(String url);

    Completable deleteEvent(long eventId);

    Single<List<String>> getAvailableEventTypes();

}
