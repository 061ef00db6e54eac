/*
 * Plain-Activity base that takes the shared analytics instance when created and shows an error
 * dialog for each value the global error stream emits while the activity is resumed. The
 * subscription is made in onResume and disposed in onPause, so only a foreground activity shows
 * these dialogs. The message is always the same DemoUserError text, whatever the error.
 */
package com.norlenex.nubo.feature.common.basetrackedactivites;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;

import app.data.events.ErrorNotifier;
import app.ui.dialog.AlertDialogBuilder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class BaseTrackedActivity extends Activity {

    public FirebaseAnalytics analytics;

    /**
     * Holds the subscription from the latest onResume, and stays null before the first resume.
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
            // Stops this activity from receiving errors until onResume subscribes again.
            disposable.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    // observeOn moves each error to the main thread before the dialog is built, since UI work must
    // run there.
    disposable = ErrorNotifier.INSTANCE.getObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::showDemoUserError);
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
     * The throwable is not read, so every error produces the identical dialog.
     */
    private void showDemoUserError(Throwable throwable) {
        new AlertDialogBuilder(this)
                .setTitle(getString(R.string.Error))
                .setOkText(getString(R.string.GotIt))
                .setMessage(getString(R.string.DemoUserError))
                .enableDimBackground()
                .build()
                .show();
    }
}
