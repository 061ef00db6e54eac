/*
 * View holder for one camera settings row. It takes the image, name, badge and arrow views from
 * the binding once, so each bind sets them directly without looking them up again.
 */
package app.settings.cameras;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.RowSettingsCamerasBinding;

public class CameraViewHolder extends RecyclerView.ViewHolder {

    public ImageView thumbnail;
    public TextView title;
    public ImageView badge;
    public ImageView arrow;

    public CameraViewHolder(RowSettingsCamerasBinding binding) {
        super(binding.getRoot());
        thumbnail = binding.rowCameraImage;
        title = binding.rowCameraName;
        badge = binding.rowCameraNotification;
        arrow = binding.rowCameraArrow;

    }
}
