/*
 * Builds the screen shown when a connection attempt fails. The constructor puts the navigator back
 * to progress 0, wraps the button container in a LoadingButton labelled Contact Support that opens
 * the CONNECTION_FAILED website page, and finds the bottom text. The bottom text is made visible
 * only when the camera manager has entries, and tapping it restarts the app at HomeActivity in a
 * new task. A small holder class keeps the looked-up views for the click listeners.
 */
package app.onboarding.screen;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.home.view.HomeActivity;

import app.intent.UrlBuilder;
import app.intent.UrlType;
import app.setup.screen.ScreenCallbacks;
import app.setup.screen.ScreenNavigator;
import app.ui.button.LoadingButton;
import app.util2.KeyboardUtils;

public class ConnectionFailedController implements ScreenCallbacks {


    private Context context;
    private ConnectionFailedViews views;

    private ScreenNavigator screenChanger;

    public ConnectionFailedController(Context context, View rootView, ScreenNavigator screenChanger) {

        this.context = context;

        views = new ConnectionFailedViews();
        views.setRootView(rootView);

        this.screenChanger = screenChanger;
        // Progress 0 and reset run before any view is bound, so the navigator is at its start
        // state as soon as this screen is built.
        this.screenChanger.setProgress(0);
        this.screenChanger.reset();

        // setupViews has to run first: the click listeners read the button and bottom text from
        // the holder, and both stay null until it fills them.
        setupViews();

        setupClickListeners();

    }

    public void setupViews() {

        ViewGroup buttonContainer = views.getRootView()
                .findViewById(R.id.controller_setup_connection_failed_button_container);
        views.setButtonBar(new LoadingButton(buttonContainer));
        views.getButtonBar().setText(context.getString(R.string.ContactSupport));

        views.setBottomText(views.getRootView().findViewById(R.id.controller_setup_connection_failed_bottom_text));

        // Visibility is only turned on here, when the camera manager reports at least one entry;
        // otherwise the bottom text keeps whatever visibility the layout gives it.
        if (M2Application.getCameraManager().size() > 0)
            views.getBottomText().setVisibility(View.VISIBLE);
    }

    public void setupClickListeners() {
        views.getButtonBar().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = M2Application.getAppContext();
                KeyboardUtils.openUrl(context, UrlBuilder.getWebsiteUrl(context, UrlType.CONNECTION_FAILED));
            }
        });

        views.getBottomText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HomeActivity.class);
                // CLEAR_TASK only takes effect together with NEW_TASK; the three flags start
                // HomeActivity in a fresh task and drop the activities that were behind it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intent);

            }
        });

    }


    @Override
    public void onDestroy() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onShow() {

    }

    /**
     * Holds the views looked up in setupViews so the listeners can reach them later; only the
     * enclosing class can create it.
     */
    public static class ConnectionFailedViews {
        private View rootView;
        private LoadingButton buttonBar;
        private View bottomText;

        private ConnectionFailedViews() {
        }

        public View getRootView() {
            return rootView;
        }

        public void setRootView(View rootView) {
            this.rootView = rootView;
        }

        public LoadingButton getButtonBar() {
            return buttonBar;
        }

        public void setButtonBar(LoadingButton buttonBar) {
            this.buttonBar = buttonBar;
        }

        public View getBottomText() {
            return bottomText;
        }

        public void setBottomText(View bottomText) {
            this.bottomText = bottomText;
        }
    }
}
