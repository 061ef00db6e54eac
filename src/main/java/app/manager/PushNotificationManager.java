/*
 * Turns incoming camera push events and geofence events into Android notifications.
 * showNotification and showGeofenceNotification first look up the camera's name, store it on the
 * event, and hand the event on. Doorbell events then ring through the shared calls channel, either
 * as a ringing screen or as a call notification. Other camera events go to a per-camera channel
 * and are re-posted later with a snapshot fetched on a background thread. Channel ids per camera
 * and per-camera call-in-progress flags sit in two maps guarded by the instance lock, and start()
 * wipes them along with every notification and pending lookup.
 */
package app.manager;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.util.LongSparseArray;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.events.CameraEvent;
import com.norlenex.nubo.data.model.zone.Zone;
import com.norlenex.nubo.data.push.ActionClickedReceiver;
import com.norlenex.nubo.feature.doorbell.DoorbellRingingActivity;
import com.norlenex.nubo.feature.home.view.HomeActivity;
import com.norlenex.nubo.feature.splash.SplashActivity;
import com.squareup.picasso.Picasso;

import app.log.AppLog;
import app.device.store.ViewBinder;
import app.taldalio.device.Camera;
import app.taldalio.device.DetectionEvent;
import nubo.camera.events.EventTypeUtils;
import app.notify.PushNotificationEvent;
import app.geofence.event.GeofenceEvent;

