/*
 * Manages geofence areas and per-camera mode rows for zones, and exposes each read and write as an
 * RxJava Single or Completable that runs on the io scheduler. Adding or removing an area first
 * calls the GeofencingClient. The area database is written only from the task's completion
 * listener, which runs on the single-thread executor, and only when the task succeeded. stop()
 * replaces the executor if it was shut down and subscribes to zone updates, which reconcile the
 * camera rows of each zone that has an area; start() closes both databases, shuts down the
 * executor and disposes the subscriptions. Camera modes are stored as enum ordinals and read back
 * through values(), falling back to Private on failure.
 */
package app.manager;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.geofence.area.RegisteredAreaDatabase;
import com.norlenex.nubo.data.geofence.mode.CameraAreaModeDatabase;
import com.norlenex.nubo.data.model.zone.Zone;
import com.norlenex.nubo.feature.geofencing.service.GeofenceTransitionsIntentService;

import app.device.store.DeviceStore;
import app.log.AppLog;
import app.data.area.RegisteredArea;
import app.camera.area.db.CameraAreaMode;
import app.taldalio.device.Camera;
import app.util2.GeoUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps geofences registered with the GeofencingClient in step with two databases: registered
 * areas, one per zone, and per-camera arm modes, stored as ZaltaRio ordinals.
 */
public final class GeofenceAreaManager implements DeviceStore {
	
	private static final String LOG_TAG = "GeofenceAreaManager";
	
	/**
	 * Starting value for the PendingIntent request codes; each createPendingIntent() call takes
	 * the next one, so consecutive registrations get 631631, 631632 and so on.
	 */
	private static final int REQUEST_CODE_SEED = 631631;
	
	/**
	 * Zone lists that arrive less than 500 ms apart are collapsed, so only the last list of a
	 * burst is reconciled.
	 */
	private static final long DEBOUNCE_MILLIS = 500L;
	
	/**
	 * Passed to setLoiteringDelay as 30 s; it is not an expiry, since every geofence is built with
	 * NEVER_EXPIRE.
	 */
	private static final int EXPIRATION_MILLIS = 30000;
	
	/**
	 * Bitmask of enter and exit transitions, used for every built geofence and stored as the
	 * transition value of each new area row.
	 */
	private static final int TRIGGER_ENTER_EXIT = Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT;
	
	private final Context context;
	
	private final GeofencingClient geofencingClient;
	
	private final RegisteredAreaDatabase registeredAreas;
	
	private final CameraAreaModeDatabase cameraModes;
	
	/**
	 * Atomic because PendingIntents are created from io-scheduler threads that may run at the same
	 * time.
	 */
	private final AtomicInteger requestCodeCounter = new AtomicInteger(REQUEST_CODE_SEED);
	
	/**
	 * Holds the zone-update subscription and the moveToGroup jobs so they can be cleared or
	 * disposed together.
	 */
	private final CompositeDisposable disposables = new CompositeDisposable();
	
