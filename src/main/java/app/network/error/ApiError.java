/*
 * Carries a server error as a numeric code, a title and a detail. The Gson names match the JSON
 * keys code, title and detail.
 */
package app.network.error;

import com.google.gson.annotations.SerializedName;

public class ApiError {

    @SerializedName("code")
    public final int code;

    @SerializedName("title")
    public final String title;

    @SerializedName("detail")
    public final String detail;

    public ApiError(final int code, final String title, final String detail) {
        this.code = code;
        this.title = title;
        this.detail = detail;
    }
}
