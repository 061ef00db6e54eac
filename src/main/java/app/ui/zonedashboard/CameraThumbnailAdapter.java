/*
 * Feeds a RecyclerView with one tile per camera, showing the camera's name and an image for its
 * state. Each tile's width comes from a CameraThumbnailSizer built from the container width,
 * calculated as if four columns were used. setCameras replaces the whole list and redraws every
 * item. Item ids are the camera ids, so the owner can turn on stable ids. The holder decides
 * between a disabled, snapshot or offline look for each bound camera.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for camera thumbnails
 */
public class CameraThumbnailAdapter extends RecyclerView.Adapter<CameraThumbnailAdapter.ThumbnailViewHolder> {
    /**
     * Built once from the width passed to the constructor; a later change in container width is
     * not picked up.
     */
    private final CameraThumbnailSizer sizer;
    private final List<Camera> cameras;

    public CameraThumbnailAdapter(int containerWidth) {
        sizer = new CameraThumbnailSizer(containerWidth);
        cameras = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(ThumbnailViewHolder holder, int position) {
        Camera camera = cameras.get(position);

        String name = camera.getName();
        holder.nameLabel.setText(name);

        // The width always comes from a 4-column split, even when fewer cameras are shown. The
        // height adds LABEL_HEIGHT to that width, so for a width of 100 the height is LABEL_HEIGHT
        // + 100.
        int width = sizer.getThumbnailWidth(4);
        int height = CameraThumbnailSizer.LABEL_HEIGHT + width;

        holder.setSize(width, height);

        holder.bind(camera);
    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_wizard_camera_thumbnail, parent, false);
        return new ThumbnailViewHolder(view);
    }

    /**
     * Copies the entries into the adapter's own list. notifyDataSetChanged rebinds every item,
     * because no finer change events are sent.
     */
    public void setCameras(List<Camera> list) {
        cameras.clear();
        cameras.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cameras.size();
    }

    @Override
    public long getItemId(int position) {
        // Must be unique per camera for setHasStableIds(true) to work, because RecyclerView
        // matches items across updates by this id.
        return cameras.get(position).getCameraId();
    }

    public static class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        public View itemRoot;
        public ImageView thumbnail;
        public TextView offlineLabel;
        public TextView disabledLabel;
        public TextView nameLabel;

        /**
         * Looks up the child views once per holder, so binding does no findViewById calls.
         */
        private ThumbnailViewHolder(View view) {
            super(view);
            itemRoot = view;
            thumbnail = view.findViewById(R.id.view_thumbnail);
            offlineLabel = itemRoot.findViewById(R.id.text_offline);
            disabledLabel = itemRoot.findViewById(R.id.text_disabled);
            nameLabel = itemRoot.findViewById(R.id.text_camera_name);
        }

        /**
         * Each state method sets both labels explicitly, because recycled holders would otherwise
         * keep the previous camera's label visibility.
         */
        private void showDisabledState() {
            thumbnail.setImageResource(R.color.cool_gray);
            offlineLabel.setVisibility(View.GONE);
            disabledLabel.setVisibility(View.VISIBLE);
        }

        private void showOfflineState() {
            thumbnail.setImageResource(R.drawable.bg_camera_offline_thumbnail);
            offlineLabel.setVisibility(View.VISIBLE);
            disabledLabel.setVisibility(View.GONE);
        }

        private void showSnapshot(Bitmap snapshot) {
            // A connected camera with no snapshot yet gets the plain gray fill, not the offline
            // look.
            if (snapshot != null) {
                thumbnail.setImageBitmap(snapshot);
            } else {
                thumbnail.setImageResource(R.color.cool_gray);
            }
            offlineLabel.setVisibility(View.GONE);
            disabledLabel.setVisibility(View.GONE);
        }

        /**
         * Overwrites width and height on the item's current layout params, which come from
         * inflating against the parent in onCreateViewHolder.
         */
        public void setSize(int width, int height) {
            itemView.getLayoutParams().width = width;
            itemView.getLayoutParams().height = height;
        }

        /**
         * Private is checked first, so a private camera shows as disabled even when it is
         * connected.
         */
        public void bind(Camera camera) {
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
