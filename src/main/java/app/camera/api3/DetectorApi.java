/*
 * Declares the reactive contract for reading and changing a camera's detector settings, with every
 * call keyed by a numeric camera id. Reads emit one settings object through a Single. Writes take
 * only a boolean and complete with no value through a Completable, so a caller learns whether the
 * write succeeded but gets no stored state back.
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

public interface DetectorApi {
	Single<ActivationSetting> getVideoDetector(long cameraUuid);
	Single<EnabledFlagSetting> getDoorbellDetector(long cameraUuid);
	Single<OnOffSetting> getPirDetector(long cameraUuid);
	Single<PersonDetectionSettings> getAnalyticsDetector(long cameraUuid);
	Single<SimpleToggleSetting> getAudioDetector(long cameraUuid);
	Single<DetectionSettings> getDetectorCapabilities(long cameraUuid);


	Completable setDoorbellEnabled(long cameraUuid, boolean enabled);
	Completable setPirEnabled(long cameraUuid, boolean enabled);
	Completable setAnalyticsEnabled(long cameraUuid, boolean enabled);
	/**
	 * personDetecionOnly is a boxed Boolean and may be null; DetectorRepository routes the
	 * two-argument overload here with null.
	 */
	Completable setAnalyticsEnabled(long cameraUuid, boolean enabled, Boolean personDetecionOnly);
	Completable setAudioEnabled(long cameraUuid, boolean enabled);
	Completable setVideoEnabled(long cameraUuid, boolean enabled);
}