import androidx.core.content.ContextCompat;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushNotificationManager implements ViewBinder {

    private static final String logTag = "PushNotificationManager";

    private static final int ledOnMs = 2000;
    private static final int ledOffMs = 2000;

    private static final String cameraGroupPrefix = "camera.group.id.";
    private static final String cameraChannelPrefix = "camera.channel.id.";
    private static final String callsChannelId = "calls.channel.id";
    private static final String geofenceChannelPrefix = "geofence.channel.id.";
    /**
     * Doubles as the map key for the calls channel, which belongs to no single camera, and as the
     * zone id used when no zone contains the camera.
     */
    private static final long noCameraId = -1L;
    /**
     * Image fetches begin at attempt 1 and stop once the count passes 3. Three failed downloads
     * therefore cost three pauses of 1500 ms before giving up.
     */
    private static final int maxFetchAttempts = 3;
    private static final long retryDelayMs = 1500L;

    /**
     * Each offset is added to the camera id to form a PendingIntent request code. For camera 5 the
     * codes are 174 for accept, 201 for decline, 230 for doorbell accept, 261 for snooze and 294
     * for geofence.
     */
    private static final int acceptRequestOffset = 169;
    private static final int declineRequestOffset = 196;
    private static final int doorbellIntentOffset = 225;
    private static final int snoozeRequestOffset = 256;
    private static final int geofenceRequestOffset = 289;
    /**
     * Added to the camera id to form notification ids. Camera 5 gets doorbell id 630 and geofence
     * id 1025 + 5 = 1030.
     */
    private static final int doorbellNotificationOffset = 625;
    private static final int geofenceNotificationOffset = 1025;
    private static final int summaryNotificationId = 2050;

    /**
     * Filled by createNotificationChannel and read by getChannelId when a builder is made. Below
     * Android O nothing is put here, so builders receive a null channel id.
     */
    private final LongSparseArray<String> channelIdsByCamera = new LongSparseArray<>();
    /**
     * Written by setCallInProgress; a camera with no entry reads as false in isCallInProgress.
     */
    private final LongSparseArray<Boolean> callInProgressByCamera = new LongSparseArray<>();
    private final NotificationManager notificationManager;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private Context context;

    public PushNotificationManager(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void showNotification(PushNotificationEvent event) {
        // getCameraName delivers on the io scheduler, so onCameraNameLoaded and its blocking zone
        // load run off the calling thread. A failed lookup is only logged and the event is
        // dropped. The disposable is kept so start() can cancel lookups still pending.
        disposables.add(getCameraName(event.getCameraId())
                .subscribe(
                        cameraName -> onCameraNameLoaded(event, cameraName),
                        error -> AppLog.logDebug(logTag, "fetchCameraName()::Rogue event: " + event)
                ));
    }

    @Override
    public synchronized void setCallInProgress(long cameraId, boolean inProgress) {
        // Synchronized so the image thread and the doorbell path, which read this through
        // isCallInProgress, see the latest value.
        callInProgressByCamera.put(cameraId, inProgress);
    }

    @Override
    public synchronized void start() {
        notificationManager.cancelAll();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            for (int i = 0; i < channelIdsByCamera.size(); ++i) {
                notificationManager.deleteNotificationChannel(channelIdsByCamera.valueAt(i));
            }
        }
        // Cleared only after the loop, because the map is the only record of which channel ids to
        // delete.
        channelIdsByCamera.clear();
        callInProgressByCamera.clear();
        disposables.clear();
    }

    @Override
    public void stop () {}

    /**
     * Runs once the camera name is set on the event.
     */
    private void handleCameraEvent(PushNotificationEvent event) {
        AppLog.logInfo(logTag, "onNewEvent()::" + event);
        // A doorbell press rings as a call on the shared calls channel.
        if (DetectionEvent.DOORBELL_DETECTED.equals(event.getEventType())) {
            createCallsChannel();
            notifyDoorbellEvent(event);
            return;
        }
        // The channel must be registered before notifying, since buildCameraNotification reads its
        // id back from channelIdsByCamera.
        createCameraChannel(event.getCameraId(), event.getCameraName());
        notifyDefaultEvent(event);
    }

    @Override
    public void release () {}

    @Override
    public void showGeofenceNotification(GeofenceEvent event) {
        // Same name lookup as showNotification, ending in handleGeofenceEvent on the io thread.
        disposables.add(getCameraName(event.getCameraId())
                .subscribe(
                        cameraName -> onGeofenceNameLoaded(event, cameraName),
                        error -> AppLog.logDebug(logTag, "fetchCameraName()::Rogue event: " + event)
                ));
    }

    private void handleGeofenceEvent(GeofenceEvent event) {
        AppLog.logInfo(logTag, "onNewGeofenceEvent()::" + event);
        // Registers the geofence channel under the camera id, replacing any camera-channel entry
        // for that camera, so the geofence builder picks it up.
        createGeofenceChannel(event.getCameraId(), event.getCameraName());
        notifyGeofenceEvent(event);
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private synchronized void createNotificationChannel(
            final String channelId,
            final String channelName,
            int importance,
            String description,
            long cameraId
    ) {
        AppLog.logInfo("PushNotificationManager", "registerNotificationChannel()::" + channelId + "::" + channelName + "::" + cameraId);

        if (channelId == null || channelId.isEmpty() || channelName == null || channelName.isEmpty()) {
            return;
        }

        final NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setDescription(description);

        notificationManager.createNotificationChannel(channel);
        // Keyed by camera id alone, so whichever channel, camera or geofence, was registered last
        // for a camera is the one builders will use.
        channelIdsByCamera.put(cameraId, channelId);
    }

    /**
     * Used only for the group summary. Camera 5's summary is posted under id 5, while its
     * individual events use their event ids.
     */
    private int toNotificationId(long cameraId) {
        return (int) cameraId;
    }

    /**
     * The long id is narrowed to int before adding the offset. For example camera 12 with the
     * decline offset gives 12 + 196 = 208.
     */
    private int requestCodeFor(long cameraId, int requestOffset) {
        return (int) cameraId + requestOffset;
    }

    /**
     * Camera 12 rings under notification id 12 + 625 = 637. That same id is passed to the decline,
     * accept and no-answer intents so they can act on this notification.
     */
    private int doorbellNotificationId(long cameraId) {
        return (int) cameraId + doorbellNotificationOffset;
    }

    /**
     * Shared by camera and geofence notifications of one camera, for example "camera.group.id.12".
     * updateGroupSummary matches active notifications against this key.
     */
    private String getCameraGroupKey(long cameraId) {
        return cameraGroupPrefix + cameraId;
    }

    /**
     * Creates a fresh single-thread executor for one task. finishImageFetch shuts it down when
     * done. The builder is handed to that thread, which changes it and re-posts it under the same
     * id.
     */
    private void fetchImageAsync(final PushNotificationEvent event, final NotificationCompat.Builder builder, final int notificationId) {
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> finishImageFetch(event, builder, notificationId, executor));
    }

    @SuppressWarnings("SameParameterValue")
    private String buildChannelId(String idPrefix, long cameraId) {
        return idPrefix + cameraId;
    }

    /**
     * One high-importance channel serves every doorbell, recorded under noCameraId.
     * buildDoorbellNotification uses callsChannelId directly rather than looking it up in the map.
     */
    private void createCallsChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String channelId = callsChannelId;
            final CharSequence channelName = "Video Doorbell";
            final String channelDescription = "Calls from Video Doorbell camera";

            createNotificationChannel(channelId, channelName.toString(), NotificationManager.IMPORTANCE_HIGH, channelDescription, noCameraId);
        }
    }

    private void createCameraChannel(long cameraId, String cameraName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String channelId = buildChannelId(cameraChannelPrefix, cameraId);

            // The channel is named after the camera, so an empty name makes
            // createNotificationChannel skip it.
            final String channelName = cameraName;
            final String channelDescription = "Events generated for '" + cameraName + "' camera";

            createNotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT, channelDescription, cameraId);
        }
    }

    private void createGeofenceChannel(long cameraId, String cameraName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String channelId = buildChannelId(geofenceChannelPrefix, cameraId);

            final String channelName = cameraName;
            final String channelDescription = "Geofence events generated for '" + cameraName + "' camera";

            createNotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT, channelDescription, cameraId);
        }
    }

    /**
     * observeOn moves the success and error callbacks onto an io thread.
     */
    private Single<String> getCameraName(long cameraId) {
        return M2Application.getCameraManager().getNameById(cameraId).observeOn(Schedulers.io());
    }

    private boolean shouldFetchImage(PushNotificationEvent event) {
        return true;
    }

    /**
     * Blocks for the URL lookup, the download and any retry pauses, so it runs only on the
     * executor thread. On success it attaches the bitmap to the builder and returns true. Only
     * IOException leads to a retry. Trace: attempts 1, 2 and 3 fail, each followed by a 1500 ms
     * sleep, then the call with count 4 returns false.
     */
    private boolean fetchImageIntoNotification(final PushNotificationEvent event, final NotificationCompat.Builder builder, final int retryCount) {

        if (retryCount > maxFetchAttempts) { return false; }

        try {
            String imageUrl = M2Application.getApiV24Client().getImageUrl(event.getEventId());

            Picasso picasso = Picasso.with(context);
            // Picasso's get() loads synchronously, which is why this method stays off the main
            // thread.
            Bitmap bitmap = picasso.load(imageUrl).get();

            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
            // Clearing the large icon for the expanded style keeps the picture from appearing
            // twice once the notification is expanded.
            style.bigPicture(bitmap)
                    .bigLargeIcon((Bitmap) null)
                    .setSummaryText(event.getCameraName())
            ;

            builder
                    .setLargeIcon(bitmap)
                    .setStyle(style)
            ;

            AppLog.logInfo(logTag, "fetchImageIntoNotificationAsync()::Fetched(" + event.getEventId() + ")");
            return true;
        } catch (IOException e) {
            AppLog.logDebug(logTag, "fetchImageIntoNotificationAsync()::Failed(" + event.getEventId() + "): " + e.getMessage() + "; Retrying(" + retryCount + ")...");
            try { Thread.sleep(retryDelayMs); } catch (InterruptedException ignored) {}
            return fetchImageIntoNotification(event, builder, retryCount + 1);
        }
    }

    /**
     * Blocks on the zone load, on the io thread that delivered the camera name. It picks the first
     * zone whose camera list holds this camera. If none matches, the intent carries zone id -1 and
     * an empty zone name.
     */
    private Intent buildCameraIntent(PushNotificationEvent event) {
        @SuppressWarnings("ConstantConditions")
        List<Zone> zones = M2Application.getZoneManager().loadZones().blockingGet();
        long zoneId = noCameraId;
        String zoneName = "";

        for (Zone zone : zones) {
            if (zone != null && zone.getCameraIds() != null && zone.getCameraIds().contains(event.getCameraId())) {
                zoneId = zone.getZoneId();
                zoneName = zone.getName();
                break;
            }
        }

        CameraEvent cameraEvent = new CameraEvent(event.getEventId(), event.getCameraName(), event.getTimestamp(), null);
        cameraEvent.setCameraId(event.getCameraId());

        Bundle extras = HomeActivity.createEventArgs(
                0,
                cameraEvent,
                true,
                zoneId,
                zoneName
        );

        Intent intent = SplashActivity.createIntentWithExtras(context, extras);
        // SINGLE_TOP with CLEAR_TOP lets a running task's splash screen be reused for the new
        // event instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return intent;
    }

    /**
     * The request code is the event timestamp narrowed to int. Events with different codes keep
     * separate intents, and FLAG_UPDATE_CURRENT refreshes the extras when a code repeats.
     */
    private PendingIntent createContentIntent(PushNotificationEvent event) {
        return PendingIntent.getActivity(context,
                (int) event.getTimestamp(),
                buildCameraIntent(event),
                PendingIntent.FLAG_UPDATE_CURRENT
        );
    }

    private NotificationCompat.Action createDeclineAction(PendingIntent intent) {
        return new NotificationCompat.Action(R.drawable.ic_decline_call, context.getString(R.string.Decline), intent);
    }

    private NotificationCompat.Action createAcceptAction(PendingIntent intent) {
        return new NotificationCompat.Action(R.drawable.ic_answer_call, context.getString(R.string.Accept), intent);
    }

    private NotificationCompat.Builder buildCameraNotification(PushNotificationEvent event) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, getChannelId(event.getCameraId()));

        // setOnlyAlertOnce keeps the later re-post with the snapshot from sounding again under the
        // same notification id.
        builder
                .setGroup(getCameraGroupKey(event.getCameraId()))
                .setContentTitle(event.getCameraName())
                .setContentText(getEventText(event))
                .setContentIntent(createContentIntent(event))
                .setSmallIcon(R.drawable.ic_push_notification)
                .setPriority(0)
                .setLights(ContextCompat.getColor(context, R.color.light), ledOnMs, ledOffMs)
                .setWhen(event.getTimestamp())
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setDefaults(3)
        ;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(0);
            builder.setColor(ContextCompat.getColor(context, R.color.dark));
        }
        return builder;
    }

    /**
     * Returns null for a camera with no registered channel.
     */
    private synchronized String getChannelId(long cameraId) {
        return channelIdsByCamera.get(cameraId);
    }

    private synchronized boolean isCallInProgress(long cameraId) {
        return callInProgressByCamera.get(cameraId, false);
    }

    /**
     * The event id, narrowed to int, is the notification id. finishImageFetch reuses it so the
     * image version replaces the text-only one.
     */
    private int getCameraNotificationId(PushNotificationEvent event) {
        return (int)event.getEventId();
    }

    private String getEventText(PushNotificationEvent event) {
        return EventTypeUtils.getEventDisplayName(event.getEventType());
    }

    /**
     * Posts a text notification at once, then starts the image fetch on its own thread. On Android
     * N and later it refreshes the group summary. The summary runs after the notify so the
     * active-notification count includes this event.
     */
    private void notifyDefaultEvent(final PushNotificationEvent event) {
        final int notificationId = getCameraNotificationId(event);

        final NotificationCompat.Builder builder = buildCameraNotification(event);

        notificationManager.notify(notificationId, builder.build());
        AppLog.logWarning(logTag, "notifyDefaultEvent()::" + event);

        if (shouldFetchImage(event)) {
            fetchImageAsync(event, builder, notificationId);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            updateGroupSummary(event);
        }
    }

    private void onCameraNameLoaded(PushNotificationEvent event, String cameraName) throws Exception {
        AppLog.logVerbose(logTag, "fetchCameraName()::Camera name = " + cameraName);
        event.setCameraName(cameraName);

        handleCameraEvent(event);
    }

    private void onGeofenceNameLoaded(GeofenceEvent event, String cameraName) throws Exception {
        AppLog.logVerbose(logTag, "fetchCameraName()::Camera name = " + cameraName);
        event.setCameraName(cameraName);

        handleGeofenceEvent(event);
    }

    private void finishImageFetch(PushNotificationEvent event, NotificationCompat.Builder builder, int notificationId, ExecutorService executor) {
        // A failed fetch, or a call that began on this camera meanwhile, leaves the text-only
        // notification in place.
        boolean needNotify = fetchImageIntoNotification(event, builder, 1)
                && !isCallInProgress(event.getCameraId());

        if (needNotify) {
            notificationManager.notify(notificationId, builder.build());
        }

        // Ends the one-off thread created by fetchImageAsync.
        executor.shutdown();
    }

    /**
     * Same first-matching-zone lookup as buildCameraIntent, with fallbacks of -1 and "". It blocks
     * the calling thread.
     */
    private static Bundle buildGeofenceExtras(long cameraId) {
        @SuppressWarnings("ConstantConditions") final List<Zone> zones = M2Application.getZoneManager().loadZones().blockingGet();

        long zoneId = noCameraId;
        String zoneName = "";
        for (Zone zone : zones) {
            if (zone != null && zone.getCameraIds() != null && zone.getCameraIds().contains(cameraId)) {
                zoneId = zone.getZoneId();
                zoneName = zone.getName();
                break;
            }
        }

        return HomeActivity.createZoneCameraArgs(0, cameraId, zoneId, zoneName);
    }

    private PendingIntent createGeofenceContentIntent(GeofenceEvent event) {
        final Intent intent = SplashActivity.createIntentWithExtras(context, buildGeofenceExtras(event.getCameraId()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // One request code per camera, camera id plus 289, so a newer geofence event for the same
        // camera refreshes the earlier intent's extras.
        return PendingIntent.getActivity(context,
                requestCodeFor(event.getCameraId(), geofenceRequestOffset),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
    }

    private int getGeofenceNotificationId(GeofenceEvent event) {
        // A newer geofence event for a camera replaces that camera's previous geofence
        // notification, for example id 1030 for camera 5.
        return (int)event.getCameraId() + geofenceNotificationOffset;
    }

    /**
     * Transition 0 selects the entered text and 1 the exit text. Any other value is logged and
     * yields an empty string. The format's two slots take the camera name and an action: the
     * DoNothing string when the new arm status is Private, otherwise the status constant's name.
     */
    private String getGeofenceText(GeofenceEvent event) {
        final String format;
        switch (event.getTransition()) {
            case 0: format = context.getString(R.string.EnteredArea); break;
            case 1: format = context.getString(R.string.ExitArea); break;
            default:
                AppLog.logDebug(logTag, "getGeofenceEvenDescription()::Invalid transition: " + event.getTransition());
                return "";
        }

        final String action;
        if (event.getNewArmStatus() == Camera.ZaltaRio.Private) {
            action = context.getString(R.string.DoNothing);
        } else {
            action = event.getNewArmStatus().name();
        }

        return String.format(format, event.getCameraName(), action);
    }

    private NotificationCompat.Builder buildGeofenceNotification(GeofenceEvent event) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, getChannelId(event.getCameraId()));

        builder
                .setGroup(getCameraGroupKey(event.getCameraId()))
                .setContentTitle(event.getCameraName())
                .setContentText(getGeofenceText(event))
                .setContentIntent(createGeofenceContentIntent(event))
                .setSmallIcon(R.drawable.ic_push_notification)
                .setPriority(0)
                .setLights(ContextCompat.getColor(context, R.color.light), ledOnMs, ledOffMs)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setDefaults(3)
        ;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(0);
            builder.setColor(ContextCompat.getColor(context, R.color.dark));
        }
        return builder;
    }

    /**
     * Geofence notifications get neither an image fetch nor a group summary.
     */
    private void notifyGeofenceEvent(GeofenceEvent event) {
        final int notificationId = getGeofenceNotificationId(event);

        final NotificationCompat.Builder builder = buildGeofenceNotification(event);

        notificationManager.notify(notificationId, builder.build());
        AppLog.logWarning(logTag, "notifyGeofenceEvent()::" + event);
    }

    private void notifyDoorbellEvent(final PushNotificationEvent event) {
        // Ignored outright while a call is in progress for this camera.
        if (isCallInProgress(event.getCameraId())) {
            AppLog.logWtf(logTag, "notifyDoorbellEvent()::" + event.getCameraName() + " Call in progress!");
            return;
        } else if (M2Application.getMasterManager().isInForeground()) {
            // When the app is in the foreground, the ringing screen is opened directly and no
            // notification is posted.
            Intent intent = DoorbellRingingActivity.createIntent(context, event.getCameraId(), event.getCameraName(), false, false);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // In the background, a wake lock is taken before the call notification is built.
            ActionClickedReceiver.acquireWakeLock(context);

            final int notificationId = doorbellNotificationId(event.getCameraId());

            final NotificationCompat.Builder builder = buildDoorbellNotification(notificationId, event);

            // Checked a second time after building the notification, so a call that started during
            // construction still suppresses it.
            if (isCallInProgress(event.getCameraId())) {
                AppLog.logWtf(logTag, "notifyDoorbellEvent()::" + event.getCameraName() + " Call in progress!");
                return;
            }

            notificationManager.notify(notificationId, builder.build());
            AppLog.logWarning(logTag, "notifyDoorbellEvent()::" + event);

            // The snapshot fetch reuses the doorbell id, so the ringing notification gains the
            // image in place unless a call has started by then.
            fetchImageAsync(event, builder, notificationId);

            final AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                // Fires 30000 ms from now, matching the notification's 30-second timeout, with
                // request code camera id plus 256. The no-answer intent carries the notification
                // id.
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 30000, ActionClickedReceiver.createNoAnswerIntent(context, notificationId,
                        requestCodeFor(event.getCameraId(), PushNotificationManager.snoozeRequestOffset)));
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private void updateGroupSummary(PushNotificationEvent event) {
        final StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
        int eventsCount = 0;
        for (StatusBarNotification notification : activeNotifications) {
            if (notification.getGroupKey().endsWith(getCameraGroupKey(event.getCameraId()))) {
                eventsCount += 1;
            }
        }

        AppLog.logInfo(logTag, "notifyGroupSummary()::" + event.getEventId() + "::" + eventsCount);
        if (eventsCount >= 2) {
            final NotificationCompat.Builder builder = buildCameraNotification(event);

            builder.setGroup(getCameraGroupKey(event.getCameraId()));
            builder.setGroupSummary(true)
                    .setContentTitle(event.getCameraName());

            notificationManager.notify(toNotificationId(event.getCameraId()), builder.build());
        }
    }

    /**
     * Builds three intents with different request codes, so none overwrites another. Tapping the
     * body opens the ringing screen with both flags false, accept uses true and true, and decline
     * goes to the receiver. The notification is ongoing, uses the ringtone and times out after
     * 30000 ms.
     */
    private NotificationCompat.Builder buildDoorbellNotification(int notificationId, PushNotificationEvent event) {
        final long cameraId = event.getCameraId();
        final PendingIntent contentIntent = ActionClickedReceiver.createAcceptCallIntent(context, notificationId,
                requestCodeFor(cameraId, acceptRequestOffset),
                DoorbellRingingActivity.createArgs(event.getCameraId(), event.getCameraName(), false, false));
        final PendingIntent declineIntent = ActionClickedReceiver.createDeclineCallIntent(context, notificationId,
                requestCodeFor(cameraId, declineRequestOffset));
        final PendingIntent acceptIntent = ActionClickedReceiver.createAcceptCallIntent(context, notificationId,
                requestCodeFor(cameraId, doorbellIntentOffset),
                DoorbellRingingActivity.createArgs(event.getCameraId(), event.getCameraName(), true, true));

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, callsChannelId);

        builder
                .setContentTitle(event.getCameraName())
                .setContentText(getEventText(event))
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.ic_push_notification)
                .setPriority(2)
                .setLights(ContextCompat.getColor(context, R.color.light), ledOnMs, ledOffMs)
                .setSound(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE))
                .setTimeoutAfter(30000L)
                .addAction(createDeclineAction(declineIntent))
                .addAction(createAcceptAction(acceptIntent))
                .setAutoCancel(true)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
        ;

        return builder;
    }
}
