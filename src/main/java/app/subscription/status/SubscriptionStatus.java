/*
 * Pairs subscription info with a timestamp and derives day counts from the subscription's reset
 * date.
 */
package app.subscription.status;

import app.taldalio.device.SubscriptionInfo;

import java.util.Calendar;
import java.util.Date;

public class SubscriptionStatus {
    private SubscriptionInfo subscription;
    private long timestamp;

    public SubscriptionStatus(SubscriptionInfo subscription, long timestamp) {
        this.subscription = subscription;
        this.timestamp = timestamp;
    }

    private long daysBetween(Date startDate, Date endDate) {
        double diff = endDate.getTime() - startDate.getTime();
        // Rounds partial days up: a 36-hour gap is 1.5 days of 86,400,000 ms and returns 2.
        return (long) Math.ceil(diff / 86400000);
    }

    public int getDaysRemaining() {
        Date reset = subscription.getResetDate();
        if (reset == null) {
            return 0;
        }

        Date now = new Date();
        // A missing or already passed reset date gives 0 instead of a negative count.
        if (reset.getTime() < now.getTime()) {
            return 0;
        }
        return (int)daysBetween(now, reset);
    }

    public int getDaysInCycle() {
        Date reset = subscription.getResetDate();
        if (reset != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(reset);
            // Calendar.add clamps the day into a shorter month, so the cycle runs from the same
            // day one month earlier, or that month's last day, up to the reset.
            cal.add(Calendar.MONTH, -1);
            return (int) daysBetween(cal.getTime(), reset);
        }
        return 0;
    }

    //region Getters and Setters
    public SubscriptionInfo getSubscriptionInfo() {
        return subscription;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setSubscriptionInfo(SubscriptionInfo subscription) {
        this.subscription = subscription;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    //endregion
}
