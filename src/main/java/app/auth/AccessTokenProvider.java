package app.auth;

/**
 * Provides the latest access token.
 *
 */
public interface AccessTokenProvider {
	/**
	 * Gets the current access token
	 * @return The access token.
	 */
	String getAccessToken();
}
