/*
 * Switches the modes of cameras tied to the areas named by a geofence transition. onHandleIntent
 * reads the GeofencingEvent, handles error events, collects the triggering geofences' request ids
 * and maps exit to 1 and enter to 0. processTriggered then runs on the io scheduler. Each area
 * name is looked up in the area store and its zone's camera settings are loaded. Cameras with
 * geofencing enabled get the home or away mode, with a notification where that camera allows it.
 * Errors are logged and swallowed per area and per camera, so one failure does not stop the
 * others.
 */
package com.norlenex.nubo.feature.geofencing.service;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.norlenex.nubo.application.M2Application;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;
import app.log.AppLog;
import app.device.store.DeviceStore;
import app.taldalio.device.Camera;
import app.geofence.rx.GeofenceEventsFunction;
import app.geofence.event.GeofenceEvent;
import app.data.area.RegisteredArea;
import app.camera.area.db.CameraAreaMode;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class GeofenceTransitionsIntentService extends IntentService {
    private static final String TAG = "GeofenceTransitionsInte";

    /**
     * Holds the background chains started by processTriggered and by the clearAll call on the
     * error path.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * This is resolved from the app component when the service object is constructed, so the
     * application must already be set up.
     */
    private DeviceStore areaRepository = M2Application.getAppComponent().getGeofenceAreaManager();

    public GeofenceTransitionsIntentService() {
        this(TAG);
    }

    private CompletableSource processArea(int transition, String areaName) throws Exception {
        return processTriggeredArea(areaName, transition);
    }


    private SingleSource<List<CameraAreaMode>> loadAreaCameras(RegisteredArea area) throws Exception {
        return areaRepository.getChannels(area.getZoneId());
    }

    private CompletableSource applyCameraMode(int transition, CameraAreaMode cameraArea) throws Exception {
        return setNewCameraMode(cameraArea, transition);
    }

    private void processTriggered(List<String> triggeredAreas, int transition) {
        // The list is wrapped in a Single only to enter the stream. It is then flattened with
        // GeofenceEventsFunction, and each area name gets its own Completable. The stream
        // completes once every area's Completable completes.
        disposables.add(Single.<List<String>>create(emitter -> {
            emitter.onSuccess(triggeredAreas);
        }).toObservable()
        .flatMapIterable(GeofenceEventsFunction.INSTANCE)
        .flatMapCompletable(areaName -> processArea(transition, (String) areaName))
        .subscribeOn(Schedulers.io())
        .subscribe(
                () -> AppLog.logWarning(TAG, "processTriggered()::Success"),
                e -> AppLog.logDebug(TAG, "processTriggered()::Failed: " + e.getMessage())
        ));
    }

    private Completable processTriggeredArea(final String areaName, final int transition) {
        // The area name resolves to a device whose zone id selects a list of camera settings. Each
        // enabled entry gets its own mode change. A failure at any step, including the lookup,
        // ends only this area's chain.
        return areaRepository.findDeviceByName(areaName)
                .flatMap(this::loadAreaCameras)
                .toObservable()
                .flatMap(Observable::fromIterable)
                .filter(CameraAreaMode::isGeofenceEnabled)
                .flatMapCompletable(cameraAreaMode -> applyCameraMode(transition, cameraAreaMode))
                .onErrorComplete(e -> {
                    // Returning true completes instead of erroring, which keeps the other areas
                    // going in processTriggered. An exception thrown by setNewCameraMode before
                    // its chain is built, such as an out-of-range mode code, also ends up here.
                    AppLog.logDebug(TAG, "processTriggeredArea()::Failed: " + e.getMessage());
                    return true;
                });
    }

    /**
     * Transition 0 uses the home mode and 1 uses the away mode. The stored code indexes
     * ZaltaRio.values(), so it must be a valid ordinal, or an ArrayIndexOutOfBoundsException is
     * thrown.
     */
    private Completable setNewCameraMode(CameraAreaMode cameraAreaMode, int transition) {
        final Camera.ZaltaRio newMode;
        // 0: the area was entered, 1: the area was left
        switch (transition) {
            case 0: {
                final int newModeCode = cameraAreaMode.getHomeMode();
                // For example, a stored home mode of 2 selects the third ZaltaRio constant.
                newMode = Camera.ZaltaRio.values()[newModeCode];
                break;
            }
            case 1: {
                final int newModeCode = cameraAreaMode.getAwayMode();
                newMode = Camera.ZaltaRio.values()[newModeCode];
                break;
            }
            default:
                throw new IllegalArgumentException("Invalid transition: " + transition);

        }
        // Private mode makes no change and shows no notification; the Completable just completes.
        if (newMode == Camera.ZaltaRio.Private) {
            return Completable.complete();
        }

        // The event is published only after updateItem completes, and only if notifications are
        // enabled for this camera.
        return M2Application.getCameraManager()
                .updateItem(cameraAreaMode.getCameraId(), newMode)
                .andThen(Completable.create(emitter -> {
                    if (cameraAreaMode.isNotificationsEnabled()) {
                        final GeofenceEvent event = new GeofenceEvent(cameraAreaMode.getCameraId(), transition, newMode);
                        M2Application.getAppComponent().getPushNotificationManager().showGeofenceNotification(event);
                    }
                    if (!emitter.isDisposed()) {
                        emitter.onComplete();
                    }
                }))
                .onErrorComplete(e -> {
                    // A failed updateItem is logged and completed, so the other cameras in the
                    // area still get their modes. No notification is shown for the camera that
                    // failed.
                    AppLog.logDebug(TAG, "setNewCameraMode()::Failed: " + e.getMessage());
                    return true;
                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        final GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        if (geofencingEvent == null) {
            // A null event is logged and nothing else happens.
            AppLog.logWtf(TAG, "onHandleIntent()::Geofencing Event is NULL");
            return;
        }
        if (geofencingEvent.hasError()) {
            // Every error code is logged, only GEOFENCE_NOT_AVAILABLE triggers clearAll, and no
            // transition is processed for an error event.
            AppLog.logDebug(TAG, "onHandleIntent()::" + GeofenceStatusCodes.getStatusCodeString(geofencingEvent.getErrorCode()));
            // Register the existing areas again
            if (geofencingEvent.getErrorCode() == GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE) {
                disposables.add(M2Application.getAppComponent()
                        .getGeofenceAreaManager().clearAll()
                        .subscribe(
                                () -> AppLog.logWarning(TAG, "registerExistingAreas()::Success"),
                                e -> AppLog.logDebug(TAG, "registerExistingAreas()::Failed: " + e.getMessage())
                        ));
            }
            return;
        }
        final int transition = geofencingEvent.getGeofenceTransition();
        // onHandleIntent runs on the IntentService worker thread, not the main thread, so
        // blockingGet does not hold up the UI. The list keeps the geofences' order.
        List<String> triggeredAreas = Observable.fromIterable(geofencingEvent.getTriggeringGeofences())
                .map(Geofence::getRequestId)
                .toList()
                .blockingGet();

        // EXIT maps to 1 and ENTER maps to 0, matching the cases in setNewCameraMode. Any other
        // transition is only logged.
        switch (transition) {
            case Geofence.GEOFENCE_TRANSITION_EXIT: {
                processTriggered(triggeredAreas, 1);
                break;
            }
            case Geofence.GEOFENCE_TRANSITION_ENTER: {
                processTriggered(triggeredAreas, 0);
                break;
            }
            default: {
                AppLog.logWtf(TAG, "onHandleIntent()::Unsupported transition: " + transition);
                break;
            }
        }
    }

    public GeofenceTransitionsIntentService(String name) {
        super(name);
    }

    public static Iterable asIterable(List list) throws Exception {
        // Returns the given list itself, typed as a raw Iterable.
        return list;
    }
}
