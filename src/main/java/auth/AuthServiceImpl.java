/*
 * Wraps AuthRestApi so callers pass only credentials. It fills in the grant_type and the fixed
 * "write" scope, and subscribes each token request on the RxJava io scheduler. No retry is added,
 * so a failed token request reaches the subscriber directly.
 */
package auth;

import app.taldalio.device.OAuthToken;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;

public class AuthServiceImpl implements AuthService {

  private AuthRestApi api;

  public AuthServiceImpl(Retrofit retrofit) {
    // Retrofit builds the API implementation once from the injected instance, so every request
    // uses that instance's base URL and converters.
    api = retrofit.create(AuthRestApi.class);
  }

  @Override
  public Single<OAuthToken> requestClientToken() {
    return api.requestClientToken().subscribeOn(Schedulers.io());
  }

  @Override
  public Single<OAuthToken> requestPasswordToken(String email, String pass) {
    return api.requestPasswordToken(email, pass, "password", "write").subscribeOn(Schedulers.io());
  }

  @Override
  public Single<OAuthToken> refreshToken(String refreshToken) {
    return api.refreshToken(refreshToken, "refresh_token", "write").subscribeOn(Schedulers.io());
  }

}
