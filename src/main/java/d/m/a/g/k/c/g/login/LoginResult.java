package d.m.a.g.k.c.g.login;

/**
 * Add new constants at the end so the existing ordinals stay stable.
 */
public enum LoginResult
{
    LoginSuccess,
    UserNotFound,
    UserPassMatchError, // User and password did not match any user.
    FatalError,
    NonFatalError,
    NotActivated,
    NoInternet, // Internet connection is not available
    AccountBlocked
}
