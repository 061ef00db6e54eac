/*
 * Static helpers for the video settings of one camera, keyed by the SETTING_* integer codes. They
 * give a title and a description string, a map from raw option values to display labels, and the
 * list of bandwidth choices. applySetting turns a chosen raw value into a CameraRepository call
 * that returns a Completable. Every method switches on the same codes, so a new setting needs a
 * case in each switch and in SettingTarget. An unknown code gives an empty string for text, an
 * empty map for labels, and an errored Completable from applySetting.
 */
package app.camera.settings;

import android.content.Context;

import androidx.annotation.IntDef;

import com.norlenex.nubo.R;

import app.camera.api2.CameraRepository;
import app.camera.model.ImageSettings;
import app.camera.model.VideoConfig;
import app.taldalio.device.Camera;

import io.reactivex.Completable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class VideoSettings {

    private VideoSettings() {
    }

    /**
     * Codes 1 to 8 are the values SettingTarget accepts and the case labels of every switch below,
     * so each must stay distinct.
     */
    public static final int SETTING_ROTATE_IMAGE = 1;
    public static final int SETTING_ANTI_FLICKERING = 2;
    public static final int SETTING_BACKLIGHT_COMPENSATION = 3;
    public static final int SETTING_DAY_NIGHT_MODE = 4;
    public static final int SETTING_RECORDING = 5;
    public static final int SETTING_RESOLUTION = 6;
    public static final int SETTING_FRAMES_PER_SECOND = 7;
    public static final int SETTING_MAX_BANDWIDTH = 8;

    /**
     * Bandwidth choices run from 128 to 2048 in steps of 128; buildOptionLabels shows these in
     * kb/s.
     */
    private static final int BANDWIDTH_LOWER_LIMIT = 128;
    private static final int BANDWIDTH_UPPER_LIMIT = 2048;
    private static final int BANDWIDTH_STEP = 128;

    /**
     * Returns 16 strings in ascending order: 128, 256, …, 2048. The loop uses <=, and 2048 equals
     * 16 × 128, so the upper limit is included exactly.
     */
    public static List<String> bandwidthOptions() {
        List<String> options = new ArrayList<>();
        for (int i = BANDWIDTH_LOWER_LIMIT; i <= BANDWIDTH_UPPER_LIMIT; i += BANDWIDTH_STEP) {
            options.add(Integer.toString(i));
        }
        return options;
    }

    /**
     * Frames per second and resolution have no case here, so they return the empty string, as does
     * any unknown code.
     */
    public static String describeSetting(Context context, @SettingTarget int setting) {
        switch (setting) {
            case SETTING_ROTATE_IMAGE:
                return context.getString(R.string.RotateImageDescription);
            case SETTING_MAX_BANDWIDTH:
                return context.getString(R.string.MaxBandwidthDescription);
            case SETTING_ANTI_FLICKERING:
                return context.getString(R.string.AntiFlickeringDescription);
            case SETTING_RECORDING:
                return context.getString(R.string.ConfigureYourCameraDetections);
            case SETTING_BACKLIGHT_COMPENSATION:
                // Each option's description goes on its own line, in a fixed order.
                return String.format("%s\n%s\n%s",
                        context.getString(R.string.BlcCompensationDescription),
                        context.getString(R.string.HlcCompensationDescription),
                        context.getString(R.string.WdrCompensationDescription));
            case SETTING_DAY_NIGHT_MODE:
                return String.format("%s\n%s\n%s",
                        context.getString(R.string.ModeAutoDescription),
                        context.getString(R.string.ModeDayDescription),
                        context.getString(R.string.ModeNightDescription));
            default:
                return "";
        }
    }

    /**
     * Keys the map by each distinct raw value in values, and duplicate values collapse to one key.
     * Recognised strings get translated labels and any other value maps to itself. For example,
     * anti-flickering values [50hz, indoor] give {50hz: 50 Hz, indoor: indoor}. Recording ignores
     * values and always returns exactly the two recording modes; an unknown code returns an empty
     * map.
     */
    public static Map<String, String> buildOptionLabels(Context context,
                                                        @SettingTarget int settingType, List<String> values) {
        // Holds the values that have no label yet, so the fallback loops label only the
        // unrecognised values with themselves.
        final Set<String> remaining = new HashSet<>(values);
        final Map<String, String> result = new HashMap<>(values.size());
        switch (settingType) {
            case SETTING_ROTATE_IMAGE:
            case SETTING_FRAMES_PER_SECOND:
                for (String option : values) {
                    result.put(option, option);
                }
                break;
            case SETTING_MAX_BANDWIDTH:
                for (String option : values) {
                    result.put(option, String.format("%s %s", option, "kb/s"));
                }
                break;
            case SETTING_RESOLUTION:
                for (String option : values) {
                    result.put(option, option);
                }
                break;
            case SETTING_ANTI_FLICKERING:
                // Matching is exact and case-sensitive, so "50Hz" does not match here and the
                // fallback loop shows it unchanged.
                if (values.contains("50hz")) {
                    remaining.remove("50hz");
                    result.put("50hz", "50 Hz");
                }
                if (values.contains("60hz")) {
                    remaining.remove("60hz");
                    result.put("60hz", "60 Hz");
                }
                if (values.contains("auto")) {
                    remaining.remove("auto");
                    result.put("auto", context.getString(R.string.ModeAuto));
                }
                if (values.contains("outdoor")) {
                    remaining.remove("outdoor");
                    result.put("outdoor", context.getString(R.string.Outdoor));
                }

                for (String other : remaining) {
                    result.put(other, other);
                }
                break;
            case SETTING_BACKLIGHT_COMPENSATION:
                if (values.contains("off")) {
                    remaining.remove("off");
                    result.put("off", context.getString(R.string.OffNoCompensation));
                }
                if (values.contains("blc")) {
                    remaining.remove("blc");
                    result.put("blc", context.getString(R.string.BlcCompensation));
                }
                if (values.contains("hlc")) {
                    remaining.remove("hlc");
                    result.put("hlc", context.getString(R.string.HlcCompensation));
                }
                if (values.contains("wdr")) {
                    remaining.remove("wdr");
                    result.put("wdr", context.getString(R.string.WdrCompensation));
                }

                for (String other : remaining) {
                    result.put(other, other);
                }
                break;
            case SETTING_DAY_NIGHT_MODE:
                // Day/night values are matched in capitalised form, unlike the lowercase strings
                // of the other settings.
                if (values.contains("Auto")) {
                    remaining.remove("Auto");
                    result.put("Auto", context.getString(R.string.ModeAuto));
                }
                if (values.contains("Day")) {
                    remaining.remove("Day");
                    result.put("Day", context.getString(R.string.ModeDay));
                }
                if (values.contains("Night")) {
                    remaining.remove("Night");
                    result.put("Night", context.getString(R.string.ModeNight));
                }

                for (String other : remaining) {
                    result.put(other, other);
                }
                break;
            // Keys are the enum constant names, the same form that applySetting passes to
            // RecordingMode.valueOf.
            case SETTING_RECORDING:
                result.put(Camera.RecordingMode.continuous.name(),
                        context.getString(Camera.RecordingMode.continuous.getTranslatedId()));
                result.put(Camera.RecordingMode.eventBased.name(),
                        context.getString(Camera.RecordingMode.eventBased.getTranslatedId()));

                break;
        }
        return result;
    }

    /**
     * Every code in SettingTarget has a title; only an unknown code returns the empty string.
     */
    public static String settingTitle(Context context, @SettingTarget int setting) {
        switch (setting) {
            case SETTING_ROTATE_IMAGE:
                return context.getString(R.string.RotateImage);
            case SETTING_MAX_BANDWIDTH:
                return context.getString(R.string.MaximumBandwidth);
            case SETTING_ANTI_FLICKERING:
                return context.getString(R.string.AntiFlickering);
            case SETTING_FRAMES_PER_SECOND:
                return context.getString(R.string.FramesPerSecond);
            case SETTING_RESOLUTION:
                return context.getString(R.string.Resolution);
            case SETTING_RECORDING:
                return context.getString(R.string.RecordingSettings);
            case SETTING_DAY_NIGHT_MODE:
                return context.getString(R.string.DayNightMode);
            case SETTING_BACKLIGHT_COMPENSATION:
                return context.getString(R.string.BacklightCompensation);
            default:
                return "";
        }
    }

    /**
     * value must be the raw option key, not the display label from buildOptionLabels.
     * Integer.parseInt and RecordingMode.valueOf run while the request is being built. A malformed
     * value therefore throws at once, NumberFormatException or IllegalArgumentException, instead
     * of arriving as a Completable error.
     */
    public static Completable applySetting(CameraRepository cameraService,
                                           long cameraId, @SettingTarget int settingType, String value) {
        switch (settingType) {
            case SETTING_RECORDING:
                return cameraService.setCameraMode(cameraId, null,
                        Camera.RecordingMode.valueOf(value));
            case SETTING_MAX_BANDWIDTH:
                // Each footage setting sends a new VideoConfig with a single field set in its
                // record-video settings. For example, bandwidth "512" becomes a maximum bit rate
                // of 512.
                return cameraService.setFootageSettings(cameraId, new VideoConfig()
                        .setRecordVideo(new VideoConfig.VideoSettings()
                                .setMaxBitRate(Integer.parseInt(value)))
                );
            case SETTING_RESOLUTION:
                return cameraService.setFootageSettings(cameraId, new VideoConfig()
                        .setRecordVideo(new VideoConfig.VideoSettings()
                                .setResolution(value))
                );
            case SETTING_FRAMES_PER_SECOND:
                return cameraService.setFootageSettings(cameraId, new VideoConfig()
                        .setRecordVideo(new VideoConfig.VideoSettings()
                                .setFrameRate(Integer.parseInt(value)))
                );
            case SETTING_ROTATE_IMAGE:
                // Image settings go through setVideoSettings with a new ImageSettings carrying one
                // field. Only rotation is parsed as an integer; the other three pass the string
                // through.
                return cameraService.setVideoSettings(cameraId, new ImageSettings()
                        .setRotation(Integer.parseInt(value)));
            case SETTING_DAY_NIGHT_MODE:
                return cameraService.setVideoSettings(cameraId, new ImageSettings()
                        .setManualNightview(value));
            case SETTING_BACKLIGHT_COMPENSATION:
                return cameraService.setVideoSettings(cameraId, new ImageSettings()
                        .setBacklight(value));
            case SETTING_ANTI_FLICKERING:
                // Anti-flickering is sent as the exposure field.
                return cameraService.setVideoSettings(cameraId, new ImageSettings()
                        .setExposure(value));
            // An unknown code is reported through the Completable rather than thrown, so callers
            // see it in their error handler.
            default:
                return Completable.error(
                        new IllegalArgumentException("Unknown video setting: " + settingType));
        }
    }

    /**
     * Source-retained, so only lint checks that callers pass one of these eight codes. At run time
     * any int is accepted, and the switches fall back for unknown values.
     */
    @IntDef(value = {
            SETTING_ROTATE_IMAGE,
            SETTING_ANTI_FLICKERING,
            SETTING_BACKLIGHT_COMPENSATION,
            SETTING_DAY_NIGHT_MODE,
            SETTING_RECORDING,
            SETTING_RESOLUTION,
            SETTING_FRAMES_PER_SECOND,
            SETTING_MAX_BANDWIDTH
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface SettingTarget {
    }
}
