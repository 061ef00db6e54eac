/*
 * Shows a row with a count of offline cameras; bindOfflineCount writes the count as text and
 * passes the selection state to the binding.
 */
package app.ui.camera.holder;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ItemOfflineCamerasThumbnailBinding;

/**
 * Offline Count View Holder
 */
public class OfflineCountViewHolder extends RecyclerView.ViewHolder {

    private ItemOfflineCamerasThumbnailBinding binding;

    public OfflineCountViewHolder(ItemOfflineCamerasThumbnailBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public void bindOfflineCount(int offlineCount, boolean itemSelected) {
        // The binding's offline variable receives the selected flag, not the count.
        binding.setOffline(itemSelected);
        binding.textOfflineCount.setText(String.valueOf(offlineCount));
    }
}
