package app.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;

import app.device.store.DialogHelper;
import app.client.core.data.event.FirmwareUpdateEvent;
import app.taldalio.device.Camera;
import app.ui.dialog.AlertDialogBuilder;
import app.util2.ColorUtils;
import app.util2.Toaster;
import util.repeat.ThreadUtils;

import io.reactivex.Observable;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Shows firmware update dialogs one camera at a time and records which cameras the user has
 * already answered.
 */
public class FirmwareUpdateManagerImpl implements DialogHelper {

    /**
     * Pause before the next dialog when the dismissed camera still has an upgrade available.
     */
    private static final long DIALOG_DELAY_MS = 3000;

    /**
     * Ids of cameras whose dialog is currently open, used to avoid duplicates.
     */
    private final Set<Long> dialogCameras = new HashSet<>();
    private final AtomicBoolean skipAllFlag = new AtomicBoolean();
    /**
     * Cameras the user answered with Install, Not now, or skip all. canEdit reports membership in
     * this set.
     */
    private final Set<Long> skippedCameras = new HashSet<>();

    private ScheduledExecutorService scheduler;

    private SpannableString firmwareMessage(String template, String cameraName) {
        String message = String.format(template, cameraName);
        return Toaster.highlightText(message, cameraName, ColorUtils.getColor(R.color.light));
    }

    /**
     * The Dialog does not exist yet when the listeners are built. They read it later through the
     * reference that buildDialog fills.
     */
    private AlertDialogBuilder buildUpdateDialog(Context activity, Camera camera, AtomicReference<Dialog> dialog, boolean skipAll) {
        final long cameraId = camera.getCameraId();

        AlertDialogBuilder builder = new AlertDialogBuilder(activity).enableDimBackground()
                .setTitle(activity.getString(R.string.PleaseUpdateFirmware))
                .setMessage(firmwareMessage(activity.getString(R.string.UpdateFirmwareInfoTextCM), camera.getName()))
                .setCancelable(false)
                .setOkText(activity.getString(R.string.Install)).setOkListener(() -> installNow(cameraId, activity, dialog))
                .enableCancelButton().setCancelText(activity.getString(R.string.NotNow)).setCancelListener(() -> dismissNotNow(cameraId, dialog)).useGrayCancelButton();

        if (skipAll) {
            builder.setLink(activity.getString(R.string.NotNowForAllMyCameras), () -> dismissSkipAll(cameraId, dialog));
        }

        return builder;
    }

    private AlertDialogBuilder buildFailedDialog(Context activity, String cameraName) {
        return new AlertDialogBuilder(activity).enableDimBackground()
                .setTitle(activity.getString(R.string.FirmwareUpdateFailedTitle))
                .setMessage(firmwareMessage(activity.getString(R.string.FirmwareUpdateFailedText), cameraName))
                .setOkText(activity.getString(R.string.GotIt));
    }

    private AlertDialogBuilder buildSuccessDialog(Context activity, String cameraName) {
        return new AlertDialogBuilder(activity).enableDimBackground()
                .setTitle(activity.getString(R.string.NewFirmwareInstalled))
                .setMessage(firmwareMessage(activity.getString(R.string.SuccessFirmwareInfo), cameraName))
                .setOkText(activity.getString(R.string.GotIt))
                .setDoNotShowAgainKey("FIRMWARE_SUCCESS_MESSAGE");
    }

    private void updateAndDismiss(Context activity, Dialog dialog, long cameraId) {
        // The update is marked in progress before the dialog is dismissed. Dismissal then triggers
        // the next dialog through the dismiss listener.
        M2Application.getFirmwareCache().setUpdateStarted(cameraId, true);
        M2Application.getAppComponent().getFirmwareUpgradeManager().startFirmwareUpdate(cameraId);
        dialog.dismiss();
    }

    private void installNow(long cameraId, Context activity, AtomicReference<Dialog> dialog) {
        // Installing also counts as answered, so the same camera is not prompted again.
        skippedCameras.add(cameraId);
        updateAndDismiss(activity, dialog.get(), cameraId);
    }

    private void dismissNotNow(long cameraId, AtomicReference<Dialog> dialog) {
        skippedCameras.add(cameraId);
        dialog.get().dismiss();
    }

    private void dismissSkipAll(long cameraId, AtomicReference<Dialog> dialog) {
        skippedCameras.add(cameraId);
        // The flag is consumed once, in showNextDialog.
        skipAllFlag.set(true);
        dialog.get().dismiss();
    }

    private void showUpgradeDialogs(Context activity, Set<Camera> cameraList, boolean canSelect, Listener observer) {
        confirmSelection(activity, cameraList, canSelect, observer);
    }

