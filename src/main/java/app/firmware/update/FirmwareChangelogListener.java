package app.firmware.update;

import d.m.a.g.d.FirmwareStatus;

/**
 * Callback reports the loaded firmware status and selected item positions.
 */
public interface FirmwareChangelogListener {
    interface Callback {
        void onChangelogLoaded(FirmwareStatus firmwareStatus);
        void onItemSelected(int position);
    }

    void onClose();
}
