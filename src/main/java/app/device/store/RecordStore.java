/*
 * Declares per-user Recording lists that are observed as whole-list emissions and replaced in
 * full, plus single additions and a long timestamp lookup.
 */
package app.device.store;

import io.reactivex.Observable;

import camera.recording.Recording;

import java.util.List;

public interface RecordStore extends Lifecycle {
  long getTimestamp(long userId);

  void addRecord(Recording item);

  Observable<List<Recording>> observeRecords(long userId);

  void replaceRecords(long userId, List<Recording> entries);
}
