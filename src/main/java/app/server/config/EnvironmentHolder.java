package app.server.config;

import b.b.h0;

/**
 * Process-wide product set, PRODUCTION until setEnvironment replaces it.
 */
public class EnvironmentHolder {

    private static SubscriptionProducts current = SubscriptionProducts.PRODUCTION;

    private EnvironmentHolder() {}

    public static @h0 SubscriptionProducts getEnvironment() {
        return current;
    }

    public static void setEnvironment(@h0 SubscriptionProducts environment) {
        current = environment;
    }
}
