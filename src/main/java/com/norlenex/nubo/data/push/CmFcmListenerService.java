/*
 * Receives Firebase push messages and drops them unless the user is logged in and has push
 * enabled. While the app is in the foreground, only doorbell messages go through. For a message
 * that passes, one event key is chosen from the data, its colon-separated payload is parsed into a
 * PushNotificationEvent, and the event is handed to the notification manager. The registration and
 * notification managers are fetched lazily from the app component under one per-service lock and
 * kept in fields for later calls.
 */
package com.norlenex.nubo.data.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norlenex.nubo.application.M2Application;

import app.util.Logger2;
import app.notify.PushNotificationEvent;
import app.device.store.ViewBinder;
import app.device.store.SettingsController;
import app.util2.DeviceUtils;

import java.util.Map;

/**
 * Turns push data into PushNotificationEvent objects for the notification manager. Messages are
 * dropped unless the user is logged in and push is enabled.
 */
public class CmFcmListenerService extends FirebaseMessagingService {

    private static final String EVENT_ANALYTICS = "AnalyticsEvent";
    private static final String EVENT_ALARM_PIR = "ALARM_PIR";
    private static final String EVENT_ALARM_AUDIO = "ALARM_AUDIO";
    private static final String EVENT_CAMERA_UP = "CAMERA_UP";
    private static final String EVENT_CAMERA_DOWN = "CAMERA_DOWN";
    public static final String EVENT_ALARM_DOORBELL = "ALARM_DOORBELL";
    /**
     * String.split treats this as a regex, and a colon has no special meaning there, so it splits
     * on each literal colon.
     */
    private static final String KEY_DELIMITER = ":";

    private static final int STATE_IDLE = 0;
    private static final int STATE_ACTIVE = 1;
    private static final int STATE_ERROR = 2;

    private static final String TAG = "CmFcmListenerService";

    // Fields
    private ViewBinder eventRepository;
    private SettingsController pushSettings;
    private final Object lock = new Object();

    /**
     * The event type comes from the key, and the numbers come from that key's payload. Any failure
     * is thrown as IllegalArgumentException, which handleEvent catches. Example: "100:12:345"
     * gives timestamp 100, camera 12 and event 345, while "100:12" gives event id -1.
     */
    private PushNotificationEvent parseEventDetails(String currentKey, Map<String, String> data) {
        String content = data.get(currentKey);
        if (content == null) {
            throw new IllegalArgumentException("No content for key: " + currentKey);
        }

        // Handles messages with and without the event ID
        long timestamp;
        long cameraId;
        long eventId = -1; // Defaults to -1 to indicate missing eventId.

        final String[] contents =
            content.split(KEY_DELIMITER);
        // split drops trailing empty strings, so "100:12:" yields two fields and takes the
        // missing-event-id branch. "100" or "1:2:3:4" is rejected as malformed.
        if (contents.length == 3) {
            // [timestamp][cameraId][eventId]
            try {
                timestamp = Long.parseLong(contents[0]);
                cameraId = Long.parseLong(contents[1]);
                eventId = Long.parseLong(contents[2]);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Failed to parse event details: " + e.getMessage());
            }
        } else if (contents.length == 2) {
            Logger2.warning(TAG, "extractEventDetails()::Event ID is missing: " + currentKey);
            // [timestamp][cameraId]
            try {
                timestamp = Long.parseLong(contents[0]);
                cameraId = Long.parseLong(contents[1]);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Failed to parse event details: " + e.getMessage());
            }
        } else {
            throw new IllegalArgumentException("Content is malformed: " + currentKey);
        }

        return new PushNotificationEvent(cameraId,
            timestamp, eventId, mapEventTypeToName(currentKey));
    }

    /**
     * findEventKey only returns one of the six keys listed here, so the "Unknown" default is not
     * reached through handleEvent.
     */
    private String mapEventTypeToName(String notificationEventType) {
        switch (notificationEventType) {
            case EVENT_ALARM_AUDIO:
                return "audioDetected";
            case EVENT_ALARM_PIR:
                return "pirDetected";
            case EVENT_ALARM_DOORBELL:
                return "doorbellDetected";
            case EVENT_CAMERA_DOWN:
                return "cameraUnavailable";
            case EVENT_CAMERA_UP:
                return "cameraAvailable";
            case EVENT_ANALYTICS:
                return "objectInAreaDetected";
            default:
                return "Unknown";
        }
    }

