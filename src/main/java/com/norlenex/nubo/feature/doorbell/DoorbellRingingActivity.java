/*
 * Runs the incoming doorbell call screen, with a snapshot and live stream of the ringing camera,
 * mute and microphone controls, and an accepted-call mode locked to landscape. onCreate reads the
 * camera id, name, mute flag and accept flag from the intent. onStart marks the call in progress
 * and, unless it must wait for landscape, builds a presenter and runs the wiring sequence;
 * onConfigurationChanged rebuilds the presenter by orientation and repeats that sequence after
 * clearing all subscriptions. The streamer is created on an IO thread once a texture arrives, and
 * syncAudioStream switches its audio from the executor, IO and player threads.
 */
package com.norlenex.nubo.feature.doorbell;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.common.basetrackedactivites.BaseTrackedActivity;

import d.m.a.g.auth.AuthTokenProvider;
import app.taldalio.device.FeatureToggle;
import app.device.store.ViewBinder;
import app.databinding.ActivityDoorbellRingingBinding;
import app.camera.player.presenter.CameraPresenter;
import app.camera.player.presenter.DoorbellCameraPresenter;
import app.camera.player.presenter.PhoneCallCameraPresenter;
import app.timeline.streamer.DefaultStreamerListener;
import app.ui.dialog.AlertDialogBuilder;
import app.log.AppLog;
import app.streaming.CameraStreamer;
import app.streaming.StreamState;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DoorbellRingingActivity extends BaseTrackedActivity {
    public static final long TIMEOUT_MS = 30000;
    private static final String TAG = "DoorbellRingingActivity";
    /**
     * Intent key; when it is true, handleAcceptCallIntent cancels the notification and onStart
     * requests landscape and then removes the key.
     */
    private static final String ACCEPT_CALL_EXTRA = "ACCEPT_CALL";
    /**
     * Read in onCreate; a missing extra means muted.
     */
    private static final String MUTE_CALL_EXTRA = "MUTE_CALL";

    /**
     * Runs syncAudioStream off the main thread. It is shut down in onDestroy.
     */
    @NonNull
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @NonNull
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Replaced on each presenter rebuild in onStart or onConfigurationChanged.
     */
    private CameraPresenter doorbellView;
    /**
     * Receives setCallInProgress for cameraId: true in onStart and false in onStop.
     */
    private ViewBinder cameraRepository;
    /**
     * Written on the IO thread and the executor, and read on the main, executor and player
     * threads, hence volatile. It is null before the first texture arrives and after
     * releaseStreamer.
     */
    @Nullable
    private volatile CameraStreamer streamer;

    private long cameraId;
    private String cameraName;

    /**
     * Current mute state, seeded from the intent and then updated from the presenter's mute
     * toggles.
     */
    private boolean muted;
    /**
     * Set from the launch intent or by the presenter's accept control; syncAudioStream starts
     * audio only when it is true.
     */
    private boolean acceptCall;
    /**
     * Camera microphone state, as last read from the server or set after a successful enable.
     */
    private boolean microphoneEnabled;

    private ActivityDoorbellRingingBinding binding;
    /**
     * Last dialog built by showMicDialog; each call replaces it.
     */
    private Dialog micDialog;

    /**
     * Success path of enableCameraMic, on the main thread. In an accepted call it subscribes
     * toggleMicrophone again, this time passing false because microphoneEnabled is now true.
     */
    private void onMicEnabled() throws Exception {
        micDialog.dismiss();
        microphoneEnabled = true;

        if (acceptCall) {
            toggleMicrophone();
        }
    }

    /**
     * Failure path: closes the dialog and shows a toast; microphoneEnabled stays unchanged.
     */
    private void onMicEnableFailed(Throwable throwable) throws Exception {
        micDialog.dismiss();
        Toast.makeText(this, "Failed to enable camera mic", Toast.LENGTH_LONG).show();
    }

    /**
     * Sets acceptCall from the intent. For accepted calls, it cancels the notification whose id
     * came with the intent and then removes that id extra.
     */
    private void handleAcceptCallIntent() {
        this.acceptCall = getIntent().getBooleanExtra(ACCEPT_CALL_EXTRA, false);

        if (acceptCall) {
            final NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                if (getIntent().hasExtra("NOTIFICATION_ID")) {
                    notificationManager.cancel(getIntent().getIntExtra("NOTIFICATION_ID", 0));
                    getIntent().removeExtra("NOTIFICATION_ID");
                }
            }
        }
    }

    /**
     * Stops audio, pauses by setting the rate to 0, then releases the streamer and clears the
     * field, so the next texture from observeTexture builds a new streamer. It runs only on the
     * executor, queued by onStop.
     */
    private void releaseStreamer() {
        if (streamer != null) {
            streamer.stopAudio();
            AppLog.logWarning(TAG, "onStop()::AUDIO STOPPED");
            streamer.setRate(0.0f);
            AppLog.logWarning(TAG, "onStop()::PAUSED");
            streamer.release();
            AppLog.logWarning(TAG, "onStop()::RELEASED");
            streamer = null;
        }
    }

    /**
     * Each emission from the presenter's accept control switches the call to accepted.
     */
    private void subscribeCallAccepted() {
        disposables.add(doorbellView.bindControls().subscribeOn(AndroidSchedulers.mainThread()).subscribe(
                this::enterAcceptedCall
        ));
    }

    private void dismissMicDialog() {
        micDialog.dismiss();
    }

    /**
     * Subscribes to the presenter's snapshot taps with the inverse of microphoneEnabled; each
     * emission shows the microphone dialog through onMuteStateChanged. Called after the microphone
     * state loads, and again after a successful enable in an accepted call.
     */
    private void toggleMicrophone() {
        disposables.add(doorbellView.observeSnapshotTaps(!microphoneEnabled).subscribe(
                this::onMuteStateChanged
        ));
    }

    /**
     * Ok action of the microphone dialog: asks the server to enable this camera's microphone and
     * handles the reply on the main thread.
     */
    private void enableCameraMic() {
        disposables.add(M2Application.getServerApi().getAuthHeaders().setMicrophoneEnabled(cameraId, true).observeOn(AndroidSchedulers.mainThread()).subscribe(
                this::onMicEnabled,
                this::onMicEnableFailed
        ));
    }

    /**
     * Runs on the main thread with the loaded state. A disabled microphone shows the dialog at
     * once, and toggleMicrophone is subscribed in both cases.
     */
    private void onMicrophonePermission(FeatureToggle featureToggle) {
        microphoneEnabled = featureToggle.isEnabled();

        if (!microphoneEnabled) {
            showMicDialog();
        }

        toggleMicrophone();
    }

    /**
     * Not cancelable, so it closes only through its two buttons, the enable callbacks or onStop.
     */
    private void showMicDialog() {
        micDialog = new AlertDialogBuilder(this)
                .setTitle(getString(R.string.CameraMicrophoneDisabledtitle))
                .setMessage(getString(R.string.CameraMicrophoneDisableddetailed))
                .setCancelable(false)
                .setOkText(getString(R.string.Enable))
                .setOkListener(this::enableCameraMic)
                .enableCancelButton()
                .useGrayCancelButton()
                .setCancelText(getString(R.string.KeepDisabled))
                .setCancelListener(this::dismissMicDialog)
                .build();
        micDialog.show();
    }

    /**
     * Does nothing unless a streamer exists and is playing. Muted stops audio; unmuted starts it
     * only in an accepted call. Example: muted false with acceptCall false leaves audio as it is,
     * so a call that is only ringing gets no audio from here.
     */
    private void syncAudioStream() {
        if (streamer != null && streamer.getPlaybackState() == CameraStreamer.PlaybackState.Playing) {
            if (muted) {
                AppLog.logWarning(TAG, "toggleAudioStream()::stopAudioStreaming()");
                streamer.stopAudio();
            } else if (acceptCall) {
                AppLog.logWarning(TAG, "toggleAudioStream()::startAudioStreaming()");
                streamer.startAudio();
            }
        }
    }

    /**
     * Reads the camera microphone state; a failed request counts as disabled.
     */
    private void observeMicrophoneState() {
        // The result is observed on the main thread because onMicrophonePermission may show a
        // dialog.
        disposables.add(
                M2Application.getServerApi().getAuthHeaders().getMicrophone(cameraId).onErrorReturnItem(new FeatureToggle(false)).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        this::onMicrophonePermission
                )
        );
    }

    /**
     * Creates the streamer once the presenter's surface texture is available.
     */
    private void observeTexture() {
        // The texture is awaited on the main thread, and onTextureAvailable, with any streamer
        // creation, then runs on an IO thread.
        disposables.add(doorbellView.awaitSurfaceTexture().subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.io()).subscribe(
                this::onTextureAvailable
        ));
    }

    /**
     * Applies the current mute state once on the executor, then follows the presenter's mute
     * toggles, seeded with that state, on an IO thread.
     */
    private void initMuteView() {
        AppLog.logWarning(TAG, "initMuteView()::" + muted);

        executor.execute(this::syncAudioStream);

        disposables.add(doorbellView.observeMuteToggles(muted).subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.io()).subscribe(
                this::onMuteChanged
        ));
    }

    private void loadLatestSnapshot() {
        doorbellView.showLatestSnapshot(cameraId);
    }

    /**
     * Creates the camera streamer on the given texture and starts playback.
     *
     * @param texture the texture to render into
     */
    private void initStreamer(SurfaceTexture texture) {
        // Wraps the texture in a Surface for the streamer's output. The listener is set before the
        // item and before the rate of 1.0 that starts playback, so the first state changes reach
        // StreamerListener.
        streamer = new CameraStreamer(this.getApplicationContext(), new Surface(texture));
        AppLog.logWarning(TAG, "initStreamer()::INSTANTIATED");
        streamer.prepare(new AuthTokenProvider(), M2Application.getServerUrl() + "/rest/v2.2/");
        AppLog.logWarning(TAG, "initStreamer()::PROVIDER SET");
        streamer.setListener(new StreamerListener());
        AppLog.logWarning(TAG, "initStreamer()::LISTENER SET");
        streamer.setStreamerItem(StreamState.forCamera(cameraId));
        AppLog.logWarning(TAG, "initStreamer()::ITEM SET");
        streamer.setRate(1.0f);
        AppLog.logWarning(TAG, "initStreamer()::PLAY");
    }

    private void startAudioPlayback() {
        doorbellView.bindSnapshotButton(cameraName);
    }

    private void refreshStatus() {
        doorbellView.showCameraName(cameraName);
    }

    /**
     * Runs from the accept control. Marks the call accepted and requests landscape; the landscape
     * presenter is then chosen in onConfigurationChanged once the new orientation arrives there.
     */
    private void enterAcceptedCall() throws Exception {
        acceptCall = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Ignores the emitted value and shows the microphone dialog again.
     */
    private void onMuteStateChanged(Integer integer) throws Exception {
        showMicDialog();
    }

    /**
     * Packs the four values under the keys that onCreate and onStart read; createIntentFromArgs
     * copies them into the intent.
     */
    public static Bundle createArgs(long cameraId, String cameraName, boolean accept, boolean mute) {
        final Bundle args = new Bundle();
        args.putLong("CAMERA_ID", cameraId);
        args.putString("CAMERA_NAME", cameraName);
        args.putBoolean(ACCEPT_CALL_EXTRA, accept);
        args.putBoolean(MUTE_CALL_EXTRA, mute);
        return args;
    }

    public static Intent createIntent(Context context, long cameraId, String cameraName, boolean accept, boolean mute) {
        final Bundle args = createArgs(cameraId, cameraName, accept, mute);
        return createIntentFromArgs(context, args);
    }

    /**
     * Runs on an IO thread. The null check keeps one streamer across presenter rebuilds, so a new
     * one is built only after releaseStreamer.
     */
    private void onTextureAvailable(SurfaceTexture texture) throws Exception {
        if (streamer == null) {
            initStreamer(texture);
        }
    }

    public static Intent createIntentFromArgs(Context context, Bundle args) {
        final Intent intent = new Intent(context, DoorbellRingingActivity.class);
        intent.putExtras(args);
        return intent;
    }

    /**
     * Runs on an IO thread for each mute toggle and reapplies the audio state right away.
     */
    private void onMuteChanged(Boolean mute) throws Exception {
        AppLog.logWarning(TAG, "initMuteView()::" + muted + " -> " + mute);
        this.muted = mute;

        syncAudioStream();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The presenter follows the new orientation: landscape gets the call presenter, and any
        // other orientation gets the ringing presenter.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            doorbellView = new PhoneCallCameraPresenter(this, binding);
        } else {
            doorbellView = new DoorbellCameraPresenter(this, binding);
        }

        // Drops every subscription tied to the old presenter before the same sequence as in
        // onStart subscribes to the new one.
        disposables.clear();
        refreshStatus();
        observeMicrophoneState();
        loadLatestSnapshot();
        observeTexture();
        startAudioPlayback();
        initMuteView();
        subscribeCallAccepted();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the content view is set, which the data binding call below does.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_doorbell_ringing);
        this.cameraId = getIntent().getLongExtra("CAMERA_ID", -1);
        this.cameraName = getIntent().getStringExtra("CAMERA_NAME");
        // Defaults to muted when the extra is absent.
        this.muted = getIntent().getBooleanExtra(MUTE_CALL_EXTRA, true);

        this.cameraRepository = M2Application.getAppComponent().getPushNotificationManager();
        // The loading animation keeps running until the stream reports playing or ended.
        binding.viewLoading.setVisibility(View.VISIBLE);
        binding.viewLoading.startFrames();

        // Must follow the intent reads above; it sets acceptCall, which onStart uses to pick the
        // presenter.
        handleAcceptCallIntent();
    }

    @Override
    public void onStart() {
        super.onStart();
        cameraRepository.setCallInProgress(cameraId, true);

        // Removing the extra means a later onStart takes the else branch. acceptCall, set in
        // onCreate, then picks the call presenter. Here setup waits for the orientation change to
        // reach onConfigurationChanged, unless the device is already in landscape.
        final boolean accepting = getIntent().getBooleanExtra(ACCEPT_CALL_EXTRA, false);
        // Example: a first start from an accept action in portrait gives accepting true and
        // awaitRotation true, so no presenter is built here. The same start when the device is
        // already in landscape builds the call presenter immediately.
        final boolean awaitRotation = accepting
                && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        if (accepting) {
            getIntent().removeExtra(ACCEPT_CALL_EXTRA);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (!awaitRotation) {
            if (acceptCall) {
                doorbellView = new PhoneCallCameraPresenter(this, binding);
            } else {
                doorbellView = new DoorbellCameraPresenter(this, binding);
            }

            refreshStatus();
            observeMicrophoneState();
            loadLatestSnapshot();
            observeTexture();
            startAudioPlayback();
            initMuteView();
            subscribeCallAccepted();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        cameraRepository.setCallInProgress(cameraId, false);
        doorbellView.hideControls();
        // Released on `executor`, after any queued syncAudioStream task.
        executor.execute(this::releaseStreamer);

        // The dialog exists only after showMicDialog has run.
        if (micDialog != null) {
            micDialog.dismiss();
        }

        disposables.clear();
    }

    @Override
    public void onDestroy() {
        // Queued tasks such as releaseStreamer still run after shutdown, but no new tasks are
        // accepted; the call does not wait for them.
        executor.shutdown();
        super.onDestroy();
    }

    public class StreamerListener extends DefaultStreamerListener {
        /**
         * Private, so only this activity can create it, which it does in initStreamer.
         */
        private StreamerListener() {

        }

        /**
         * Live view: hides the loading animation and the snapshot, and shows the live label and
         * screenshot button.
         */
        private void showPlayingState() {
            binding.viewLoading.stopFrames();
            binding.viewLoading.setVisibility(View.GONE);
            binding.textLiveLabel.setVisibility(View.VISIBLE);
            binding.btnTakeScreenshot.setVisibility(View.VISIBLE);
            binding.imgSnapshot.setVisibility(View.INVISIBLE);
        }

        /**
         * Ended view: stops the loader and hides every live control and the snapshot.
         */
        private void showEndedState() {
            binding.viewLoading.stopFrames();
            binding.viewLoading.setVisibility(View.GONE);
            binding.textLiveLabel.setVisibility(View.GONE);
            binding.btnTakeScreenshot.setVisibility(View.GONE);
            binding.imgSnapshot.setVisibility(View.INVISIBLE);
        }

        /**
         * Buffering or paused view: restarts the loader and hides the live controls and the
         * snapshot.
         */
        private void showBufferingState() {
            binding.viewLoading.setVisibility(View.VISIBLE);
            binding.viewLoading.startFrames();
            binding.textLiveLabel.setVisibility(View.GONE);
            binding.btnTakeScreenshot.setVisibility(View.GONE);
            binding.imgSnapshot.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPlaybackStateChanged(@NonNull CameraStreamer.PlaybackState newState) {
            // The player thread may report after onStop released the streamer and set it to null.
            final CameraStreamer current = streamer;
            switch (newState) {
                case Playing:
                    // Playing calls syncAudioStream directly on the reporting thread, so the
                    // current mute and accept state takes effect whenever playback starts or
                    // resumes; view changes are posted to the UI thread.
                    syncAudioStream();
                    runOnUiThread(this::showPlayingState);
                    break;
                case Ended:
                    if (current != null) current.stopAudio();
                    runOnUiThread(this::showEndedState);
                    break;
                case Buffering:
                case Paused:
                    if (current != null) current.stopAudio();
                    runOnUiThread(this::showBufferingState);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onStatusChanged(@NonNull CameraStreamer.StreamerStatus newStatus) {
            super.onStatusChanged(newStatus);

            // Only failures are logged, with the streamer's error when a streamer still exists.
            if (newStatus == CameraStreamer.StreamerStatus.Failed) {
                final CameraStreamer current = streamer;
                AppLog.logDebug(TAG, "onStatusChanged()::Failed: " + (current != null ? current.getError() : "null"));
            }
        }

        @Override
        public void onStreamingStateChanged(@NonNull CameraStreamer.StreamingState newState) {

        }
    }
}
