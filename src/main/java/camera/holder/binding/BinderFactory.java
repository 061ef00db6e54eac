/*
 * Turns a BinderType value into the CameraStateBinder subclass that lays out a dashboard camera
 * card for that state. getBinder is the entry point, createBinder does the switch, and each
 * created binder is recorded in a SparseArray keyed by the type.
 */
package camera.holder.binding;

import android.util.SparseArray;

public class BinderFactory {

    private SparseArray<CameraStateBinder> binders = new SparseArray<>();

    public CameraStateBinder getBinder(@BinderType int type) {
        return binders.get(type, createBinder(type));
    }

    /**
     * Builds the binder for a type and stores it under that key before returning it; several
     * constants map to differently named classes, for example OFFLINE to LiveBinder.
     */
    private CameraStateBinder createBinder(@BinderType int type){
        CameraStateBinder binder;
        switch (type) {
            case BinderType.OFFLINE:
                binder = new LiveBinder();
                break;

            case BinderType.FIRMWARE_UPGRADE:
                binder = new FirmwareUpgradeBinder();
                break;

            case BinderType.TYPE_3:
                binder = new StreamlessBinder();
                break;

            case BinderType.STREAMING:
                binder = new StreamingBinder();
                break;

            case BinderType.LOADING:
                binder = new LoadingBinder();
                break;

            case BinderType.TALKING:
                binder = new PausedBinder();
                break;

            case BinderType.PRIVATE_MODE:
                binder = new DisconnectedBinder();
                break;

            // TYPE_0, and any int outside 0 to 7, falls through to NetworkStatusBinder.
            case BinderType.TYPE_0:
            default:
                binder = new NetworkStatusBinder();
                break;
        }
        binders.put(type,binder);
        return binder;
    }
}
