/*
 * View contract for the zone settings screen, showing the zone name, the connection state, an
 * error as a resource or plain text, and the zone's cameras.
 */
package app.settings.view2;

import androidx.annotation.StringRes;

import app.taldalio.device.Camera;
import app.ui.base.MvpView;

import java.util.List;

public interface SettingsView extends MvpView {

    void showZoneName(String name);

    void showConnecting();

    void showConnected();

    void showDisconnected();

    void showErrorMessage(@StringRes int resId);

    void showErrorText(String name);

    void showCameras(List<Camera> cameras);
}
