/*
 * Feeds one grid of camera thumbnails: an optional summary tile for offline cameras at position 0,
 * then one tile per camera, each kind bound by its own view holder. While the offline count is
 * positive, every camera position is shifted by one. Taps on tiles are pushed as camera ids, or
 * NO_ID for the summary, into a subject that owners read through getClicks. Regular camera tiles
 * also get a peek preview showing the camera's snapshot.
 */
package app.dashboard.zones.cards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.klinker.android.peekview.PeekViewActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.norlenex.nubo.R;

import lib.peek.view.builder.Peek;
import lib.peek.view.builder.PeekViewOptions;
import lib.peek.view.callback.OnPeek;
import app.taldalio.device.Camera;
import nubo.camera.status.CameraLinkState;
import app.databinding.DashboardCameraThumbnailBinding;
import app.databinding.ItemOfflineCamerasThumbnailBinding;
import app.ui.camera.holder.CameraItemViewHolder;
import app.ui.camera.holder.CameraThumbnailViewHolder;
import app.ui.camera.holder.OfflineCountViewHolder;
import app.ui.camera.holder.PlaceholderViewHolder;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CameraThumbnailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The grid counts as a long list above this many items, the summary tile included.
     */
    private static final int THRESHOLD_ITEMS = 3;

    private static final int TYPE_SUMMARY = 0;

    private static final int TYPE_CAMERA = 1;

    private static final int TYPE_LARGE_CAMERA = 2;

    private static final int TYPE_UPDATING_CAMERA = 3;

    /**
     * Emitted when the summary tile is tapped.
     */
    private static final long NO_ID = -1;

    private static final int SUMMARY_ID_INT = -2;

    /**
     * Pager adapters emit this for taps on empty grid space, and ZoneCardsAdapter turns it into a
     * selection of the whole zone.
     */
    public static final long SUMMARY_ID = SUMMARY_ID_INT;

    /**
     * Weak, so the adapter does not keep the activity reachable; previews are skipped once it is
     * gone.
     */
    private final WeakReference<PeekViewActivity> activityRef;

    private final boolean showSmallThumbnails;
    private final PublishSubject<Long> clickSubject = PublishSubject.create();
    private final List<Camera> cameras = new ArrayList<>();
    /**
     * A positive value means position 0 is the summary tile and the camera index is position - 1.
     */
    private int numberOfOfflineCameras;

    public CameraThumbnailsAdapter(boolean showSmallThumbnails, PeekViewActivity activity) {
        this.showSmallThumbnails = showSmallThumbnails;
        activityRef = new WeakReference<>(activity);
    }

    /**
     * The snapshot is read when the peek layout is inflated, not at bind time.
     */
    private void showCameraPreview(Camera camera, View view) {
        PeekViewActivity activity = activityRef.get();
        if (activity == null)
            return;

        PeekViewOptions peekOptions = new PeekViewOptions();
        peekOptions.setHapticFeedback(true);

        Peek.into(R.layout.view_camera_peek, new OnPeek() {
            @Override
            public void onInflated(View view) {
                RoundedImageView thumbnail = view.findViewById(R.id.image_camera_peek);
                thumbnail.setImageBitmap(camera.getSnapshot());
            }
        })
                .with(peekOptions)
                .applyTo(activity, view);
    }

    private void onSummaryClicked(View view) {
        clickSubject.onNext(NO_ID);
    }

    private void onLargeCameraClicked(Camera camera, View view) {
        clickSubject.onNext(camera.getCameraId());
    }

    private void onUpdatingCameraClicked(Camera camera, View view) {
        clickSubject.onNext(camera.getCameraId());
    }

    private void onCameraClicked(Camera camera, View view) {
        clickSubject.onNext(camera.getCameraId());
    }

    /**
     * Passed to the summary and placeholder holders. It is true for any adapter built with
     * showSmallThumbnails, otherwise only when the grid has four or more items.
     */
    private boolean isLongList() {
        return showSmallThumbnails || getItemCount() > THRESHOLD_ITEMS;
    }

    /**
     * Returns the adapter's own backing list, not a copy, so edits to it bypass
     * notifyDataSetChanged.
     */
    public List<Camera> getCameras() {
        return cameras;
    }

    public Observable<Long> getClicks() {
        // A PublishSubject only delivers taps made after a subscriber joins.
        return clickSubject;
    }

    @Override
    public int getItemCount() {
        // add one for the summary item
        return numberOfOfflineCameras > 0 ? cameras.size() + 1 : cameras.size();
    }

    @Override
    public long getItemId(int position) {
        if (numberOfOfflineCameras > 0 && position == 0) {
            // Same value as SUMMARY_ID, used as the summary tile's item id.
            return -2;
        } else if (numberOfOfflineCameras > 0) {
            return cameras.get(position - 1).getCameraId(); // we're 1-off
        } else {
            return cameras.get(position).getCameraId();
        }
    }

    @Override
    public int getItemViewType(int pos) {
        // 0 == the summary info
        if (numberOfOfflineCameras > 0 && pos == 0) {
            return TYPE_SUMMARY;
        }

        int index = numberOfOfflineCameras > 0 ? pos - 1 : pos; // we're 1-off
        Camera camera = cameras.get(index);
        // Privacy is tested first, so a private camera that is updating firmware still gets the
        // placeholder type.
        if (camera.isPrivate()) {
            return TYPE_LARGE_CAMERA;
        } else if (CameraLinkState.UpdatingFirmware == camera.getCameraState()) {
            return TYPE_UPDATING_CAMERA;
        }
        return TYPE_CAMERA;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int pos) {
        // Switches on the holder's own type, so each cast below matches the class
        // onCreateViewHolder built for it.
        int itemViewType = viewHolder.getItemViewType();
        switch (itemViewType) {
            case TYPE_SUMMARY:
                ((OfflineCountViewHolder) viewHolder).bindOfflineCount(numberOfOfflineCameras, isLongList());
                viewHolder.itemView.setOnClickListener(view -> onSummaryClicked(view));
                break;

            case TYPE_LARGE_CAMERA:
                // Same off-by-one mapping as getItemViewType: with offline cameras, position 3
                // binds cameras[2].
                final Camera privateCamera = cameras.get(numberOfOfflineCameras > 0 ? pos - 1 : pos);
                ((PlaceholderViewHolder) viewHolder).bindPlaceholder(privateCamera, isLongList());
                viewHolder.itemView.setOnClickListener(view -> onLargeCameraClicked(privateCamera, view));
                break;

            case TYPE_UPDATING_CAMERA:
                final Camera updatingCamera = cameras.get(numberOfOfflineCameras > 0 ? pos - 1 : pos);
                ((CameraThumbnailViewHolder) viewHolder).bindThumbnail(updatingCamera);
                viewHolder.itemView.setOnClickListener(view -> onUpdatingCameraClicked(updatingCamera, view));
                break;

            case TYPE_CAMERA:
            default:
                final Camera camera = cameras.get(numberOfOfflineCameras > 0 ? pos - 1 : pos);
                ((CameraItemViewHolder) viewHolder).bindCamera(camera);
                viewHolder.itemView.setOnClickListener(view -> onCameraClicked(camera, view));
                // Only regular tiles get the peek preview; placeholder and updating tiles do not.
                showCameraPreview(camera, viewHolder.itemView);
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Every camera type inflates the same layout and differs only in holder class; an unknown
        // type falls back to a regular holder.
        switch (viewType) {
            case TYPE_SUMMARY:
                ItemOfflineCamerasThumbnailBinding offlineBinding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), R.layout.item_offline_cameras_thumbnail, viewGroup, false);
                return new OfflineCountViewHolder(offlineBinding);

            case TYPE_CAMERA:
                DashboardCameraThumbnailBinding cameraBinding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), R.layout.item_dashboard_camera_thumbnail, viewGroup, false);
                return new CameraItemViewHolder(cameraBinding);

            case TYPE_LARGE_CAMERA:
                DashboardCameraThumbnailBinding largeBinding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), R.layout.item_dashboard_camera_thumbnail, viewGroup, false);
                return new PlaceholderViewHolder(largeBinding);

            case TYPE_UPDATING_CAMERA:
                DashboardCameraThumbnailBinding updatingBinding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), R.layout.item_dashboard_camera_thumbnail, viewGroup, false);
                return new CameraThumbnailViewHolder(updatingBinding);
            default:
                DashboardCameraThumbnailBinding defaultBinding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), R.layout.item_dashboard_camera_thumbnail, viewGroup, false);
                return new CameraItemViewHolder(defaultBinding);
        }
    }

    /**
     * Copies the given list, so later changes to the caller's list are not seen. A full refresh
     * follows because every position shifts when the summary tile appears or goes.
     */
    public void setCameras(List<Camera> cameras, int numberOfOfflineCameras) {
        this.numberOfOfflineCameras = numberOfOfflineCameras;
        this.cameras.clear();
        this.cameras.addAll(cameras);
        notifyDataSetChanged();
    }
}
