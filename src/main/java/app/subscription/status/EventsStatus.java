/*
 * Enumerates the states that an event list can be reported in.
 */
package app.subscription.status;

public enum EventsStatus{
    EventsAvailable,
    NoEvents,
    NoStorage,
    ErrorOccurred,
    Loading,
    EventsExcluded,
    AllEventsExcluded
}
