package app.mobile.core.data.event;

/**
 * Session changes: FreshLogin after the user signed in, Login when a stored session was resumed,
 * Logout when the session ended.
 */
public enum AuthEvent {
    FreshLogin,
    Login,
    Logout
}
