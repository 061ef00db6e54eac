/*
 * Holds an access token response as Gson parses it from the access_token, token_type, scope and
 * expires_in keys. Every field can also be set directly.
 */
package app.taldalio.device;

import com.google.gson.annotations.SerializedName;

public class UserToken {

    @SerializedName("access_token")
    private String accessToken;
    /**
     * A primitive long, so it reads as 0 when expires_in is absent.
     */
    @SerializedName("expires_in")
    private long   expiresIn;
    @SerializedName("scope")
    private String scope;
    @SerializedName("token_type")
    private String tokenType;

    /**
     * The arguments run access token, token type, scope, expiry. This order differs from the field
     * order above.
     */
    @SuppressWarnings("unused")
    public UserToken(String accessToken, String tokenType, String scope, long expiresIn) {
        this.accessToken = accessToken;
        this.tokenType = tokenType;
        this.scope = scope;
        this.expiresIn = expiresIn;
    }

    public String getAccessToken() {
        // Maps a null token to an empty string; the other getters return their fields as they are.
        return accessToken == null ? "" : accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getScope() {
        return scope;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    @Override
    public String toString() {
        return "UserToken{" +
                "_accessToken='" + accessToken + '\'' +
                ", _tokenType='" + tokenType + '\'' +
                ", scope='" + scope + '\'' +
                ", _expiresIn=" + expiresIn +
                '}';
    }
}
