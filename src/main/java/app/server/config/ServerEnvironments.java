/*
 * Fixed catalogue of three backend presets, for testing, acceptance and production, built once
 * into the static ENVIRONMENTS instance. The presets differ only in host. They share port 443, the
 * website URL as account address, an empty sign-up URL and HTTPS. The nested AccountSessionHolder
 * separately records, in the app preferences, which server address the user last signed in to.
 */
package app.server.config;

import com.norlenex.nubo.application.M2Application;

public class ServerEnvironments {

    private static final String REST_HOST = "rest.videocloud.example";
    private static final String ACCEPTANCE_HOST = "acceptance.videocloud.example";
    private static final String TEST_HOST = "test.videocloud.example";
    private static final String WEBSITE_URL = "https://www.videocloud.example/website/";
    private static final String PORT = "443";
    /**
     * The string constants above are compile-time constants, so they are already set when
     * createEnvironments runs during class initialization.
     */
    public static final ServerEnvironments ENVIRONMENTS = createEnvironments();

    private ServerConfig testingConfig;
    private ServerConfig acceptanceConfig;
    private ServerConfig productionConfig;

    private static ServerConfig createAcceptanceConfig() {
        return new ServerConfig(ACCEPTANCE_HOST,PORT,WEBSITE_URL,"");
    }

    private static ServerEnvironments createEnvironments() {
        return new ServerEnvironments(createTestingConfig(),createAcceptanceConfig(),createProductionConfig());
    }
    private static ServerConfig createProductionConfig() {
        return new ServerConfig(REST_HOST,PORT,WEBSITE_URL,"");
    }

    private ServerEnvironments(ServerConfig testingConfiguration, ServerConfig acceptanceConfiguration, ServerConfig productionConfiguration) {
        this.testingConfig = testingConfiguration;
        this.acceptanceConfig = acceptanceConfiguration;
        this.productionConfig = productionConfiguration;
    }

    private static ServerConfig createTestingConfig() {
        return new ServerConfig(TEST_HOST,PORT,WEBSITE_URL,"");
    }

    public ServerConfig getAcceptanceConfig() {
        return acceptanceConfig;
    }

    public ServerConfig getProductionConfig() {
        return productionConfig;
    }

    public ServerConfig getTestingConfig() {
        return testingConfig;
    }

    /**
     * The session the user signed in to: the client key (server address) in force at the last sign-in, kept in the
     * app's preferences beside the token, so a logout clears it. Null before any sign-in.
     */
    public static final class AccountSessionHolder {

        /**
         * Preference key under which signedIn stores the client key and getCurrent reads it.
         */
        private static final String CLIENT_KEY_KEY = "session_client_key";

        private final String clientKey;

        private AccountSessionHolder(String clientKey) {
            this.clientKey = clientKey;
        }

        /**
         * Builds a new snapshot from preferences on each call; a holder obtained earlier does not
         * see later sign-ins.
         */
        public static AccountSessionHolder getCurrent() {
            return new AccountSessionHolder(M2Application.getAppPreferences().getString(CLIENT_KEY_KEY, null));
        }

        /**
         * apply updates the in-memory preferences at once and writes to disk in the background, so
         * getCurrent returns the new key straight afterwards.
         */
        public static void signedIn(String clientKey) {
            M2Application.getAppPreferences().edit().putString(CLIENT_KEY_KEY, clientKey).apply();
        }

        public String getClientKey() {
            return clientKey;
        }
    }
}
