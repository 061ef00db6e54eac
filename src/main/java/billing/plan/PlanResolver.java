/*
 * Maps a store product id to a SubscriptionType by comparing it with the product ids from the
 * current environment configuration.
 */
package billing.plan;

import androidx.annotation.NonNull;

import app.server.config.EnvironmentHolder;
import app.server.config.SubscriptionProducts;
import app.taldalio.device.Subscription.SubscriptionType;

public class PlanResolver {

    private PlanResolver() {
    }

    @NonNull
    public static SubscriptionType resolvePlan(String productId) {
        SubscriptionProducts environment = EnvironmentHolder.getEnvironment();
        // Each test calls equals on the configured id, so a null productId matches nothing and
        // falls through to Unknown. If two configured ids coincide, the first match wins, in the
        // order StreamForFree, Basic, Premium, Professional, ProfessionalPlus.
        if (environment.getStreamForFreeProductId().equals(productId)) {
            return SubscriptionType.StreamForFree;
        } else if (environment.getBasicProductId().equals(productId)) {
            return SubscriptionType.Basic;
        } else if (environment.getPremiumProductId().equals(productId)) {
            return SubscriptionType.Premium;
        } else if (environment.getProfessionalProductId().equals(productId)) {
            return SubscriptionType.Professional;
        } else if (environment.getProfessionalPlusProductId().equals(productId)) {
            return SubscriptionType.ProfessionalPlus;
        }
        return SubscriptionType.Unknown;
    }
}
