/*
 * Wraps a failure cause and turns it into an integer error code by reading the JSON error body of
 * a Retrofit HttpException with Gson and matching its lowercased error text. Any cause that is not
 * an HttpException, a response with no error body, an unparseable body or an unmatched message all
 * end as the general code 3.
 */
package com.norlenex.nubo.data.network.error.auth;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import app.shared.core.data.network.error.auth.ErrorResponse;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * Represents an authentication error.
 */
public class AuthorizationError extends Exception {

    /**
     * Incoming error text is lowercased before it is compared, so these constants must stay
     * lowercase or they will never match.
     */
    private static final String ERROR_UNKNOWN_USER = "unknown user";
    private static final String ERROR_WRONG_PASSWORD = "current password is wrong.";
    private static final String ERROR_BLOCKED_ACCOUNT = "blocked_account";
    private static final String ERROR_INVALID_GRANT = "invalid_grant";

    public AuthorizationError(Throwable cause) {
        super(cause);
    }

    /**
     * Classifies the error.
     *
     * @return 0 for an unknown user, 1 for wrong credentials, 2 for a blocked account and 3 for
     *     any other error.
     */
    public int getErrorType() {
        if (!(getCause() instanceof HttpException)) {
            return 3;
        }

        HttpException gotError = (HttpException) getCause();
        if (gotError.response() == null || gotError.response()
            .errorBody() == null) {
            return 3;
        }

        Gson gson = new Gson();
        try {
            ErrorResponse authError = gson.fromJson(gotError.response()
                .errorBody()
                .string(), ErrorResponse.class);
            // Gson returns null for an empty body, and a body without an error field leaves
            // getError null; both fall through to code 3.
            if (authError != null && authError.getError() != null) {
                String errorString = authError.getError()
                    .toLowerCase();
                // The blocked-account text is matched as a substring and checked before the
                // switch. So "Blocked_Account: locked" lowercases, contains the key and yields 2,
                // even if it also mentions a grant.
                if (errorString.contains(ERROR_BLOCKED_ACCOUNT)) {
                    return 2;
                }

                // The String switch needs an exact match, so "Invalid_Grant" gives 1 after
                // lowercasing, while "invalid_grant (expired)" gives 3.
                switch (errorString) {
                    case ERROR_WRONG_PASSWORD:
                    case ERROR_INVALID_GRANT:
                        return 1;
                    case ERROR_UNKNOWN_USER:
                        return 0;
                    default:
                        return 3;
                }
            }
        } catch (IOException | JsonSyntaxException e) {
            // An unreadable error body counts as a general error.
        }

        return 3;
    }
}
