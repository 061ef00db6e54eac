/*
 * Base activity that takes the app-wide analytics instance when created and, while resumed,
 * listens to a shared error stream. Each emitted error opens a dialog on the main thread. The
 * subscription is made in onResume and disposed in onPause, so this activity reacts to errors only
 * while it is in the foreground. The dialog text is fixed and does not depend on the error
 * received.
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

public class BaseTrackedActionBarActivity extends AppCompatActivity {

     public FirebaseAnalytics analytics;

    /**
     * Holds the subscription made by the latest onResume, and stays null until the first resume.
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
            // Ends delivery to this activity. The next onResume replaces this with a new
            // subscription.
            disposable.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Errors are moved to the main thread because the dialog has to be built and shown on the
        // UI thread.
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
     * The throwable is ignored, so every error shows the same title, button text and DemoUserError
     * message.
     */
    public void showError(Throwable throwable) {
        new AlertDialogBuilder(this)
                .setTitle(getString(R.string.Error))
                .setOkText(getString(R.string.GotIt))
                .setMessage(getString(R.string.DemoUserError))
                .enableDimBackground()
                .build()
                .show();
    }
}
