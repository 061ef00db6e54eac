package app.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Contains the actual response data.
 */

public class ErrorResponse {

    /**
     * the response code
     */
    @SerializedName("code")
    @Expose
    private Integer code;

    /**
     * the response detail
     */
    @SerializedName("detail")
    @Expose
    private String detail;

    /**
     * the response title
     */
    @SerializedName("title")
    @Expose
    private String title;

    /**
     * Constructor
     */
    public ErrorResponse() {
    }

    /**
     * @return the response code
     */
    public Integer getCode() {
        // Null when the JSON has no code field, in which case callers fall back to the HTTP
        // status.
        return code;
    }

    /**
     * @return the response detail
     */
    public String getDetail() {
        // Not read by NetworkUtils, which keeps the full body text instead.
        return detail;
    }

    /**
     * @return the response title
     */
    public String getTitle() {
        // Used as the SDK error message. It is null when the field is absent.
        return title;
    }

    /**
     * Set the response code
     *
     * @param code the response code
     */
    public void setCode(Integer code) {
        this.code = code;
    }

    /**
     * Set the response detail
     *
     * @param detail the response detail
     */
    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Set the response title
     *
     * @param title the response title
     */
    public void setTitle(String title) {
        this.title = title;
    }
}
