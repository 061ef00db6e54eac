/*
 * Declares a store of camera events with three kinds of access: CameraEvent objects addressed by
 * long id, a String-keyed map of DetectionEvent entries, and an Observable stream of the event
 * list. It does not extend Lifecycle, so it has no start, stop or release hooks.
 */
package app.device.store;

import com.norlenex.nubo.data.model.events.CameraEvent;

import app.taldalio.device.DetectionEvent;

import io.reactivex.Observable;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface CameraEventCache {
  List<String> getKeys();

  void removeEvent(long id);

  Date getLastUpdate();

  void clear();

  void addEvent(final CameraEvent filteredEvent);

  /**
   * putAll and getEntries work on the String-keyed DetectionEvent map, while getEvent and
   * removeEvents address CameraEvent objects by long id.
   */
  void putAll(Map<String, DetectionEvent> oldMap);

  void deleteEvent(long eventId);

  CameraEvent getEvent(long id);

  void addEvents(List<CameraEvent> events);

  void removeEvents(List<Long> ids);

  /**
   * Each emission carries a whole List of events, not single changes.
   */
  Observable<List<CameraEvent>> observeEvents();

  void replaceEvents(List<CameraEvent> events);

  void removeKeys(List<String> removed);

  long getCount();

  Map<String, DetectionEvent> getEntries();

  void prune();

  void setTag(long sensorId, String tag);

  boolean containsAll(List<Long> eventIds);

  void refresh();

  List<Integer> getCodes();
}
