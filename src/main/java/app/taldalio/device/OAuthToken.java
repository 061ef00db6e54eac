/*
 * Holds an OAuth token response that Gson maps from access_token, refresh_token and expires_in.
 * isValid accepts only a non-null, non-empty access token and never looks at the refresh token or
 * the expiry. Both tokens can be replaced after construction, but there is no setter for
 * expiresIn.
 */
package app.taldalio.device;

import com.google.gson.annotations.SerializedName;

public class OAuthToken {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("refresh_token")
    private String refreshToken;

    @SerializedName("expires_in")
    private long expiresIn;

    /**
     * Leaves refreshToken null and expiresIn at 0.
     */
    public OAuthToken(final String accessToken) {
        this.accessToken = accessToken;
    }

    public OAuthToken(final String accessToken, final String refreshToken, final long expiresIn) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expiresIn = expiresIn;
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public long getExpiresIn() {
        return this.expiresIn;
    }

    public String getRefreshToken() {
        return this.refreshToken;
    }

    /**
     * Returns false for null or an empty string; a string of only spaces is not empty and still
     * passes.
     */
    public boolean isValid() {
        if (this.accessToken == null) {
            return false;
        }

        return !this.accessToken.isEmpty();
    }

    public void setAccessToken(final String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRefreshToken(final String refreshToken) {
        this.refreshToken = refreshToken;
    }

    @androidx.annotation.NonNull
    @Override
    public String toString() {
        return "OAuthToken{" +
                "_accessToken='" + this.accessToken + '\'' +
                ", _refreshToken='" + this.refreshToken + '\'' +
                ", _expiresIn=" + this.expiresIn +
                '}';
    }
}
