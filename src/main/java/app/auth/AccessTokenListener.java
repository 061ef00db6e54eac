package app.auth;

/**
 * Implemented by a component that wishes to be notified about {@link
 * AccessTokenProvider} updates.
 *
 */
public interface AccessTokenListener {
	/**
	 * Tells the component about the recently updated provider.
	 * @param provider The non-{@code null} {@link AccessTokenProvider}.
	 */
	void setTokenProvider(AccessTokenProvider provider);
}