	/**
	 * Live from the start, as the boot receiver registers the stored areas before any session
	 * has run stop().
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	
	public GeofenceAreaManager(Context context) {
		this.context = context;
		this.geofencingClient = LocationServices.getGeofencingClient(context);
		this.registeredAreas = RegisteredAreaDatabase.getInstance(context);
		this.cameraModes = CameraAreaModeDatabase.getInstance(context);
	}
	
	@Override
	public void stop() {
		// Task completion listeners run on this single thread, so the database writes after add or
		// remove run one at a time. The one made at construction is kept until release() shuts it down.
		if (executor.isShutdown()) {
			executor = Executors.newSingleThreadExecutor();
		}
		// Each call adds another zone subscription, so two calls with no release() in between
		// leave two reconcilers running on the same updates.
		disposables.add(subscribeToZoneUpdates());
	}
	
	@Override
	public void release() {
		if( executor != null ) {
			executor.shutdown();
		}
		// clear() leaves the composite usable, so a later stop() can add to it again.
		disposables.clear();
	}
	
	@Override
	public void start() {
		// Tears everything down: both databases are closed and the executor stops taking work.
		// dispose(), unlike the clear() in release(), leaves the composite disposed, so anything
		// added to it later is disposed as soon as it is added.
		if( registeredAreas.isOpen() ) {
			registeredAreas.close();
		}
		if( cameraModes.isOpen() ) {
			cameraModes.close();
		}
		if( executor != null ) {
			executor.shutdown();
		}
		disposables.dispose();
	}
	
	@Override
	public Single<Camera.ZaltaRio> getStatus(long cameraId) {
		// Reads the away-mode ordinal; a failed lookup, or an ordinal outside ZaltaRio's range
		// that makes values() throw, falls back to Private instead of failing.
		return cameraModes.cameraAreaModeDao()
			.observeByCameraId(cameraId)
			.map(cameraMode -> Camera.ZaltaRio.values()[cameraMode.getAwayMode()])
			.onErrorReturn(throwable -> {
				AppLog.logDebug(LOG_TAG, "getAwayMode()::Failed(" + cameraId + "): " + throwable.getMessage());
				return Camera.ZaltaRio.Private;
			})
			.subscribeOn(Schedulers.io());
	}
	
	@Override
	public Completable saveStatus(long cameraId, Camera.ZaltaRio mode) {
		// Writes the away mode that getStatus() reads; unlike the getters it has no fallback, so a
		// failed lookup fails the Completable and nothing is written.
		return cameraModes.cameraAreaModeDao()
			.observeByCameraId(cameraId)
			.flatMapCompletable(cameraMode -> awayModeCompletable(mode, cameraMode))
			.subscribeOn(Schedulers.io());
	}
	
	@Override
	public Completable updateVisible(long cameraId, boolean enabled) {
		// Sets the geofence-enabled flag that isActive() reads.
		return cameraModes.cameraAreaModeDao()
			.observeByCameraId(cameraId)
			.flatMapCompletable(cameraMode -> enabledCompletable(enabled, cameraMode))
			.subscribeOn(Schedulers.io());
	}
	
	@Override
	public Completable updateLocked(long cameraId, boolean enabled) {
		// Sets the notifications flag that isLocked() reads.
		return cameraModes.cameraAreaModeDao()
			.observeByCameraId(cameraId)
			.flatMapCompletable(cameraMode -> notificationsCompletable(enabled, cameraMode))
			.subscribeOn(Schedulers.io());
	}
	
	@Override
	public Single<RegisteredArea> findById(long zoneId) {
		// Looks up the area by zone ID; a zone without an area ends in an IOException.
		return Single.create((SingleEmitter<RegisteredArea> emitter) -> findAreaByZoneId(zoneId, emitter))
			.subscribeOn(Schedulers.io());
	}
	
	@Override
	public Single<RegisteredArea> findDeviceByName(String areaId) {
		// Looks up the area by its geofence request ID, as created by createRequestId().
		return Single.create((SingleEmitter<RegisteredArea> emitter) -> findAreaById(areaId, emitter))
			.subscribeOn(Schedulers.io());
	}
	
	@Override
	public Single<String> addLocation(long zoneId, LatLng latLng, float radiusMeters) {
		// Before the geofence is added, a zone with no camera rows gets a default row for each
		// camera the camera manager lists for it. If any insert fails, for instance because a
		// camera already has a row under another zone, the Single fails and no geofence is
		// registered.
		return cameraModes.cameraAreaModeDao()
			.observeByZoneId(zoneId)
			.flatMapCompletable(cameras -> ensureZoneCameras(zoneId, cameras))
			.andThen(Single.create((SingleEmitter<String> emitter) -> registerArea(zoneId, latLng, radiusMeters, emitter)))
			.subscribeOn(Schedulers.io());
	}
	
	@Override
	public Completable deleteByName(String areaId) {
		return Completable.create(emitter -> removeAreaById(areaId, emitter))
			.subscribeOn(Schedulers.io());
	}
	
	@Override
	public Completable clearAll() {
		// Re-adds every stored area to the GeofencingClient in one request; neither database is
		// changed.
		return registeredAreas.areaDao()
			.getAll()
			.flatMap(areas -> toGeofenceSingle(areas))
			.flatMapCompletable(geofences -> registerGeofences(geofences))
			.subscribeOn(Schedulers.io());
	}
	
	@Override
	public Single<Camera.ZaltaRio> getSettings(long cameraId) {
		// Same as getStatus() but for the home-mode ordinal, which updateStatus() writes.
		return cameraModes.cameraAreaModeDao()
			.observeByCameraId(cameraId)
			.map(cameraMode -> Camera.ZaltaRio.values()[cameraMode.getHomeMode()])
			.onErrorReturn(throwable -> {
				AppLog.logDebug(LOG_TAG, "getHomeMode()::Failed(" + cameraId + "): " + throwable.getMessage());
				return Camera.ZaltaRio.Private;
			})
			.subscribeOn(Schedulers.io());
	}
	
	@Override
	public Single<List<CameraAreaMode>> getChannels(long zoneId) {
		// Errors become an empty list, so a caller cannot tell a failure from a zone with no
		// camera rows.
		return cameraModes.cameraAreaModeDao()
			.observeByZoneId(zoneId)
			.onErrorReturnItem(Collections.emptyList())
			.subscribeOn(Schedulers.io());
	}
	
	@Override
	public void moveToGroup(List<Long> cameraIds, long zoneId) {
		// Each camera is moved in its own background job, with no ordering between them. The jobs
		// are tracked so that stop() or release() can cancel those still pending.
		for( Long cameraId : cameraIds ) {
			Disposable disposable = Completable.fromRunnable(() -> moveCamera(cameraId, zoneId))
				.subscribeOn(Schedulers.io())
				.subscribe(() -> AppLog.logWarning(LOG_TAG, "onCameraMovedToAnotherZone()::Success"),
					throwable ->
						AppLog.logDebug(LOG_TAG, "onCameraMovedToAnotherZone()::Failed: " + throwable.getMessage()));
			disposables.add(disposable);
		}
	}
	
	@Override
	public Completable updateStatus(long cameraId, Camera.ZaltaRio mode) {
		// Writes the home mode, not the away mode that saveStatus() sets.
		return cameraModes.cameraAreaModeDao()
			.observeByCameraId(cameraId)
			.flatMapCompletable(cameraMode -> homeModeCompletable(mode, cameraMode))
			.subscribeOn(Schedulers.io());
	}
	
	@Override
	public Single<Boolean> isLocked(long cameraId) {
		// Maps the notifications-enabled flag, which updateLocked() writes; a failed lookup reads
		// as false.
		return cameraModes.cameraAreaModeDao()
			.observeByCameraId(cameraId)
			.map(CameraAreaMode::isNotificationsEnabled)
			.onErrorReturn(throwable -> {
				AppLog.logDebug(LOG_TAG, "isNotificationsEnabled()::Failed(" + cameraId + "): " + throwable.getMessage());
				return false;
			})
			.subscribeOn(Schedulers.io());
	}
	
	@Override
	public Single<Boolean> isActive(long cameraId) {
		// Maps the geofence-enabled flag, which updateVisible() writes; a failed lookup reads as
		// false.
		return cameraModes.cameraAreaModeDao()
			.observeByCameraId(cameraId)
			.map(CameraAreaMode::isGeofenceEnabled)
			.onErrorReturn(throwable -> {
				AppLog.logDebug(LOG_TAG, "isGeofenceEnabled()::Failed(" + cameraId + "): " + throwable.getMessage());
				return false;
			})
			.subscribeOn(Schedulers.io());
	}
	
	private void registerArea(long zoneId, LatLng latLng, float radiusMeters,
		SingleEmitter<? super String> emitter) throws Exception {
		// Reusing the zone's stored area ID makes the new geofence replace the old one with the
		// same request ID, and lets saveArea() update that row in place; only a first registration
		// gets a fresh ID from createRequestId().
		RegisteredArea registeredArea = registeredAreas.areaDao().findByZoneId(zoneId);
		String localAreaId = (registeredArea != null) ? registeredArea.getAreaId() : createRequestId(zoneId);
		Geofence geofence = buildGeofence(localAreaId, latLng, radiusMeters, TRIGGER_ENTER_EXIT);
		GeofencingRequest request = buildGeofencingRequest(Collections.singletonList(geofence));
		// The Single is settled later from the listener on the executor, not from this io thread.
		geofencingClient.addGeofences(request, createPendingIntent())
			.addOnCompleteListener(executor,
				task -> onAreaRegistered(localAreaId, zoneId, latLng, radiusMeters, emitter, task));
	}
	
	private void removeAreaById(String id, CompletableEmitter emitter) throws Exception {
		RegisteredArea registeredArea = registeredAreas.areaDao().findByAreaId(id);
		// An unknown ID fails without calling the GeofencingClient.
		if( registeredArea == null ) {
			if( !emitter.isDisposed() ) {
				emitter.onError(new IOException("No Area registered with ID=" + id));
			}
			return;
		}
		// The row is deleted in onAreaRemoved() only after the platform reports success, so a
		// failed removal keeps the row.
		geofencingClient.removeGeofences(Collections.singletonList(id))
			.addOnCompleteListener(executor, task -> onAreaRemoved(registeredArea, emitter, task));
	}
	
	/**
	 * Unboxes the ID for moveCameraToZone(); a null element would throw inside the job, and the
	 * failure would be logged by moveToGroup().
	 */
	private void moveCamera(Long cameraId, long zoneId) {
		moveCameraToZone(cameraId, zoneId);
	}
	
