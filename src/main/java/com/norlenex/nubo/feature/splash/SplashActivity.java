/*
 * Shows a splash screen with a loading animation while authentication decides where the user goes
 * next. Each onResume rereads the launch intent: a VIEW intent carries an access token in its URI,
 * applied after a logout through a SuccessLoginTask; any other intent keeps its extras and runs a
 * LoginStatusTask on an executor, after installing a security provider on pre-Lollipop devices.
 * The authentication manager reports an integer result that onAuthResult maps to a screen id,
 * opened either through the biometric check or directly through ScreenNavigator with the saved
 * extras. The volatile paused flag, set in onPause and by the first result, stops later tasks and
 * results from navigating.
 */
package com.norlenex.nubo.feature.splash;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import app.login.task.LoginStatusTask;
import app.login.task.LoginTask;
import app.login.task.SuccessLoginTask;
import app.log.AppLog;
import app.taldalio.device.OAuthToken;
import app.navigation.ScreenNavigator;
import app.ui.dialog.AlertDialogBuilder;
import app.util2.KeyboardUtils;
import app.util2.Toaster;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.common.basetrackedactivites.BiometricCheckActivity;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;
import hugo.weaving.DebugLog;

public class SplashActivity extends BiometricCheckActivity {
    public static final String EXTRA_ACCESS_TOKEN = "access_token";

    private static final int RESULT_CODE_SUCCESS = 100;
    private static final int REQUEST_CODE_DIALOG = 1234;
    private static final String TAG = "SplashActivity";
    private Dialog dialog;
    /**
     * Written on the main thread and read in onAuthResult, which hands navigation to the UI thread
     * and so may run elsewhere.
     */
    private volatile boolean paused;
    /**
     * Forwarded to the next screen; only non-VIEW intents set it, so the VIEW path keeps the
     * previous value, null at first.
     */
    private Bundle extras;

