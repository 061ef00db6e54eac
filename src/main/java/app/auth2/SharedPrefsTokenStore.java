/*
 * Persists an OAuth token as three SharedPreferences entries and rebuilds it from them on read.
 */
package app.auth2;

import android.content.SharedPreferences;

import app.taldalio.device.OAuthToken;

/**
 * Implementation of TokenStore which stores the OAuth2 token inside SharedPreferences
 */
public class SharedPrefsTokenStore implements TokenStore {

  private final static String ACCESS_TOKEN_KEY = "access_token";
  private final static String REFRESH_TOKEN_KEY = "refresh_token";
  private final static String EXPIRATION_TIME_KEY = "expiration_time";

  private final SharedPreferences prefs;

  public SharedPrefsTokenStore(SharedPreferences sharedPreferences) {
    this.prefs = sharedPreferences;
  }

  @Override
  public OAuthToken getToken() {
    // Missing keys yield empty strings and 0, so getToken always returns a token object, never
    // null.
    final String accessToken = prefs.getString(ACCESS_TOKEN_KEY, "");
    final String refreshToken = prefs.getString(REFRESH_TOKEN_KEY, "");
    final long expirationTime = prefs.getLong(EXPIRATION_TIME_KEY, 0);
    return new OAuthToken(accessToken, refreshToken, expirationTime);
  }

  @Override
  public void saveToken(OAuthToken token) {

    // A null token is ignored, leaving the previously stored values in place.
    if (token == null) {
      return;
    }

    // save all the information
    final SharedPreferences.Editor editor = prefs.edit();
    editor.putString(ACCESS_TOKEN_KEY, token.getAccessToken());
    editor.putString(REFRESH_TOKEN_KEY, token.getRefreshToken());
    editor.putLong(EXPIRATION_TIME_KEY, token.getExpiresIn());
    // apply() updates the in-memory preferences at once and writes to disk asynchronously, without
    // reporting failure.
    editor.apply();
  }
}