	private void syncCameraModesForZone(Zone zone, List<CameraAreaMode> cameraModes,
		CompletableEmitter emitter) throws Exception {
		List<Long> zoneCameras = zone.getCameraIds();
		
		Set<Long> allZoneCameras = new HashSet<>(zoneCameras);
		// blockingGet() returns at once here, since fromIterable over an in-memory list completes
		// synchronously.
		Set<Long> allZoneModes = new HashSet<>(Observable.fromIterable(cameraModes)
			.map(CameraAreaMode::getCameraId)
			.toList()
			.blockingGet());
		
		// Two set differences: cameras the zone lists but has no row for are moved in, and rows
		// whose camera the zone no longer lists are deleted. For zone cameras {1, 2, 3} and stored
		// rows {2, 4}, added is {1, 3} and removed is {4}; camera 2 is left untouched.
		final Set<Long> modesAdded = new HashSet<>(allZoneCameras);
		final Set<Long> modesRemoved = new HashSet<>(allZoneModes);
		
		modesAdded.removeAll(allZoneModes);
		modesRemoved.removeAll(allZoneCameras);
		
		for( Long addedId : modesAdded ) {
			AppLog
				.logWarning(LOG_TAG, "updateCameraAreaModesForZone()::" + zone.getName() + "::Added camera ID=" + addedId);
			// moveCameraToZone() moves a row the camera holds under another zone or inserts a
			// default one; the zone has an area, because subscribeToZoneUpdates() filtered on
			// that.
			moveCameraToZone(addedId, zone.getZoneId());
		}
		
		for( Long removedId : modesRemoved ) {
			AppLog.logWarning(LOG_TAG,
				"updateCameraAreaModesForZone()::" + zone.getName() + "::Removed camera ID=" + removedId);
			// this. is needed because the parameter cameraModes shadows the database field.
			this.cameraModes.cameraAreaModeDao().deleteByCameraId(removedId);
		}
		
		if( !emitter.isDisposed() ) {
			emitter.onComplete();
		}
	}
	
