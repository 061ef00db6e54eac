package app.network.endpoint;

/**
 * Contains the endpoint configuration ( host url and rest url ) for each environment.
 */

public interface EndpointConfig {

  /**
   * Implementations end the host URL with '/', so getRestUrl can append a relative path.
   */
  String getHostUrl();
  String getRestUrl();

}
