/*
 * Shows a looping loading animation while it asks the server API's event tracker to configure
 * itself, and retries after each failure for as long as the navigator's current screen is still
 * 36. A success cancels the pending timeout and calls the connection listener once. The timeout is
 * a single Handler task that, after two minutes, passes 38 to setButtonVisible. Showing the screen
 * cancels that task and hiding it schedules a new one.
 */
package app.onboarding.screen;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;

import d.m.a.g.k.c.g.login.ResultCallback;
import app.ui.events.ActionListener;
import app.setup.screen.ScreenCallbacks;
import app.setup.screen.ScreenNavigator;

public class LoadingScreen implements ScreenCallbacks {
    /**
     * 120 * 1000 = 120000 ms, two minutes before the timeout passes 38 to setButtonVisible.
     */
    private static final int TIMEOUT_MS = 120 * 1000;
    private static final int REQUEST_TIMEOUT_SECONDS = 30;

    private Handler handler;
    private ActionListener connectionListener;
    private View rootView;
    private ScreenNavigator screenChanger;
    private AnimationDrawable loadingAnimation;

    public LoadingScreen(View rootView, ActionListener deviceConnectionListener, ScreenNavigator screenChanger) {
        this.rootView = rootView;
        connectionListener = deviceConnectionListener;
        this.screenChanger = screenChanger;
        handler = new Handler();
        startLoadingAnimation();
        scheduleTimeout();
        // Order matters: the animation and the timeout are in place before the first configure
        // request goes out.
        checkConnection();
    }

    private void checkConnection() {
        M2Application.getServerApi()
                .getEventTracker()
                .configure(false, REQUEST_TIMEOUT_SECONDS, new ResultCallback<String>() {
                    @Override
                    public void onFailure() {
                        // retry only while this loading screen is still the current one
                        if (screenChanger.getCurrentScreen() == 36) {
                            checkConnection();
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        notifyListener();
                    }
                });
    }

    private void startLoadingAnimation() {
        ImageView imageView = rootView.findViewById(R.id.loading_view);
        // The image's drawable must be an AnimationDrawable, or this cast throws.
        loadingAnimation = (AnimationDrawable) imageView.getDrawable();
        // Stopping first lets the following start begin the animation afresh, since start does
        // nothing on an AnimationDrawable that is already running.
        loadingAnimation.stop();
        loadingAnimation.setOneShot(false);
        loadingAnimation.start();
    }

    private void showNextScreen() {
        screenChanger.setButtonVisible(38);
    }

    private void notifyListener() {
        // The timeout is removed before the listener runs, so a success cannot be followed by the
        // fallback action.
        cancelTimeout();
        if (connectionListener != null) {
            connectionListener.onAction();
        }
    }

    private void scheduleTimeout() {
        handler.postDelayed(() -> showNextScreen(), TIMEOUT_MS);
    }

    private void cancelTimeout() {
        // Removes every pending task on this handler, not only the timeout, because null matches
        // all callbacks and messages.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        loadingAnimation.stop();
        loadingAnimation = null;
        // Dropping the listener means a configure success that arrives after destroy reaches the
        // null check in notifyListener and does nothing.
        connectionListener = null;
        cancelTimeout();
    }

    @Override
    public void onHide() {
        scheduleTimeout();
    }

    @Override
    public void onShow() {
        cancelTimeout();
    }
}
