/*
 * Immutable holder that serializes one firmware version under the JSON key currentVersion.
 */
package nubo.firmware;

import com.google.gson.annotations.SerializedName;

public final class FirmwareCurrentVersion {
    @SerializedName("currentVersion")
    private final String _currentVersion;

    public FirmwareCurrentVersion(final String currentVersion) {
        _currentVersion = currentVersion;
    }
}
