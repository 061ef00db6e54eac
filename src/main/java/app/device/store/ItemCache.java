/*
 * Declares a cache of Camera items addressed by long id. It offers list and LongSparseArray views,
 * Observable streams of the list and of one camera's state, and Single or Completable loaders for
 * items that may need fetching. Synchronous getters return what the cache currently holds, while
 * the reactive methods deliver later changes or asynchronous results.
 */
package app.device.store;

import android.util.LongSparseArray;

import androidx.annotation.NonNull;

import app.taldalio.device.Camera;
import app.taldalio.device.RecordingState;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

public interface ItemCache extends Lifecycle {
  void addItem(Camera entry);

  /**
   * newState is NonNull; the Completable signals when the update ends or fails.
   */
  Completable updateItem(long entryId, @NonNull Camera.ZaltaRio newState);

  Observable<List<Camera>> observeItems(long filterId);

  void replaceAll(List<Camera> data);

  void sortByName();

  List<Camera> getItems();

  void setState(long userId, RecordingState recordingState);

  void announceCameraList();

  /**
   * NonNull, so callers can iterate it without a null check even when the cache is empty.
   */
  @NonNull LongSparseArray<Camera> getItemMap();

  Observable<List<Camera>> observeAll();

  Single<String> getNameById(long id);

  int size();

  void clear();

  void removeById(long id);

  Single<Camera> fetchCameraMode(long id);

  String getCachedCameraName(long probeId);

  Single<Camera> loadItem(long itemId);

  List<Camera> getItemsFor(long id);

  Single<Camera> loadCameraStatus(long itemId);

  Single<String> moveCameraToZone(long msgStatus, long eventId);

  Camera getCameraById(long index);

  Completable reloadCamera(long id);

  boolean contains(long id);

  Observable<Camera> observeCameraState(long cameraId);
}
