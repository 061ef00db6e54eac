/*
 * Declares a close notification plus a nested Callback for a loaded FirmwareStatus and a selected
 * position.
 */
package app.firmware.update;

import app.main.data.remote.device.FirmwareStatus;

public interface FirmwareChangelogListener {
    interface Callback {
        void onChangelogLoaded(FirmwareStatus firmwareStatus);
        void onItemSelected(int position);
    }

    void onClose();
}
