/*
 * Wraps the placement layout's continue button in a LoadingButton; a tap puts it into its loading
 * state. Showing the screen and destroying it both post stopLoading(true) to the main thread
 * through ThreadPools, while hiding it calls stopLoading(true) directly when the button exists.
 * The navigator and result listener passed to the constructor are not stored.
 */
package app.onboarding.screen;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norlenex.nubo.R;

import app.log.AppLog;
import app.concurrent.ThreadPools;
import app.setup.screen.ResultListener;
import app.setup.screen.ScreenCallbacks;
import app.setup.screen.ScreenNavigator;
import app.ui.button.LoadingButton;
import common.annotation.LifecycleMethod;

public class PlacementScreen implements ScreenCallbacks {

    private static final String TAG = "PlacementController";

    private View rootView;
    private Context context;
    private LoadingButton placementButton;

    public PlacementScreen(Context context,
                           View rootView,
                           ScreenNavigator screenChanger,
                           ResultListener subscriptionSetter) {
        this.context = context;
        this.rootView = rootView;
        setupButton();
    }

    private void onContinueClicked(View view) {
        // Only starts the loading state; nothing here moves to another screen.
        placementButton.startLoading();
    }

    private void enableButton() {
        placementButton.stopLoading(true);
    }

    private void postEnableButton() {
        // Posting to the main thread lets the button be reset from callers on any thread.
        ThreadPools.runOnMainThread(() -> enableButton());
    }

    public void setupButton() {
        View placementButtonLayout = rootView.findViewById(R.id.controller_placement_button_layout);
        placementButton = new LoadingButton((ViewGroup) placementButtonLayout);
        placementButton.setText(context.getString(R.string.Continue));
        placementButton.setOnClickListener(view -> onContinueClicked(view));
    }

    @LifecycleMethod
    @Override
    public void onDestroy() {
        postEnableButton();
    }

    @LifecycleMethod
    @Override
    public void onHide() {
        AppLog.logWarning(TAG, "resume: " + placementButton);
        // The null check covers a hide that arrives before setupButton has created the button.
        if (placementButton != null) {
            placementButton.stopLoading(true);
        }
    }

    @LifecycleMethod
    @Override
    public void onShow() {
        postEnableButton();
    }
}
