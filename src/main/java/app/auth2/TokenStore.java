package app.auth2;

import app.taldalio.device.OAuthToken;

/**
 * Abstraction over where the single OAuth2 token is kept and read back.
 */
public interface TokenStore {

  /**
   * Method used for retrieving the OAuth2 token
   *
   * @return - the OAuth2 token
   */
  OAuthToken getToken();

  /**
   * Method used for saving the OAuth2 token
   *
   * @param token - the OAuth2 token
   */
  void saveToken(OAuthToken token);
}