	private void insertCameraMode(long cameraId, long zoneId, CompletableEmitter emitter) throws Exception {
		// Refuses a second row for a camera, whatever its zone; a new row starts with both modes
		// Private and both flags off.
		CameraAreaMode mode = cameraModes.cameraAreaModeDao().findByCameraId(cameraId);
		if( mode != null ) {
			if( !emitter.isDisposed() ) {
				emitter.onError(new IOException("There is already a registered mode with Camera ID=" + cameraId));
			}
			return;
		}
		
		mode = new CameraAreaMode(cameraId, Camera.ZaltaRio.Private.ordinal(), Camera.ZaltaRio.Private.ordinal(), false,
			false, zoneId);
		this.cameraModes.cameraAreaModeDao().insert(mode);
		if( !emitter.isDisposed() ) {
			emitter.onComplete();
		}
	}
	
	/**
	 * Runs a blocking database query, so it must stay off the main thread;
	 * subscribeToZoneUpdates() calls it on the io scheduler.
	 */
	private boolean hasRegisteredArea(Zone zone) {
		long zoneId = zone.getZoneId();
		RegisteredArea registeredArea = registeredAreas.areaDao().findByZoneId(zoneId);
		if( registeredArea != null ) {
			AppLog.logWarning(LOG_TAG, "isZoneHasRegisteredArea()::" + zone.getName() + "::" + registeredArea);
			return true;
		}
		return false;
	}
	
