/*
 * Gson-mapped result of a server operation: a boxed success flag that may be absent, plus an
 * optional error type and description.
 */
package app.server.model.job;

import com.google.gson.annotations.SerializedName;

/**
 * Result of an operation performed by the server.
 */
public class ServerOperationResult {

    @SerializedName("wasSuccessful")
    public Boolean wasSuccessful;

    @SerializedName("errorType")
    public String errorType;

    @SerializedName("errorDescription")
    public String errorDescription;

    public String getErrorDescription() {
        return errorDescription;
    }

    public String getErrorType() {
        return errorType;
    }

    /**
     * All three checks must pass; for example true with a non-null errorType still gives false,
     * and a missing flag counts as failure.
     */
    public boolean isSuccessful() {
        return wasSuccessful != null && wasSuccessful.booleanValue() && errorType == null && errorDescription == null;
    }
}
