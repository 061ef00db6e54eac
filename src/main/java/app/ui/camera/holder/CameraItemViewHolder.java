/*
 * Holds one camera row for a RecyclerView: the binding's root becomes the item view, and
 * bindCamera passes the whole Camera to the layout's data-binding variable so the layout fills
 * itself from it.
 */
package app.ui.camera.holder;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.DashboardCameraThumbnailBinding;
import app.taldalio.device.Camera;

/**
 * Camera Item Holder main class
 */
public class CameraItemViewHolder extends RecyclerView.ViewHolder {

    public DashboardCameraThumbnailBinding binding;

    public CameraItemViewHolder(DashboardCameraThumbnailBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public void bindCamera(Camera camera) {
        binding.setCamera(camera);
    }
}
