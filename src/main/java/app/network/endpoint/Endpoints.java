/*
 * Holds two fixed endpoint configurations, one per environment, and exposes the one in use through
 * the mutable static field active.
 */
package app.network.endpoint;

public final class Endpoints {

    private static final String REST_PATH = "rest/v2.2/";

    private static EndpointConfig ACCEPTANCE_ENVIRONMENT = new EndpointConfig() {
        private static final String HOST_URL = "https://acceptance.service.example:443/";

        @Override
        public String getHostUrl() {
            return HOST_URL;
        }

        @Override
        public String getRestUrl() {
            return HOST_URL + REST_PATH;
        }

    };

    private static EndpointConfig PRODUCTION_ENVIRONMENT = new EndpointConfig() {
        private static final String HOST_URL = "https://rest.service.example:443/";

        @Override
        public String getHostUrl() {
            return HOST_URL;
        }

        @Override
        public String getRestUrl() {
            return HOST_URL + REST_PATH;
        }
    };

    /**
     * Production is the default; the field is public and not final, so callers can switch it at
     * run time.
     */
    public static EndpointConfig active = PRODUCTION_ENVIRONMENT;
}
