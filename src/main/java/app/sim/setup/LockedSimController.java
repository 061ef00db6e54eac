/*
 * Handles a SIM reported as locked with a help message and a loading button that either moves the
 * setup flow on or has the server mark the camera's SIM "Ignored". When isNuboWifiConnected is
 * true the navigator's goNext is called; otherwise setSimStatus is sent, success goes to the
 * default dashboard, and failure stops the loading and shows an error dialog. The dialog and the
 * request are kept in fields so onDestroy can dismiss and cancel them. onShow and onHide both
 * reset the button's loading state.
 */
package app.sim.setup;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.common.button.LoadingButtonView;

import app.intent.UrlBuilder;
import app.log.AppLog;
import app.setup.screen.ScreenCallbacks;
import app.setup.screen.ScreenNavigator;
import app.ui.camerasetup.CameraConnection;
import app.ui.dialog.AlertDialogBuilder;
import app.util2.ColorUtils;
import app.util2.KeyboardUtils;
import app.util2.NetworkUtils;
import app.util2.TextSpans;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public class LockedSimController implements ScreenCallbacks {

    private static final String TAG = "LockedSimController";

    /**
     * Tracks the setSimStatus request; onDestroy disposes it and installs a fresh container so a
     * later request is not cancelled on arrival.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Kept in a field so onDestroy can dismiss a dialog that is still showing.
     */
    private Dialog errorDialog;
    private View rootView;
    private ScreenNavigator screenChanger;
    private CameraConnection simCardHolder;

    private LoadingButtonView button;

    public LockedSimController(View rootView, ScreenNavigator screenChanger, CameraConnection simCardHolder) {
        this.rootView = rootView;
        this.screenChanger = screenChanger;
        this.simCardHolder = simCardHolder;

        initViews();
    }

    private void updateCurrentSim() {
        // observeOn(mainThread) puts the dashboard navigation and the failure handler, which
        // touches the button and builds a dialog, on the UI thread.
        disposables.add(M2Application.getServerApi().getQueryService()
                .setSimStatus(simCardHolder.getCameraId(), "Ignored")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(simCard -> app.navigation.ScreenNavigator.INSTANCE.goToDefaultDashboard(),
                        this::onUpdateFailure)
        );
    }

    private void showErrorDialog() {
        Context context = button.getContext();
        // Each failure builds a new dialog and overwrites the field, so onDestroy dismisses only
        // the latest one.
        errorDialog = new AlertDialogBuilder(context)
                .setTitle(context.getString(R.string.Error))
                .setMessage(context.getString(R.string.AServerErrorOccuredPleaseTryAgainLater))
                .setOkText(context.getString(R.string.Continue))
                .build();
        errorDialog.show();
    }

    private void initViews() {
        setupBottomText();
        setupButton();
    }

    private void onUpdateFailure(Throwable throwable) throws Exception {
        AppLog.logDebug(TAG, "updateCurrentSim()::Failure: " + throwable.getMessage());
        button.stopLoading(true);
        showErrorDialog();
    }

    private void onButtonClick(View view) {
        onContinue();
    }

    private void onContinue() {
        button.startLoading();
        // On the Nubo Wi-Fi no request is made. The button stays loading until onShow or onHide
        // stops it.
        if (NetworkUtils.isNuboWifiConnected()) {
            screenChanger.goNext();
        } else {
            updateCurrentSim();
        }
    }

    private void setupBottomText() {
        TextView bottomMessage = rootView.findViewById(R.id.sim_locked_text_bottom);
        Context context = bottomMessage.getContext();

        // The two strings are joined with no separator; "A" and "B" give "AB".
        String message = context.getString(R.string.NotSureOfWhatToDo) + context.getString(R.string.SimInstructions);
        SpannableString spannableString = new SpannableString(message);
        // Both offsets come from the separate string lengths: a 10-character first part and a
        // 20-character second part pass 10 and 20 to setColorSpan with the light color.
        TextSpans.setColorSpan(spannableString,
                context.getString(R.string.NotSureOfWhatToDo).length(),
                context.getString(R.string.SimInstructions).length(),
                ColorUtils.getColor(R.color.light));

        bottomMessage.setText(spannableString);

        // A tap anywhere on the text, not only on the colored part, opens the URL UrlBuilder
        // returns for 1.
        bottomMessage.setOnClickListener(v ->
                KeyboardUtils.openUrl(context, UrlBuilder.getWebsiteUrl(context, 1)));
    }

    private void setupButton() {
        button = rootView.findViewById(R.id.sim_locked_button);
        button.setOnClickListener(this::onButtonClick);
    }

    @Override
    public void onShow() {
        // Clears loading left over from an earlier click when the screen comes back.
        button.stopLoading(true);
    }

    @Override
    public void onHide() {
        button.stopLoading(true);
    }

    @Override
    public void onDestroy() {
        // Null until the first failure, so the check is needed when no request has failed.
        if (errorDialog != null) {
            errorDialog.dismiss();
        }
        disposables.dispose();
        disposables = new CompositeDisposable();
    }
}
