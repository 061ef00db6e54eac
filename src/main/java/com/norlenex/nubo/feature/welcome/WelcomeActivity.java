/*
 * Runs the welcome screen that a user lands on while signed out. onCreate inflates the layout,
 * hides the logo and secondary controls, wires click listeners and requests any missing runtime
 * permissions. Each onResume logs out, attaches the presenter and resets the login button, and
 * onPause detaches it again. The demo view shows a loading state and, after a fixed delay, submits
 * through the presenter. The presenter answers through the AccountResultView callbacks, which hop
 * to the main thread: success expands the logo and opens the dashboard, confirmation opens the
 * no-camera screen, and an error shows a toast.
 */
package com.norlenex.nubo.feature.welcome;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.security.ProviderInstaller;
import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.common.basetrackedactivites.BaseTrackedActivity;
import com.norlenex.nubo.feature.common.button.LoadingButtonView;
import com.norlenex.nubo.feature.login.LoginActivity;
import com.norlenex.nubo.feature.nocameralinked.NoCameraLinkedActivity;
import com.norlenex.nubo.feature.zones.activity.ZonesDashboardActivity;

import app.concurrent.ThreadPools;
import app.log.AppLog;
import app.debug.DebugDialog;
import app.account.impl.AccountResultPresenter;
import app.shake.ShakeDetector;
import app.account.view.AccountResultView;
import app.util2.KeyboardUtils;
import app.util2.Toaster;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * The AccountResultView callbacks near the end wrap their work in ThreadPools.runOnMainThread, so
 * view changes happen on the UI thread whichever thread the presenter uses.
 */
public class WelcomeActivity extends BaseTrackedActivity implements AccountResultView {
    /**
     * Scale factor for the expand animation: the view grows to 40 times its layout size on each
     * axis.
     */
    public static final int EXPAND_SCALE = 40;
    /**
     * Also used as the delay before opening the dashboard, so the dashboard starts just as the
     * expand animation ends.
     */
    public static final int ANIMATION_DURATION_MS = 1000;
    private static final String TAG = "WelcomeActivity";
    /**
     * Window in which a second back press exits the app.
     */
    private static final int EXIT_DELAY_MS = 3000;
    public static final int PERMISSION_REQUEST_CODE = 123;
    private Disposable disposable3;
    private View noAccountButton;
    private LoadingButtonView loginButton;
    /**
     * True only during the EXIT_DELAY_MS window that follows a first back press.
     */
    private boolean exitPending;
    private SensorManager sensorManager;
    private ShakeDetector welcomeView;
    private AccountResultPresenter welcomePresenter;

    public static Intent createIntent(Context context) {
        return new Intent(context, WelcomeActivity.class);
    }

    private void onDebugMenuOpened() {

    }

    private void onResumeHook() {
    }

    /**
     * Runs after a successful submit. It clears the buttons' elevation first, because views with
     * elevation draw above views at zero elevation and would sit on top of the growing view.
     */
    private void animateLogoExpand() {

        View expandableView = findViewById(R.id.expandable_view);

        resetButtonElevation();

        ViewPropertyAnimator expandViewAnimator = expandableView
                .animate()
                .scaleX(EXPAND_SCALE)
                .scaleY(EXPAND_SCALE)
                .setDuration(ANIMATION_DURATION_MS);

        expandViewAnimator.start();

        // Posted on the same view with the animation's duration, so the dashboard opens when the
        // 1000 ms scale-up finishes.
        expandableView.postDelayed(this::openDashboard, ANIMATION_DURATION_MS);
    }

    /**
     * The guard keeps repeated taps from queuing more than one delayed submit while the button is
     * already loading.
     */
    private void startLoginLoading() {
        if (loginButton.isLoading()) {
            return;
        }
        loginButton.startLoading();
        // Fixed 2000 ms pause before onLoginDelayDone calls the presenter's submit.
        loginButton.postDelayed(this::onLoginDelayDone, 2000);
    }