	private void registerExistingGeofences(List<Geofence> geofences, CompletableEmitter emitter)
		throws Exception {
		GeofencingRequest request = buildGeofencingRequest(geofences);
		// Uses the same initial-enter trigger as a single registration, so if the device is inside
		// any re-added area, an enter event fires straight away.
		geofencingClient.addGeofences(request, createPendingIntent())
			.addOnCompleteListener(executor,
				task -> GeoUtils.completeFromTask(emitter, task, "Failed to register existing Geofences"));
	}
	
	private void findAreaByZoneId(long zoneId, SingleEmitter<? super RegisteredArea> emitter) throws Exception {
		RegisteredArea registeredArea = registeredAreas.areaDao().findByZoneId(zoneId);
		// Checked after the query so that no result is emitted to a subscriber that left while the
		// query ran.
		if( emitter.isDisposed() ) {
			return;
		}
		
		if( registeredArea != null ) {
			AppLog.logWarning(LOG_TAG, "getRegisteredAreaByZoneId()::Registered area: " + registeredArea);
			emitter.onSuccess(registeredArea);
		} else {
			emitter.onError(new IOException("No area registered for Zone ID=" + zoneId));
		}
	}
	
	private void persistAwayMode(CameraAreaMode mode, Camera.ZaltaRio zaltaRio,
		CompletableEmitter emitter) throws Exception {
		// Changes the row object from the caller's lookup and writes the whole row back, so its
		// other fields keep the values read then.
		mode.setAwayMode(zaltaRio.ordinal());
		cameraModes.cameraAreaModeDao().update(mode);
		if( !emitter.isDisposed() ) {
			emitter.onComplete();
		}
	}
	
	private void persistHomeMode(CameraAreaMode mode, Camera.ZaltaRio zaltaRio,
		CompletableEmitter emitter) throws Exception {
		mode.setHomeMode(zaltaRio.ordinal());
		cameraModes.cameraAreaModeDao().update(mode);
		if( !emitter.isDisposed() ) {
			emitter.onComplete();
		}
	}
	
	private void persistEnabled(CameraAreaMode mode, boolean enabled, CompletableEmitter emitter)
		throws Exception {
		mode.setGeofenceEnabled(enabled);
		cameraModes.cameraAreaModeDao().update(mode);
		if( !emitter.isDisposed() ) {
			emitter.onComplete();
		}
	}
	
	private void persistNotifications(CameraAreaMode mode, boolean locked, CompletableEmitter emitter)
		throws Exception {
		// The locked value is stored as the notifications-enabled flag.
		mode.setNotificationsEnabled(locked);
		cameraModes.cameraAreaModeDao().update(mode);
		if( !emitter.isDisposed() ) {
			emitter.onComplete();
		}
	}
	
	private CompletableSource awayModeCompletable(Camera.ZaltaRio zaltaRio, CameraAreaMode mode) throws Exception {
		// Wrapped in Completable.create so the write runs only on subscription, on the io thread
		// chosen by the public caller.
		return Completable.create(emitter -> persistAwayMode(mode, zaltaRio, emitter));
	}
	
	private CompletableSource homeModeCompletable(Camera.ZaltaRio zaltaRio, CameraAreaMode mode) throws Exception {
		return Completable.create(emitter -> persistHomeMode(mode, zaltaRio, emitter));
	}
	
	private CompletableSource enabledCompletable(boolean enabled, CameraAreaMode mode) throws Exception {
		return Completable.create(emitter -> persistEnabled(mode, enabled, emitter));
	}
	
	private CompletableSource notificationsCompletable(boolean locked, CameraAreaMode mode) throws Exception {
		return Completable.create(emitter -> persistNotifications(mode, locked, emitter));
	}
	
	private void findAreaById(String areaId, SingleEmitter<? super RegisteredArea> emitter) throws Exception {
		RegisteredArea registeredArea = registeredAreas.areaDao().findByAreaId(areaId);
		if( emitter.isDisposed() ) {
			return;
		}
		
		if( registeredArea != null ) {
			AppLog.logWarning(LOG_TAG, "getRegisteredAreaById()::Registered area: " + registeredArea);
			emitter.onSuccess(registeredArea);
		} else {
			emitter.onError(new IOException("No area registered for ID=" + areaId));
		}
	}
	
