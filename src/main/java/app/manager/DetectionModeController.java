/*
 * Converts a camera's detector states into one integer bitmask and switches detectors on or off by
 * mask. getDetectionFlags loads the camera's DetectionSettings from the application repository,
 * queries only the detectors those settings support through DetectorApi, and ORs their enabled
 * states into bits. isAnalyticsEnabled reads the analytics bit from that result. setDetectionFlag
 * turns one set or clear mask into a single DetectorApi call.
 */
package app.manager;

import com.norlenex.nubo.application.M2Application;

import camera.status.model.settings.ActivationSetting;
import camera.status.model.settings.DetectionSettings;
import camera.status.model.settings.EnabledFlagSetting;
import camera.status.model.settings.OnOffSetting;
import camera.status.model.settings.PersonDetectionSettings;
import camera.status.model.settings.SimpleToggleSetting;
import app.device.store.LevelStore;
import app.camera.api3.DetectorApi;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleSource;

public class DetectionModeController implements LevelStore {
    /**
     * Each detector owns one bit: audio 1, video motion 2, PIR 4, doorbell 8, analytics 16,
     * person-only 32. A camera with audio and person-only analytics reads as 1 | 16 | 32 = 49.
     */
    public static final int MASK_AUDIO = 0b1;
    public static final int MASK_VIDEO_MOTION = 0b10;
    public static final int MASK_PIR = 0b100;
    public static final int MASK_DOORBELL = 0b1000;
    public static final int MASK_ANALYTICS = 0b10000;
    public static final int MASK_PERSON_ONLY = 0b100000;

    /**
     * Each clear mask is every bit except one; for example, MASK_CLEAR_AUDIO = -2.
     * setDetectionFlag takes these as switch-off tokens, so they must be passed one at a time.
     */
    public static final int MASK_CLEAR_PERSON_ONLY = ~0b100000;
    public static final int MASK_CLEAR_AUDIO = ~0b1;
    public static final int MASK_CLEAR_VIDEO_MOTION = ~0b10;
    public static final int MASK_CLEAR_PIR = ~0b100;
    public static final int MASK_CLEAR_DOORBELL = ~0b1000;
    public static final int MASK_CLEAR_ANALYTICS = ~0b10000;



    private final DetectorApi detectionService;


    public DetectionModeController(DetectorApi detectionService) {
        this.detectionService = detectionService;
    }

    /**
     * Detectors the settings do not support are replaced by a placeholder built with false. zip
     * therefore always gets five values while only supported detectors are queried, and any query
     * that fails fails the whole result. For example, supported audio and PIR both enabled, with
     * the others off, gives 0b101 = 5.
     */
    private SingleSource<Integer> buildModeFlags(long cameraId, DetectionSettings settings) throws Exception {
        return Single.zip(
                (settings.isAudio()) ? detectionService.getAudioDetector(cameraId) : Single.just(new SimpleToggleSetting(false)),
                (settings.isVideoMotion()) ? detectionService.getVideoDetector(cameraId) : Single.just(new ActivationSetting(false)),
                (settings.isPir()) ? detectionService.getPirDetector(cameraId) : Single.just(new OnOffSetting(false)),
                (settings.isDoorbell()) ? detectionService.getDoorbellDetector(cameraId) : Single.just(new EnabledFlagSetting(false)),
                (settings.isAnyAnalytics()) ? detectionService.getAnalyticsDetector(cameraId) : Single.just(new PersonDetectionSettings(false, false)),
                (audio, videoMotion, pir, doorbell, analytics) -> {
                    int level = 0;
                    if (audio.isEnabled())
                        level |= MASK_AUDIO;
                    if (videoMotion.isEnabled())
                        level |= MASK_VIDEO_MOTION;
                    if (pir.isEnabled())
                        level |= MASK_PIR;
                    if (doorbell.isEnabled())
                        level |= MASK_DOORBELL;
                    // The person-only bit is read only when analytics is on, so 32 never appears
                    // without 16.
                    if (analytics.isEnabled()) {
                        level |= MASK_ANALYTICS;
                        if (analytics.isPersonDetectionOnly())
                            level |= MASK_PERSON_ONLY;
                    }
                    return level;
                }
        );

    }

    /**
     * Without analytics support this yields 0 without querying any detector, so isAnalyticsEnabled emits
     * false.
     */
    private SingleSource<Integer> readFlagsIfEnabled(long cameraId, DetectionSettings settings) throws Exception {
        // This path loads the settings a second time and queries every supported detector, not
        // only analytics.
        if (settings.isAnyAnalytics())
            return getDetectionFlags(cameraId);
        return Single.just(0);
    }

    /**
     * A single-bit mask switches its detector on; the complement of that mask switches it off.
     */
    @Override
    public Completable setDetectionFlag(long cameraId, int level) {
        Completable e;
        switch (level){
            case MASK_AUDIO:
                e = detectionService.setAudioEnabled(cameraId, true);
                break;
            case MASK_VIDEO_MOTION:
                e = detectionService.setVideoEnabled(cameraId, true);
                break;
            case MASK_CLEAR_AUDIO:
                e = detectionService.setAudioEnabled(cameraId, false);
                break;
            case MASK_CLEAR_VIDEO_MOTION:
                e = detectionService.setVideoEnabled(cameraId, false);
                break;
            case MASK_PIR:
                e = detectionService.setPirEnabled(cameraId, true);
                break;
            case MASK_CLEAR_PIR:
                e = detectionService.setPirEnabled(cameraId, false);
                break;
            case MASK_DOORBELL:
                e = detectionService.setDoorbellEnabled(cameraId, true);
                break;
            case MASK_CLEAR_DOORBELL:
                e = detectionService.setDoorbellEnabled(cameraId, false);
                break;
            case MASK_ANALYTICS:
                e = detectionService.setAnalyticsEnabled(cameraId, true);
                break;
            case MASK_CLEAR_ANALYTICS:
                e = detectionService.setAnalyticsEnabled(cameraId, false);
                break;
            // Both person-only cases leave analytics switched on and change only the person
            // restriction.
            case MASK_PERSON_ONLY:
                e = detectionService.setAnalyticsEnabled(cameraId, true, Boolean.TRUE);
                break;
            case MASK_CLEAR_PERSON_ONLY:
                e = detectionService.setAnalyticsEnabled(cameraId, true, Boolean.FALSE);
                break;
            // Combined masks such as MASK_AUDIO | MASK_PIR = 5, or 0, match no case. They come
            // back as a failed Completable rather than a thrown exception.
            default:
                e = Completable.error(new IllegalArgumentException("Unsupported mask: " + level));
        }
        return e;
    }

    @Override
    public Single<Integer> getDetectionFlags(long cameraId) {
        // Settings are fetched from the application-wide camera repository on each call, so
        // support changes are picked up on the next read.
        return M2Application.getCameraRepository().getDetectionSettings(cameraId)
                .flatMap(settings -> buildModeFlags(cameraId, settings));
    }

    @Override
    public Single<Boolean> isAnalyticsEnabled(long cameraId) {
        // Only bit 16 is kept: 49 & 16 = 16 gives true, while 5 & 16 = 0 gives false.
        return M2Application.getCameraRepository().getDetectionSettings(cameraId)
                .flatMap(settings -> readFlagsIfEnabled(cameraId, settings))
                .map(uiFlags -> (uiFlags & MASK_ANALYTICS) == MASK_ANALYTICS);
    }

    /**
     * The lifecycle hooks do no work; the controller keeps no state besides the detector API.
     */
    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void release() {

    }
}