    private void openLoginScreen() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    private void requestPermissions(List<String> permissionsNeeded) {
        ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), PERMISSION_REQUEST_CODE);
    }

    /**
     * Must run before setListeners, which uses the button fields assigned here.
     */
    private void initViews() {
        noAccountButton = findViewById(R.id.btn_no_account);
        noAccountButton.setVisibility(View.GONE);
        loginButton = findViewById(R.id.login_button);
        setLogoVisible(false);
        setLogoText("");
        findViewById(R.id.shake_to_demo_view).setVisibility(View.INVISIBLE);
        findViewById(R.id.shake_to_demo_view).setOnClickListener(this::onShakeToDemoClicked);

    }

    private void setListeners() {
        loginButton.setOnClickListener(this::onLoginClicked);
        noAccountButton.setOnClickListener(this::onNoAccountClicked);

        // A long press, rather than a tap, opens the debug menu.
        findViewById(R.id.activity_welcome_debug_menu_button).setOnLongClickListener(this::onDebugMenuLongClick);
    }

    private void showLanguageDialog() {
        DebugDialog debugDialog = new DebugDialog(this);
        debugDialog.show();
    }

    private void showToast(@StringRes int message) {
        Toast.makeText(this, getString(message), Toast.LENGTH_LONG).show();
    }

    private void setLogoVisible(boolean value) {
        findViewById(R.id.eagle_eye_logo).setVisibility(value ? View.VISIBLE : View.INVISIBLE);
    }

    private void openDashboard() {
        startActivity(ZonesDashboardActivity.createIntent(this));
    }

    private void onShakeToDemoClicked(View view) {
        startLoginLoading();
    }

    private void resetExitPending() {
        exitPending = false;
    }

    // A second back press within the delay closes the app.
    @Override
    public void onBackPressed() {
        // Example: a press at 0 s shows the toast and sets the flag; a press at 2 s exits; a press
        // at 4 s instead finds the flag cleared and shows the toast again.
        if (exitPending) {
            finish();
            System.exit(0);
        } else {
            Toaster.show(this, getString(R.string.PressAgainToExit), Toaster.ToastDuration.Short);
            exitPending = true;
            // The Handler binds to the calling thread's looper, which is the main thread here, so
            // the reset runs on the UI thread.
            new Handler().postDelayed(this::resetExitPending, EXIT_DELAY_MS);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcome);
        welcomePresenter = new AccountResultPresenter();
        initViews();
        setListeners();
        checkPermissions();
    }

    /**
     * Shows the error and stops the button's loading state so the user can try again.
     */
    private void showErrorMessage(int stringResourceId) {
        showToast(stringResourceId);
        loginButton.stopLoading(true);
    }

    private void retryLogin(String ignored) throws Exception {
        startLoginLoading();
    }

    @Override
    public void onPause() {
        super.onPause();
        onPauseHook();
        // Pairs with the attach call in onResume.
        welcomePresenter.detach();
    }

    @Override
    public void showError(@StringRes int stringResourceId) {
        ThreadPools.runOnMainThread(() -> showErrorMessage(stringResourceId));
    }

    private void openNoCameraLinked() {
        startActivity(NoCameraLinkedActivity.createIntent(this));
    }

    private void setLogoText(String logoText) {
        ((TextView) findViewById(R.id.logo_text_view)).setText(logoText);
    }

    /**
     * View elevation exists only from API 21 on, hence the version check.
     */
    private void resetButtonElevation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            loginButton.clearElevation();
            noAccountButton.setElevation(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this screen starts from a logged-out state.
        M2Application.getAuthorizationManager().logout(null);
        installSecurityProvider();
        onResumeHook();
        welcomePresenter.attach(this);
        // Clears any loading state left over from an earlier attempt.
        loginButton.stopLoading(false);
    }

    private void onPauseHook() {
    }

    /**
     * Requests only the permissions still denied. Example: if audio is granted and storage is
     * denied, a single-entry request goes out; if neither is denied, no request is made.
     */
    private void checkPermissions() {
        List<String> permissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED)
            permissionList.add(Manifest.permission.RECORD_AUDIO);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionList.size() > 0)
            requestPermissions(permissionList);
    }

    /**
     * Fires 2000 ms after startLoginLoading.
     */
    private void onLoginDelayDone() {
        welcomePresenter.submit();
    }

    @Override
    public void showConfirmation() {
        // The presenter's confirmation outcome leads to the no-camera-linked screen.
        ThreadPools.runOnMainThread(this::openNoCameraLinked);
    }

    @Override
    public void onSuccess() {
        ThreadPools.runOnMainThread(this::animateLogoExpand);
    }

    // Updates the security provider on pre-Lollipop devices.
    private void installSecurityProvider() {
        // Both listener outcomes and any thrown exception are only logged, and the screen carries
        // on either way.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            try {
                ProviderInstaller.installIfNeededAsync(this,
                        new ProviderInstaller.ProviderInstallListener() {
                            @Override
                            public void onProviderInstalled() {
                                AppLog.logWarning(TAG, "onProviderInstalled: ");
                            }

                            @Override
                            public void onProviderInstallFailed(int errorCode, Intent intent) {
                                AppLog.logWarning(TAG, "onProviderInstallFailed: " + errorCode);
                            }
                        });
            } catch (Exception e) {
                AppLog.logError(TAG, "checkTls: ", e);
            }
        }
    }

    private void onLoginClicked(View view) {
        openLoginScreen();
    }

    @NonNull
    private String getLanguageName() {
        // The sign-up URL is used as a format pattern, not a display name.
        return M2Application.getSignUpUrl();
    }

    /**
     * Ignored while a demo login is loading. Otherwise it fills the pattern's format specifier
     * with the Language string and opens the resulting URL.
     */
    private void showLanguagePicker() {
        if (loginButton.isLoading()) {
            return;
        }
        KeyboardUtils.openUrl(this, String.format(getLanguageName(), getString(R.string.Language)));
    }

    private void onNoAccountClicked(View view) {
        showLanguagePicker();
    }

    private boolean onDebugMenuLongClick(View view) {
        onDebugMenuOpened();
        // Returning true consumes the long press, so no click is delivered after it.
        return true;
    }

}
