/*
 * Describes the detector REST endpoints that Retrofit turns into HTTP calls. Each detector type
 * has a GET that reads its setting and a PUT that sends the same model type back as the request
 * body, so a value that was read can be written with the same shape. Capabilities are the
 * exception and have only a GET. Paths are joined at compile time from the two constants, and the
 * camera id fills {cameraId}.
 */
package app.camera.api3;

import camera.status.model.settings.ActivationSetting;
import camera.status.model.settings.DetectionSettings;
import camera.status.model.settings.EnabledFlagSetting;
import camera.status.model.settings.OnOffSetting;
import camera.status.model.settings.PersonDetectionSettings;
import camera.status.model.settings.SimpleToggleSetting;

import io.reactivex.Completable;
import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface DetectorService {
	/**
	 * The path starts with a slash, so Retrofit resolves it against the host of the base URL and
	 * drops any path the base URL carries.
	 */
	String BASE_PATH = "/rest/v2.2";
	String DETECTORS_PATH = "/cameras/{cameraId}/detectors";

	@GET(BASE_PATH + DETECTORS_PATH + "/video")
	Single<ActivationSetting> getVideoDetector(@Path("cameraId") long cameraUuid);

	@GET(BASE_PATH + DETECTORS_PATH + "/doorbell")
	Single<EnabledFlagSetting> getDoorbellDetector(@Path("cameraId") long cameraUuid);

	@GET(BASE_PATH + DETECTORS_PATH + "/pir")
	Single<OnOffSetting> getPirDetector(@Path("cameraId") long cameraUuid);

	@GET(BASE_PATH + DETECTORS_PATH + "/analytics")
	Single<PersonDetectionSettings> getAnalyticsDetector(@Path("cameraId") long cameraUuid);

	@GET(BASE_PATH + DETECTORS_PATH + "/audio")
	Single<SimpleToggleSetting> getAudioDetector(@Path("cameraId") long cameraUuid);


	/**
	 * The PUT methods return Completable, so the response body is ignored and only the status
	 * decides success. A status outside 2xx arrives as an HttpException, the type
	 * RefreshTokenPredicate inspects.
	 */
	@PUT(BASE_PATH + DETECTORS_PATH + "/doorbell")
	Completable setDoorbellDetector(@Path("cameraId") long cameraUuid, @Body EnabledFlagSetting doorbellSetting);

	@PUT(BASE_PATH + DETECTORS_PATH + "/pir")
	Completable setPirDetector(@Path("cameraId") long cameraUuid, @Body OnOffSetting pirSetting);

	@PUT(BASE_PATH + DETECTORS_PATH + "/analytics")
	Completable setAnalyticsDetector(@Path("cameraId") long cameraUuid, @Body PersonDetectionSettings setting);

	@PUT(BASE_PATH + DETECTORS_PATH + "/audio")
	Completable setAudioDetector(@Path("cameraId") long cameraUuid, @Body SimpleToggleSetting setting);

	@PUT(BASE_PATH + DETECTORS_PATH + "/video")
	Completable setVideoDetector(@Path("cameraId") long cameraUuid, @Body ActivationSetting setting);

	/**
	 * This endpoint is read-only: it has no matching PUT here.
	 */
	@GET(BASE_PATH + DETECTORS_PATH + "/capabilities")
	Single<DetectionSettings> getDetectorCapabilities(@Path("cameraId") long cameraUuid);
}
