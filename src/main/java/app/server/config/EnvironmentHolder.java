/*
 * Process-wide holder of the subscription product set in use. It starts as PRODUCTION until
 * setEnvironment replaces it, and it cannot be instantiated.
 */
package app.server.config;

import androidx.annotation.NonNull;

public class EnvironmentHolder {

    private static SubscriptionProducts current = SubscriptionProducts.PRODUCTION;

    private EnvironmentHolder() {}

    public static @NonNull SubscriptionProducts getEnvironment() {
        return current;
    }

    public static void setEnvironment(@NonNull SubscriptionProducts environment) {
        current = environment;
    }
}
