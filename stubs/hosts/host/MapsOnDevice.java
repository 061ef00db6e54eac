/*
 * The Android host, played by Robolectric, has no Google Play services, so Google Maps never loads its map. These
 * shadows play the map in-process, for just the members the app calls: a map fragment whose view draws a plain map of the
 * fragment's size (land, the tile grid of the camera's zoom, the circles added), a GoogleMap that keeps its camera (target and zoom, within the zoom preferences) and the circles drawn
 * on it, camera updates to a point and zoom or to fit bounds, and the projection's visible region, worked out in Web
 * Mercator from the camera and the map view's size (256 dp tiles, as Google Maps draws them). Apply them with
 * @Config(shadows = {MapsOnDevice.MapFragment.class, MapsOnDevice.Map.class, MapsOnDevice.Update.class,
 * MapsOnDevice.Updates.class, MapsOnDevice.Ui.class, MapsOnDevice.View.class},
 * instrumentedPackages = "com.google.android.gms.maps").
 */
package host;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

public final class MapsOnDevice {

    private static final double TILE_DP = 256;

    private MapsOnDevice() {}

    /** The map fragment: a drawn map view, and the map handed over once the fragment asks for it. */
    @Implements(SupportMapFragment.class)
    public static class MapFragment {
        @RealObject private SupportMapFragment fragment;
        private android.view.View mapView;
        private GoogleMap map;

        @Implementation
        public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            mapView = new Canvas(inflater.getContext());
            return mapView;
        }

