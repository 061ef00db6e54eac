/*
 * Controls the carrier success screen. Building it tells the navigator the flow is finished and
 * binds a done button whose click passes the fixed code 66 to the navigator. Its lifecycle
 * callbacks are empty.
 */
package app.sim.setup;

import android.view.View;

import com.norlenex.nubo.R;

import app.setup.screen.ScreenCallbacks;
import app.setup.screen.ScreenNavigator;

public class CarrierSuccessController implements ScreenCallbacks
{
    private View rootView;
    private ScreenNavigator screenChanger;

    public CarrierSuccessController(View rootView, ScreenNavigator screenChanger)
    {
        this.rootView = rootView;
        this.screenChanger = screenChanger;
        // finishFlow runs as soon as the controller is built, before any click, and before the
        // button is bound.
        screenChanger.finishFlow();
        setupButton();
    }

    private void setupButton()
    {
        rootView.findViewById(R.id.carrier_success_button)
            .setOnClickListener(view -> onDoneClicked(view));
    }

    private void onDoneClicked(View view)
    {
        screenChanger.setButtonVisible(66);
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