    private void onDialogDismissed(long cameraId, Set<Camera> cameraList, Listener observer, Runnable runnable, DialogInterface dialog) {
        showNextDialog(cameraId, cameraList, observer, runnable);
    }

    private void showFailedDialog(Context context, final String cameraName) {
        buildFailedDialog(context, cameraName).build().show();
    }

    private void showSuccessDialog(Context context, final String cameraName) {
        buildSuccessDialog(context, cameraName).build().show();
    }

    private void showNextDialog(long cameraId, Set<Camera> cameraList, Listener observer, Runnable runnable) {
        dialogCameras.remove(cameraId);

        // Skip all marks every camera still queued as answered and ends the chain. compareAndSet
        // clears the flag so it applies only once.
        if (skipAllFlag.compareAndSet(true, false)) {
            skippedCameras.addAll(Observable.fromIterable(cameraList).map(Camera::getCameraId).toList().blockingGet());
            return;
        }

        boolean stillUpgradable = M2Application.getFirmwareCache().isUpdateStarted(cameraId);

        if (observer != null) observer.onChanged(cameraId, stillUpgradable);

        if (stillUpgradable) {
            // Requires stop() to have run; after start() or release() the executor rejects new
            // tasks.
            scheduler.schedule(runnable, DIALOG_DELAY_MS, TimeUnit.MILLISECONDS);
        } else {
            runnable.run();
        }
    }

    @Override
    public boolean canEdit(long cameraId) {
        return skippedCameras.contains(cameraId);
    }

    @Override
    public void confirmSelection(Context activity, Set<Camera> cameraList, boolean canSelect, Listener listener) {
        // Consumes the caller's set, one camera per call, so it must be mutable.
        if (cameraList.isEmpty()) return;

        Camera lastItem = cameraList.iterator().next();
        cameraList.remove(lastItem);

        final long cameraId = lastItem.getCameraId();

        // camera gets upgraded in the meantime, we need to skip
        if (M2Application.getFirmwareCache().isUpdateStarted(cameraId)) {
            confirmSelection(activity, cameraList, canSelect, listener);
            return;
        }

        // a dialog for this camera is already showing
        if (dialogCameras.contains(cameraId)) {
            confirmSelection(activity, cameraList, canSelect, listener);
            return;
        }

        // marked as shown until the dialog is dismissed
        dialogCameras.add(cameraId);

        // canSelect decides whether the skip-all link is shown.
        Dialog dialog = buildDialog(activity, lastItem, canSelect);

        Runnable runnable = () -> showUpgradeDialogs(activity, cameraList, canSelect, listener);

        // The next camera is handled only after this dialog is dismissed.
        dialog.setOnDismissListener(dialogInterface -> onDialogDismissed(cameraId, cameraList, listener, runnable, dialogInterface));

        dialog.show();
    }

    @Override
    public void openPage(Context activity, FirmwareUpdateEvent event, String cameraName) {
        // Statuses other than these three are ignored. Success makes the camera eligible for
        // prompts again.
        switch (event.getStatus()) {
            case Success:
                skippedCameras.remove(event.getCameraId());
                showMessage(activity, cameraName);
                break;
            case ClientError:
            case Error:
                showError(activity, cameraName);
                break;
        }
    }

    @Override
    public Dialog buildDialog(Context activity, Camera camera, boolean skipAll) {
        AtomicReference<Dialog> dialogRef = new AtomicReference<>();
        AlertDialogBuilder builder = buildUpdateDialog(activity, camera, dialogRef, skipAll);
        // Set before returning, so the button listeners find the dialog when they are clicked.
        dialogRef.set(builder.build());
        return dialogRef.get();
    }

    @Override
    public void release() {
        dialogCameras.clear();
        skipAllFlag.set(false);
        skippedCameras.clear();
        // A shut-down executor cannot be reused; stop() creates a new one.
        if (scheduler != null) scheduler.shutdown();
    }

    @Override
    public void showMessage(Context activity, String cameraName) {
        // Honours the same "do not show again" key that the success dialog sets.
        if (M2Application.getAppPreferences().getBoolean("FIRMWARE_SUCCESS_MESSAGE", false)) {
            return;
        }

        // Dialogs have to be shown on the main thread.
        ThreadUtils.postToMainThread(() -> showSuccessDialog(activity, cameraName));
    }

    @Override
    public void stop() {
        scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    @Override
    public void start() {
        if (scheduler != null) scheduler.shutdown();
    }

    @Override
    public void showError(Context activity, String cameraName) {
        ThreadUtils.postToMainThread(() -> showFailedDialog(activity, cameraName));
    }
}
