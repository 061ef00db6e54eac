/*
 * RecyclerView adapter for the settings camera list that shows one row per camera. Demo accounts
 * and users with the manual add-camera right also get one add row after the last camera.
 * getItemCount and isAddRow test the same condition, so that extra position goes to bindAddRow and
 * every other position binds the camera at that index. Both row kinds share one layout and holder,
 * so each bind sets the tint, badge and arrow state it depends on. Taps go to the
 * CameraItemListener: camera rows report their position, and the add row calls onAddCameraClicked.
 */
package app.settings.cameras;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;

import app.databinding.RowSettingsCamerasBinding;
import app.taldalio.device.Camera;
import app.util2.ColorUtils;

import common.annotations.UiThreadOnly;

import java.util.ArrayList;
import java.util.List;

public class CameraListAdapter extends RecyclerView.Adapter<CameraViewHolder> {

    private static final int VIEW_TYPE_CAMERA = 1;

    private List<Camera> cameras;
    private CameraItemListener listener;
    private Context context;

    public CameraListAdapter(final Context context, final CameraItemListener listener) {
        this.context = context;
        this.listener = listener;
        this.cameras = new ArrayList<>();
    }

    private boolean isAddRow(final int position) {
        // This must match the condition in getItemCount. With three cameras and the right granted,
        // position 3 is the add row; without the right, no position is.
        if (M2Application.getUserManager().isDemoAccount() || M2Application.getConfigurationManager().getUserRights().isAddCameraManually()) {
            return position >= cameras.size();
        }
        return false;
    }

    private void bindCameraRow(final CameraViewHolder holder, final int position) {
        Camera camera = cameras.get(position);

        // The filter is cleared because a holder last bound as the add row still carries the light
        // tint.
        holder.thumbnail.clearColorFilter();

        if (camera.hasSnapshot()) {
            holder.thumbnail.setImageBitmap(camera.getSnapshot());
        } else {
            holder.thumbnail.setImageResource(R.color.cool_gray);
        }

        holder.title.setText(camera.getName());
        // The dark title color likewise overrides the light color an add row may have left on a
        // recycled holder.
        holder.title.setTextColor(ColorUtils.getColor(R.color.dark));

        if (M2Application.getFirmwareCache().isUpdateAvailable(camera)) {
            holder.badge.setVisibility(View.VISIBLE);
            holder.arrow.setColorFilter(ColorUtils.getColor(R.color.light));
        } else {
            holder.badge.setVisibility(View.GONE);
            holder.arrow.clearColorFilter();
        }

        holder.arrow.setImageResource(R.drawable.chevron_right);

        // The position captured here is the one passed to onSelect. setCameras rebinds every row
        // through notifyDataSetChanged, which replaces it.
        holder.itemView.setOnClickListener(view -> onCameraClicked(position, view));
    }

    private void bindAddRow(final CameraViewHolder holder) {
        holder.thumbnail.setImageResource(R.drawable.addnew);
        holder.thumbnail.setColorFilter(ColorUtils.getColor(R.color.light));
        holder.title.setTextColor(ColorUtils.getColor(R.color.light));
        holder.title.setText(context.getString(R.string.AddNewCloudCam));
        holder.badge.setVisibility(View.GONE);

        holder.arrow.setImageResource(R.drawable.chevron_right_purp);
        holder.arrow.setColorFilter(ColorUtils.getColor(R.color.light));

        holder.itemView.setOnClickListener(view -> onAddClicked(view));
    }

    private void onCameraClicked(final int position, final View view) {
        listener.onSelect(position);
    }

    private void onAddClicked(View view) {
        listener.onAddCameraClicked();
    }

    public Camera getCamera(final int position) {
        return cameras.get(position);
    }

    @Override public int getItemCount() {
        if (M2Application.getUserManager().isDemoAccount() || M2Application.getConfigurationManager().getUserRights().isAddCameraManually()) {
            return cameras.size() + 1;
        }
        return cameras.size();
    }

    @Override public long getItemId(int position) {
        // The add row has no camera, so get throws for it. For example, with three cameras,
        // position 3 returns -3.
        try {
            return cameras.get(position).getCameraId();
        } catch (IndexOutOfBoundsException e) {
            return -position;
        }
    }

    @Override public void onBindViewHolder(@NonNull CameraViewHolder holder, int position) {
        if (isAddRow(position)) {
            bindAddRow(holder);
        } else {
            bindCameraRow(holder, position);
        }
    }

    /**
     * Every row inflates the same layout, whatever viewType is given.
     */
    @NonNull @Override public CameraViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RowSettingsCamerasBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.row_settings_cameras, parent, false);
        return new CameraViewHolder(binding);
    }

    @UiThreadOnly
    public void setCameras(List<Camera> newList) {
        // The new items are copied into the adapter's own list, so later changes to newList are
        // not shown until setCameras is called again. notifyDataSetChanged then rebinds every row,
        // including the add row.
        cameras.clear();
        cameras.addAll(newList);

        notifyDataSetChanged();
    }

}
