package app.client.core.data.event;

/**
 * Posted on the bus when a whole collection changed, e.g. a camera was added to or removed from
 * the cache.
 */
public enum EventCategory {
    Camera
}
