package app;

/**
 * Build configuration constants.
 */
@SuppressWarnings("unused")
public final class AppConfig {

    /** Can be used to distinguish between release and debug builds. */
    public static final boolean DEBUG_BUILD = false;

    /** The application id. */
    public static final String APPLICATION_ID = "com.example.mobile_sdk";

    /** The build type. */
    public static final String BUILD_TYPE = "release";

    /**
     * Build flag kept beside DEBUG_BUILD; both are false for this release build type.
     */
    public static final boolean FLAVOR_DEBUG = false;

}
