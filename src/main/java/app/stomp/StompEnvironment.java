/*
 * Describes one STOMP destination template under the camera manager exchange together with a
 * unique subscription id. Each factory call draws the next id from a static counter, so ids run
 * sub-0, sub-1 and so on in creation order across the process.
 */
package app.stomp;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public final class StompEnvironment {

    public static final String EXCHANGE_PREFIX = "/exchange/cameramanager/";

    private static final String CAMERAS_TEMPLATE = EXCHANGE_PREFIX + "%d.cameras.#";
    private static final String JOBS_TEMPLATE = EXCHANGE_PREFIX + "%d.jobs.%s.#";
    private static final String ZONES_TEMPLATE = EXCHANGE_PREFIX + "%d.zones.#";
    
    private static final String SUBSCRIPTION_PREFIX = "sub-";

    private static final AtomicInteger subscriptionCounter = new AtomicInteger();

    private final String template;
    private final String subscriptionId;

    private StompEnvironment(String template, String subscriptionId) {
        this.template = template;
        this.subscriptionId = subscriptionId;
    }

    private static String nextSubscriptionId() {
        return SUBSCRIPTION_PREFIX + subscriptionCounter.getAndIncrement();
    }


    public static StompEnvironment cameras() {
        return create(CAMERAS_TEMPLATE);
    }

    private static StompEnvironment create(String template) {
        return new StompEnvironment(template, nextSubscriptionId());
    }

    public static StompEnvironment jobs() {
        return create(JOBS_TEMPLATE);
    }

    public static StompEnvironment zones() {
        return create(ZONES_TEMPLATE);
    }

    public String getCamerasDestination(int accountId) {
        // Fills only the account id, as the cameras and zones templates need; on the jobs template
        // the missing job id makes String.format throw.
        return String.format(Locale.ENGLISH, template, accountId);
    }

    public String getJobDestination(int accountId, String jobId) {
        // Example: account 7 and job abc on the jobs template give
        // /exchange/cameramanager/7.jobs.abc.#.
        return String.format(Locale.ENGLISH, template, accountId, jobId);
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }
}
