package app.camera.hotspot;

import com.zenvalin.mobile_sdk.wizard.model.CameraHotspot;

import java.util.List;

public interface HotspotListener
{
    /**
     * Called when a list of hotspots has been retrieved.
     * @param hotspots Found hotspots.
     */
    void onHotspotsFound(List<CameraHotspot> hotspots);
}
