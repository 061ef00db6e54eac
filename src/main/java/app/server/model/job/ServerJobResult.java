/*
 * Gson-mapped outcome of a ServerJob: a numeric code tagged with the JobResultCodes constants,
 * such as 200 for OK or 500 for a server error, plus a free-text description, both read-only.
 */
package app.server.model.job;

import com.google.gson.annotations.SerializedName;

/**
 * Result information of a {@link ServerJob}.
 */
public class ServerJobResult {
    @SerializedName("code")
    @JobResultCodes
    private int code;

    @SerializedName("description")
    private String description;

    @JobResultCodes
    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "ServerJobResult{" +
                "_code=" + code +
                ", _description='" + description + '\'' +
                '}';
    }
}
