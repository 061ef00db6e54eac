/*
 * Refreshes the existing login and forwards the result to the listener, if one is set when the
 * result arrives.
 */
package app.login.task;

import com.norlenex.nubo.application.M2Application;

import d.m.a.g.k.c.g.login.LoginResult;

public class LoginStatusTask extends LoginTask {
    private void dispatchStatus(LoginResult loginStatus) {
        if (hasListener()) {
            getListener().accept(loginStatus);
        }
    }

    @Override
    public void run() {
        M2Application.getAuthorizationManager().refreshLogin(this::dispatchStatus);
    }
}
