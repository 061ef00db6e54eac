/*
 * Implements DetectorApi by handing each call to a Retrofit-generated DetectorService and wrapping
 * the result in the same two steps. Every request retries through RefreshTokenPredicate, which
 * logs in again once on a 401. Every request also subscribes on the io scheduler, so the network
 * call and the predicate's blocking wait run off the caller's thread. Setters build a settings
 * body from the boolean and send it with a PUT. Nothing is sent until the returned Single or
 * Completable is subscribed.
 */
package app.camera.api3;

import camera.status.model.settings.ActivationSetting;
import camera.status.model.settings.EnabledFlagSetting;
import camera.status.model.settings.OnOffSetting;
import camera.status.model.settings.PersonDetectionSettings;
import camera.status.model.settings.DetectionSettings;
import camera.status.model.settings.SimpleToggleSetting;

import app.network.retry2.RefreshTokenPredicate;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;

public class DetectorRepository implements DetectorApi{
	private DetectorService service;

	public DetectorRepository(Retrofit retrofit) {
		// DetectorService returns Single and Completable, so the Retrofit passed in needs an
		// RxJava2 call adapter, such as the one RetrofitFactory installs.
		service = retrofit.create(DetectorService.class);
	}

	@Override
	public Single<ActivationSetting> getVideoDetector(long cameraUuid) {
		// retry re-subscribes to the Retrofit Single, which sends the GET again. The predicate
		// allows this only for a 401 on the first retry, so one request becomes at most two.
		return service.getVideoDetector(cameraUuid)
				.retry(new RefreshTokenPredicate())
				.subscribeOn(Schedulers.io());
	}

	@Override
	public Single<EnabledFlagSetting> getDoorbellDetector(long cameraUuid) {
		return service.getDoorbellDetector(cameraUuid)
				.retry(new RefreshTokenPredicate())
				.subscribeOn(Schedulers.io());
	}

	@Override
	public Single<OnOffSetting> getPirDetector(long cameraUuid) {
		return service.getPirDetector(cameraUuid)
				.retry(new RefreshTokenPredicate())
				.subscribeOn(Schedulers.io());
	}

	@Override
	public Single<PersonDetectionSettings> getAnalyticsDetector(long cameraUuid) {
		return service.getAnalyticsDetector(cameraUuid)
				.retry(new RefreshTokenPredicate())
				.subscribeOn(Schedulers.io());
	}

	@Override
	public Single<SimpleToggleSetting> getAudioDetector(long cameraUuid) {
		return service.getAudioDetector(cameraUuid)
				.retry(new RefreshTokenPredicate())
				.subscribeOn(Schedulers.io());
	}

	@Override
	public Completable setDoorbellEnabled(long cameraUuid, boolean enabled) {
		return service.setDoorbellDetector(cameraUuid, new EnabledFlagSetting(enabled))
				.retry(new RefreshTokenPredicate())
				.subscribeOn(Schedulers.io());
	}

	@Override
	public Completable setPirEnabled(long cameraUuid, boolean enabled) {
		return service.setPirDetector(cameraUuid, new OnOffSetting(enabled))
				.retry(new RefreshTokenPredicate())
				.subscribeOn(Schedulers.io());
	}

	@Override
	public Completable setAnalyticsEnabled(long cameraUuid, boolean enabled, Boolean personDetectionOnly) {
		// personDetectionOnly passes through unchanged, so the two-argument overload puts null
		// into the body. How that null is written out depends on the Gson instance from
		// GsonProvider.
		return service.setAnalyticsDetector(cameraUuid, new PersonDetectionSettings(enabled, personDetectionOnly))
				.retry(new RefreshTokenPredicate())
				.subscribeOn(Schedulers.io());
	}

	@Override
	public Completable setVideoEnabled(long cameraUuid, boolean enabled) {
		return service.setVideoDetector(cameraUuid, new ActivationSetting(enabled))
				.retry(new RefreshTokenPredicate())
				.subscribeOn(Schedulers.io());
	}

	@Override
	public Completable setAnalyticsEnabled(long cameraUuid, boolean enabled) {
		// Passes null instead of a value for the person-only flag, which the Boolean parameter
		// allows, so this overload states neither true nor false for it.
		return setAnalyticsEnabled(cameraUuid, enabled, null);
	}

	@Override
	public Completable setAudioEnabled(long cameraUuid, boolean enabled) {
		return service.setAudioDetector(cameraUuid, new SimpleToggleSetting(enabled))
				.retry(new RefreshTokenPredicate())
				.subscribeOn(Schedulers.io());
	}

	@Override
	public Single<DetectionSettings> getDetectorCapabilities(long cameraUuid) {
		return service.getDetectorCapabilities(cameraUuid)
				.retry(new RefreshTokenPredicate())
				.subscribeOn(Schedulers.io());
	}
}
