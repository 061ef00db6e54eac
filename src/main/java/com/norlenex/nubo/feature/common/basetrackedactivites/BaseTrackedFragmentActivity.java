/*
 * AppCompat base activity that takes the shared analytics instance when created and, between
 * onResume and onPause, turns each error from the global error stream into a modal dialog. A fresh
 * subscription is made on each resume and disposed on each pause, so errors are shown only while
 * the activity is in the foreground. BiometricCheckActivity extends this class and inherits this
 * behaviour.
 */
package com.norlenex.nubo.feature.common.basetrackedactivites;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;

import app.data.events.ErrorNotifier;
import app.ui.dialog.AlertDialogBuilder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class BaseTrackedFragmentActivity extends AppCompatActivity {

    public FirebaseAnalytics analytics;

    /**
     * Subscription from the latest onResume, null until the activity is first resumed.
     */
    private Disposable disposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.analytics = M2Application.getAnalytics();
    }


    @Override
    public void onPause() {
        super.onPause();
        if (disposable != null) {
            // Disposing here stops the dialogs while paused. onResume creates the replacement
            // subscription.
            disposable.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Errors are delivered on the main thread so the dialog can be shown directly from the
        // subscriber.
        disposable = ErrorNotifier.INSTANCE.getObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showError);
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * The throwable is ignored and the dialog always shows the DemoUserError message with a dimmed
     * background.
     */
    private void showError(Throwable throwable) {
            new AlertDialogBuilder(this)
                    .setTitle(getString(R.string.Error))
                    .setOkText(getString(R.string.GotIt))
                    .setMessage(getString(R.string.DemoUserError))
                    .enableDimBackground()
                    .build()
                    .show();
    }
}
