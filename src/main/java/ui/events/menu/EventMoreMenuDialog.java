/*
 * Bottom-sheet menu offering share, download and delete for one CameraEvent. The constructor
 * inflates the layout, sets up and disables the actions based on the event type and the user's
 * rights, then dims the window behind. Share needs a completed download and otherwise shows a
 * prompt. Download checks storage permission and starts an EventDownloader. Delete asks the server
 * to remove the event and, on success, removes it from the local event store on a background
 * thread. Every action except a share without a finished download dismisses the menu.
 */
package ui.events.menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.DownloadProgress;
import com.norlenex.nubo.data.model.events.CameraEvent;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.log.AppLog;
import app.databinding.DialogEventMoreMenuBinding;
import app.ui.dialog.AlertDialogBuilder;
import app.concurrent.ThreadPools;
import app.util2.ColorUtils;
import app.util2.StoragePaths;
import app.download.EventDownloader;
import camera.userrights.UserRights;
import d.m.a.i.permission.StoragePermissionChecker;
import d.m.a.i.permission.SnapshotPermissionDialog;

import io.reactivex.disposables.Disposable;

import java.io.File;

/**
 * Dialog view with event actions.
 */
public class EventMoreMenuDialog extends BottomSheetDialog {

	private static final String TAG = "EventMoreMenuDialog";

	private final DialogEventMoreMenuBinding binding;

	private final CameraEvent event;

	/**
	 * Kept so both delete callbacks can dispose it once the server call ends.
	 */
	private Disposable deleteSubscription;

	public EventMoreMenuDialog(@NonNull Context context, @NonNull CameraEvent event) {
		super(context, R.style.CenterScreenDialog);
		this.event = event;

		// Inflated without a parent, since it becomes the dialog's content root.
		binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_event_more_menu, null, false);
		setContentView(binding.getRoot());

		setupViews();

		setCanceledOnTouchOutside(true);
		configureWindow();
	}

	/**
	 * Shares a downloaded video from the app download directory as a FileProvider content URI,
	 * with read permission granted to the receiving app, through a system chooser titled with the
	 * share menu text.
	 */
	private void shareVideoFile(String fileName) {
		File imageFile = new File(StoragePaths.getDownloadDirectory(getContext()), fileName);
		Context context = getContext();
		Uri uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider),
            imageFile);
		Intent intent = new Intent(Intent.ACTION_SEND);
		Intent chooserIntent = Intent.createChooser(intent, context.getString(R.string.ShareMenuTitle));
		intent.setType("video/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		context.startActivity(chooserIntent);
	}

	private void showDownloadRequiredDialog() {
		final Context context = getContext();

		new AlertDialogBuilder(context)
				.setOkText(context.getString(R.string.Continue))
				.setMessage(context.getString(R.string.PleaseDownloadTheVideo))
				.setTitle(context.getString(R.string.VideoIsNotDownloadedYet))
				.enableDimBackground()
				.build()
				.show();
	}

	private void deleteEventInBackground() {
		ThreadPools.runOnLightWeightBackgroundThread(() -> deleteEventFromDb());
	}

	/**
	 * Grays out an action: not clickable, disabled, and its background recolored light gray with
	 * SRC_IN, which replaces the color but keeps the background's shape.
	 */
	private void disableView(View view) {
		view.setClickable(false);
		view.setEnabled(false);
		view.getBackground().setColorFilter(ColorUtils.getColor(R.color.light_gray), PorterDuff.Mode.SRC_IN);
	}

	private void configureWindow() {
		Window window = getWindow();
		if (window != null) {
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			// Dims the content behind to half; it takes effect together with FLAG_DIM_BEHIND.
			layoutParams.dimAmount = 0.5f;
			window.setAttributes(layoutParams);
			window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
	}

	/**
	 * Delete is hidden outright. Download and share are grayed out for unknown event types, and
	 * share and delete also depend on the user's rights, so one view can be disabled by more than
	 * one rule. Listeners are attached to all three regardless.
	 */
	private void setupViews() {
        binding.deleteView.setVisibility(View.GONE);
		if (event.isUnknownType()) {
			disableView(binding.downloadView);
			disableView(binding.shareView);
		}

        UserRights rights = M2Application.getConfigurationManager().getUserRights();
		if (!rights.isDeleteRecording()) {
			disableView(binding.deleteView);
		}
		if (!rights.isExportEnabled()) {
			disableView(binding.shareView);
		}
		binding.shareView.setOnClickListener(this::onShareClick);
        binding.downloadView.setOnClickListener(this::onDownloadClick);
        binding.deleteView.setOnClickListener(this::onDeleteClick);
	}

	private void deleteEventFromDb() {
        M2Application.getEventManager().removeEvent(event.getEventId());
	}


	private void onShareClick(View view) {
		shareOrShowDownloadPrompt();
	}

	private void onDownloadClick(View view) {
		startDownload();
	}

	private void onDeleteClick(View view) {
		deleteEvent();
	}

	/**
	 * Runs once the server confirms the delete. The local record is then removed off the calling
	 * thread, and the subscription is disposed.
	 */
	private void onDeleteSucceeded() throws Exception {
		AppLog.logWarning(TAG, "onDeleteEvent()::Success");
		deleteEventInBackground();
		if (deleteSubscription != null) {
			deleteSubscription.dispose();
		}
	}

	private void onDeleteFailed(Throwable e) throws Exception {
		AppLog.logDebug(TAG, "onDeleteEvent()::Failed: " + e.getMessage());
		if (deleteSubscription != null) {
			deleteSubscription.dispose();
		}
	}

	/**
	 * Starts the server delete and dismisses at once, so the result is only logged and never shown
	 * in this dialog.
	 */
	private void deleteEvent(){
        deleteSubscription = M2Application.getServerApi().getJobService().deleteEvent(event.getEventId())
            .subscribe(
                () -> onDeleteSucceeded(),
                e -> onDeleteFailed(e));

		dismiss();
	}
	
	/**
	 * With storage permission, it marks the event as Downloading before starting, so anything
	 * reading its progress sees that status at once. The downloader gets the application context,
	 * which is not tied to this dialog. Without permission, the permission dialog shows only if an
	 * owner activity was set.
	 */
	private void startDownload(){
		StoragePermissionChecker checker = new StoragePermissionChecker();
		
		if (checker.hasStoragePermission()) {
			event.setDownloadProgress(new DownloadProgress(EventDownloader.DownloadStatus.Downloading, event.getEventId()));
			EventDownloader downloader = new EventDownloader(getContext().getApplicationContext(), event);
			downloader.start();
		} else {
			if(getOwnerActivity() != null){
				SnapshotPermissionDialog.create(getOwnerActivity()).show();
			}
		}
		
		dismiss();
	}
	
	private void shareOrShowDownloadPrompt(){

		DownloadProgress downloadProgress = event.getDownloadProgress();

		if (downloadProgress != null && downloadProgress.getStatus() == EventDownloader.DownloadStatus.Completed) {
			// Uses the event's own file name when present and otherwise the recording file name;
			// both are resolved inside the download directory.
			if (event.getFileName() != null) {
				shareVideoFile(event.getFileName());
			} else {
				shareVideoFile(event.getRecordingFileName());
			}
			dismiss();
		} else {
			showDownloadRequiredDialog();
		}
	}
}
