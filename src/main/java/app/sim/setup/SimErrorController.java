/*
 * Controls the SIM error screen. Building it resets the navigator and binds a retry button whose
 * click passes 56 to the navigator; 56 is one of the two codes SelectCarrierController's
 * isSimErrorScreen accepts. Its lifecycle callbacks are empty.
 */
package app.sim.setup;

import android.view.View;

import com.norlenex.nubo.R;

import app.setup.screen.ScreenCallbacks;
import app.setup.screen.ScreenNavigator;

public class SimErrorController implements ScreenCallbacks
{
    private View rootView;
    private ScreenNavigator screenChanger;

    public SimErrorController(View rootView, ScreenNavigator screenChanger)
    {
        this.rootView = rootView;
        this.screenChanger = screenChanger;
        screenChanger.reset();
        setupButton();
    }

    private void setupButton()
    {
        rootView.findViewById(R.id.sim_error_button)
            .setOnClickListener(view -> onRetryClicked(view));
    }

    private void onRetryClicked(View view)
    {
        screenChanger.setButtonVisible(56);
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
