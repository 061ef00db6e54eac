package app.util2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import app.data.area.RegisteredArea;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.norlenex.nubo.R;

import d.e.a.d.j.a_2;
import d.e.a.d.j.b_2;

import d.e.a.d.p.j_2;

import d.e.d.a.e_2;

import io.reactivex.CompletableEmitter;
import io.reactivex.SingleEmitter;

import java.io.IOException;

public final class GeoUtils {

    /**
     * Does nothing once the subscriber has disposed; a failure without its own exception is
     * reported as an IOException carrying the given message.
     */
    public static void completeFromTask(CompletableEmitter emitter,
                                        j_2<Void> task,
                                        String message) {
        if (emitter.isDisposed()) {
            return;
        }
        if (task.v()) {
            emitter.onComplete();
        } else {
            final Exception e = task.q();
            emitter.onError(e == null ? new IOException(message) : e);
        }
    }

    /**
     * Emits the supplied value on success, since the task itself only carries Void.
     */
    public static <T> void emitFromTask(SingleEmitter<T> emitter,
                                        T value,
                                        j_2<Void> task,
                                        String message) {
        if (emitter.isDisposed()) {
            return;
        }
        if (task.v()) {
            emitter.onSuccess(value);
        } else {
            final Exception e = task.q();
            emitter.onError(e == null ? new IOException(message) : e);
        }
    }

    /**
     * The camera update frames bounds around the area centre built from its radius, with
     * centerPadding passed along.
     */
    public static a_2 buildAreaCameraUpdate(RegisteredArea area, int centerPadding) {
        final LatLng point = new LatLng(area.getLatitude(), area.getLongitude());
        return b_2.c(
                boundsAround(point, area.getRadius()), centerPadding);
    }

    private static LatLngBounds boundsAround(LatLng point, float metersDistance) {
        // LatLngBounds.Builder.build throws if nothing was included, so at least one point must
        // stay.
        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(e_2.f(point, metersDistance, 0));
        builder.include(e_2.f(point, metersDistance, 90));
        builder.include(e_2.f(point, metersDistance, 180));
        builder.include(e_2.f(point, metersDistance, 270));
        return builder.build();
    }

    /**
     * createBitmap throws for a width or height of 0 or less, so the drawable must have an
     * intrinsic size.
     */
    public static Bitmap createGeofenceMarker(Resources res) {
        final Drawable areaMarker = res.getDrawable(R.drawable.ic_geofence_area_marker);
        final Canvas canvas = new Canvas();
        final Bitmap bitmap = Bitmap.createBitmap(areaMarker.getIntrinsicWidth(),
                areaMarker.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        // A drawable draws only inside its bounds, which start empty, so without this call nothing
        // would be painted.
        areaMarker.setBounds(0,
                0,
                areaMarker.getIntrinsicWidth(),
                areaMarker.getIntrinsicHeight());
        areaMarker.draw(canvas);
        return bitmap;
    }
}
