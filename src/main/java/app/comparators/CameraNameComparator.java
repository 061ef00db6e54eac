/*
 * Orders cameras with connected ones first, then by name ignoring case within each group.
 */
package app.comparators;

import app.taldalio.device.Camera;

import java.util.Comparator;

public class CameraNameComparator implements Comparator<Camera> {
    public CameraNameComparator() {
    }

    @Override
    public int compare(Camera lhs, Camera rhs) {
        if (lhs.isConnected() != rhs.isConnected())
            return lhs.isConnected() ? -1 : 1;
        return lhs.getName().compareToIgnoreCase(rhs.getName());
    }
}
