/*
 * Gson model for an error response that holds a single error string.
 */
package app.network.error.body;

import com.google.gson.annotations.SerializedName;

public class ErrorBody {

    @SerializedName("error")
    private String error;

    public String getError() {
        return error;
    }

}
