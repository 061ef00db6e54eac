/*
 * Setters for a zone's id, camera id and name, and a getter for the camera id.
 */
package app.settings.data;

public interface ZoneSettingsStore {

    void setZoneId(long id);

    void setCameraId(long id);

    void setZoneName(String name);

    long getCameraId();

}
