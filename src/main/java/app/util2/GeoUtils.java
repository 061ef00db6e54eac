/*
 * Collects map helpers: two adapters that forward a finished Play services Task to an RxJava
 * emitter, a camera update that frames a circular area, and a bitmap drawn from the geofence
 * marker drawable.
 */
package app.util2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import app.data.area.RegisteredArea;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.norlenex.nubo.R;

import com.google.android.gms.tasks.Task;
import com.google.maps.android.SphericalUtil;

import io.reactivex.CompletableEmitter;
import io.reactivex.SingleEmitter;

import java.io.IOException;

public final class GeoUtils {

    /**
     * Call only after the task has completed, because an incomplete task reports isSuccessful as
     * false and is sent as an error. A failed task with no exception of its own becomes an
     * IOException carrying message, so onError never receives null.
     */
    public static void completeFromTask(CompletableEmitter emitter,
                                        Task<Void> task,
                                        String message) {
        // A disposed emitter has no subscriber left, so no event is sent.
        if (emitter.isDisposed()) {
            return;
        }
        if (task.isSuccessful()) {
            emitter.onComplete();
        } else {
            final Exception e = task.getException();
            emitter.onError(e == null ? new IOException(message) : e);
        }
    }

    /**
     * Works like completeFromTask, but success emits the value supplied by the caller, since a
     * Task<Void> has no result of its own.
     */
    public static <T> void emitFromTask(SingleEmitter<T> emitter,
                                        T value,
                                        Task<Void> task,
                                        String message) {
        if (emitter.isDisposed()) {
            return;
        }
        if (task.isSuccessful()) {
            emitter.onSuccess(value);
        } else {
            final Exception e = task.getException();
            emitter.onError(e == null ? new IOException(message) : e);
        }
    }

    public static CameraUpdate buildAreaCameraUpdate(RegisteredArea area, int centerPadding) {
        final LatLng point = new LatLng(area.getLatitude(), area.getLongitude());
        // centerPadding is the padding in pixels kept between the bounds and the map edges.
        return CameraUpdateFactory.newLatLngBounds(
                boundsAround(point, area.getRadius()), centerPadding);
    }

    /**
     * Adds points metersDistance away at bearings north, east, south and west, so the box just
     * encloses the circle; a 100 m radius gives a box about 200 m on each side.
     */
    private static LatLngBounds boundsAround(LatLng point, float metersDistance) {
        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(SphericalUtil.computeOffset(point, metersDistance, 0));
        builder.include(SphericalUtil.computeOffset(point, metersDistance, 90));
        builder.include(SphericalUtil.computeOffset(point, metersDistance, 180));
        builder.include(SphericalUtil.computeOffset(point, metersDistance, 270));
        return builder.build();
    }

    public static Bitmap createGeofenceMarker(Resources res) {
        final Drawable areaMarker = res.getDrawable(R.drawable.ic_geofence_area_marker);
        final Canvas canvas = new Canvas();
        // Drawn at the drawable's intrinsic size; a drawable that reports -1 (no intrinsic size)
        // makes createBitmap throw.
        final Bitmap bitmap = Bitmap.createBitmap(areaMarker.getIntrinsicWidth(),
                areaMarker.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        areaMarker.setBounds(0,
                0,
                areaMarker.getIntrinsicWidth(),
                areaMarker.getIntrinsicHeight());
        areaMarker.draw(canvas);
        return bitmap;
    }
}
