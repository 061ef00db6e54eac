/*
 * Screen whose show, hide and destroy callbacks all do nothing.
 */
package app.onboarding.screen;

import app.setup.screen.ScreenCallbacks;

public class NoOpScreen implements ScreenCallbacks {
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
