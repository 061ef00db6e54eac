/*
 * Handles the two controls of a setup screen: a link that opens a help web page and a button that
 * moves the navigator on. Both click listeners first check that the navigator reports screen 24 as
 * current and do nothing otherwise, so taps from a view that is no longer the active screen have
 * no effect. setupListeners runs in the constructor, so rootView must already hold both views.
 */
package app.onboarding.screen;

import android.content.Context;
import android.view.View;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;

import app.setup.screen.ScreenNavigator;
import app.setup.screen.ScreenCallbacks;
import app.intent.UrlBuilder;
import app.util2.KeyboardUtils;

public class TooLongController implements ScreenCallbacks {

    private Context context;

    private ScreenNavigator navigator;

    private View rootView;

    public TooLongController(Context context,
                             View rootView,
                             ScreenNavigator navigator) {
        this.context = context;
        this.navigator = navigator;
        this.rootView = rootView;

        setupListeners();
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }


    /**
     * check whether the navigator is currently on the "too long" screen.
     */
    private boolean isOnTooLongScreen() {
        int currentScreen = navigator.getCurrentScreen();
        return currentScreen == 24;
    }

    /**
     * Holds nothing to release; the context, navigator and view references stay set.
     */
    @Override
    public void onDestroy() {
    }

    /**
     * setup the help link and the button of the "too long" screen.
     */
    public void setupListeners() {
        rootView.findViewById(R.id.controller_too_long_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isOnTooLongScreen()) {
                    return;
                }

                // The URL is built and opened with the application context, not the screen's
                // context field.
                Context appContext = M2Application.getAppContext();
                String url = UrlBuilder.getWebsiteUrl(appContext, 7);

                KeyboardUtils.openUrl(appContext, url);
            }
        });

        rootView.findViewById(R.id.controller_too_long_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isOnTooLongScreen()) {
                    return;
                }
                navigator.goNext();
            }
        });
    }
}
