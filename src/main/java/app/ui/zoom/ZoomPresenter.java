/*
 * Steps through a fixed list of three zoom properties and reports each change to three callbacks:
 * the chosen property, and whether zoom in and zoom out are still possible. initZoom must run
 * first to pick a starting index, from saved preferences or the last list entry; zoomIn and
 * zoomOut then move the index by one. Every applied property is written back to the app
 * preferences as a ZoomType value, which initZoom(true) reads later.
 */
package app.ui.zoom;

import android.content.SharedPreferences;

import com.norlenex.nubo.application.M2Application;

import app.util2.ResultConsumer;

import zoom.property.FifteenMinutesZoom;
import zoom.property.OneHourZoom;
import zoom.property.ThreeMinutesZoom;
import zoom.property.ZoomProperty;

import java.util.ArrayList;
import java.util.List;

public class ZoomPresenter implements ZoomController {
    private static final String ZOOM_PROPERTY_ID_KEY = "ZoomPropertyId";
    private final ResultConsumer<ZoomProperty> zoomConsumer;
    private final ResultConsumer<Boolean> zoomInEnabler;
    private final ResultConsumer<Boolean> zoomOutEnabler;
    private final List<ZoomProperty> zoomProperties;
    private int currentIndex;

    public ZoomPresenter(ResultConsumer<ZoomProperty> zoomConsumer,
                         ResultConsumer<Boolean> zoomOutEnabler,
                         ResultConsumer<Boolean> zoomInEnabler) {
        this.zoomConsumer = zoomConsumer;
        this.zoomInEnabler = zoomInEnabler;
        this.zoomOutEnabler = zoomOutEnabler;
        zoomProperties = new ArrayList<>();
        populateZoomProperties();
    }

    private ZoomProperty loadZoomProperty() {
        // A missing key defaults to ZOOM_TYPE_SECOND, and any unknown stored value also falls back
        // to OneHourZoom.
        int zoomPropertyDefault = M2Application.getAppPreferences().getInt(ZOOM_PROPERTY_ID_KEY, ZoomType.ZOOM_TYPE_SECOND);

        switch (zoomPropertyDefault) {
            case ZoomType.ZOOM_TYPE_FIRST:
                return new ThreeMinutesZoom();
            case ZoomType.ZOOM_TYPE_SECOND:
                return new OneHourZoom();
            case ZoomType.ZOOM_TYPE_THIRD:
                return new FifteenMinutesZoom();
            default:
                return new OneHourZoom();
        }
    }

    private void applyZoom() {
        updateEnablers();
        ZoomProperty nextZoom = zoomProperties.get(currentIndex);
        zoomConsumer.accept(nextZoom);
        saveZoomProperty(nextZoom);
    }

    private void updateEnablers() {
        boolean zoomOutEnabled = true;
        boolean zoomInEnabled = true;

        // Example: with three entries, index 0 disables zoom out, index 2 disables zoom in, and
        // index 1 enables both.
        if (currentIndex == 0) {
            zoomOutEnabled = false;
        } else if (currentIndex == zoomProperties.size() - 1) {
            zoomInEnabled = false;
        }

        zoomOutEnabler.accept(zoomOutEnabled);
        zoomInEnabler.accept(zoomInEnabled);
    }

    private void findSavedIndex() {
        ZoomProperty zoomPropertyDefault = loadZoomProperty();

        for (int x = 0; x < zoomProperties.size(); x++) {
            // Matches by getId; if nothing matches, currentIndex keeps its previous value, which
            // is 0 before any zoom was applied.
            if (zoomPropertyDefault.getId() == zoomProperties.get(x).getId()) {
                currentIndex = x;
            }
        }
    }

    private void saveZoomProperty(ZoomProperty zoomProperty) {
        int zoomPropertyId;

        // Reverses loadZoomProperty's mapping; a property of any other class is stored as
        // ZOOM_TYPE_SECOND.
        if (zoomProperty instanceof ThreeMinutesZoom) {
            zoomPropertyId = ZoomType.ZOOM_TYPE_FIRST;
        } else if (zoomProperty instanceof OneHourZoom) {
            zoomPropertyId = ZoomType.ZOOM_TYPE_SECOND;
        } else if (zoomProperty instanceof FifteenMinutesZoom) {
            zoomPropertyId = ZoomType.ZOOM_TYPE_THIRD;
        } else {
            zoomPropertyId = ZoomType.ZOOM_TYPE_SECOND;
        }

        SharedPreferences.Editor appPreferences = M2Application.getAppPreferences().edit();
        appPreferences.putInt(ZOOM_PROPERTY_ID_KEY, zoomPropertyId);
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        appPreferences.apply();
    }

    private void populateZoomProperties() {
        // List order sets the index: 0 OneHourZoom, 1 FifteenMinutesZoom, 2 ThreeMinutesZoom;
        // zoomIn moves toward the end.
        zoomProperties.add(new OneHourZoom());
        zoomProperties.add(new FifteenMinutesZoom());
        zoomProperties.add(new ThreeMinutesZoom());
    }

    @Override
    public void zoomOut() {
        // No bounds check here: callers must not zoom out at index 0, or get(-1) in applyZoom
        // throws IndexOutOfBoundsException; the enabler callbacks report when that limit is
        // reached.
        currentIndex--;
        applyZoom();
    }

    @Override
    public void initZoom(boolean defaultValueNeeded) {
        if (defaultValueNeeded) {
            findSavedIndex();
        } else {
            // Without saved state the last entry, ThreeMinutesZoom, is used.
            currentIndex = zoomProperties.size() - 1;
        }

        applyZoom();
    }

    @Override
    public void zoomIn() {
        currentIndex++;
        applyZoom();
    }
}
