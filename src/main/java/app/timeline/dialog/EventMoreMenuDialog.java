/*
 * Bottom-sheet menu for one camera event with three actions: open the home screen on the event's
 * zone, share the downloaded video, or start its download. The constructor inflates the layout,
 * wires the buttons and styles the window. Open and download always dismiss the menu, while share
 * dismisses it only after handing off the file. Opening reads the current zone list once through a
 * subscription held in a field.
 */
package app.timeline.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.DownloadProgress;
import com.norlenex.nubo.data.model.events.CameraEvent;
import com.norlenex.nubo.data.model.zone.Zone;
import com.norlenex.nubo.feature.home.view.HomeActivity;

import app.databinding.DialogTimelineEventMenuBinding;
import app.download.EventDownloader;
import d.m.a.i.permission.SnapshotPermissionDialog;
import d.m.a.i.permission.StoragePermissionChecker;
import app.ui.dialog.AlertDialogBuilder;
import app.util2.ColorUtils;
import app.util2.StoragePaths;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;

public class EventMoreMenuDialog extends BottomSheetDialog {
    private static final String TAG = "EventMoreMenuDialog";
    private final CameraEvent event;
    /**
     * Holds the one-shot zone subscription from openTimeline so it can be disposed once the first
     * list arrives.
     */
    private Disposable disposable;
    private final DialogTimelineEventMenuBinding binding;

    public EventMoreMenuDialog(@NonNull Context context, @NonNull CameraEvent event) {
        super(context, R.style.CenterScreenDialog);
        this.event = event;

        binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.dialog_timeline_event_menu,
                null,
                false);
        setContentView(binding.getRoot());

        // setupButtons reads views from the binding, so it must run after the inflate above.
        setupButtons();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        applyWindowStyle();
    }

    /**
     * Greys out a button: it stops taking clicks and its background is tinted light gray, where
     * SRC_IN keeps the background's shape but replaces its colour.
     */
    private void disableView(View view) {
        view.setClickable(false);
        view.setEnabled(false);
        view.getBackground()
                .setColorFilter(ColorUtils.getColor(R.color.light_gray),
                        PorterDuff.Mode.SRC_IN);
    }

    /**
     * Dims what lies behind the sheet to half strength; the dim amount takes effect only with
     * FLAG_DIM_BEHIND set, and nothing happens while there is no window.
     */
    private void applyWindowStyle() {
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow()
                    .getAttributes();
            params.dimAmount = 0.5f;
            getWindow()
                    .setAttributes(params);
            getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * Linear search that returns the first zone whose camera id list contains cameraId, or null if
     * none does; each boxed Long is unboxed, so ids compare by number.
     */
    private Zone findZoneForCamera(List<Zone> zones, long cameraId) {
        for (Zone zone : zones) {
            for (Long camera : zone.getCameraIds()) {
                if (camera == cameraId) {
                    return zone;
                }
            }
        }
        return null;
    }

    private void setupButtons() {
        // Unknown-type events can be neither downloaded nor shared.
        if (event.isUnknownType()) {
            disableView(binding.downloadView);
            disableView(binding.shareView);
        }

        // If user setting is disable for sharing video, then
        // disable share button.
        if(!M2Application.getConfigurationManager().getUserRights().isExportEnabled()) {
            disableView(binding.shareView);
        }

        binding.activityFeedView.setOnClickListener(view -> onOpenClick(view));
        binding.shareView.setOnClickListener(view -> onShareClick(view));
        binding.downloadView.setOnClickListener(view -> onDownloadClick(view));

        // Tint the compound drawables
        for (Drawable drawable : binding.activityFeedView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(ColorUtils.getColor(R.color.dark),
                        PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    private void onOpenClick(View view) {
        openTimeline();
    }

    private void onShareClick(View view) {
        shareVideo();
    }

    private void onDownloadClick(View view) {
        startDownload();
    }

    private void disposeSubscription() throws Exception {
        disposable.dispose();
    }

    /**
     * Called with the first zone list; when no zone holds the camera, the intent carries zone id
     * -1 and an empty name.
     */
    private void launchHome(List list) throws Exception {
        // Open the home screen on the zone of the event's camera, if any.
        Zone zone = findZoneForCamera(list, event.getCameraId());
        Long zoneId = -1l;
        String zoneName = "";
        if (zone != null) {
            zoneId = zone.getZoneId();
            zoneName = zone.getName();
        }
        Intent intent = HomeActivity.createZoneEventIntent(getContext(),
                1,
                event,
                false,
                zoneId,
                zoneName);
        // NEW_TASK lets the start work from a context that is not an activity, and CLEAR_TOP
        // removes activities above an existing HomeActivity so that one is reused.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getContext().startActivity(intent);
    }

    private void openTimeline() {
        // take(1) completes after the first zone list and doOnComplete then disposes the
        // subscription; the menu dismisses right away without waiting for the launch.
        disposable = M2Application.getZoneManager()
                .observeZones()
                .take(1)
                .doOnComplete(() -> disposeSubscription())
                .subscribe(list -> launchHome(list));
        dismiss();
    }

    private void startDownload() {
        StoragePermissionChecker permissionChecker = new StoragePermissionChecker();
        if (permissionChecker.hasStoragePermission()) {
            // Progress is set to Downloading before the downloader starts, so the event already
            // reports a download in progress.
            event.setDownloadProgress(new DownloadProgress(EventDownloader.DownloadStatus.Downloading, event.getEventId()));
            new EventDownloader(getContext().getApplicationContext(), event).start();
        } else if (getOwnerActivity() != null) {
            SnapshotPermissionDialog.create(getOwnerActivity()).show();
        }
        dismiss();
    }

    private void shareVideo() {
        // Check if the event has been downloaded.
        DownloadProgress masterProgress = event.getDownloadProgress();
        // Any status other than Completed, including no progress at all, shows the not-downloaded
        // notice and keeps this menu open.
        if (masterProgress == null ||
                masterProgress.getStatus() != EventDownloader.DownloadStatus.Completed) {
            showNotDownloadedDialog();
        } else {
            // Use the file name when it is set, else the download file name.
            if (event.getFileName() != null) {
                shareFile(event.getFileName());
            } else {
                shareFile(event.getRecordingFileName());
            }
            dismiss();
        }
    }

    private void shareFile(String filename) {
        // The file is resolved inside the app download directory, and FileProvider turns it into a
        // content URI under the authority named by the file_provider string.
        File file = new File(StoragePaths.getDownloadDirectory(getContext()), filename);

        // Get a content URI from the app provider Uri
        Uri fileUri = FileProvider.getUriForFile(getContext(),
                getContext().getString(R.string.file_provider),
                file);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        // Gives the app picked in the chooser read access to the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);

        Intent chooserIntent = Intent.createChooser(
                shareIntent,
                getContext().getString(R.string.ShareMenuTitle));

        getContext().startActivity(chooserIntent);
    }

    /**
     * Shows dialog to tell user that the video has not been downloaded yet.
     */
    private void showNotDownloadedDialog() {
        // Only the OK button is set, labelled Continue, and the background behind the notice is
        // dimmed.
        new AlertDialogBuilder(getContext())
                .setOkText(getContext().getString(R.string.Continue))
                .setMessage(getContext().getString(R.string.PleaseDownloadTheVideo))
                .setTitle(getContext().getString(R.string.VideoIsNotDownloadedYet))
                .enableDimBackground()
                .build()
                .show();
    }
}
