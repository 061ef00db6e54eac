package d.m.a.g.k.c.g.login;

/**
 * The callback receives a single LoginResult value per call.
 */
public interface LoginResultListener
{
    void onLoginResult(LoginResult result);
}
