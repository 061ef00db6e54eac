package app.client.core.data.event.bus;

import org.greenrobot.eventbus.EventBus;

/**
 * The one app-wide greenrobot bus. Managers, presenters and screens register on it, and sticky
 * posts (SIM cards, carrier lookups, notifications) stay readable through getStickyEvent until
 * they are removed.
 */
public final class EventBusHolder {

    public static final EventBus BUS = EventBus.getDefault();

    private EventBusHolder() {
    }
}