    /**
     * Keys are checked in a fixed priority order. A message carrying both AnalyticsEvent and
     * ALARM_DOORBELL is treated as analytics, and only that payload is parsed. A message with none
     * of the six keys throws.
     */
    private String findEventKey(Map<String, String> data) {
        String currentKey;
        if (data.containsKey(EVENT_ANALYTICS)) {
            currentKey = EVENT_ANALYTICS;
        } else if (data.containsKey(EVENT_ALARM_PIR)) {
            currentKey = EVENT_ALARM_PIR;
        } else if (data.containsKey(EVENT_ALARM_AUDIO)) {
            currentKey = EVENT_ALARM_AUDIO;
        } else if (data.containsKey(EVENT_ALARM_DOORBELL)) {
            currentKey = EVENT_ALARM_DOORBELL;
        } else if (data.containsKey(EVENT_CAMERA_UP)) {
            currentKey = EVENT_CAMERA_UP;
        } else if (data.containsKey(EVENT_CAMERA_DOWN)) {
            currentKey = EVENT_CAMERA_DOWN;
        } else {
            throw new IllegalArgumentException("Unsupported event message");
        }

        return currentKey;
    }

    /**
     * A parse failure is logged and the message is dropped before any notification manager lookup.
     */
    private void handleEvent(Map<String, String> data) {
        PushNotificationEvent pushEvent;
        try {
            final String currentKey = findEventKey(data);
            pushEvent = parseEventDetails(currentKey, data);
        } catch (IllegalArgumentException e) {
            Logger2.error(TAG, "onNewMessage()::Failed: " + e.getMessage(), e);
            return;
        }

        // The lock only guards the lazy lookup. The showNotification call below runs outside it.
        synchronized (lock) {
            if (eventRepository == null) {
                eventRepository = M2Application.getAppComponent().getPushNotificationManager();
            }
        }
        eventRepository.showNotification(pushEvent);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        // Login is checked first, so messages for a logged-out user are discarded without fetching
        // the registration manager.
        if (!M2Application.getAuthorizationManager().isLoggedIn()) {
            Logger2.warning(TAG, "onMessageReceived()::User not logged in");
            return;
        }

        synchronized (lock) {
            if (pushSettings == null) {
                pushSettings = M2Application.getAppComponent().getPushRegistrationManager();
            }
        }

        // This is the user's push opt-out. Messages stop here even while logged in.
        if (!pushSettings.isPushEnabled()) {
            Logger2.verbose(TAG, "onHandleIntent()::Ignoring as push notifications are disabled by user...");
            return;
        }
        final Map<String, String> data = message.getData();
        // Every key and value is logged before filtering, so messages dropped by the foreground
        // rule still appear in verbose logs.
        if (data != null) {
            for (String key : data.keySet()) {
                Logger2.verbose(TAG, "onMessageReceived()::" + key + ": " + data.get(key));
            }

            // While the app is in the foreground, only messages that contain a doorbell key go on
            // to be handled.
            if (M2Application.getMasterManager()
                    .isInForeground() && !data.containsKey(EVENT_ALARM_DOORBELL)) {
                return;
            }

            // The message reaches this point only when the app is in the background or the message
            // carries a doorbell key.
            handleEvent(data);
        }
    }

    /**
     * Receives a new push token and registers it when the user is logged in.
     *
     * @param token the new token.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Logger2.debug(TAG, "onNewToken()");

        // The manager is cached even when the user is logged out, so a later message can reuse it.
        synchronized (lock) {
            if (pushSettings == null) {
                pushSettings = M2Application.getAppComponent().getPushRegistrationManager();
            }
        }

        // The push token is paired with the device instance token from DeviceUtils. While logged
        // out, the new token is not registered here.
        if (M2Application.getAuthorizationManager().isLoggedIn()) {
            pushSettings.registerForPushNotifications(DeviceUtils.getInstanceToken(), token);
        }
    }
}
