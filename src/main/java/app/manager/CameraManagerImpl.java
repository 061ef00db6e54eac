/*
 * Caches the account's cameras in a CameraRepository and keeps them sorted by name. Server lists
 * are merged with the cameras already held, and per-camera mode, status and firmware details are
 * loaded. Changes are published three ways: the full list on a BehaviorSubject, a signal on each
 * zone's subject that observeItems turns into that zone's list, and events on the shared bus. Most
 * writes run under one lock on background threads through addItem. Newly added cameras get a
 * SnapshotFetcher task on a pool of MAX_CONCURRENT_REQUESTS threads. Network subscriptions are
 * held in one CompositeDisposable, which clear, release and start empty.
 */
package app.manager;

import android.util.LongSparseArray;

import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.zone.Zone;

import app.comparators.CameraNameComparator;
import app.concurrent.ThreadPools;
import app.device.store.ItemCache;
import app.client.core.data.event.CameraUpdateEvent;
import app.client.mobile.core.event.CameraUpdateType;
import app.client.core.data.event.EventCategory;
import app.client.core.data.event.bus.EventBusHolder;
import app.log.AppLog;
import app.taldalio.device.Camera;
import app.taldalio.device.RecordingState;
import app.refresh.snapshot.SnapshotFetcher;
import app.repo.CameraRepository;
import nubo.firmware.FirmwareVersionWrapper;
import remote.firmware.FirmwareRepository;

