package app.manager;

import app.device.store.StateHolder;
import camera.userrights.UserRights;

import androidx.annotation.NonNull;

/**
 * Holds UserRights in memory only. It starts as a fresh UserRights, so getUserRights() has a value
 * before any setUserRights().
 */
public class ConfigurationManagerImpl implements StateHolder {

    private UserRights configuration = new UserRights();

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void release() {
    }

    @Override
    public void setUserRights(@NonNull UserRights configuration) {
        this.configuration = configuration;
    }

    @NonNull
    @Override
    public UserRights getUserRights() {
        return configuration;
    }
}
