/*
 * Callbacks for the camera list: a camera row selection through onSelect, and a tap on the
 * add-camera row.
 */
package app.settings.cameras;

import app.ui.listener.OnSelectListener;

public interface CameraItemListener extends OnSelectListener {

    void onAddCameraClicked();

}
