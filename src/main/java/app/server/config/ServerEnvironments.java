package app.server.config;

/**
 * The three fixed server targets. They differ only in host; each uses port 443, HTTPS, the same
 * website URL and an empty sign-up URL.
 */
public class ServerEnvironments {

    private static final String REST_HOST = "rest.videocloud.example";
    private static final String ACCEPTANCE_HOST = "acceptance.videocloud.example";
    private static final String TEST_HOST = "test.videocloud.example";
    private static final String WEBSITE_URL = "https://www.videocloud.example/website/";
    private static final String PORT = "443";
    /**
     * Static fields initialize in textual order, so this must stay below any constant it reads
     * that is not a compile-time constant.
     */
    public static final ServerEnvironments ENVIRONMENTS = createEnvironments();

    private ServerConfig testingConfig;
    private ServerConfig acceptanceConfig;
    private ServerConfig productionConfig;

    private static ServerConfig createAcceptanceConfig() {
        // The four-argument constructor turns HTTPS on.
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
}
