/*
 * Shows a warning that the chosen Wi-Fi network is open, with the SSID highlighted, and lets the
 * user continue anyway. Pressing the button ends the navigator's flow, fades out the error, shows
 * the loading state and sends the SSID with an empty password through the event tracker's update
 * call. Success hands control to the ActionListener; failure resets the navigator, stops loading,
 * fades the error back in and relabels the button, so the same button retries. The constructor
 * binds the views before attaching the click listener, which needs the button.
 */
package app.onboarding.screen;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;

import app.taldalio.device.DeviceWifi;
import d.m.a.g.k.c.g.login.ResultCallback;
import app.log.AppLog;
import app.ui.events.ActionListener;
import app.setup.screen.ScreenCallbacks;
import app.setup.screen.ScreenNavigator;
import app.ui.button.LoadingButton;

public class UnencryptedNetworkController implements ScreenCallbacks {

    private static final String TAG = "WiFiPasswordController";
    /**
     * Length of the error view's fade in and fade out, in milliseconds.
     */
    public static final int ANIMATION_DURATION_MS = 100;

    private Context context;
    private String ssid;

    /**
     * Set by the first error, so the Try Again label is written once however many retries fail.
     */
    private boolean tryAgainShown = false;

    private ActionListener listener;
    private ScreenNavigator screenChanger;

    private UnencryptedNetworkViews views;

    public UnencryptedNetworkController(Context context, View rootView, ScreenNavigator screenChanger, String SSID, ActionListener listener) {
        this.context = context;
        this.listener = listener;

        this.screenChanger = screenChanger;
        views = new UnencryptedNetworkViews();
        views.setRootView(rootView);

        ssid = SSID;

        bindUnencryptedView();
        setupConnectAnywhereClick();

    }

    private void sendWifiInfo(){
        DeviceWifi deviceWifi = new DeviceWifi();
        deviceWifi.setEssid(ssid);
        // Always sent with an empty password; the SSID is the one passed to the constructor.
        deviceWifi.setPassword("");

        M2Application.getServerApi()
                .getEventTracker().update(deviceWifi, new ResultCallback<String>() {
            @Override
            public void onFailure() {
                UnencryptedNetworkController.this.showErrorAndRetry();
            }

            @Override
            public void onSuccess(String deviceAdded) {
                AppLog.logWarning(TAG, "SENT WIFI INFO TO CAMERA SUCCESSFULLY");
                listener.onAction();
            }
        });
    }


    private void showErrorAndRetry(){
        // Reset and stopLoading undo the finishFlow and startLoading done by the click handler, so
        // the same button can start another attempt.
        screenChanger.reset();
        views.getButtonBar().stopLoading(true);
        views.getErrorView().animate().alpha(1).setDuration(ANIMATION_DURATION_MS).start();
        if (!tryAgainShown) {
            views.getButtonBar().setText(context.getString(R.string.TryAgain));
            tryAgainShown = true;
        }
    }

    public void bindUnencryptedView() {
        views.setErrorView(views.getRootView().findViewById(R.id.controller_setup_unencrypted_network_error));

        //Bind network text
        //we need to highlight the SSID

        String str = String.format(context.getString(R.string.NotProtectedWifiInfo), ssid);
        SpannableString spannableString = new SpannableString(str);

        // The span covers the SSID with its quotes: for ssid Home the searched text is "Home" with
        // quotes, 6 characters, so if it begins at index 10 the span runs from 10 to 16.
        String ssidString = String.format("\"%s\"", ssid);
        int highlightColor = context.getResources().getColor(R.color.light);
        ForegroundColorSpan fcs = new ForegroundColorSpan(highlightColor);

        int start = str.indexOf(ssidString);
        int end = start + ssidString.length();
        // indexOf returns -1 when the formatted text does not contain the quoted SSID; the text is
        // then shown without a highlight instead of setting a span at a negative index.
        if (start >= 0) {
            spannableString.setSpan(fcs, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        views.setNetworkText(views.getRootView().findViewById(R.id.controller_setup_unencrypted_network_text));
        views.getNetworkText().setText(spannableString);

        ViewGroup buttonContainer = views.getRootView()
                .findViewById(R.id.controller_setup_unencrypted_network_button_container);
        views.setButtonBar(new LoadingButton(buttonContainer));
        // The button must exist before setupConnectAnywhereClick runs, which is why the
        // constructor calls this method first.
        views.getButtonBar().setText(context.getString(R.string.ConnectAnyway));
    }

    public void setupConnectAnywhereClick() {
        views.getButtonBar().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error fades out while the button shows its loading state, before the request
                // starts; a later failure fades it back in through showErrorAndRetry.
                screenChanger.finishFlow();
                views.getErrorView().animate().alpha(0).setDuration(ANIMATION_DURATION_MS).start();

                views.getButtonBar().startLoading();

                sendWifiInfo();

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
     * Holds the looked-up views; each field stays null until bindUnencryptedView fills it.
     */
    public static class UnencryptedNetworkViews {
        private TextView networkText;
        private View errorView;
        private LoadingButton buttonBar;
        private View rootView;

        private UnencryptedNetworkViews() {
        }

        public View getRootView() {
            return rootView;
        }

        public void setRootView(View rootView) {
            this.rootView = rootView;
        }

        public View getErrorView() {
            return errorView;
        }

        public void setErrorView(View errorView) {
            this.errorView = errorView;
        }

        public TextView getNetworkText() {
            return networkText;
        }

        public void setNetworkText(TextView networkText) {
            this.networkText = networkText;
        }

        public LoadingButton getButtonBar() {
            return buttonBar;
        }

        public void setButtonBar(LoadingButton buttonBar) {
            this.buttonBar = buttonBar;
        }
    }

}
