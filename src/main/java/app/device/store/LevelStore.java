/*
 * Declares per-device detection flags, written from an int and read back as an Integer, and an
 * analytics check, all returned as Completable or Single.
 */
package app.device.store;

import io.reactivex.Completable;
import io.reactivex.Single;

public interface LevelStore extends Lifecycle {
  Completable setDetectionFlag(long pid, int id);

  Single<Integer> getDetectionFlags(long pid);

  Single<Boolean> isAnalyticsEnabled(long itemId);
}