    /**
     * A null intent starts the default flow without extras.
     */
    private void handleLaunchIntent(Intent intent) {
        if (intent == null) {
            runOnExecutor(this::startDefaultAuth);
        } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            handleViewUri(intent.getData());
        } else {
            extras = intent.getExtras();

            runOnExecutor(this::startExtrasAuth);
        }
    }

    /**
     * A drawable that is not an AnimationDrawable throws ClassCastException, which is only logged.
     */
    private void hideLoadingAnimation() {
        try {
            ImageView loadingImage = findViewById(R.id.activity_splash_animation_view);

            AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
            animationDrawable.setVisible(false, false);

            loadingImage.setVisibility(View.GONE);
        } catch (ClassCastException e) {
            AppLog.logError(TAG, "showLoadingAnimation: ", e);
        }
    }

    /**
     * Continue retries authentication without the provider.
     */
    private void showTlsError() {
        new AlertDialogBuilder(this)
                .setTitle(getString(R.string.Error))
                .setMessage(getString(R.string.TlsError))
                .setOkText(getString(R.string.Continue))
                .setOkListener(this::startAuthentication)
                .build().show();
    }

    /**
     * getQueryParameter returns null when the access_token parameter is absent, so the token wraps
     * null then.
     */
    private OAuthToken parseTokenFromUri(Uri uri) {
        return new OAuthToken(uri.getQueryParameter(EXTRA_ACCESS_TOKEN));
    }

    /**
     * Runs on the executor: below Lollipop the Play services security provider is installed first,
     * and on failure the runnable is skipped and the error dialog is shown on the UI thread.
     */
    private void installTlsAndRun(Runnable onSuccessRunnable) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                ProviderInstaller.installIfNeeded(this);

                onSuccessRunnable.run();
            } catch (Exception e) {
                AppLog.logError(TAG, "installTls: ", e);

                runOnUiThread(this::showTlsError);
            }
        } else {
            onSuccessRunnable.run();
        }
    }

    private void startDefaultAuth() {
        installTlsAndRun(this::startAuthentication);
    }

    private void startExtrasAuth() {
        installTlsAndRun(this::startAuthentication);
    }

    /**
     * True routes through checkBiometric, false opens the screen directly; both pass the saved
     * extras.
     */
    private void navigateOrStartScreen(boolean navigateOn, int screen) {
        if (navigateOn) {
            checkBiometric(screen, extras);
        } else {
            ScreenNavigator.INSTANCE.startScreen(screen, extras);
        }
    }

    /**
     * Runs as the logout callback, so the component reset, temporary token and SuccessLoginTask
     * happen only after logout finishes.
     */
    private void logoutAndAuthenticate(OAuthToken token) {
        AppLog.logVerbose(TAG, "processUri()::Logout completed");

        M2Application.getAppComponent().reset();

        M2Application.getAuthorizationManager().setTemporaryToken(token);

        runAuthTask(new SuccessLoginTask());
    }

    private void onNotificationsDialogDismissed(DialogInterface dialog) {
        Toaster.show(this, getString(R.string.NotificationsUnavailable), Toaster.ToastDuration.Long);
    }

    /**
     * Creates a new Intent to launch this activity
     *
     * @param packageContext A Context of the application package implementing this class
     * @return The newly created Intent
     */
    public static Intent createIntent(Context packageContext) {
        return createIntentWithExtras(packageContext, null);
    }

    public static Intent createIntentWithExtras(Context packageContext, Bundle extras) {
        Intent intent = new Intent(packageContext, SplashActivity.class);

        if (extras != null)
            intent.putExtras(extras);

        return intent;
    }

    /**
     * The first result wins: it sets paused so later results are dropped until onResume clears it.
     * Result 4 opens screen 4 directly, result 1 opens screen 2 through the biometric check, and
     * an unknown code such as 2 opens screen 3 directly.
     */
    @DebugLog
    private void onAuthResult(int resultCode) {
        if (paused)
            return;

        boolean navigateOn = true;
        int destination = 3;

        paused = true;

        // Map the authentication result to the screen to open next
        switch (resultCode) {
            case 0: {
                destination = 8;

                break;
            }
            case 1: {
                destination = 2;

                break;
            }
            case 4: {
                navigateOn = false;
                destination = 4;

                break;
            }
            case 7: {
                destination = 7;

                break;
            }
            case 10: {
                navigateOn = false;
                destination = 5;

                break;
            }
            default: {
                navigateOn = false;

                break;
            }
        }

        final int finalDestination = destination;
        final boolean finalNavigateOn = navigateOn;

        // Navigation moves to the UI thread because the result callback may arrive on another
        // thread.
        runOnUiThread(() -> navigateOrStartScreen(finalNavigateOn, finalDestination));
    }

    private void handleViewUri(final Uri uri) {
        final OAuthToken token = parseTokenFromUri(uri);

        M2Application.getAuthorizationManager().logout(() -> logoutAndAuthenticate(token));
    }

    private void startAuthentication() {
        runAuthTask(new LoginStatusTask());
    }

    /**
     * Skipped while paused, for example when the logout callback fires after the activity paused.
     */
    private void runAuthTask(LoginTask task) {
        if (paused)
            return;

        M2Application.getAuthenticationManager().attach(task, this::onAuthResult);
    }

    private void showNotificationsDialog() {
        // Dismissing this dialog shows a long toast saying notifications are unavailable.
        dialog = GooglePlayServicesUtil.getErrorDialog(RESULT_CODE_SUCCESS, this, REQUEST_CODE_DIALOG);
        dialog.setOnDismissListener(this::onNotificationsDialogDismissed);
        dialog.show();
    }

    /**
     * The animation is started through post so it begins from the view's message queue.
     */
    private void showLoadingAnimation() {
        try {
            ImageView loadingImage = findViewById(R.id.activity_splash_animation_view);
            loadingImage.setImageResource(R.drawable.loading_animation_grey);
            loadingImage.setVisibility(View.VISIBLE);

            // Start the animation from the view's message queue
            loadingImage.post(((AnimationDrawable) loadingImage.getDrawable())::start);
        } catch (ClassCastException e) {
            AppLog.logError(TAG, "showLoadingAnimation: ", e);
        }
    }

    private void hideLogo(View logo) {
        logo.setVisibility(View.INVISIBLE);
    }

    /**
     * The dialog is shown only when notifications are off, once per onCreate.
     */
    private void checkNotificationsEnabled() {
        if (!KeyboardUtils.areNotificationsEnabled(this)) {
            showNotificationsDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_splash_screen);

        hideLogo(findViewById(R.id.eagle_eye_logo));

        checkNotificationsEnabled();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Blocks pending auth results and tasks; the dialog is dismissed and the animation hidden
        // too.
        paused = true;

        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

        hideLoadingAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume clears paused and restarts the flow from the current intent.
        paused = false;

        showLoadingAnimation();

        handleLaunchIntent(getIntent());
    }

    /**
     * Back press does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
