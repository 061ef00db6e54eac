/*
 * Holds a list of Subscription objects behind a getter and setter. toString prints the list under
 * the _subscriptionList label.
 */
package app.taldalio.device;

import java.util.List;

public class SubscriptionListWrapper {
    private List<Subscription> subscriptions;

    /**
     * @param subscriptions list of subscriptions to be wrapped
     */
    public SubscriptionListWrapper(List<Subscription> subscriptions) {
        // Stores the reference as given, without a copy. Later changes the caller makes to the
        // list show through getSubscriptions.
        this.subscriptions = subscriptions;
    }

    public List<Subscription> getSubscriptions() {
        return this.subscriptions;
    }

    public void setSubscriptions(List<Subscription> subscriptions) {
        this.subscriptions = subscriptions;
    }

    @Override
    public String toString() {
        return "SubscriptionListWrapper{" +
                "_subscriptionList=" + subscriptions +
                '}';
    }
}
