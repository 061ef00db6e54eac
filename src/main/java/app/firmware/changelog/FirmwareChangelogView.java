/*
 * Single-method contract the changelog presenter calls to close its screen.
 */
package app.firmware.changelog;

public interface FirmwareChangelogView {
    void finish();
}
