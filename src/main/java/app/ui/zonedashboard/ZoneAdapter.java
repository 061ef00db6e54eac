/*
 * Outer list of zone cards drawn from a ZoneCameraCache. Each card holds a nested four-column grid
 * driven by a SelectableCameraThumbnailAdapter. Each nested adapter's select and deselect streams
 * are forwarded into this adapter's own subjects, so one subscriber gets taps from every zone.
 * Binding reuses the grid's decoration, layout manager and adapter when the holder already has
 * them and only swaps the camera list. setZoneModel replaces the cache and rebinds every card.
 */
package app.ui.zonedashboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.zone.Zone;

import app.taldalio.device.Camera;
import app.dashboard.zones.cards.CameraThumbnailSizer;
import app.dashboard.zones.cards.SpacingDecoration;
import app.ui.camera.zone.ZoneCameraCache;


import io.reactivex.subjects.PublishSubject;

import java.util.List;
import hugo.weaving.DebugLog;

public class ZoneAdapter extends RecyclerView.Adapter<ZoneAdapter.ZoneViewHolder> {

    /**
     * Combined streams for all zones, fed by the subscriptions made in createCameraAdapter.
     */
    private PublishSubject<Long> selectedCameraIds;
    private PublishSubject<Long> deselectedCameraIds;
    private ZoneCameraCache zoneModel;
    /**
     * Passed to every nested adapter for thumbnail sizing.
     */
    private int containerWidth = 0;

    public ZoneAdapter(ZoneCameraCache zoneDashboardModel, int containerWidth) {
        this.selectedCameraIds = PublishSubject.create();
        this.deselectedCameraIds = PublishSubject.create();
        this.zoneModel = zoneDashboardModel;
        this.containerWidth = containerWidth;
    }

    /**
     * setHasStableIds must come before the adapter is attached to a grid, because RecyclerView
     * rejects the call once observers are registered.
     */
    private SelectableCameraThumbnailAdapter createCameraAdapter(int containerWidth) {
        SelectableCameraThumbnailAdapter adapter = new SelectableCameraThumbnailAdapter(containerWidth);
        adapter.setHasStableIds(true);
        // Forwards each nested tap into the combined subjects.
        adapter.getSelectedCameraIds().subscribe(selectedCameraIds::onNext);
        adapter.getDeselectedCameraIds().subscribe(deselectedCameraIds::onNext);
        return adapter;
    }

    private RecyclerView.LayoutManager createGridLayoutManager() {
        // Four columns, matching the count passed to getThumbnailWidth in SelectableCameraThumbnailAdapter.
        return new GridLayoutManager(M2Application.getAppContext(), 4, GridLayoutManager.VERTICAL, false);
    }

    /**
     * Decoration and layout manager are ensured before the adapter is attached, and the camera
     * list is set last.
     */
    private void bindCameras(ZoneViewHolder holder, long zoneId, int containerWidth) {
        List<Camera> cameras = zoneModel.getCameras(zoneId);
        addSpacingDecoration(holder);
        ensureLayoutManager(holder);
        final SelectableCameraThumbnailAdapter cameraAdapter;
        // A recycled card keeps its nested adapter, so only the camera list changes here.
        if (holder.cameraGrid.getAdapter() != null) {
            // The grid's adapter is set by this method, so it is a SelectableCameraThumbnailAdapter.
            cameraAdapter = (SelectableCameraThumbnailAdapter) holder.cameraGrid.getAdapter();
        } else {
            cameraAdapter = createCameraAdapter(containerWidth);
            holder.cameraGrid.setAdapter(cameraAdapter);
        }
        cameraAdapter.setCameras(cameras);
    }

    private void bindZone(ZoneViewHolder holder, Zone zone) {
        bindCameras(holder, zone.getZoneId(), this.containerWidth);
    }

    private void addSpacingDecoration(ZoneViewHolder holder) {
        RecyclerView grid = holder.cameraGrid;
        // The count check keeps rebinding from stacking another spacing decoration on every bind.
        if (grid.getItemDecorationCount() == 0) {
            grid.addItemDecoration(new SpacingDecoration(CameraThumbnailSizer.CARD_SPACING, true));
        }
    }

    private void ensureLayoutManager(ZoneViewHolder holder) {
        RecyclerView grid = holder.cameraGrid;
        RecyclerView.LayoutManager layoutManager = grid.getLayoutManager();
        if (isLayoutManagerMissing(layoutManager)) {
            grid.setLayoutManager(createGridLayoutManager());
        }
    }

    /**
     * Replaces the whole cache and redraws every card, so any nested grid may be rebound to a
     * different zone.
     */
    @DebugLog
    public void setZoneModel(ZoneCameraCache zoneModel) {
        this.zoneModel = zoneModel;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Reads the zone list from the cache on each call, so the count follows whatever the
        // current model returns.
        return zoneModel.getZones().size();
    }

    @Override
    public long getItemId(int position) {
        // Zone ids serve as item ids, though stable ids are not enabled for this adapter here.
        return zoneModel.getZones().get(position).getZoneId();
    }

    public PublishSubject<Long> getDeselectedCameraIds() {
        return deselectedCameraIds;
    }

    public PublishSubject<Long> getSelectedCameraIds() {
        return selectedCameraIds;
    }

    @Override
    public void onBindViewHolder(ZoneViewHolder holder, int position) {
        final Zone zone = this.zoneModel.getZones().get(position);
        final String zoneName = zone.getName();

        //add the cameras to the zone card
        bindZone(holder, zone);

        //init the zone name text label inside the card
        holder.nameText.setText(zoneName);
    }

    @Override
    public ZoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wizard_zone_card, parent, false);
        return new ZoneViewHolder(root);
    }

    private boolean isLayoutManagerMissing(RecyclerView.LayoutManager layoutManager) {
        return layoutManager == null;
    }

    /**
     * Holds the zone name label and the nested camera grid; bindCameras sets up the grid lazily
     * the first time it is bound.
     */
    public static class ZoneViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public RecyclerView cameraGrid;
        public View root;


        private ZoneViewHolder(View root) {
            super(root);
            this.root = root;
            this.nameText = root.findViewById(R.id.label_zone_name);
            this.cameraGrid = root.findViewById(R.id.grid_camera_thumbnails);
        }

    }
}
