package d.m.a.g.auth;

import com.norlenex.nubo.application.M2Application;

import app.auth.AccessTokenProvider;

/**
 * Provides the access token kept by the application.
 */
public class AuthTokenProvider implements AccessTokenProvider {

    @Override
    public String getAccessToken() {
        return M2Application.getAuthorizationManager().getUserAccessToken();
    }
}
