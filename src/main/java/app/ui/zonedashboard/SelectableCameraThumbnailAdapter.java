/*
 * Each bind sizes the item from thumbnailSizer for four columns, shows a disabled, offline or
 * snapshot image from the camera's state, then restores the selection overlay from selectedIds.
 * Taps change selectedIds and report the id on one of two subjects, which ZoneAdapter forwards
 * into its own streams. setCameras replaces the list and redraws all items but leaves selectedIds
 * alone, so a camera stays selected after a reload if its id comes back. getItemId returns the
 * camera id, which serves as a stable id when that is enabled.
 */
package app.ui.zonedashboard;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlenex.nubo.R;

import app.taldalio.device.Camera;
import app.dashboard.zones.cards.CameraThumbnailSizer;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Grid adapter for one zone's cameras. Taps are reported as camera ids through two subjects; the
 * adapter also records which camera ids are selected so that rebound views show the right state.
 */
public class SelectableCameraThumbnailAdapter extends RecyclerView.Adapter<SelectableCameraThumbnailAdapter.CameraThumbnailViewHolder> {

    /**
     * Owned list that setCameras changes in place. getCameras hands out this same list, so outside
     * edits reach the adapter without any change notification.
     */
    private final List<Camera> cameras;
    private final CameraThumbnailSizer thumbnailSizer;
    /**
     * Subject emitting the id of a camera when it gets selected.
     */
    private final PublishSubject<Long> selectedCameraIds;
    /**
     * Emits a camera id each time a tap removes it from selectedIds.
     */
    private final PublishSubject<Long> deselectedCameraIds;
    /**
     * Lasts across rebinds and across setCameras calls, so it may hold ids of cameras no longer in
     * the list.
     */
    private final Set<Long> selectedIds = new HashSet<>();


    /**
     * containerWidth is used only by the thumbnail sizer.
     */
    public SelectableCameraThumbnailAdapter(int containerWidth) {
        this.thumbnailSizer = new CameraThumbnailSizer(containerWidth);
        this.selectedCameraIds = PublishSubject.create();
        this.deselectedCameraIds = PublishSubject.create();
        this.cameras = new ArrayList<>();
    }

    /**
     * The recorded selection of this camera id decides whether this tap selects or deselects.
     * Exactly one of the two subjects emits per tap.
     */
    private void onThumbnailClicked(CameraThumbnailViewHolder holder, Camera camera, long cameraId, View selectableView) {
        // remove tests and clears in one step. For example, the first tap on id 12 takes the else
        // branch and adds it; the second tap removes it and reports a deselect.
        if (selectedIds.remove(cameraId)) {
            selectableView.setSelected(false);
            holder.hideSelection(camera);
            deselectedCameraIds.onNext(cameraId);
        }else {
            selectedIds.add(cameraId);
            selectableView.setSelected(true);
            holder.showSelection();
            selectedCameraIds.onNext(cameraId);
        }
    }

    public List<Camera> getCameras() {
        return cameras;
    }

    public PublishSubject<Long> getDeselectedCameraIds() {
        return deselectedCameraIds;
    }

    public PublishSubject<Long> getSelectedCameraIds() {
        return selectedCameraIds;
    }

    @Override
    public int getItemCount() {
        return cameras.size();
    }

    /**
     * Camera ids must be unique within the list for stable ids to hold.
     */
    @Override
    public long getItemId(int position) {
        return cameras.get(position).getCameraId();
    }

