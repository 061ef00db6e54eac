/*
 * Reports LoginSuccess to the listener as soon as it runs, without logging in.
 */
package app.login.task;

import d.m.a.g.k.c.g.login.LoginResult;

public class SuccessLoginTask extends LoginTask {
    @Override
    public void run() {
        if (hasListener()) {
            getListener().accept(LoginResult.LoginSuccess);
        }
    }
}
