/*
 * Fills a camera thumbnail row directly from a Camera rather than through a binding variable: it
 * shows a blurred snapshot and the camera's name, hides the indicator view and shows the firmware
 * upgrade icon.
 */
package app.ui.camera.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norlenex.nubo.application.M2Application;

import app.databinding.DashboardCameraThumbnailBinding;
import app.taldalio.device.Camera;

/**
 * Camera Thumbnail View Holder
 */
public class CameraThumbnailViewHolder extends RecyclerView.ViewHolder {

    private DashboardCameraThumbnailBinding binding;

    public CameraThumbnailViewHolder(DashboardCameraThumbnailBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public void bindThumbnail(Camera camera) {
        // The snapshot goes through the application's shared blur helper before it is set as the
        // bitmap.
        binding.viewThumbnail.setImageBitmap(M2Application.getBlurHelper().blur(camera.getSnapshot()));
        binding.nameView.setText(camera.getName());
        binding.viewIndicator.setVisibility(View.GONE);
        binding.icFirmwareUpgrade.setVisibility(View.VISIBLE);
    }
}
