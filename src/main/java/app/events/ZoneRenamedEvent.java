package app.events;

/**
 * Posted on the bus after the server accepted a zone's new name.
 */
public class ZoneRenamedEvent {

    private final String zoneName;

    public ZoneRenamedEvent(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getZoneName() {
        return zoneName;
    }
}
