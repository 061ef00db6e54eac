/*
 * Holds the camera's reply to a Wi-Fi validation request, with Gson filling the "err" code and the
 * "msg" text.
 */
package app.camera.setup.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * POJO that represents result of Wi-Fi validation request.
 */
public class WifiValidationResult {
    private static final int SUCCESS_CODE = 0;

    @SerializedName("err")
    private int error;
    @SerializedName("msg")
    private String message;

    public int getError() {
        return error;
    }

    /**
     * Only a code of 0 counts as success; any other code, positive or negative, is a failure.
     */
    public boolean isSuccess() {
        return error == SUCCESS_CODE;
    }

    @NonNull
    @Override
    public String toString() {
        return "WifiValidationResult{" +
                "_error=" + error +
                ", _message='" + message + '\'' +
                '}';
    }
}
