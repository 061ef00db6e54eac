/*
 * Holds the result of a Wi-Fi validation as an error code from the err key and a message from the
 * msg key. Callers compare the code with SUCCESS_CODE.
 */
package app.taldalio.device;

import com.google.gson.annotations.SerializedName;

public class WifiValidation {

    /**
     * code is a primitive int, so a response with no err key reads as 0 and matches this value.
     */
    public static final int SUCCESS_CODE = 0;
    @SerializedName("err") private int    code;
    @SerializedName("msg") private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "WifiValidation{" +
                "_code=" + code +
                ", _message='" + message + '\'' +
                '}';
    }
}
