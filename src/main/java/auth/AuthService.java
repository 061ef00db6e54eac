package auth;

import app.taldalio.device.OAuthToken;

import io.reactivex.Single;

/**
 * Each call emits one OAuthToken or fails with the request error. AuthServiceImpl adds no retry.
 */
public interface AuthService {

  /*
   * Requests a token with the client credentials grant
   */
  Single<OAuthToken> requestClientToken();

  /*
   * Requests a token with the user's email and password
   */
  Single<OAuthToken> requestPasswordToken(String email, String pass);

  /*
   * Requests a new token with a refresh token
   */
  Single<OAuthToken> refreshToken(String refreshToken);
}
