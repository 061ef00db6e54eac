/*
 * Drives a list of camera tiles in which at most one camera streams at a time through a single
 * shared PlayerController. Camera data is kept sorted by name, with a copied snapshot that serves
 * as the old list when an update is diffed. Clicks bound in onBindViewHolder feed toggleAudio,
 * switchStream, snapshot capture or the item listener. Starting, switching and stopping the stream
 * run in order on one background executor, which shares the volatile player and active camera id
 * with the UI thread. A playing flag is pushed on every start and stop.
 */
package app.dashboard.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;

import app.taldalio.device.Camera;
import app.comparators.CameraNameComparator;
import app.concurrent.ThreadPools;
import app.log.AppLog;
import app.media.bitmap.BitmapSaver;
import app.ui.dashboard.fragment.DashboardFragment;
import app.ui.dashboard.listener.ItemActionListener;
import app.ui.player.PlayerController;
import app.ui.player.state.CameraStateMap;
import app.ui.player.state.CameraStateStore;
import app.dashboard.holder.CameraViewHolder;
import camera.holder.binding.BinderFactory;
import nubo.camera.status.CameraLinkState;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DashboardAdapter extends RecyclerView.Adapter<CameraViewHolder> {

    private static final String TAG = "DashboardRecyclerAdapter";
    /**
     * Length of the haptic pulse given when the talk button changes the audio state.
     */
    private static final long VIBRATE_DURATION_MS = 250;

    private final Handler uiHandler;
    /**
     * Live list kept sorted by camera name, so positions and stable ids follow this order.
     */
    private final List<Camera> cameras = new ArrayList<>();
    /**
     * Copies of the cameras, rebuilt after each replacement, used as the old side when DiffUtil
     * compares an update.
     */
    private final List<Camera> previousCameras = new ArrayList<>();
    /**
     * Serialized so that emissions from the executor thread and from a caller's thread don't
     * overlap; it emits true after each start and false after each stop.
     */
    private final Subject<Boolean> playingSubject = PublishSubject.<Boolean>create().toSerialized();
    /**
     * One worker thread, so a start queued after a stop (or the reverse) runs only after the
     * earlier one has finished.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private BinderFactory holderBinderPool = new BinderFactory();
    /**
     * Id of the camera being streamed, or -1 once stopStream has run.
     */
    private volatile long activeCameraId;
    private ItemActionListener itemClickListener;
    /**
     * The single player shared by all holders, or null when nothing streams; volatile because it
     * is set on the executor and read on the UI thread.
     */
    private volatile PlayerController cameraPlayer;
    /**
     * Per-camera player state shared with every holder, so that a recycled holder can restore the
     * right UI on bind.
     */
    private CameraStateStore playerStateManager;
    private WeakReference<DashboardFragment.ScreenAwakeListener> screenHandler;
    private boolean storagePermissionGranted;
    private boolean audioPermissionGranted;

    public DashboardAdapter(
            List<Camera> data,
            ItemActionListener itemClickListener,
            DashboardFragment.ScreenAwakeListener screenHandler
    ) {
        setCameras(data);
        this.itemClickListener = itemClickListener;
        this.playerStateManager = new CameraStateMap();
        this.screenHandler = new WeakReference<>(screenHandler);
        // Item ids come from camera ids in getItemId, so RecyclerView can keep a view tied to its
        // camera across updates.
        setHasStableIds(true);
        this.uiHandler = new Handler(Looper.getMainLooper());
    }

    private void onAudioButtonClick(CameraViewHolder holder, Camera camera, View view) {
        toggleAudio(holder, camera);
    }

    private void startStreamAt(int position, CameraViewHolder holder) {
        startStream(cameras.get(position), holder, uiHandler);
    }

    private void connectInBackground(CameraViewHolder holder, Camera camera) {
        executor.execute(() -> switchStream(camera, holder));
    }

    /**
     * Acts only when the player is streaming this very camera; taps on any other tile do nothing.
     */
    private void toggleAudio(CameraViewHolder holder, Camera camera) {
        PlayerController player = cameraPlayer;
        if (player != null && player.isStreaming() && activeCameraId == camera.getCameraId()) {
            Context context = holder.itemView.getContext();

            if (!audioPermissionGranted) {
                String message = getRecordAudioPermissionMessage(context);
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();

            } else if (player.isStarted()) {
                player.pauseAsync();
                holder.onStatusChanged(player.getStatus());
                holder.onStreamReady();
                vibrate(context);

            } else if (camera.getAudioEnabled()) {
                player.resumeAsync();
                holder.onStreamResumed();
                vibrate(context);

            } else {
                holder.onStreamClosed();
            }
        }
    }

    private void captureSnapshot(TextureView videoView, Camera camera) {
        // The frame is grabbed from the TextureView on the calling thread, and only saving the
        // bitmap runs in the background.
        Bitmap bitmap = videoView.getBitmap();
        Context context = videoView.getContext();
        ThreadPools.runOnLightWeightBackgroundThread(new BitmapSaver(
                context,
                bitmap,
                camera.getName(),
                result -> onSnapshotSaved(context, result)
        ));
    }

    /**
     * Copies rather than keeps the given list, sorts it by name and refreshes the diff snapshot,
     * so the two lists always hold the same cameras in the same order.
     */
    private void setCameras(List<Camera> data) {
        cameras.clear();
        cameras.addAll(data);
        Collections.sort(cameras, new CameraNameComparator());
        rebuildPreviousCameras();
    }

    private void bindSnapshotClick(CameraViewHolder holder, Camera camera) {
        holder.setSnapshotClickListener(view -> onSnapshotClick(holder, camera, view));
    }

    /**
     * The position is read again when the click happens because the holder may have moved since
     * binding; a click on a holder that has left the adapter (NO_POSITION) is ignored.
     */
    private void bindItemClick(CameraViewHolder holder, final int position) {
        holder.setControlsClickListener(view -> {
            int currentPosition = holder.getAdapterPosition();
            if (currentPosition != RecyclerView.NO_POSITION) {
                onItemClick(currentPosition, view);
            }
        });
    }

    private void bindFullscreenClick(final CameraViewHolder holder) {
        holder.setPlayClickListener(view -> stopAllStreams(view));
    }

    private void bindConnectClick(final CameraViewHolder holder, final Camera camera) {
        holder.setFullscreenListener(view -> onConnectClick(holder, camera, view));
    }

    private void bindSettingsClick(final CameraViewHolder holder, Camera camera) {
        holder.setRecordListener(view -> onAudioButtonClick(holder, camera, view));
    }

    private void showSnapshotResult(Context context, boolean isSaved) {
        // The saver reports from a background thread, so the toast is posted to the main thread.
        ThreadPools.runOnMainThread(() -> {
            int textId = isSaved ? R.string.SnapshotSavedAndroid : R.string.UnableToSaveSnapshot;
            Toast.makeText(context, context.getString(textId), Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * An existing player for the same camera is reused and started on this holder's view. A player
     * for another camera is stopped first. A new one is created only when none exists.
     */
    private void startStream(Camera camera, CameraViewHolder holder, Handler uiHandler) {
        // Clears any overlay text left on this tile before the stream starts.
        holder.onStreamPaused();

        // Only one player exists, so a player tied to another camera is stopped and set to null
        // before a new one is made.
        if (cameraPlayer != null && cameraPlayer.getCamera().getCameraId() != camera.getCameraId()) {
            stopStream();
        }

        if (cameraPlayer == null) {
            cameraPlayer = new PlayerController(camera, holder, uiHandler);
        }

        // Runs on the executor, so stopStream, called from here or queued elsewhere, never
        // interleaves with these steps.
        cameraPlayer.start(holder.getVideoView());
        activeCameraId = camera.getCameraId();
        playingSubject.onNext(true);
    }

    /**
     * Builds new Camera objects from the current fields, so the next diff compares against the
     * values as they were at this point.
     */
    private void rebuildPreviousCameras() {
        previousCameras.clear();
        for (Camera camera : cameras) {
            previousCameras.add(new Camera(
                    camera.getCameraId(),
                    camera.getName(),
                    camera.getZoneId(),
                    camera.isConnected(),
                    camera.getArmStatus(),
                    camera.getTimeZone()
            ));
        }
    }

    private void vibrate(Context context) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // API 26 and above take a VibrationEffect; older versions use the duration-only call.
        if (v != null && Build.VERSION.SDK_INT >= 26) {
            v.vibrate(VibrationEffect.createOneShot(VIBRATE_DURATION_MS, VibrationEffect.DEFAULT_AMPLITUDE));
        } else if (v != null) {
            v.vibrate(VIBRATE_DURATION_MS);
        }
    }

    /**
     * The app name is passed twice to fill the two placeholders of the resource string;
     * Locale.ENGLISH fixes how the string is formatted.
     */
    private String getRecordAudioPermissionMessage(Context context) {
        String message = context.getString(R.string.AllowPermisionToRecordAudio);
        String appName = context.getString(R.string.app_name);
        return String.format(Locale.ENGLISH, message, appName, appName);
    }

    private String getSaveSnapshotPermissionMessage(Context context) {
        String message = context.getString(R.string.AllowPermisionToSaveSnapshot);
        String appName = context.getString(R.string.app_name);
        return String.format(Locale.ENGLISH, message, appName, appName);
    }

    /**
     * True only while the player is streaming and the active id matches, e.g. activeCameraId 7 and
     * cameraID 7.
     */
    private boolean isCurrentCamera(long cameraID) {
        return cameraPlayer != null && cameraPlayer.isStreaming() && activeCameraId == cameraID;
    }

    /**
     * Matches by the player's view rather than by camera id, so it checks this particular holder.
     */
    private boolean isHolderActive(CameraViewHolder holder) {
        return cameraPlayer != null && cameraPlayer.isStreaming() && cameraPlayer.getPlayerView().equals(holder);
    }

    /**
     * Works as a toggle: tapping the camera that is streaming stops it; tapping another camera, or
     * the same one while its player is not streaming, stops the player and starts this camera.
     */
    private void switchStream(Camera camera, CameraViewHolder holder) {
        if (cameraPlayer == null) {
            startStream(camera, holder, uiHandler);

        } else if (isCurrentCamera(camera.getCameraId())) {
            stopStream();

        } else {
            stopStream();
            startStream(camera, holder, uiHandler);
        }
    }

    private void onSnapshotSaved(Context context, boolean saveSuccess) {
        showSnapshotResult(context, saveSuccess);
    }

    /**
     * Without storage permission only a message is shown; with it, a frame is captured only if
     * this camera is the one streaming.
     */
    private void onSnapshotClick(CameraViewHolder holder, Camera camera, View view) {
        if (!storagePermissionGranted) {
            Context context = holder.itemView.getContext();
            String message = getSaveSnapshotPermissionMessage(context);
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();

        } else if (isCurrentCamera(camera.getCameraId())) {
            captureSnapshot(holder.getVideoView(), camera);
        }
    }

    private void onItemClick(int position, View view) {
        itemClickListener.onItemAction(view, position);
    }

    private void stopAllStreams(View view) {
        executor.execute(this::stopStream);
    }

    private void onConnectClick(CameraViewHolder holder, Camera camera, View view) {
        connectInBackground(holder, camera);
    }

    /**
     * Listeners are set again on every bind because holders are recycled, and the stored player
     * state lets the holder restore loading, streaming or talking UI.
     */
    @Override
    public void onBindViewHolder(@NonNull CameraViewHolder holder, int position) {
        Camera camera = cameras.get(position);

        bindItemClick(holder, position);
        bindConnectClick(holder, camera);
        bindFullscreenClick(holder);
        bindSnapshotClick(holder, camera);
        bindSettingsClick(holder, camera);

        holder.bind(
                camera,
                cameras.size(),
                playerStateManager.getState(camera.getCameraId())
        );
    }

    @NonNull
    @Override
    public CameraViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the application context instead of the parent's context.
        LayoutInflater layoutInflater = LayoutInflater.from(M2Application.getAppContext());
        View view = layoutInflater.inflate(R.layout.row_dashboard_camera, parent, false);
        return new CameraViewHolder(view, holderBinderPool, playerStateManager, screenHandler.get());
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull CameraViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        // When the streaming tile scrolls off, its UI is reset right away on the UI thread while
        // the player stop is queued on the executor.
        if (isHolderActive(holder)) {
            holder.onStreamStopped();
            executor.execute(this::stopStream);
        }
    }

    public void setAudioPermissionGranted(boolean audioPermissionGranted) {
        this.audioPermissionGranted = audioPermissionGranted;
    }

    public void setStoragePermissionGranted(boolean storagePermissionGranted) {
        this.storagePermissionGranted = storagePermissionGranted;
    }

    /**
     * Positions at or above the list size and null holders are ignored; the camera is looked up
     * again when the queued task runs.
     */
    public void requestStreamAt(int position, CameraViewHolder holder) {
        if (position < cameras.size() && holder != null) {
            executor.execute(() -> startStreamAt(position, holder));
        }
    }

    /**
     * Can be called from any thread; it always clears the player and the active id and emits
     * false, even when no player existed.
     */
    public void stopStream() {
        if (cameraPlayer != null) {
            cameraPlayer.stopPreview();
        }

        cameraPlayer = null;
        activeCameraId = -1;
        playingSubject.onNext(false);
    }

    /**
     * The diff is taken against the snapshot and the sorted new list before setCameras replaces
     * the data and snapshot; the updates are sent only after, so RecyclerView binds against the
     * new list.
     */
    public void updateCameras(List<Camera> cameras) {
        List<Camera> sortedCameras = new ArrayList<>(cameras);
        Collections.sort(sortedCameras, new CameraNameComparator());
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new CamerasDiffCallback(previousCameras, sortedCameras));
        setCameras(cameras);
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Returns the live internal list, not a copy.
     */
    public List<Camera> getCameras() {
        return cameras;
    }

    public Camera getActiveCamera() {
        return (cameraPlayer != null) ? cameraPlayer.getCamera() : null;
    }

    @Override
    public int getItemCount() {
        return cameras.size();
    }

    /**
     * A position outside the list is logged and gives -1 instead of throwing.
     */
    @Override
    public long getItemId(int position) {
        try {
            return cameras.get(position).getCameraId();

        } catch (IndexOutOfBoundsException e) {
            AppLog.logError(TAG, "getItemId: ", e);
        }

        return -1;
    }

    /**
     * Linear search by id: for ids [4, 9, 2] and cameraId 9 the loop stops at index 1; an absent
     * id runs index to 3, which yields -1.
     */
    public int indexOfCamera(long cameraId) {
        int index;
        for (index = 0; index < cameras.size() && cameras.get(index).getCameraId() != cameraId; index++) {
            // advance until the matching camera is reached
        }

        return index < cameras.size() ? index : -1;
    }

    public Observable<Boolean> getPlayingObservable() {
        return playingSubject;
    }

    public boolean isStreaming() {
        return cameraPlayer != null && cameraPlayer.isStreaming();
    }

    /**
     * Gives DiffUtil the rules for moving from the snapshot to the new sorted list: identity by
     * camera id, and contents equal only in one narrow case.
     */
    public static class CamerasDiffCallback extends DiffUtil.Callback {

        private final List<Camera> oldCameras;
        private final List<Camera> newCameras;

        public CamerasDiffCallback(List<Camera> oldCameras, List<Camera> newCameras) {
            this.oldCameras = oldCameras;
            this.newCameras = newCameras;
        }

        /**
         * Returns true only when id, name and zone all match and both versions are connected and
         * in Private arm status; every other pair counts as changed and is bound again, e.g. two
         * connected cameras with the same fields in another arm status return false.
         */
        @Override
        public boolean areContentsTheSame(int oldPosition, int newPosition) {
            Camera oldCamera = oldCameras.get(oldPosition);
            Camera newCamera = newCameras.get(newPosition);

            if (oldCamera.getCameraId() != newCamera.getCameraId()) {
                return false;
            }

            if (!oldCamera.getName().equals(newCamera.getName())) {
                return false;
            }

            if (oldCamera.getZoneId() != newCamera.getZoneId()) {
                return false;
            }

            if (oldCamera.getCameraState() == CameraLinkState.Connected
                    && newCamera.getCameraState() == CameraLinkState.Connected
                    && oldCamera.getArmStatus() == Camera.ZaltaRio.Private
                    && newCamera.getArmStatus() == Camera.ZaltaRio.Private) {
                AppLog.logVerbose(TAG, "CamerasDiffCallback::Camera is still disabled, " +
                        "no need to update corresponding item within adapter");
                return true;
            }

            return false;
        }

        @Override
        public boolean areItemsTheSame(int oldPosition, int newPosition) {
            // Identity is the camera id alone, matching the stable ids the adapter reports.
            return oldCameras.get(oldPosition).getCameraId() == newCameras.get(newPosition).getCameraId();
        }

        @Override
        public int getNewListSize() {
            return newCameras.size();
        }

        @Override
        public int getOldListSize() {
            return oldCameras.size();
        }
    }
}
