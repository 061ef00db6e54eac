/*
 * Runs the login through LoginTask and, once login succeeds, loads startup data, reporting the
 * outcome to a ResultListener as an int code. run registers handleLoginStatus and then starts the
 * login; a failed status is mapped to a code at once. On success, three independent RxJava
 * requests start: user rights, cameras merged with location timezones, and event types. The camera
 * path stores the cameras and then fetches zones, and the zone result sends the success code.
 * Errors from rights, cameras or zones go through handleError, while event-type errors are only
 * logged.
 */
package app.init;

import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.zone.Zone;

import app.taldalio.device.Camera;
import app.taldalio.device.DetectionEvent;
import app.log.AppLog;
import app.login.task.LoginTask;
import app.network.NetworkUtils;
import app.camera.api2.CameraRepository;
import camera.userrights.UserRights;
import nubo.camera.events.EventTypeUtils;
import d.m.a.g.k.c.g.login.LoginResult;

import hugo.weaving.DebugLog;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class InitialDataTask implements Runnable {

	private static final String TAG = "FetchInitialDataTask";
	private LoginTask authenticationTask;
	private ResultListener listener;
	/**
	 * Collects every subscription this task starts, whether for rights, cameras, zones or event
	 * types.
	 */
	private CompositeDisposable disposables;

	public InitialDataTask (LoginTask authenticationTask, ResultListener listener) {

		this.authenticationTask = authenticationTask;
		this.listener = listener;
		this.disposables = new CompositeDisposable();
	}

	@DebugLog
	private void applyCameras (final Camera[] cameras) {
		// Starts the zone request, whose result sends the final code, and then replaces the
		// manager's whole camera list with the fetched array.
		fetchZones();
		M2Application.getCameraManager().replaceAll(Arrays.asList(cameras));
	}

	@DebugLog
	private void handleLoginStatus(LoginResult result) {
		// Detaches this handler from the login task before the status is acted on.
		authenticationTask.clearListener();

		switch (result) {
			case LoginSuccess:
				onLoginSuccess();
				return;
			case UserNotFound:
				notifyListener(ResultCode.USER_NOT_FOUND);
				return;
			case UserPassMatchError:
				notifyListener(ResultCode.WRONG_PASSWORD);
				return;
			case AccountBlocked:
				notifyListener(ResultCode.ACCOUNT_BLOCKED);
				return;
			case FatalError:
				notifyListener(ResultCode.FATAL_ERROR);
				return;
			case NonFatalError:
				notifyListener(ResultCode.CODE_10);
				return;
			case NoInternet:
				notifyListener(ResultCode.NO_INTERNET);
				return;
		}
		// A status not matched above reports 3, the same value as CODE_3. A null result would
		// throw NullPointerException at the switch instead.
		notifyListener(3);
	}

	private void onUserRightsFetched(UserRights rights) {
		AppLog.logWarning(TAG, "onUserRightsConfigurationFetched()::" + rights);
		M2Application.getConfigurationManager().setUserRights(rights);
		M2Application.getUserManager().setDemoAccount(rights.isDemoUser());
	}

	@DebugLog
	private void notifyListener (int newCode) {
		AppLog.logWarning(TAG, "updateListener: " + newCode);
		this.listener.onResult(newCode);
	}

	@DebugLog
	private void handleZones(List<Zone> zones) {
		// A non-empty list reports CODE_0 (0) and an empty one reports CODE_1 (1). The zones
		// themselves are not kept here.
		if (!zones.isEmpty()) {
			notifyListener(ResultCode.CODE_0);
		} else {
			notifyListener(ResultCode.CODE_1);
		}
	}

	@DebugLog
	private void fetchZones() {
		// The account id is flatMapped into the zone request on the io scheduler. With no
		// observeOn, handleZones runs on whichever thread delivers the zones, not on the caller's
		// thread.
		disposables.add(M2Application.getUserManager()
				.getAccountId().flatMap(userId ->
						M2Application.getServerApi().getNotificationService().getZones(userId))
				.subscribeOn(Schedulers.io())
				.subscribe((zones) -> handleZones(zones), (error) -> handleError(error)));
	}

	@DebugLog
	private void fetchCameras() {
		disposables.add(loadCameraData().subscribe(this::onCamerasFetched, this::onCamerasError));
	}

	//Request for the camera list and camera timezone details
	private Single<Camera[]> loadCameraData() {
		CameraRepository cameraRepository = M2Application.getServerApi().getAuthHeaders();
		// zip waits for both requests and emits only if both succeed; an error from either one
		// reaches onCamerasError.
		return Single.zip(cameraRepository.getCameras(), cameraRepository.getAllLocations(), CameraArrayMerger.INSTANCE);
	}

	//Request for the language specific event type details and the event types
	private void fetchEventTypes() {
		String language = Locale.getDefault().getLanguage();
		AppLog.logWarning(TAG, "fetchEventTypes()::getEventTypesDetails for language: " + language);
		// The language-specific details fall back to default event types on error, so this zip
		// fails only when the available-types request fails.
		disposables.add(Single.zip(
				/*language specific*/M2Application.getServerApi().getJobService().getEventTypeDetails(language).onErrorReturn(throwable -> EventTypeUtils.getDefaultEventTypes()),
				M2Application.getServerApi().getJobService().getAvailableEventTypes(),
				ZoneListMerger.INSTANCE)
				.subscribe((eventTypes) -> {
					AppLog.logWarning(TAG, "fetchEventTypes()::" + eventTypes);
					// mergeEventTypes has already put the details into the event manager during
					// the zip; the available-types list returned from it is then passed to
					// removeKeys.
					M2Application.getEventManager().removeKeys(eventTypes);
				}, (error) -> {
					AppLog.logDebug(TAG, "Failed to fetch event types: " + error.getMessage());
				}));
	}

	private void onLoginSuccess () {
		// Rights, cameras and event types are requested concurrently, and none of them waits for
		// another.
		disposables.add(M2Application.getServerApi().getSessionStore().getUserRights().subscribe(this::onUserRightsFetched, this::onUserRightsError));
		fetchCameras();
		fetchEventTypes();
	}

	private void onCamerasFetched(Camera[] cameras) throws Exception {
		AppLog.logWarning(TAG, "fetchCameraArray()::" + Arrays.toString(cameras));
		applyCameras(cameras);
	}

	private void onCamerasError (Throwable error) throws Exception {
		AppLog.logDebug(TAG, "Failed to fetch cameras: " + error.getMessage());
		handleError(error);
	}

	/**
	 * Indexes locations by camera id, so a duplicate id keeps the last entry, then copies
	 * timezones into matching cameras in place. For example, cameras 5 and 7 with a single
	 * location for 7 give camera 7 that timezone, leave camera 5 unchanged, and return the same
	 * array.
	 */
	public static Camera[] mergeTimezones (Camera[] cameraArray, Camera[] locationArray) throws Exception {
		Map<Long, Camera> cameraMap = new HashMap<>();
		for (Camera locationDetail : locationArray) {
			cameraMap.put(locationDetail.getCameraId(), locationDetail);
		}
		for (Camera cameraDetail : cameraArray) {
			if (cameraMap.containsKey(cameraDetail.getCameraId())) {
				cameraDetail.setTimeZone(cameraMap.get(cameraDetail.getCameraId()).getTimeZone());
				System.out.println("Camera: " + cameraDetail.getCameraId() + " Timezone: " + cameraDetail.getTimeZone());
			}
		}
		return cameraArray;
	}

	/**
	 * Keys the details by event type, so a later duplicate overwrites an earlier one, and stores
	 * them in the event manager. baseList is returned unchanged.
	 */
	public static List mergeEventTypes (List filterList, List baseList) throws Exception {
		Map<String, DetectionEvent> filterMap = new HashMap<>();
		for (DetectionEvent event : (List<DetectionEvent>) filterList) {
			filterMap.put(event.getEventType(), event);
		}
		M2Application.getEventManager().putAll(filterMap);
		return baseList;
	}

	private void onUserRightsError (Throwable error) throws Exception {
		AppLog.logDebug(TAG, "getUserRights()::Failed: " + error.getMessage());
		handleError(error);
	}

	private void handleError (Throwable error) {
		// Unknown-host errors report NO_INTERNET, like NoInternet; every other error reports CODE_2.
		if (NetworkUtils.isUnknownHostError(error)) {
			notifyListener(ResultCode.NO_INTERNET);
		} else {
			notifyListener(ResultCode.CODE_2);
		}
	}

	@Override
	public void run () {
		authenticationTask.setListener(this::handleLoginStatus);
		// The listener is set before the login runs so that no status is missed.
		authenticationTask.run();
	}
}
