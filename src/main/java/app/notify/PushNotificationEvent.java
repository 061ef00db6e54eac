/*
 * Carries one camera event push notification. The camera id, timestamp, event id and event type
 * are fixed at construction. The camera name is the only mutable field. It stays null until
 * setCameraName is called, so getCameraName can return null. toString prints all five fields, with
 * the name in quotes.
 */
package app.notify;

public final class PushNotificationEvent
{
    private final long _cameraId;
    private       String _cameraName;
    private final long _timestamp;
    private final long   _eventId;
    private final String _eventType;

    public PushNotificationEvent(long cameraId, long timestamp, long eventId, String eventType)
    {
        this._cameraId = cameraId;
        this._timestamp = timestamp;
        this._eventId = eventId;
        this._eventType = eventType;
    }

    public long getCameraId()
    {
        return _cameraId;
    }

    public String getCameraName()
    {
        return _cameraName;
    }

    public long getEventId()
    {
        return _eventId;
    }

    public String getEventType()
    {
        return _eventType;
    }

    public long getTimestamp()
    {
        return _timestamp;
    }

    public void setCameraName(String cameraName)
    {
        this._cameraName = cameraName;
    }

    @Override
    public String toString()
    {
        return
                "PushNotificationEvent{" +
                        "_cameraId=" + _cameraId +
                        ", _timestamp=" + _timestamp +
                        ", _eventId=" + _eventId +
                        ", _eventType=" + _eventType +
                        ", _cameraName='" + _cameraName + '\'' +
                        '}';
    }
}
