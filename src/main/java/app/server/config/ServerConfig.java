/*
 * Value object for one backend: server address, port kept as a string, account address, sign-up
 * URL and whether HTTPS is used. Both constructors and create store their arguments through
 * assign, and there are no setters. The four-argument constructor always sets HTTPS to true.
 */
package app.server.config;

public class ServerConfig {

    private String serverAddress;
    private String serverPort;
    private String accountAddress;
    private String signUpUrl;
    private boolean httpsEnabled;

    /**
     * The websiteLink argument is the value getAccountAddress later returns.
     */
    public ServerConfig(String serverAddress, String serverPort, String websiteLink, String signUpUrl, boolean httpsEnabled) {
        assign(serverAddress, serverPort, websiteLink, signUpUrl, httpsEnabled);
    }

    /**
     * Same as the five-argument constructor, offered as a factory; ServerConfigStore uses it when
     * rebuilding a saved configuration.
     */
    public static ServerConfig create(String serverAddress, String serverPort, String websiteLink, String signUpUrl, boolean httpsEnabled){
        return new ServerConfig(serverAddress, serverPort, websiteLink, signUpUrl, httpsEnabled );
    }

    private void assign(String serverAddress, String serverPort, String accountAddress, String signUpUrl, boolean httpsEnabled) {
        this.serverAddress = serverAddress;
        this.serverPort = serverPort;
        this.accountAddress = accountAddress;
        this.signUpUrl = signUpUrl;
        this.httpsEnabled = httpsEnabled;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public String getServerPort() {
        return serverPort;
    }

    public String getSignUpUrl() {
        return signUpUrl;
    }

    public String getAccountAddress() {
        return accountAddress;
    }

    public boolean isHttpsEnabled() {
        return httpsEnabled;
    }

    /**
     * ServerEnvironments builds its fixed presets with this constructor.
     */
    public ServerConfig(String serverAddress, String serverPort, String websiteLink, String signUpUrl) {
        assign(serverAddress,serverPort,websiteLink,signUpUrl,true);
    }
}
