/*
 * Shows a camera row with a placeholder instead of a snapshot: a cool gray fill, the disabled
 * label and the camera's name, with the indicator hidden and the row's selected state set from the
 * caller.
 */
package app.ui.camera.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norlenex.nubo.R;

import app.databinding.DashboardCameraThumbnailBinding;
import app.taldalio.device.Camera;

/**
 * Placeholder View Holder class
 */
public class PlaceholderViewHolder extends RecyclerView.ViewHolder {

    private DashboardCameraThumbnailBinding binding;

    public PlaceholderViewHolder(DashboardCameraThumbnailBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public void bindPlaceholder(Camera camera, boolean itemSelected) {
        binding.setSelected(itemSelected);
        // A color resource stands in as the image, so no snapshot is loaded for this row.
        binding.viewThumbnail.setImageResource(R.color.cool_gray);
        binding.textDisabled.setVisibility(View.VISIBLE);
        binding.nameView.setText(camera.getName());
        binding.viewIndicator.setVisibility(View.GONE);
    }
}