	private Disposable subscribeToZoneUpdates() {
		// Each zone list is flattened to single zones, zones without a registered area are
		// skipped, and the rest are reconciled concurrently. Any error ends the subscription after
		// it is logged, and nothing here resubscribes, so later zone updates are ignored until
		// stop() is called again.
		return M2Application.getZoneManager()
			.observeZones()
			.debounce(DEBOUNCE_MILLIS, TimeUnit.MILLISECONDS)
			.flatMap(Observable::fromIterable)
			.filter(this::hasRegisteredArea)
			.flatMapCompletable(this::syncZoneCameraModes)
			.subscribeOn(Schedulers.io())
			.subscribe(() -> AppLog.logWarning(LOG_TAG, "subscribeToZoneUpdates()::Success"),
				throwable -> AppLog.logDebug(LOG_TAG, "subscribeToZoneUpdates()::Failed: " + throwable.getMessage()));
	}
	
	private Completable registerZoneCameras(long zoneId) {
		// The camera list is fetched once on subscription; each camera then gets its own insert on
		// the io scheduler, so the inserts run concurrently and the Completable ends when all have
		// finished, or fails on the first error.
		return Single.create(
			(SingleEmitter<List<Camera>> emitter) -> emitter.onSuccess(M2Application.getCameraManager().getItemsFor(zoneId)))
			.toObservable()
			.flatMapIterable(cameras -> cameras)
			.flatMapCompletable((camera) -> registerCameraInZone(zoneId, camera));
	}
	
	private CompletableSource registerCameraInZone(long zoneId, Camera camera) throws Exception {
		return addCameraModeCompletable(camera.getCameraId(), zoneId);
	}
	
	private Completable addCameraModeCompletable(long cameraId, long zoneId) {
		return Completable.create(emitter -> insertCameraMode(cameraId, zoneId, emitter))
			.subscribeOn(Schedulers.io());
	}
	
	private CompletableSource syncCameraModesCompletable(Zone zone, List<CameraAreaMode> cameraModes) throws Exception {
		return Completable.create(emitter -> syncCameraModesForZone(zone, cameraModes, emitter));
	}
	
	private Completable registerGeofences(List<Geofence> geofences) {
		return Completable.create(emitter -> registerExistingGeofences(geofences, emitter));
	}
	
	private Single<List<Geofence>> toGeofenceSingle(List<RegisteredArea> areas) {
		// An empty area list yields an empty geofence list, which is still passed on to
		// registerGeofences().
		return Observable.fromIterable(areas)
			.map(this::toGeofence)
			.toList();
	}
	
	private Geofence toGeofence(RegisteredArea area) throws Exception {
		// Rebuilt geofences keep the stored request ID and the same transitions as at first
		// registration, so re-adding them replaces rather than duplicates them.
		return buildGeofence(area.getAreaId(), new LatLng(area.getLatitude(), area.getLongitude()), area.getRadius(),
			TRIGGER_ENTER_EXIT);
	}
	
	private Completable syncZoneCameraModes(Zone zone) {
		long zoneId = zone.getZoneId();
		// Reads the zone's current camera rows and passes them, with the zone, to
		// syncCameraModesForZone().
		return cameraModes.cameraAreaModeDao()
			.observeByZoneId(zoneId)
			.flatMapCompletable(cameraModes -> syncCameraModesCompletable(zone, cameraModes))
			.subscribeOn(Schedulers.io());
	}
	
	private void moveCameraToZone(long cameraId, long zoneId) {
		// A target zone without an area keeps no camera rows, so the camera's row is deleted
		// rather than moved.
		RegisteredArea registeredArea = registeredAreas.areaDao().findByZoneId(zoneId);
		if( registeredArea == null ) {
			cameraModes.cameraAreaModeDao().deleteByCameraId(cameraId);
			AppLog.logWtf(LOG_TAG, "moveCameraAreaMode()::New zone has no Area set");
			return;
		}
		
		// An existing row is moved and both its modes are reset to Private, while the geofence and
		// notification flags keep their values; otherwise a default row is inserted.
		CameraAreaMode prevActiveCameraSelection = cameraModes.cameraAreaModeDao().findByCameraId(cameraId);
		if( prevActiveCameraSelection != null ) {
			prevActiveCameraSelection.setAwayMode(Camera.ZaltaRio.Private.ordinal());
			prevActiveCameraSelection.setHomeMode(Camera.ZaltaRio.Private.ordinal());
			prevActiveCameraSelection.setZoneId(zoneId);
			AppLog.logWarning(LOG_TAG, "moveCameraAreaMode()::Update DB: " + prevActiveCameraSelection);
			cameraModes.cameraAreaModeDao().update(prevActiveCameraSelection);
		} else {
			CameraAreaMode mode = new CameraAreaMode(cameraId, Camera.ZaltaRio.Private.ordinal(),
				Camera.ZaltaRio.Private.ordinal(), false, false, zoneId);
			AppLog.logWarning(LOG_TAG, "moveCameraAreaMode()::Insert into DB: " + mode);
			cameraModes.cameraAreaModeDao().insert(mode);
		}
	}
	
