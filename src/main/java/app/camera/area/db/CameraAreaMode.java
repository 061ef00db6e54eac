/*
 * Stores one camera's area settings as a Room entity: integer home and away modes, geofence and
 * notification flags, and a zone id. The unique index on _cameraId keeps at most one row per
 * camera. Instances are built through the constructor, and setId fills in _id afterwards whenever
 * a row is read back.
 */
package app.camera.area.db;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(
        indices = @Index(unique = true, value = "_cameraId")
)
public class CameraAreaMode {
    public static final int MODE_DISABLED = 0;
    public static final int MODE_ENABLED = 1;
    /**
     * Stays 0 on new objects. The insert in CameraAreaModeDaoImpl turns 0 into NULL so SQLite
     * assigns the key, and rows read back receive it through setId.
     */
    @PrimaryKey(autoGenerate = true)
    private int _id;
    /**
     * Final with no setter, so moving settings to another camera means a new row. A second row
     * with the same camera id breaks the unique index.
     */
    private final long _cameraId;
    private int _homeMode;
    private int _awayMode;
    private boolean _geofenceEnabled;
    private boolean _notificationsEnabled;
    private long _zoneId;

    public CameraAreaMode(long _cameraId, int _homeMode, int _awayMode, boolean _geofenceEnabled,
                          boolean _notificationsEnabled, long zoneId) {
        this._cameraId = _cameraId;
        this._homeMode = _homeMode;
        this._awayMode = _awayMode;
        this._geofenceEnabled = _geofenceEnabled;
        this._notificationsEnabled = _notificationsEnabled;
        this._zoneId = zoneId;
    }

    public int getAwayMode() {
        return _awayMode;
    }

    public long getCameraId() {
        return _cameraId;
    }

    public int getHomeMode() {
        return _homeMode;
    }

    public int getId() {
        return _id;
    }

    public boolean isGeofenceEnabled() {
        return _geofenceEnabled;
    }

    public boolean isNotificationsEnabled() {
        return _notificationsEnabled;
    }

    public void setAwayMode(int _awayMode) {
        this._awayMode = _awayMode;
    }

    public void setGeofenceEnabled(boolean _geofenceEnabled) {
        this._geofenceEnabled = _geofenceEnabled;
    }

    public void setHomeMode(int _homeMode) {
        this._homeMode = _homeMode;
    }

    public void setId(int id) {
        this._id = id;
    }

    public void setNotificationsEnabled(boolean _notificationsEnabled) {
        this._notificationsEnabled = _notificationsEnabled;
    }

    public long getZoneId() {
        return _zoneId;
    }

    public void setZoneId(long _zoneId) {
        this._zoneId = _zoneId;
    }

    /**
     * Leaves out _id, so the output cannot tell a stored row from an unsaved copy with equal
     * fields.
     */
    @Override
    public String toString() {
        return "CameraAreaMode{" +
                "_cameraId=" + _cameraId +
                ", _homeMode=" + _homeMode +
                ", _awayMode=" + _awayMode +
                ", _geofenceEnabled=" + _geofenceEnabled +
                ", _notificationsEnabled=" + _notificationsEnabled +
                ", _zoneId=" + _zoneId +
                '}';
    }
}
