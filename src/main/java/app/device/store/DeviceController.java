/*
 * Declares authentication for the device client: client and user access tokens that may be null, a
 * temporary OAuth token, and login, refresh and logout that report through callbacks, plus a
 * Flowable of AuthEvent for observers.
 */
package app.device.store;

import androidx.annotation.Nullable;

import d.m.a.g.k.c.g.login.LoginResultListener;
import d.m.a.g.k.c.g.login.SimpleCallback;
import app.taldalio.device.OAuthToken;
import app.mobile.core.data.event.AuthEvent;

import io.reactivex.Flowable;

public interface DeviceController extends Lifecycle {
  /**
   * Nullable, so callers check for null before using it.
   */
  @Nullable String getClientAccessToken();

  void requestClientToken(LoginResultListener listener);

  boolean hasTemporaryToken();

  @Nullable String getUserAccessToken();

  Flowable<AuthEvent> observeEvents();

  void login(String token, String regToken, LoginResultListener listener);

  void setTemporaryToken(OAuthToken token);

  boolean isLoggedIn();

  void logout(SimpleCallback callback);

  void refreshLogin(LoginResultListener listener);
}
