/*
 * Wires the notes button on a carrier setup screen. A click first runs the NetworkUtils Wi-Fi
 * check: when it passes, the navigator gets the fixed code 36; otherwise the button enters its
 * loading state and an InitialDataTask wrapping a LoginStatusTask runs on a background thread,
 * with a callback that opens the default dashboard. The three lifecycle callbacks are empty.
 */
package app.sim.setup;

import android.view.View;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.common.button.LoadingButtonView;

import app.init.InitialDataTask;
import app.login.task.LoginStatusTask;
import app.setup.screen.ScreenCallbacks;
import app.setup.screen.ScreenNavigator;

public class CarrierNotesController implements ScreenCallbacks
{
    private View rootView;
    private ScreenNavigator screenChanger;

    public CarrierNotesController(View rootView, ScreenNavigator screenChanger)
    {
        this.rootView = rootView;
        this.screenChanger = screenChanger;
        setupButton();
    }

    private void setupButton()
    {
        // The cast assumes the view with this id is a LoadingButtonView; any other type throws
        // ClassCastException while the constructor runs.
        LoadingButtonView notesButton = (LoadingButtonView) rootView.findViewById(
            R.id.carrier_success_notes_button);

        notesButton.setOnClickListener(v -> onNotesClicked(notesButton, v));
    }

    private void onNotesClicked(LoadingButtonView notesButton, View view)
    {
        if (app.util2.NetworkUtils.isNuboWifi(M2Application.getAppContext()))
        {
            screenChanger.setButtonVisible(36);
        }
        else
        {
            // Loading starts before the task is queued, and nothing in this class stops it.
            notesButton.startLoading();
            app.concurrent.ThreadPools.runOnBackgroundThread(
                new InitialDataTask(new LoginStatusTask(),
                    result -> app.navigation.ScreenNavigator.INSTANCE.goToDefaultDashboard()));
        }
    }

    @Override
    public void onDestroy()
    {

    }

    @Override
    public void onHide()
    {

    }

    @Override
    public void onShow()
    {

    }
}
