/*
 * Carries the version string that Gson reads from the "version" JSON key.
 */
package app.camera.setup.model;

import com.google.gson.annotations.SerializedName;

public class VersionResponse {
    @SerializedName("version")
    private String version;

    public String getVersion() {
        return version;
    }
}
