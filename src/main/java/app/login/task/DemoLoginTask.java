/*
 * Logs in with the given credentials or, by default, a fixed pair, and first records in
 * preferences whether that fixed pair is in use. The login result is then forwarded to the
 * listener.
 */
package app.login.task;

import androidx.annotation.NonNull;

import com.norlenex.nubo.application.M2Application;

import d.m.a.g.k.c.g.login.LoginResult;

public class DemoLoginTask extends LoginTask {
    private final String username;
    private final String password;

    public DemoLoginTask(@NonNull String username, @NonNull String password) {
        this.username = username;
        this.password = password;
    }

    public DemoLoginTask() {
        this.username = "sample.user@login.example";
        this.password = "PASSWORD_PLACEHOLDER";
    }

    private boolean isDemoCredentials() {
        // True only for the exact pair that the no-argument constructor sets.
        return username.equals("sample.user@login.example") && password.equals("PASSWORD_PLACEHOLDER");
    }

    private void dispatchStatus(LoginResult loginStatus) {
        // The listener is checked when the result arrives, so clearing it before then drops the
        // result.
        if (hasListener()) {
            getListener().accept(loginStatus);
        }
    }

    @Override
    public void run() {
        // Written before login starts, so the flag is set even if the login fails.
        M2Application.getAppPreferences()
                .edit()
                .putBoolean("LOGGED_IN_WITH_DEMO_ACCOUNT", isDemoCredentials())
                .apply();

        M2Application.getAuthorizationManager().login(username, password, this::dispatchStatus);
    }
}
