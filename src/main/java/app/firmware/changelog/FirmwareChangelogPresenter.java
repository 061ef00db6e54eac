/*
 * Lifecycle and action contract that FirmwareChangelogPresenterImpl implements.
 */
package app.firmware.changelog;

public interface FirmwareChangelogPresenter {
    void start();
    void stop();
    void cancelUpdate();
}
