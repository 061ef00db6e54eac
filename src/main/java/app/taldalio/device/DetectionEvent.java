/*
 * Describes one kind of detection event: its type key, translated label, translated categories and
 * priority, all set through plain setters. It also carries string keys for event types. A static
 * list gathers those keys that count as detection types.
 */
package app.taldalio.device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DetectionEvent {

    public static final String VMD_DETECTED = "vmdDetected";
    public static final String AUDIO_DETECTED = "audioDetected";
    public static final String PIR_DETECTED = "pirDetected";
    public static final String OBJECT_IN_AREA_DETECTED = "objectInAreaDetected";
    public static final String OBJECT_TRIPWIRE_DETECTED = "objectTripwireDetected";
    public static final String OBJECT_DETECTED = "objectDetected";
    public static final String PERSON_IN_AREA_DETECTED = "personInAreaDetected";
    public static final String PERSON_TRIPWIRE_DETECTED = "personTripwireDetected";
    public static final String PERSON_DETECTED = "personDetected";
    public static final String DOORBELL_DETECTED = "doorbellDetected";

    /**
     * Mutable and not final, so any caller can change it. The static block below fills it once,
     * when the class loads, with the ten detection keys declared above in that order.
     * AUDIO_CATEGORIZED, CAMERA_AVAILABLE and CAMERA_UNAVAILABLE are not added, so a membership
     * check on this list returns false for them.
     */
    public static List<String> DETECTION_TYPES = new ArrayList<>();
    public static final String AUDIO_CATEGORIZED = "audioCategorized";
    public static final String CAMERA_AVAILABLE = "cameraAvailable";
    public static final String CAMERA_UNAVAILABLE = "cameraUnavailable";

    static {
        DETECTION_TYPES.add(VMD_DETECTED);
        DETECTION_TYPES.add(AUDIO_DETECTED);
        DETECTION_TYPES.add(PIR_DETECTED);
        DETECTION_TYPES.add(OBJECT_IN_AREA_DETECTED);
        DETECTION_TYPES.add(OBJECT_TRIPWIRE_DETECTED);
        DETECTION_TYPES.add(OBJECT_DETECTED);
        DETECTION_TYPES.add(PERSON_IN_AREA_DETECTED);
        DETECTION_TYPES.add(PERSON_TRIPWIRE_DETECTED);
        DETECTION_TYPES.add(PERSON_DETECTED);
        DETECTION_TYPES.add(DOORBELL_DETECTED);
    }

    /**
     * Map from category key to translated text. It stays null until the setter is called.
     */
    private HashMap<String, String> categoriesTranslated;
    private String eventType;
    private String eventTypeTranslated;
    /**
     * Boxed, so it is null until set; unboxing it unchecked would throw.
     */
    private Integer priority;

    public DetectionEvent() {
    }

    public HashMap<String, String> getCategoriesTranslated() {
        return categoriesTranslated;
    }

    public String getEventType() {
        return eventType;
    }

    public String getEventTypeTranslated() {
        return eventTypeTranslated;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setCategoriesTranslated(HashMap<String, String> categoriesTranslated) {
        this.categoriesTranslated = categoriesTranslated;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setEventTypeTranslated(String eventTypeTranslated) {
        this.eventTypeTranslated = eventTypeTranslated;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }
}
