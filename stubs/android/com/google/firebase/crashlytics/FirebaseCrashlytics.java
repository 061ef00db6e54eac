/*
 * Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which no
 * registry this build uses serves: only the call the app makes at start-up. Crash reports are not
 * sent anywhere; the switch is kept so it can be read back.
 */
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private volatile boolean collectionEnabled;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}
