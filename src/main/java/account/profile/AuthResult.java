/*
 * Holds an authentication result, either read from JSON by Gson with the credentials nested under
 * the "usernameAndPassword" key, or built locally through AuthResultBuilder. Getters turn missing
 * credentials into a null email or a user id of -1.
 */
package account.profile;

import com.google.gson.annotations.SerializedName;

public class AuthResult {

    public static final int ERROR_CODE_3 = 3;
    public static final int ERROR_CODE_WRONG_PASSWORD = 8;
    @SerializedName("usernameAndPassword")
    private Credentials credentials;
    private int errorCode;

    public String getEmail() {
        return credentials != null ? credentials.email : null;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Returns -1 when either the credentials object or its userId is absent, so callers test for
     * -1 rather than null.
     */
    public int getUserId() {
        if (credentials != null && credentials.userId != null) {
            return credentials.userId;
        } else {
            return -1;
        }
    }

    /**
     * Only a non-null password creates a Credentials object, and its email and userId stay null,
     * so a built result gives a null email and a user id of -1.
     */
    private AuthResult(final String password, final int errorCode) {
        if (password != null) {
            credentials = new Credentials(password);
        }
        this.errorCode = errorCode;
    }

    public class Credentials {

        @SerializedName("email")
        private String email;
        @SerializedName("password")
        private String password;
        @SerializedName("userId")
        private Integer userId;

        public Credentials(final String password) {
            this.password = password;
        }
    }

    public static class AuthResultBuilder {

        /**
         * Stays -1 when withErrorCode is never called.
         */
        private int errorCode = -1;
        private String password;

        public AuthResult build() {
            return new AuthResult(password, errorCode);
        }

        public AuthResultBuilder withErrorCode(final int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public AuthResultBuilder withPassword(final String password) {
            this.password = password;
            return this;
        }
    }
}
