package app.camera.setup.model;

import com.google.gson.annotations.SerializedName;

/**
 * Object that holds the secrets sent when registering the camera.
 */
public class Credentials {
    /**
     * There are no getters; Gson reads these fields directly when the object is sent as a request
     * body.
     */
    @SerializedName("cameraSecret")
    private String cameraSecret;
    @SerializedName("clientSecret")
    private String clientSecret;

    public Credentials(String cameraSecret, String clientSecret) {
        this.cameraSecret = cameraSecret;
        this.clientSecret = clientSecret;
    }
}
