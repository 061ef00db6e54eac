/*
 * Persists the chosen backend configuration in private SharedPreferences and keeps the
 * application's copy in step with it. The constructor loads the saved configuration, or the
 * production preset if none is saved, and pushes it to M2Application. setConfig replaces the
 * configuration, writes it and pushes it again.
 */
package app.server.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.norlenex.nubo.application.M2Application;

public class ServerConfigStore {

    private static final String PREFERENCES_NAME = "Server Configuration";
    private static final String KEY_SERVER_ADDRESS = "Server Address";
    private static final String KEY_SERVER_PORT = "Server Port";
    private static final String KEY_ACCOUNT_ADDRESS = "Account Address";
    private static final String KEY_HTTPS_ENABLED = "HTTPS Enabled";

    private SharedPreferences preferences;

    private ServerConfig config;

    public ServerConfigStore(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

        // load server configuration or set default
        if (isServerAddressEmpty()) {
            config = loadDefaultConfig();
        } else {
            config = loadSavedConfig();
        }
        M2Application.updateServerConfiguration(config);
    }

    private ServerConfig loadDefaultConfig() {
        return ServerEnvironments.ENVIRONMENTS.getProductionConfig();
    }

    /**
     * A stored empty address counts as no saved configuration, so saving a config whose address is
     * empty makes the next construction fall back to production.
     */
    private boolean isServerAddressEmpty() {
        return preferences.getString(KEY_SERVER_ADDRESS, "").isEmpty();
    }

    /**
     * The sign-up URL is never saved, so a reloaded configuration always has an empty one; a
     * missing HTTPS entry defaults to true.
     */
    private ServerConfig loadSavedConfig() {
        return ServerConfig.create(
                preferences.getString(KEY_SERVER_ADDRESS, ""),
                preferences.getString(KEY_SERVER_PORT, ""),
                preferences.getString(KEY_ACCOUNT_ADDRESS, ""),
                "",
                preferences.getBoolean(KEY_HTTPS_ENABLED, true));
    }

    private void saveConfig() {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString(KEY_SERVER_ADDRESS, this.config.getServerAddress());
        editor.putString(KEY_SERVER_PORT, this.config.getServerPort());
        editor.putString(KEY_ACCOUNT_ADDRESS, this.config.getAccountAddress());
        editor.putBoolean(KEY_HTTPS_ENABLED, this.config.isHttpsEnabled());
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the application is notified without waiting for the write.
        editor.apply();
        M2Application.updateServerConfiguration(this.config);
    }

    public ServerConfig getConfig() {
        return config;
    }

    public void setConfig(ServerConfig serverConfiguration) {
        this.config = serverConfiguration;
        saveConfig();
    }
}
