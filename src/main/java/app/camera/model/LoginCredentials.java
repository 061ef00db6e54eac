/*
 * Read-only Gson model of the username, password and cloud-managed flag used to sign in to a
 * camera; missing keys are left null or false.
 */
package app.camera.model;

import com.google.gson.annotations.SerializedName;

public class LoginCredentials {

    @SerializedName("username")
    private String username;
    @SerializedName("password")
    private String password;
    @SerializedName("cloudManagedCredentials")
    private boolean cloudManagedCredentials;

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public boolean isCloudManagedCredentials() {
        return cloudManagedCredentials;
    }
}
