/*
 * Holds subscriptions in a CopyOnWriteArrayList and answers queries on whether they are paid,
 * linked to a camera or still open. A camera id of 0 means unassigned. Some queries also accept
 * negative ids. Most methods scan under a private lock. findByCameraId, findUnassigned,
 * hasUnassigned, getSubscriptions and setSubscriptions do not lock, and rely on the copy-on-write
 * list to iterate without ConcurrentModificationException.
 */
package app.repo;

import app.log.AppLog;

import app.taldalio.device.Subscription;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

public class SubscriptionRepository
{
    public static final String LOG_TAG = "SUBSCRIPTION REPOSITORY";
    private             List<Subscription> _subscriptions;
    private final       Object   lock;

    public SubscriptionRepository()
    {
        lock = new Object();
        _subscriptions = new CopyOnWriteArrayList<>();
    }

    /**
     * Returns true at the first subscription that is both isNotFree and hasNoCamera. An empty list
     * gives false.
     */
    public boolean hasActiveSubscription()
    {
        synchronized (lock)
        {
            for (Subscription subscription : _subscriptions)
            {
                if (subscription.isNotFree())
                {
                    if (subscription.hasNoCamera())
                    {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    public void clearSubscriptions()
    {
        synchronized (lock)
        {
            _subscriptions.clear();
        }
    }

    public Map<Subscription.SubscriptionType, Subscription> getActiveSubscriptionsByType()
    {
        // A later subscription of the same type overwrites an earlier one, so each type maps to
        // the last matching subscription in list order.
        Map<Subscription.SubscriptionType, Subscription> subscriptionsByType = new HashMap<>();

        synchronized (lock)
        {
            for (Subscription subscription : _subscriptions)
            {
                if (subscription.hasNoCamera())
                {
                    subscriptionsByType.put(subscription.getSubscriptionType(), subscription);
                }
            }
        }

        return subscriptionsByType;
    }

    /**
     * Returns the first subscription in list order whose camera id is 0 or negative and whose type
     * is neither StreamForFree nor Basic. Returns null when none matches.
     */
    public Subscription findFirstEmptyPaid()
    {
        synchronized (lock)
        {
            for (Subscription subscription : _subscriptions)
            {
                if (subscription.getCameraId() <= 0)
                {
                    if (subscription.getSubscriptionType() != Subscription.SubscriptionType.StreamForFree &&
                            subscription.getSubscriptionType() != Subscription.SubscriptionType.Basic)
                    {
                        return subscription;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Counts the subscriptions for which hasNoCamera is false and isNotFree is true. An empty list
     * gives 0.
     */
    public int countMarkedInactive()
    {
        int count = 0;

        synchronized (lock)
        {
            for (Subscription subscription : _subscriptions)
            {
                if (!subscription.hasNoCamera())
                {
                    if (subscription.isNotFree())
                    {
                        ++count;
                    }
                }
            }
        }

        return count;
    }

    /**
     * Unlike findFirstEmptyPaid, this counts Basic subscriptions. Only StreamForFree is left out.
     */
    public int countUnassignedPaid()
    {
        int count = 0;

        synchronized (lock)
        {
            for (Subscription subscription : _subscriptions)
            {
                if (subscription.getSubscriptionType() != Subscription.SubscriptionType.StreamForFree)
                {
                    if (subscription.getCameraId() <= 0)
                    {
                        ++count;
                    }
                }
            }
        }

        return count;
    }

    public int countDistinctTypes()
    {
        // The TreeSet keeps each type once, so two unassigned subscriptions of the same type count
        // as 1.
        Set<Subscription.SubscriptionType> subscriptionTypes = new TreeSet<>();

        synchronized (lock)
        {
            for (Subscription subscription : _subscriptions)
            {
                if (subscription.getCameraId() <= 0)
                {
                    subscriptionTypes.add(subscription.getSubscriptionType());
                }
            }
        }

        return subscriptionTypes.size();
    }

    public Subscription findByCameraId(long cameraId)
    {
        // Scans without the lock and returns the first match or null. Passing 0 returns the first
        // unassigned subscription.
        for (Subscription subscription : _subscriptions)
        {
            if (subscription.getCameraId() == cameraId)
            {
                return subscription;
            }
        }

        return null;
    }

    public List<Subscription> getSubscriptions()
    {
        // Returns the live list, so callers see later changes, and any writes they make go
        // straight into the repository.
        return _subscriptions;
    }

    /**
     * Matches only a camera id of exactly 0, whereas findFirstEmptyPaid and countUnassignedPaid
     * also accept negative ids.
     */
    public Subscription findUnassigned()
    {
        for (Subscription subscription : _subscriptions)
        {
            if (subscription.getCameraId() == 0)
            {
                return subscription;
            }
        }

        return null;
    }

    public Subscription findUnassignedOfType(Subscription.SubscriptionType subscriptionType)
    {
        // A null type returns null without scanning.
        if (subscriptionType != null)
        {
            synchronized (lock)
            {
                for (Subscription subscription : _subscriptions)
                {
                    if (subscription.getSubscriptionType() == subscriptionType)
                    {
                        if (subscription.getCameraId() == 0)
                        {
                            return subscription;
                        }
                    }
                }
            }
        }
        return null;
    }

    public boolean hasUnassigned()
    {
        for (Subscription subscription : _subscriptions)
        {
            if (subscription.getCameraId() == 0)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Resets every subscription with a matching id, not just the first, to camera id 0. That makes
     * them visible to findUnassigned and hasUnassigned.
     */
    public void unassignCamera(long cameraId)
    {
        synchronized (lock)
        {
            for (Subscription subscription : _subscriptions)
            {
                if (subscription.getCameraId() == cameraId)
                {
                    subscription.setCameraId(0L);
                }
            }
        }
    }

    /**
     * Logs the incoming list, then replaces the contents and drops subscriptions whose
     * hasKnownType is false. A null list throws at toString before anything is cleared.
     */
    public void setSubscriptions(List<Subscription> subscriptions)
    {
        AppLog.logWarning(LOG_TAG, subscriptions.toString());
        this._subscriptions.clear();

        for (Subscription sub : subscriptions)
        {
            if (sub.hasKnownType())
            {
                _subscriptions.add(sub);
            }
        }
    }

    @Override
    public String toString()
    {
        return
                "SubscriptionRepository{" +
                        "_subscriptions=" + _subscriptions +
                        '}';
    }
}
