/*
 * Callbacks the switch presenter drives: the current mode, the other selectable modes, the loading
 * state, and a generic error.
 */
package app.zaltario;

import app.taldalio.device.Camera;
import app.ui.base.MvpView;

import java.util.List;

public interface SwitchZaltaRioView extends MvpView {
    void showArmModes(List<Camera.ZaltaRio> armModes);
    void showCurrentZaltaRio(Camera.ZaltaRio currentZaltaRio);
    void hideLoading();
    void showError();
}
