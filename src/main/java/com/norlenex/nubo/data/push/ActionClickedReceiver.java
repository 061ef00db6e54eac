package com.norlenex.nubo.data.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;

import com.norlenex.nubo.R;
import com.norlenex.nubo.feature.doorbell.DoorbellRingingActivity;

import app.util.Logger2;

/**
 * Handles the accept, decline and no-answer actions of doorbell call notifications. Every intent
 * built here carries NOTIFICATION_ID, and onReceive ignores an intent unless that id is non-zero.
 */
public final class ActionClickedReceiver extends BroadcastReceiver {

    private static final String TAG = "ActionClickedReceiver";

    private static final String ACTION_DECLINE_CALL = "action.DECLINE_CALL";
    private static final String ACTION_ACCEPT_CALL = "action.ACCEPT_CALL";
    private static final String ACTION_NO_ANSWER = "action.NO_ANSWER";

    // Fields
    private static PowerManager.WakeLock wakeLock;

    /**
     * Create an Accept Call PendingIntent.
     *
     * @param context The context.
     * @param notificationId The notification id.
     * @param requestCode The request code to attach to the PendingIntent.
     * @param extras {@link Bundle} containing the data required.
     * @return The PendingIntent.
     */
    public static PendingIntent createAcceptCallIntent(Context context, int notificationId,
        int requestCode, Bundle extras) {
        Intent intent = new Intent();
        intent.setAction(ACTION_ACCEPT_CALL);
        intent.putExtra("NOTIFICATION_ID", notificationId);
        // The caller's extras are merged after the id, so a NOTIFICATION_ID key in them replaces
        // it.
        intent.putExtras(extras);
        // The explicit class routes the broadcast to this receiver whatever the action string.
        intent.setClass(context, ActionClickedReceiver.class);
        // Pending intents with the same request code and action are treated as one, and
        // FLAG_UPDATE_CURRENT replaces their extras. Separate calls therefore need distinct
        // request codes.
        return PendingIntent.getBroadcast(context, requestCode, intent,
            PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Create an Decline Call PendingIntent.
     *
     * @param context The context.
     * @param notificationId The notification id.
     * @param requestCode The request code to attach to the PendingIntent.
     * @return The PendingIntent.
     */
    public static PendingIntent createDeclineCallIntent(Context context, int notificationId,
        int requestCode) {
        Intent intent = new Intent();
        intent.setAction(ACTION_DECLINE_CALL);
        intent.putExtra("NOTIFICATION_ID", notificationId);
        intent.setClass(context, ActionClickedReceiver.class);
        return PendingIntent.getBroadcast(context, requestCode, intent,
            PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Create an No Answer PendingIntent.
     *
     * @param context The context.
     * @param notificationId The notification id.
     * @param requestCode The request code to attach to the PendingIntent.
     * @return The PendingIntent.
     */
    public static PendingIntent createNoAnswerIntent(Context context, int notificationId, int requestCode) {
        Intent intent = new Intent();
        intent.setAction(ACTION_NO_ANSWER);
        intent.putExtra("NOTIFICATION_ID", notificationId);
        intent.setClass(context, ActionClickedReceiver.class);
        return PendingIntent.getBroadcast(context, requestCode, intent,
            PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Acquires the wake lock for 30 seconds, releasing it first if it is already held.
     *
     * @param context the context for the app
     */
    public static void acquireWakeLock(Context context) {
        // A held lock is released and acquired again below, which restarts its timeout. A new lock
        // is created only when none is held.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        } else {
            final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, and
                // ON_AFTER_RELEASE keeps it on briefly after release.
                wakeLock = pm.newWakeLock(
                    PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE
                        | PowerManager.SCREEN_DIM_WAKE_LOCK,
                    context.getString(R.string.app_name) + ":ActionClickedReceiver");
            }
        }
        // The 30000 ms timeout (30 s) bounds how long the screen stays on if no action arrives.
        wakeLock.acquire(30000);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any incoming action ends the wake period started by acquireWakeLock.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

        String action = intent.getAction();
        int notificationId = intent.getIntExtra("NOTIFICATION_ID", 0);
        Logger2.info(TAG, "onReceive()::" + action + "::" + notificationId);
        // 0 is the default for a missing extra, so an intent with no id is ignored, and so is one
        // whose real id is 0.
        if (TextUtils.isEmpty(action) || notificationId == 0) {
            return;
        }

        if (action.equals(ACTION_ACCEPT_CALL)) {
            Intent dialogIntent = DoorbellRingingActivity.createIntentFromArgs(context,
                intent.getExtras());
            // An activity started from a receiver context needs a new task.
            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(dialogIntent);
        } else if (action.equals(ACTION_DECLINE_CALL) || action.equals(ACTION_NO_ANSWER)) {
            // Declined or unanswered call: dismiss the notification
            NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(notificationId);
            }
        }
    }
}
