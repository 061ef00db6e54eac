/*
 * Shows a blocking screen while the server cannot be reached and keeps pinging it until it answers
 * or the retries run out. Every resume calls retryConnection, which switches the screen to the
 * animated "connection lost" state and subscribes to a retried ping. A successful ping hands off
 * to the biometric check. A final failure replaces the animation with a refresh button, and that
 * button restarts the same chain. The running ping is held in a CompositeDisposable that is
 * cleared on pause, so a paused screen gets no results and the next resume starts a fresh attempt.
 */
package com.norlenex.nubo.feature.retryconnection;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.common.basetrackedactivites.BiometricCheckActivity;

import app.log.AppLog;
import app.ui.button.LoadingButton;
import camera.cloud.model.PingResponse;
import app.network.retry.RetryPredicate;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class ServerUnavailableActivity extends BiometricCheckActivity implements View.OnClickListener {
    private static final String TAG = "ServerUnavailableActivi";
    /**
     * Passed together with RETRY_COUNT to RetryPredicate, which decides whether a failed ping is
     * retried.
     */
    private static final long RETRY_TIMEOUT_MS = 5000;
    private static final int RETRY_COUNT = 24;

    /**
     * Holds the in-flight ping subscription. clear() disposes it but leaves the container usable,
     * so later retries can still add to it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private RelativeLayout buttonContainer;
    private ImageView animationView;
    private TextView retryText;
    private TextView connectingText;
    private AnimationDrawable animation;

    /**
     * This is the terminal failure state. Hiding the AnimationDrawable stops its frame scheduling,
     * and the refresh button becomes the only way to retry.
     */
    private void showUnableToConnect() {
        animation.setVisible(false, false);
        animationView.setVisibility(View.INVISIBLE);
        buttonContainer.setVisibility(View.VISIBLE);
        retryText.setText(getString(R.string.UnableToEstablishConnectionWithServer));
        connectingText.setVisibility(View.INVISIBLE);
    }

    private void showLoadingAnimation() {
        try {
            buttonContainer.setVisibility(View.INVISIBLE);
            // Posted to the view's message queue so start() runs after the current UI pass rather
            // than inline.
            animationView.post(animation::start);
            animationView.setVisibility(View.VISIBLE);

            retryText.setText(getString(R.string.TheServerConnectionIsLost));
            connectingText.setVisibility(View.VISIBLE);
        } catch (ClassCastException e) {
            AppLog.logError(TAG, "showLoadingAnimation: ", e);
        }
    }

    /**
     * Initialises the UI components
     */
    private void initViews() {
        findViewById(R.id.layout_retry_connection_root).setVisibility(View.VISIBLE);

        retryText = findViewById(R.id.layout_retry_connection_text);
        connectingText = findViewById(R.id.layout_connecting_text);

        buttonContainer = findViewById(R.id.layout_purple_button_container);
        LoadingButton loadingButton = new LoadingButton(buttonContainer);
        loadingButton.setOnClickListener(this);
        loadingButton.setText(getString(R.string.Refresh));

        animationView = findViewById(R.id.layout_retry_animation_view);
        // The cast assumes the ImageView's drawable is an AnimationDrawable; any other drawable
        // throws here during onCreate.
        animation = (AnimationDrawable) animationView.getDrawable();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, ServerUnavailableActivity.class);
    }

    @Override
    public void onClick(View v) {
        // Only the button's view id starts a retry; clicks carrying any other id are ignored.
        switch (v.getId()) {
            case R.id.layout_purple_button_view:
                retryConnection();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retry_connection);
        initViews();

        // Any caller that started this screen for a result sees RESULT_CANCELED unless a later
        // call sets a different result.
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Disposing here stops callbacks from touching views while paused; onResume starts a new
        // attempt.
        disposables.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        //show the loading animation and retry the connection
        retryConnection();
    }

    @Override
    public void onBackPressed() {
        //back navigation is disabled on this screen
    }

    /**
     * The ping runs on the io scheduler and its outcome is delivered on the main thread, because
     * both callbacks change views.
     */
    private void retryConnection() {
        showLoadingAnimation();
        //retry a repeating ping to re-instantiate connection
        disposables.add(M2Application
                .getServerApi()
                .getPingService()
                .ping()
                .retry(new RetryPredicate(RETRY_COUNT, RETRY_TIMEOUT_MS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                //successfully regained connection
                .subscribe(this::onConnectionRestored,
                        //failed to regain connection
                        this::onRetryFailed));
    }

    /**
     * Reached only once the retry predicate stops retrying; the error itself is not inspected.
     */
    private void onRetryFailed(Throwable throwable) throws Exception {
        showUnableToConnect();
    }

    private void onConnectionRestored(PingResponse pingResponse) throws Exception {
        checkBiometric(8, null);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
