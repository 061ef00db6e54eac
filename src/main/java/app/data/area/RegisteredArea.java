/*
 * Holds one stored area: a unique string id, a centre point, a radius, a transition value and a
 * zone id, plus a row id the database assigns. The area id and transition are fixed at
 * construction. The other values can change in place and reach the table through the DAO's update.
 */
package app.data.area;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * The unique index makes a second row with the same _areaId fail on insert or update.
 */
@Entity(indices = {@Index(value = "_areaId", unique = true)})
public class RegisteredArea {

    // Zero until the row is stored. The insert passes 0 as NULL so SQLite assigns the id, and
    // readers set it after construction.
    @PrimaryKey(autoGenerate = true)
    private int _id;

    private final String _areaId;
    private double _latitude;
    private double _longitude;
    private float _radius;
    private final int _transition;
    private long _zoneId;

    public RegisteredArea(String areaId, double latitude, double longitude, float radius, int transition, long zoneId) {
        this._areaId = areaId;
        this._latitude = latitude;
        this._longitude = longitude;
        this._radius = radius;
        this._transition = transition;
        this._zoneId = zoneId;
    }


    public String getAreaId() {
        return _areaId;
    }

    public int getId() { return _id; }

    public double getLatitude() {
        return _latitude;
    }

    public double getLongitude() {
        return _longitude;
    }

    public float getRadius() {
        return _radius;
    }

    public int getTransition() {
        return _transition;
    }

    public long getZoneId() {
        return _zoneId;
    }

    public void setId(int id) { this._id = id; }

    public void setLatitude(double latitude) {
        this._latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this._longitude = longitude;
    }

    public void setRadius(float radius) {
        this._radius = radius;
    }

    public void setZoneId(long zoneId) {
        this._zoneId = zoneId;
    }

    @Override
    public String toString() {
        return "RegisteredArea{" +
                "_areaId='" + _areaId + '\'' +
                ", _latitude=" + _latitude +
                ", _longitude=" + _longitude +
                ", _radius=" + _radius +
                ", _zoneId=" + _zoneId +
                '}';
    }

}