    @Override
    public void onBindViewHolder(CameraThumbnailViewHolder holder, int position) {
        final Camera camera = cameras.get(position);
        final String cameraName = camera.getName();
        final long cameraId = camera.getCameraId();
        holder.cameraNameText.setText(cameraName);

        // The item is square plus a label strip. If the sizer gave 200 pixels and LABEL_HEIGHT
        // were 40, the item would be 200 by 240.
        final int width = thumbnailSizer.getThumbnailWidth(4);
        int height = width + CameraThumbnailSizer.LABEL_HEIGHT;
        holder.setItemSize(width, height);

        //update camera state
        holder.bindCameraState(camera);
        // A recycled holder may carry another camera's overlay, so both branches set it
        // explicitly.
        if (selectedIds.contains(cameraId)) {
            holder.thumbnailView.setSelected(true);
            holder.showSelection();
        } else {
            holder.thumbnailView.setSelected(false);
            holder.hideSelection(camera);
        }

        //click listener that selects the camera
        holder.thumbnailView.setOnClickListener(v -> onThumbnailClicked(holder, camera, cameraId, v));
    }

    @Override
    public CameraThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_wizard_camera_thumbnail, parent, false);
        return new CameraThumbnailViewHolder(view);
    }

    public void setCameras(List<Camera> cameras) {
        this.cameras.clear();
        this.cameras.addAll(cameras);
        // The whole grid is redrawn, because the old and new lists are not compared.
        notifyDataSetChanged();
    }
    public static class CameraThumbnailViewHolder extends RecyclerView.ViewHolder {
        public View itemRoot;
        public TextView cameraNameText;
        public ImageView thumbnailView;
        public TextView offlineText;
        public TextView disabledText;
        public ImageView selectionIndicator;
        public View selectionOverlay;

        /**
         * Only its own lookups run here; the adapter binds content, size and listeners in
         * onBindViewHolder.
         */
        private CameraThumbnailViewHolder(View itemView) {
            super(itemView);
            this.itemRoot = itemView;
            this.thumbnailView = itemRoot.findViewById(R.id.view_thumbnail);
            this.offlineText = itemRoot.findViewById(R.id.text_offline);
            this.disabledText = itemRoot.findViewById(R.id.text_disabled);
            this.selectionOverlay = itemRoot.findViewById(R.id.overlay_camera_selected);
            this.selectionIndicator = itemRoot.findViewById(R.id.indicator_camera_selected);
            this.cameraNameText = itemRoot.findViewById(R.id.text_camera_name);
        }

        private void showDisabledState() {
            // A plain gray fill stands in for the image.
            thumbnailView.setImageResource(R.color.cool_gray);
            offlineText.setVisibility(View.GONE);
            disabledText.setVisibility(View.VISIBLE);
        }

        private void showOfflineState() {
            thumbnailView.setImageResource(R.drawable.bg_camera_offline_thumbnail);
            offlineText.setVisibility(View.VISIBLE);
            disabledText.setVisibility(View.GONE);
        }

        /**
         * A missing snapshot for a connected camera falls back to the same gray fill as a disabled
         * one.
         */
        private void showSnapshot(Bitmap snapshot) {
            if (snapshot != null) {
                thumbnailView.setImageBitmap(snapshot);
            } else {
                thumbnailView.setImageResource(R.color.cool_gray);
            }
            offlineText.setVisibility(View.GONE);
            disabledText.setVisibility(View.GONE);
        }

        public void hideSelection(Camera camera){
            selectionOverlay.setVisibility(View.GONE);
            selectionIndicator.setVisibility(View.GONE);
        }

        public void showSelection() {
            selectionOverlay.setVisibility(View.VISIBLE);
            selectionIndicator.setVisibility(View.VISIBLE);
        }

        /**
         * Writes into the existing LayoutParams. Inflating with the parent in onCreateViewHolder
         * gives the item view those params.
         */
        public void setItemSize(int width, int height) {
            //size thumbnail
            itemView.getLayoutParams().width = width;
            itemView.getLayoutParams().height = height;
        }

        /**
         * A private camera shows as disabled even when connected. Otherwise the connection decides
         * between snapshot and offline.
         */
        public void bindCameraState(Camera camera){
            if (camera.isPrivate()) {
                showDisabledState();
            } else if (camera.isConnected()) {
                showSnapshot(camera.getSnapshot());
            } else {
                showOfflineState();
            }
        }
    }
}
