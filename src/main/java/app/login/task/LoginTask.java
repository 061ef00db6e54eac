/*
 * Base for login Runnables. It holds an optional result callback that subclasses check with
 * hasListener before calling, so a null listener means results are dropped.
 */
package app.login.task;

import app.util.callback.Callback;

import d.m.a.g.k.c.g.login.LoginResult;

abstract public class LoginTask implements Runnable {
    private Callback<LoginResult> listener;

    public void clearListener() {
        listener = null;
    }

    public Callback<LoginResult> getListener() {
        return listener;
    }

    public void setListener(Callback<LoginResult> listener) {
        this.listener = listener;
    }

    public boolean hasListener() {
        return listener != null;
    }

    @Override
    public abstract void run();
}
