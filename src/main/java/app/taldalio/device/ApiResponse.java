/*
 * Gson-mapped response body that can carry an error code, a message and a camera. Any of the three
 * can be absent.
 */
package app.taldalio.device;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {

    /**
     * Boxed Integer, so this stays null when the JSON has no errorCode, which tells it apart from
     * an explicit 0.
     */
    @SerializedName("errorCode")
    private Integer errorCode;

    @SerializedName("message")
    private String message;

    @SerializedName("camera")
    private Camera camera;

    public Camera getCamera() {
        return camera;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