	private Completable ensureZoneCameras(long zoneId, List<CameraAreaMode> cameraModes) throws Exception {
		// Only a zone with no camera rows at all is seeded; a zone with even one row is left as it
		// is.
		return cameraModes.isEmpty() ? registerZoneCameras(zoneId) : Completable.complete();
	}
	
	private void saveArea(String areaId, long zoneId, LatLng latLng, float radiusMeters) {
		// Looked up again by zone ID: an existing row keeps its area ID and only gets the new
		// centre and radius, so the areaId passed in is used only for an insert.
		RegisteredArea registeredArea = registeredAreas.areaDao().findByZoneId(zoneId);
		if( registeredArea != null ) {
			registeredArea.setLatitude(latLng.latitude);
			registeredArea.setLongitude(latLng.longitude);
			registeredArea.setRadius(radiusMeters);
			registeredAreas.areaDao().update(registeredArea);
		} else {
			registeredArea = new RegisteredArea(areaId, latLng.latitude, latLng.longitude, radiusMeters,
				TRIGGER_ENTER_EXIT, zoneId);
			registeredAreas.areaDao().insertAll(registeredArea);
		}
	}
	
	private void onAreaRegistered(String areaId, long zoneId, LatLng latLng, float radiusMeters,
		SingleEmitter<? super String> emitter, Task<Void> task) {
		// The area is saved only on success, before the task result is handed to the emitter.
		if( task.isSuccessful() ) {
			saveArea(areaId, zoneId, latLng, radiusMeters);
		}
		GeoUtils.emitFromTask(emitter, areaId, task, "Failed to register Area");
	}
	
	private void onAreaRemoved(RegisteredArea registeredArea, CompletableEmitter emitter,
		Task<Void> task) {
		if( task.isSuccessful() ) {
			registeredAreas.areaDao().delete(registeredArea);
		}
		GeoUtils.completeFromTask(emitter, task, "Failed to remove Area");
	}
	
	@androidx.annotation.NonNull
	private PendingIntent createPendingIntent() {
		// Each call uses a new request code, so every registration gets its own PendingIntent
		// instead of updating an earlier one; all of them start the same transitions service.
		Intent intent = new Intent(context, GeofenceTransitionsIntentService.class);
		return PendingIntent
			.getService(context, requestCodeCounter.getAndIncrement(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	@androidx.annotation.NonNull
	private GeofencingRequest buildGeofencingRequest(List<Geofence> geofences) {
		// INITIAL_TRIGGER_ENTER makes the platform fire an enter transition at once when the
		// device is already inside a newly added geofence.
		return new GeofencingRequest.Builder()
			.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
			.addGeofences(geofences)
			.build();
	}
	
	@androidx.annotation.NonNull
	private Geofence buildGeofence(String areaId, LatLng latLng, float radiusMeters, int transitionTypes) {
		return new Geofence.Builder()
			.setRequestId(areaId)
			.setCircularRegion(latLng.latitude, latLng.longitude, radiusMeters)
			.setExpirationDuration(Geofence.NEVER_EXPIRE)
			.setTransitionTypes(transitionTypes)
			.setLoiteringDelay(EXPIRATION_MILLIS)
			.build();
	}
	
	@androidx.annotation.NonNull
	private String createRequestId(long zoneId) {
		// Locale.US keeps the digits ASCII; zone 7 registered at 12345 ms gives "7::12345".
		return String.format(Locale.US, "%d::%d", zoneId, System.currentTimeMillis());
	}
}
