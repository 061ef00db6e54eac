/*
 * Declares the callbacks a Wi-Fi list screen implements to show progress, scanning, empty, error
 * and message states, a network's details, a password dialog, and the network list with a
 * connectedOnly flag.
 */
package app.wifi.view;

import com.norlenex.nubo.data.model.WifiStatus;

import app.ui.base.MvpView;

import java.util.List;

public interface WifiNetworksView extends MvpView
{

    void onNetworkSelected(WifiStatus status);

    void showProgress(boolean visible);

    void showScanning();

    void showEmpty();

    void showNetworkDetails(WifiStatus status);

    void showPasswordDialog(String ssid, String password);

    void showError(Throwable throwable);

    void showMessage(String message);

    void hideLoading();

    void showNetworks(List<WifiStatus> networks, boolean connectedOnly);

    void hideProgress();
}
