/*
 * Wires two click targets on an onboarding screen's root view and keeps no other state. The
 * connection button asks the shared ScreenNavigator to make a button visible, and the bottom view
 * opens a website page through KeyboardUtils. Listeners are attached once, from the constructor,
 * and the lifecycle callbacks do nothing.
 */
package app.onboarding.screen;

import android.content.Context;
import android.view.View;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;

import app.intent.UrlBuilder;
import app.setup.screen.ScreenCallbacks;
import app.setup.screen.ScreenNavigator;
import app.util2.KeyboardUtils;

public class ConnectionController implements ScreenCallbacks {

    private Context context;

    private ScreenNavigator screenChanger;
    private View rootView;

    public ConnectionController(Context context, ScreenNavigator screenChanger, View rootView) {

        this.context = context;

        this.screenChanger = screenChanger;
        this.rootView = rootView;

        // Binding here means the root view must already contain both ids when the controller is
        // built; a missing id makes findViewById return null and the listener call fails.
        bindButtons();
    }

    public void bindButtons() {
        rootView.findViewById(R.id.controller_connection_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenChanger.setButtonVisible(20);
            }
        });

        rootView.findViewById(R.id.controller_connection_bottom_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = M2Application.getAppContext();
                KeyboardUtils.openUrl(context, UrlBuilder.getWebsiteUrl(context, 8));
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
}