        @Implementation
        public void getMapAsync(OnMapReadyCallback callback) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (map == null) {
                    map = ReflectionHelpers.callConstructor(GoogleMap.class, ClassParameter.from(IGoogleMapDelegate.class, null));
                    ((Map) Shadow.extract(map)).view = mapView;
                    ((Canvas) mapView).map = Shadow.extract(map);
                }
                callback.onMapReady(map);
            });
        }
    }

    /** The map: its camera, zoom preferences and circles, over the map view. */
    @Implements(GoogleMap.class)
    public static class Map {
        private android.view.View view;
        private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
        private float minZoom = 2f;
        private float maxZoom = 21f;
        private final List<CircleOptions> circles = new ArrayList<>();
        private final UiSettings ui = ReflectionHelpers.callConstructor(UiSettings.class,
                ClassParameter.from(IUiSettingsDelegate.class, null));

        @Implementation
        public void __constructor__(IGoogleMapDelegate delegate) {
        }

        @Implementation
        public final void setMyLocationEnabled(boolean enabled) {
            android.content.Context context = view.getContext();
            if (enabled && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
            }
        }

        @Implementation
        public final UiSettings getUiSettings() {
            return ui;
        }

        @Implementation
        public void setMinZoomPreference(float zoom) {
            minZoom = zoom;
        }

        @Implementation
        public void setMaxZoomPreference(float zoom) {
            maxZoom = zoom;
        }

        /** The map has drawn its tiles: once its view is laid out with a size (there are no tiles to fetch). */
        @Implementation
        public void setOnMapLoadedCallback(GoogleMap.OnMapLoadedCallback callback) {
            if (callback == null) {
                return;
            }
            Handler main = new Handler(Looper.getMainLooper());
            if (view.getWidth() > 0 && view.getHeight() > 0) {
                main.post(callback::onMapLoaded);
                return;
            }
            view.addOnLayoutChangeListener(new android.view.View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(android.view.View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (right > left && bottom > top) {
                        v.removeOnLayoutChangeListener(this);
                        main.post(callback::onMapLoaded);
                    }
                }
            });
        }

        @Implementation
        public final void moveCamera(CameraUpdate update) {
            Update move = Shadow.extract(update);
            LatLng target = move.target;
            float zoom = move.zoom;
            if (move.bounds != null) {
                if (view.getWidth() == 0 || view.getHeight() == 0) {
                    throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0");
                }
                double width = dp(view.getWidth()) - 2 * dp(move.padding);
                double height = dp(view.getHeight()) - 2 * dp(move.padding);
                double spanX = x(move.bounds.northeast.longitude) - x(move.bounds.southwest.longitude);
                double spanY = y(move.bounds.southwest.latitude) - y(move.bounds.northeast.latitude);
                zoom = (float) (Math.log(Math.min(width / spanX, height / spanY)) / Math.log(2));
                target = latLng((x(move.bounds.southwest.longitude) + x(move.bounds.northeast.longitude)) / 2,
                        (y(move.bounds.southwest.latitude) + y(move.bounds.northeast.latitude)) / 2);
            }
            camera = new CameraPosition(target, Math.max(minZoom, Math.min(maxZoom, zoom)), 0f, 0f);
            view.invalidate();
        }

        @Implementation
        public final CameraPosition getCameraPosition() {
            return camera;
        }

        @Implementation
        public final Projection getProjection() {
            Projection projection = ReflectionHelpers.callConstructor(Projection.class,
                    ClassParameter.from(IProjectionDelegate.class, null));
            double scale = Math.pow(2, camera.zoom);
            double cx = x(camera.target.longitude);
            double cy = y(camera.target.latitude);
            double halfWidth = dp(view.getWidth()) / 2 / scale;
            double halfHeight = dp(view.getHeight()) / 2 / scale;
            LatLng nearLeft = latLng(cx - halfWidth, cy + halfHeight);
            LatLng nearRight = latLng(cx + halfWidth, cy + halfHeight);
            LatLng farLeft = latLng(cx - halfWidth, cy - halfHeight);
            LatLng farRight = latLng(cx + halfWidth, cy - halfHeight);
            ((View) Shadow.extract(projection)).region =
                    new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
            return projection;
        }

        /** Draws the circle; the app keeps no handle on it. */
        @Implementation
        public final Circle addCircle(CircleOptions options) {
            circles.add(options);
            view.invalidate();
            return null;
        }

        /** The circles drawn on this map. */
        public List<CircleOptions> circles() {
            return circles;
        }

        private double dp(int px) {
            return px / (double) view.getResources().getDisplayMetrics().density;
        }
    }

    /**
     * The map view: land, the edges of the tiles at the camera's zoom, and the circles added, each placed from the
     * camera in Web Mercator as the projection places them.
     */
    static final class Canvas extends FrameLayout {
        private Map map;
        private final android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);

        Canvas(android.content.Context context) {
            super(context);
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(android.graphics.Canvas canvas) {
            canvas.drawColor(0xFFE8E4D8);
            if (map == null) {
                return;
            }
            float density = getResources().getDisplayMetrics().density;
            double scale = Math.pow(2, map.camera.zoom) * density;
            double left = x(map.camera.target.longitude) * scale - getWidth() / 2.0;
            double top = y(map.camera.target.latitude) * scale - getHeight() / 2.0;
            double tile = TILE_DP * density;
            paint.setStyle(android.graphics.Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            paint.setColor(0xFFC8C0A8);
            for (double gx = tile - left % tile; gx < getWidth(); gx += tile) {
                canvas.drawLine((float) gx, 0, (float) gx, getHeight(), paint);
            }
            for (double gy = tile - top % tile; gy < getHeight(); gy += tile) {
                canvas.drawLine(0, (float) gy, getWidth(), (float) gy, paint);
            }
            for (CircleOptions circle : map.circles) {
                LatLng centre = circle.getCenter();
                float cx = (float) (x(centre.longitude) * scale - left);
                float cy = (float) (y(centre.latitude) * scale - top);
                // metres to pixels at the centre's latitude: the equator's length over the world's width
                double metresPerPx = 40075016.686 * Math.cos(Math.toRadians(centre.latitude)) / (TILE_DP * scale);
                float radius = (float) (circle.getRadius() / metresPerPx);
                paint.setStyle(android.graphics.Paint.Style.FILL);
                paint.setColor(circle.getFillColor());
                canvas.drawCircle(cx, cy, radius, paint);
                paint.setStyle(android.graphics.Paint.Style.STROKE);
                paint.setStrokeWidth(Math.max(1f, circle.getStrokeWidth()));
                paint.setColor(circle.getStrokeColor());
                canvas.drawCircle(cx, cy, radius, paint);
            }
        }
    }

    /** A camera update: to a point at a zoom, or to fit bounds with padding. */
    @Implements(CameraUpdate.class)
    public static class Update {
        private LatLng target;
        private float zoom;
        private LatLngBounds bounds;
        private int padding;

        @Implementation
        public void __constructor__(IObjectWrapper wrapper) {
        }
    }

    @Implements(CameraUpdateFactory.class)
    public static class Updates {
        @Implementation
        public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
            CameraUpdate update = ReflectionHelpers.callConstructor(CameraUpdate.class, ClassParameter.from(IObjectWrapper.class, null));
            Update move = Shadow.extract(update);
            move.target = target;
            move.zoom = zoom;
            return update;
        }

        @Implementation
        public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
            CameraUpdate update = ReflectionHelpers.callConstructor(CameraUpdate.class, ClassParameter.from(IObjectWrapper.class, null));
            Update move = Shadow.extract(update);
            move.bounds = bounds;
            move.padding = padding;
            return update;
        }
    }

    @Implements(UiSettings.class)
    public static class Ui {
        private boolean myLocationButton = true;
        private boolean gestures = true;

        @Implementation
        public void __constructor__(IUiSettingsDelegate delegate) {
        }

        @Implementation
        public void setMyLocationButtonEnabled(boolean enabled) {
            myLocationButton = enabled;
        }

        @Implementation
        public void setAllGesturesEnabled(boolean enabled) {
            gestures = enabled;
        }
    }

    /** The projection of the camera at the time it was taken. */
    @Implements(Projection.class)
    public static class View {
        private VisibleRegion region;

        @Implementation
        public void __constructor__(IProjectionDelegate delegate) {
        }

        @Implementation
        public VisibleRegion getVisibleRegion() {
            return region;
        }
    }

    /** Web Mercator at zoom 0, in dp: x of a longitude, y of a latitude, and back. */
    private static double x(double longitude) {
        return (longitude + 180) / 360 * TILE_DP;
    }

    private static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * TILE_DP;
    }

    private static LatLng latLng(double x, double y) {
        double longitude = x / TILE_DP * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / TILE_DP))));
        return new LatLng(latitude, longitude);
    }
}