import hugo.weaving.DebugLog;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class CameraManagerImpl implements ItemCache {

  private static final String TAG = "CameraManagerImpl";

  /**
   * Limits both the snapshot executor's thread count and how many status requests
   * fetchAllCameraDetails keeps open at once.
   */
  private static final int MAX_CONCURRENT_REQUESTS = 10;

  private final CameraRepository cameraStore = new CameraRepository();

  /**
   * Names already found by getNameById, keyed by camera id. Guarded by its own monitor, not by
   * lock.
   */
  private final LongSparseArray<String> cameraNames = new LongSparseArray<>();

  /**
   * Per-zone change signals. The value sent is ignored: observeItems re-filters the zone's cameras
   * on each signal and creates these subjects as needed.
   */
  private final LongSparseArray<Subject<Object>> zoneSubjects = new LongSparseArray<>();

  /**
   * A BehaviorSubject, so a new subscriber gets the latest full list at once.
   */
  private final Subject<List<Camera>> camerasSubject = BehaviorSubject.create();

  private final Object lock = new Object();

  /**
   * Not final, because start and release shut the pool down and replace it with a new one.
   */
  private ExecutorService executor = Executors.newFixedThreadPool(MAX_CONCURRENT_REQUESTS);

  private final app.camera.api2.CameraRepository cameraService;

  private final FirmwareRepository firmwareService;

  private final CompositeDisposable disposables = new CompositeDisposable();

  public CameraManagerImpl(app.camera.api2.CameraRepository cameraService,
                           FirmwareRepository fotaService) {
    this.cameraService = cameraService;
    this.firmwareService = fotaService;
  }

  /**
   * Only the cloud-recording flag comes from the state. The loop stops at the first camera with
   * this id, and nothing is emitted when no camera matches.
   */
  private void applyCameraStatus(long cameraId, RecordingState recordingState) {
    List<Camera> items = cameraStore.getCameras();
    for (Camera camera : items) {
      if (camera == null || camera.getCameraId() != cameraId) {
        continue;
      }
      camera.setRecordingOnCloud(recordingState.isRecording());
      notifyUpdate(CameraUpdateType.Recording, cameraId, camera.getZoneId());
      break;
    }
  }

  private void notifyUpdate(CameraUpdateType type, long cameraId, long zoneId) {
    // Only the camera's own zone is signalled, unlike notifyCameraListChanged, which signals every
    // zone.
    Object empty = new Object();

    Subject<Object> zoneSubject = zoneSubjects.get(zoneId);
    if (zoneSubject != null) {
      zoneSubject.onNext(empty);
    }

    camerasSubject.onNext(getItems());
    EventBusHolder.BUS.post(new CameraUpdateEvent(type, cameraId));
  }

  @DebugLog
  private void notifyCameraListChanged() {
    Object empty = new Object();

    camerasSubject.onNext(getItems());
    EventBusHolder.BUS.post(EventCategory.Camera);

    // Walks the keys by index and looks each subject up again, so every registered zone gets the
    // signal.
    for (int i = zoneSubjects.size() - 1; i >= 0; --i) {
      long zoneId = zoneSubjects.keyAt(i);
      zoneSubjects.get(zoneId).onNext(empty);
    }
  }

  private void resortCameras() {
    sortByName();
  }

  /**
   * The old status is kept as the previous mode only when the status really changes. addItem then
   * runs the update path on a background thread, which re-sorts and notifies.
   */
  private void updateZaltaRio(long cameraId, @androidx.annotation.NonNull Camera.ZaltaRio zaltaRio) {
    synchronized (lock) {
      Camera camera = getCameraById(cameraId);
      if (camera != null && camera.getArmStatus() != zaltaRio) {
        camera.setPreviousMode(camera.getArmStatus());
        camera.setArmStatus(zaltaRio);

        addItem(camera);
      }
    }
  }

  private void loadCameraDetails(final Camera camera) {
    // Both requests update the same Camera object in place when they return, without sending any
    // notification of their own. Failures are only logged.
    Disposable zaltaRioDisp = fetchCameraMode(camera.getCameraId()).subscribe(cameraTemp -> {
      camera.setArmStatus(cameraTemp.getArmStatus());
      camera.setPreviousMode(cameraTemp.getPreviousMode());
      camera.setRecordingMode(cameraTemp.getRecordingMode());
    }, error -> AppLog.logError(TAG, "getZaltaRio: ", error));

    Disposable cameraStatusDisp = loadCameraStatus(camera.getCameraId())
        .subscribe(status -> {
              camera.setConnected(status.isConnected());
              camera.setRecordingOnCloud(status.isRecordingOnCloud());
              camera.setRecordingOnSd(status.isRecordingOnSd());
              camera.setAudioEnabled(status.getAudioEnabled());
            },
            error -> AppLog.logError(TAG, "getCameraStatus: ", error));

    disposables.addAll(zaltaRioDisp, cameraStatusDisp);
  }

  /**
   * Rebuilds the stored list from items in their given order and skips nulls. A fresh camera equal
   * to an old one calls updateFrom with it, and old cameras missing from items drop out. For
   * example, held [A, B] plus fresh [B', C] gives [B' updated from B, C].
   */
  private void mergeCameraList(List<Camera> items) {
    synchronized (lock) {
      List<Camera> cameras = cameraStore.getCameras();
      List<Camera> tempCameras = new ArrayList<>(cameras);
      cameras.clear();

      for (Camera cameraFresh : items) {
        if (cameraFresh == null) {
          continue;
        }

        for (Camera cameraOld : tempCameras) {
          if (cameraFresh.equals(cameraOld)) {
            cameraFresh.updateFrom(cameraOld);
          }
        }

        cameras.add(cameraFresh);
      }


      tempCameras.clear();
    }
  }

  /**
   * Starts three independent requests: status for every camera id in every zone, all camera modes
   * merged into the list, and firmware info cached per camera with a Firmware event for each entry
   * that has a status.
   */
  private void fetchAllCameraDetails() {

    // Limits how many camera status requests are in flight at once.
    final Semaphore semaphore = new Semaphore(MAX_CONCURRENT_REQUESTS);

    // Zones are flattened to their camera ids. flatMapSingle calls fetchCameraStatus for each id,
    // and that call blocks on the semaphore once ten requests are open, until
    // onCameraStatusFetched releases one.
    Disposable camerasDisp = M2Application.getZoneManager().loadZones()
        .toObservable()
        .<Zone>flatMapIterable(CameraManagerImpl::castToIterable)
        .map(Zone::getCameraIds)
        .<Long>flatMapIterable(CameraManagerImpl::wrapAsIterable)
        .flatMapSingle(cameraId -> fetchCameraStatus(semaphore, cameraId))
        .subscribeOn(Schedulers.io())
        .subscribe(camera -> onCameraStatusFetched(semaphore, camera),
            t -> AppLog.logDebug(TAG, "fetchCameraListDetails()::Failed: " + t.getMessage()));

    Disposable allModesDisp = cameraService.getCameraModes()
        .subscribe(this::mergeCameraList,
            t -> AppLog.logDebug(TAG, "getAllCamerasMode()::Failed: " + t.getMessage()));

    Disposable allFotaDisp = firmwareService.getAllFirmwareInfo()
        .subscribe(fotaStatuses -> {
          for (FirmwareVersionWrapper status : fotaStatuses) {
            if (status.hasStatus()) {
              long cameraId = status.getCameraId();
              M2Application.getFirmwareCache().setFirmware(cameraId, status);
              EventBusHolder.BUS.post(new CameraUpdateEvent(CameraUpdateType.Firmware, cameraId));
            }
          }
        }, error -> AppLog.logDebug(TAG, "getAllFirmware()::Failed: " + error.getMessage()));

    disposables.add(camerasDisp);
    disposables.add(allModesDisp);
    disposables.add(allFotaDisp);
  }

  /**
   * The list is copied when the Single is built, so later store changes are not seen. An unknown
   * id makes fetchCameraNameFromCache throw, and getNameById turns that into a server lookup.
   */
  private Single<String> getCameraNameFromCacheSingle(final long cameraId) {
    List<Camera> cameras = new ArrayList<>(cameraStore.getCameras());

    return Observable.fromIterable(cameras)
        .filter(camera -> camera.getCameraId() == cameraId)
        .toList()
        .map(camera -> fetchCameraNameFromCache(cameraId, camera));
  }

  /**
   * The request runs on io, and the mapping step also stores the name in cameraNames.
   */
  private Single<String> getCameraNameFromServerSingle(final long cameraId) {
    return M2Application.getServerApi()
        .getAuthHeaders()
        .getCamera(cameraId)
        .subscribeOn(Schedulers.io())
        .map(camera -> fetchCameraNameFromServer(cameraId, camera));
  }

  private void scheduleCameraTask(long cameraId) {
    startCameraTask(cameraId);
  }

  private void startCameraTask(long cameraId) {
    executor.execute(() -> new SnapshotFetcher(cameraId).run());
  }

  /**
   * Filters a copy of the list taken at call time, and emits one list, possibly empty.
   */
  private Observable<List<Camera>> filterCamerasByZone(long zoneId,
                                                       List<Camera> cameras) {
    return Observable.fromIterable(new ArrayList<>(cameras))
        .filter(camera -> camera.getZoneId() == zoneId)
        .toList()
        .toObservable();
  }

  /**
   * A known camera (matched by equals) gets the update overlaid, is re-sorted, and only its zone
   * is signalled. An unknown camera gets its details requested, is stored, gets a snapshot task,
   * and triggers a full-list signal.
   */
  private void addOrUpdateCamera(Camera updatedCamera) {
    synchronized (lock) {
      for (Camera camera : cameraStore.getCameras()) {
        if (updatedCamera.equals(camera)) {
          camera.overlayFrom(updatedCamera);
          resortCameras();
          notifyUpdate(CameraUpdateType.Complete, camera.getCameraId(), camera.getZoneId());
          return;
        }
      }

      // Details are requested before the camera is stored, and they update this same object when
      // they arrive.
      loadCameraDetails(updatedCamera);
      cameraStore.addCamera(updatedCamera);
      scheduleCameraTask(updatedCamera.getCameraId());
      resortCameras();
      notifyCameraListChanged();
    }
  }

  /**
   * Zip combiner for reloadCamera. It keeps the base camera and copies status fields from the
   * second result, mode fields from the third and the time zone from the location result.
   */
  public static Camera copyCameraFields(Camera camera,
                                  Camera cameraStatus,
                                  Camera cameraArm,
                                  Camera cameraZone) throws Exception {
    camera.setConnected(cameraStatus.isConnected());
    camera.setRecordingOnCloud(cameraStatus.isRecordingOnCloud());
    camera.setRecordingOnSd(cameraStatus.isRecordingOnSd());
    camera.setAudioEnabled(cameraStatus.getAudioEnabled());

    camera.setArmStatus(cameraArm.getArmStatus());
    camera.setPreviousMode(cameraArm.getPreviousMode());
    camera.setRecordingMode(cameraArm.getRecordingMode());

    camera.setTimeZone(cameraZone.getTimeZone());
    return camera;
  }

  /**
   * The list signal is posted to a background thread. The returned Completable is already
   * complete, so reloadCamera finishes as soon as the camera is stored.
   */
  private CompletableSource addCamera(Camera camera) throws Exception {
    cameraStore.addCamera(camera);
    scheduleCameraTask(camera.getCameraId());
    resortCameras();

    ThreadPools.runOnBackgroundThread(CameraManagerImpl.this::notifyCameraListChanged);

    return Completable.complete();
  }

  /**
   * The permit taken here is released in onCameraStatusFetched. If the wait is interrupted, an
   * error is returned without holding a permit, and that error ends the whole status stream
   * through its logging handler.
   */
  private SingleSource<Camera> fetchCameraStatus(Semaphore semaphore, Long cameraId) throws Exception {
    try {
      AppLog.logInfo(TAG, "Acquiring semaphore for " + cameraId);
      semaphore.acquire();
    } catch (InterruptedException e) {
      AppLog.logDebug(TAG, "run()::Interrupted: " + e.getMessage());
      return Single.error(e);
    }

    AppLog.logWtf(TAG, "Fetching status = " + cameraId);

    // onErrorReturnItem stops one failed camera from ending the stream. It also keeps the permits
    // balanced, because every emitted item releases one.
    return loadCameraStatus(cameraId).onErrorReturnItem(new Camera());
  }

  private void onCameraStatusFetched(Semaphore semaphore, Camera camera)
      throws Exception {
    // The permit is released before any other work so the next waiting status request can start.
    semaphore.release();

    AppLog.logWtf(TAG, "Status fetched = " + camera.getCameraId());

    // A placeholder camera (id -1) is emitted when the status request failed.
    if (camera.getCameraId() != -1L) {
      addItem(camera);
      startCameraTask(camera.getCameraId());
      notifyCameraListChanged();
    }
  }

  /**
   * Throws when nothing matches, so the Single fails and getNameById falls back to the server.
   * With duplicates, the first match wins.
   */
  private String fetchCameraNameFromCache(long cameraId, List<Camera> cameras) throws Exception {
    if (cameras.isEmpty()) {
      throw new IllegalStateException("Camera with provided ID is unavailable");
    }

    String name = cameras.get(0).getName();
    AppLog.logVerbose(TAG, "fetchCameraNameFromCache()::" + name);
    synchronized (cameraNames) {
      cameraNames.put(cameraId, name);
    }
    return name;
  }

  private String fetchCameraNameFromServer(long cameraId, Camera camera) throws Exception {
    String name = camera.getName();
    AppLog.logVerbose(TAG, "fetchCameraNameFromServer()::" + name);
    synchronized (cameraNames) {
      cameraNames.put(cameraId, name);
    }
    return name;
  }

  /**
   * The signal value is ignored. cameras is the list captured when observeItems ran.
   */
  private ObservableSource<List<Camera>> filterZoneCameras(long zoneId, List<Camera> cameras,  Object obj)
      throws Exception {
    return filterCamerasByZone(zoneId, cameras);
  }

  /**
   * For an id not in the cache, getCameraById returns null and the next call throws, which
   * doOnSuccess turns into an error of the returned Single.
   */
  private void onZoneRenamed(long cameraId, long zoneId, String zoneName) throws Exception {
    Camera camera = getCameraById(cameraId);
    camera.setZoneId(zoneId);
    addItem(camera);
  }

  private void onZaltaRioUpdated(long cameraId, Camera.ZaltaRio zaltaRio) throws Exception {
    updateZaltaRio(cameraId, zaltaRio);
  }

  @Override
  public void addItem(final Camera camera) {
    // All adds and updates go through a background thread, so callers return before the list
    // changes.
    ThreadPools.runOnBackgroundThread(() -> addOrUpdateCamera(camera));
  }

  /**
   * Identity method typed for flatMapIterable. wrapAsIterable does the same for ids.
   */
  public static <T> Iterable<T> castToIterable(List<T> list) throws Exception {
    return list;
  }

  @Override
  public Completable updateItem(final long cameraId, @androidx.annotation.NonNull final Camera.ZaltaRio zaltaRio) {
    Completable completable = M2Application.getServerApi()
        .getAuthHeaders()
        .setCameraMode(cameraId, zaltaRio, null);

    // The local arm status changes only after the server has accepted the new mode.
    return completable.doOnComplete(() -> onZaltaRioUpdated(cameraId, zaltaRio));
  }

  @Override
  public Observable<List<Camera>> observeItems(final long zoneId) {
    Subject<Object> eventSubject;

    // A subscriber first gets the zone's current cameras, computed at once with blockingFirst.
    // After that it gets a filtered list 500 ms after the last signal, so a burst of updates
    // produces one list.
    Subject<Object> zoneSubject = zoneSubjects.get(zoneId);

    if (zoneSubject == null) {
      eventSubject = BehaviorSubject.create();
      zoneSubjects.put(zoneId, eventSubject);
    } else {
      eventSubject = zoneSubject;
    }

    final List<Camera> cameras = cameraStore.getCameras();
    return eventSubject
        .flatMap(o -> filterZoneCameras(zoneId, cameras, o))
        .debounce(500, TimeUnit.MILLISECONDS)
        .startWith(filterCamerasByZone(zoneId, cameras).blockingFirst());
  }

  @Override
  public void replaceAll(final List<Camera> items) {
    synchronized (lock) {
      mergeCameraList(items);
      resortCameras();
      fetchAllCameraDetails();
      notifyCameraListChanged();
    }
  }

  public static <T> Iterable<T> wrapAsIterable(List<T> list) throws Exception {
    return list;
  }

  @Override
  public void sortByName() {
    synchronized (lock) {
      // A single camera needs no sort. With zero cameras this falls through and sorts an empty
      // array.
      if (cameraStore.countCameras() == 1) {
        return;
      }

      // The store is cleared and refilled in sorted order while lock is held, so other locked
      // writers never see it empty.
      Camera arr[] = new Camera[cameraStore.countCameras()];
      arr = cameraStore.getCameras().toArray(arr);

      Arrays.sort(arr, new CameraNameComparator());
      cameraStore.clearCameras();
      cameraStore.addCameras(Arrays.asList(arr));
    }
  }

  @Override
  public List<Camera> getItems() {
    return cameraStore.getCameras();
  }

  @Override
  public void setState(final long cameraId, final RecordingState recordingState) {
    ThreadPools.runOnBackgroundThread(
        () -> applyCameraStatus(cameraId, recordingState));
  }

  @Override
  public void announceCameraList() {
    notifyCameraListChanged();
  }

  @Override
  @androidx.annotation.NonNull
  public LongSparseArray<Camera> getItemMap() {
    // Built fresh on each call and skips null entries. If an id repeats, the last camera with it
    // is kept.
    LongSparseArray<Camera> array = new LongSparseArray<>();
    List<Camera> cams = cameraStore.getCameras();
    for (Camera c : cams) {
      if (c == null) {
        continue;
      }
      array.put(c.getCameraId(), c);
    }

    return array;
  }

  @Override
  public Observable<List<Camera>> observeAll() {
    // Each subscriber first gets the last list emitted by the BehaviorSubject.
    return camerasSubject.subscribeOn(Schedulers.io());
  }

  @Override
  public Single<String> getNameById(final long cameraId) {
    String name;
    synchronized (cameraNames) {
      name = cameraNames.get(cameraId);
    }
    if (name != null) {
      AppLog.logVerbose(TAG, "getCachedCameraName()::" + name);
      return Single.just(name);
    }

    // Lookup order is cameraNames, then the stored cameras, then the server. An empty store goes
    // straight to the server. The server Single is built here but subscribed only if the cache
    // lookup fails.
    return  cameraStore.countCameras() > 0 ?
        getCameraNameFromCacheSingle(cameraId) 
            .onErrorResumeNext(getCameraNameFromServerSingle(cameraId))
        : getCameraNameFromServerSingle(cameraId);
  }

  @Override
  public void start() {
    cameraStore.clearCameras();
    synchronized (cameraNames) {
      cameraNames.clear();
    }
    zoneSubjects.clear();
    camerasSubject.onComplete();
    // shutdown lets tasks already submitted finish, while new snapshot tasks go to the replacement
    // pool.
    executor.shutdown();
    executor = Executors.newFixedThreadPool(MAX_CONCURRENT_REQUESTS);
    disposables.clear();
  }

  @Override
  public void stop() {
  }

  @Override
  public int size() {
    return cameraStore.countCameras();
  }

  @Override
  public void clear() {
    // Unlike start, this keeps the executor and the cached names.
    synchronized (lock) {
      cameraStore.clearCameras();
      zoneSubjects.clear();
      disposables.clear();
    }
  }

  @Override
  public void release() {
    executor.shutdown();
    executor = Executors.newFixedThreadPool(MAX_CONCURRENT_REQUESTS);
    disposables.clear();
  }

  @Override
  public void removeById(long id) {
    // Re-sorting and the list signal happen only when a camera was actually removed.
    boolean removed = cameraStore.removeCamera(id);
    if (removed) {
      resortCameras();
      notifyCameraListChanged();
    }
  }

  @Override
  public Single<Camera> fetchCameraMode(final long id) {
    return M2Application.getServerApi()
        .getAuthHeaders()
        .getCameraMode(id);
  }

  @Override
  public String getCachedCameraName(long id) {
    String name = "";

    for (Camera camera : cameraStore.getCameras()) {
      if (camera.getCameraId() == id) {
        name = camera.getName();
        break;
      }
    }

    return name;
  }

  @Override
  public Single<Camera> loadItem(final long cameraId) {
    // Only the result is moved to the main thread. The request itself runs wherever
    // getCameraSubscriptionRights subscribes.
    return M2Application.getServerApi()
        .getAuthHeaders()
        .getCameraSubscriptionRights(cameraId)
        .observeOn(AndroidSchedulers.mainThread());
  }

  @Override
  public List<Camera> getItemsFor(long zoneId) {
    List<Camera> list = new ArrayList<>();
    for (Camera c : cameraStore.getCameras()) {
      if (c.getZoneId() == zoneId) {
        list.add(c);
      }
    }

    // Sorts a new list and leaves the store's order unchanged.
    Collections.sort(list, new CameraNameComparator());
    return list;
  }

  @Override
  public Single<Camera> loadCameraStatus(final long cameraId) {
    return M2Application.getServerApi()
        .getAuthHeaders()
        .getCameraStatus(cameraId);
  }

  @Override
  public Single<String> moveCameraToZone(final long cameraId, final long zoneId) {
    // The cached camera moves to the new zone only after the server call succeeds.
    return M2Application.getServerApi()
        .getAuthHeaders()
        .setZone(cameraId, zoneId)
        .doOnSuccess(name -> onZoneRenamed(cameraId, zoneId, name));
  }

  @Override
  public Camera getCameraById(long cameraId) {
    Camera camera = null;

    // Returns null for an unknown id. An IndexOutOfBoundsException during the loop is logged and
    // also gives null.
    try {
      for (Camera test : cameraStore.getCameras()) {
        if (test.getCameraId() == cameraId) {
          camera = test;
          break;
        }
      }
    } catch (IndexOutOfBoundsException e) {
      AppLog.logError(TAG, "getCameraById: ", e);
    }

    return camera;
  }

  @Override
  public Completable reloadCamera(long id) {
    // The camera is removed as soon as this method is called, not when subscribed. zip waits for
    // all four results, and if any request fails, addCamera is not reached and the camera stays
    // removed.
    cameraStore.removeCamera(id);
    return Single.zip(cameraService.getCamera(id),
        cameraService.getCameraStatus(id),
        cameraService.getCameraMode(id),
        cameraService.getCameraLocation(id),
        CameraManagerImpl::copyCameraFields)
        .flatMapCompletable(cameraInfo -> addCamera(cameraInfo));
  }

  @Override
  public boolean contains(long id) {
    return cameraStore.hasCamera(id);
  }

  @Override
  public Observable<Camera> observeCameraState(final long cameraId) {
    // Each list emission carries the camera's current state; only that camera is passed on. The
    // current state comes on the subscribing thread, not later on io, so a row gets it before
    // any status subscribed after it.
    return camerasSubject
        .flatMapIterable(CameraManagerImpl::castToIterable)
        .filter(camera -> camera != null && camera.getCameraId() == cameraId);
  }

}
