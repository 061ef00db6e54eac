package app.shared.core.data.network.error.auth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The error body of the OAuth token endpoint, e.g. {"error": "invalid_grant"}.
 */
public class ErrorResponse {

    /**
     * the OAuth error text
     */
    @SerializedName("error")
    @Expose
    private String error;

    /**
     * @return the OAuth error text, null when the body has no error field
     */
    public String getError() {
        return error;
    }
}
