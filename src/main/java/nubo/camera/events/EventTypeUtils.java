/*
 * Helpers for detection event types. They split types into built-in ones, those in
 * DetectionEvent.DETECTION_TYPES, and all others, and read priorities and translated names from
 * the event manager's entry map keyed by type. Display names come from that map when the type is
 * present, otherwise from toDisplayName, which splits camelCase into capitalised words.
 * moveNamedEventsToEnd uses the translated names of non-built-in types to push those entries to
 * the end of an ordered set.
 */
package nubo.camera.events;

import com.norlenex.nubo.application.M2Application;

import app.taldalio.device.DetectionEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helpers for camera event types.
 */
public class EventTypeUtils {

    /**
     * Keeps, in input order, each event whose type is not built in; an empty input gives an empty
     * list.
     */
    public static List<DetectionEvent> filterNewEvents(Collection<DetectionEvent> eventTypes) {
        List<DetectionEvent> newEvents = new ArrayList<>();
        for (DetectionEvent e : eventTypes) {
            if (!DetectionEvent.DETECTION_TYPES.contains(e.getEventType())) {
                newEvents.add(e);
            }
        }
        return newEvents;
    }

    /**
     * Same test as filterNewEvents, applied to bare type names.
     */
    public static List<String> filterNewEventNames(List<String> eventTypes) {
        List<String> newEvents = new ArrayList<>();
        for (String e : eventTypes) {
            if (!DetectionEvent.DETECTION_TYPES.contains(e)) {
                newEvents.add(e);
            }
        }
        return newEvents;
    }

    /**
     * A type missing from the manager's map gets 0, a value no default type uses, since those run
     * from 1 to 11.
     */
    public static int getEventPriority(String eventType) {
        Map<String, DetectionEvent> eventsTypes = M2Application.getEventManager().getEntries();
        DetectionEvent eventTypesResponse = eventsTypes.get(eventType);

        return eventTypesResponse != null ? eventTypesResponse.getPriority() : 0;
    }

    /**
     * Builds a new map from type to priority, so changes to it do not reach the manager's entries.
     */
    public static Map<String, Integer> getEventPriorities() {
        Map<String, DetectionEvent> eventsTypes = M2Application.getEventManager().getEntries();
        Map<String, Integer> priorities = new HashMap<>();
        for (Map.Entry<String, DetectionEvent> entry : eventsTypes.entrySet()) {
            priorities.put(entry.getKey(), entry.getValue().getPriority());
        }

        return priorities;
    }

    /**
     * The translated name is derived from the type itself, e.g. "faceDetected" becomes "Face
     * Detected".
     */
    private static DetectionEvent createEventType(int priority, String eventType) {
        DetectionEvent detectionEvent = new DetectionEvent();
        detectionEvent.setEventType(eventType);
        detectionEvent.setPriority(priority);
        detectionEvent.setEventTypeTranslated(toDisplayName(eventType));
        return detectionEvent;
    }

    /**
     * A new list on each call, with priorities rising in list order; related types share a value,
     * e.g. the three person types all get 4.
     */
    public static ArrayList<DetectionEvent> getDefaultEventTypes() {
        ArrayList<DetectionEvent> eventTypeList = new ArrayList<>();
        eventTypeList.add(createEventType(1, "emergencyButtonPressed"));
        eventTypeList.add(createEventType(2, "faceRecognized"));
        eventTypeList.add(createEventType(3, "faceDetected"));
        eventTypeList.add(createEventType(4, "personDetected"));
        eventTypeList.add(createEventType(4, "personInAreaDetected"));
        eventTypeList.add(createEventType(4, "personTripwireDetected"));
        eventTypeList.add(createEventType(5, "animalDetected"));
        eventTypeList.add(createEventType(6, "objectDetected"));
        eventTypeList.add(createEventType(6, "objectInAreaDetected"));
        eventTypeList.add(createEventType(6, "objectTripwireDetected"));
        eventTypeList.add(createEventType(7, "audioCategorized"));
        eventTypeList.add(createEventType(8, "audioDetected"));
        eventTypeList.add(createEventType(9, "pirDetected"));
        eventTypeList.add(createEventType(10, "vmdDetected"));
        eventTypeList.add(createEventType(11, "doorbellDetected"));
        eventTypeList.add(createEventType(11, "buttonPressed"));

        return eventTypeList;
    }

    /**
     * Changes the given set in place; its entries are compared against translated names, not raw
     * types. Matching entries are removed and re-added at the end in sorted order while the rest
     * keep their order, e.g. {B, Custom Z, A, Custom Y} with both customs known becomes {B, A,
     * Custom Y, Custom Z}.
     */
    public static void moveNamedEventsToEnd(LinkedHashSet<String> eventTypes) {
        final LinkedHashSet<String> copy = new LinkedHashSet<>(eventTypes);
        Map<String, DetectionEvent> eventsTypes = M2Application.getEventManager().getEntries();

        Set<String> newEventTypes = new HashSet<>();
        List<String> existingEvents = new ArrayList<>();
        for (DetectionEvent e : EventTypeUtils.filterNewEvents(eventsTypes.values())) {
            newEventTypes.add(e.getEventTypeTranslated());
        }

        // Iterating a copy lets entries be removed from the original set without a
        // ConcurrentModificationException.
        for (String t : copy) {
            if (newEventTypes.contains(t)) {
                eventTypes.remove(t);
                existingEvents.add(t);
            }
        }

        // Natural String order, so uppercase letters sort before lowercase.
        Collections.sort(existingEvents);
        eventTypes.addAll(existingEvents);
    }

    public static String toDisplayName(String eventType) {
        // A space goes before a capital that starts a word after a run of capitals ("HTTPServer"
        // gives "HTTP Server"), before a capital after any non-capital, and between a letter and a
        // following non-letter ("zone2" gives "zone 2").
        String eventTranslated = eventType.replaceAll(String.format("%s|%s|%s",
                "(?<=[A-Z])(?=[A-Z][a-z])",
                "(?<=[^A-Z])(?=[A-Z])",
                "(?<=[A-Za-z])(?=[^A-Za-z])"
        ), " ");
        // "personTripwireDetected" ends as "Person Tripwire Detected"; an empty eventType makes
        // substring(0, 1) throw StringIndexOutOfBoundsException.
        eventTranslated = eventTranslated.substring(0, 1).toUpperCase() + eventTranslated.substring(1);
        return eventTranslated;
    }

    public static String getEventDisplayName(String eventType) {
        Map<String, DetectionEvent> eventsTypes = M2Application.getEventManager().getEntries();
        DetectionEvent event = eventsTypes.get(eventType);
        // Unknown types fall back to the computed name rather than null.
        return event != null ? event.getEventTypeTranslated() : toDisplayName(eventType);
    }
}
