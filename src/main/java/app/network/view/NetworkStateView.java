package app.network.view;

import app.ui.base.MvpView;

/**
 * Interface for reporting network connectivity states.
 *
 * @see app.network.presenter.NetworkStatePresenter
 */
public interface NetworkStateView extends MvpView
{

    /**
     * Show some UI to show the device has connected to network.
     */
    void showConnected();

    /**
     * Show some UI to show the device has disconnected from network.
     */
    void showDisconnected();

    /**
     * Show some UI to show the device is trying to connect to a network.
     */
    void showConnecting();
}
