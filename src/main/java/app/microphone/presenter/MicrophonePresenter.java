/*
 * Presenter for a live player view that listens on the shared event bus while a view is attached
 * and pushes a camera's audio setting to the view when an update for that camera completes. attach
 * registers with the bus, and detach unregisters and disposes any pending audio-detector request.
 * That request's result is delivered on the Android main thread, stored in audioDetectionEnabled,
 * and only then passed on to an attached view.
 */
package app.microphone.presenter;

import com.norlenex.nubo.application.M2Application;

import app.client.core.data.event.CameraUpdateEvent;
import app.client.mobile.core.event.CameraUpdateType;
import app.client.core.data.event.bus.EventBusHolder;

import app.log.AppLog;
import app.ui.base.BasePresenter;
import camera.status.model.settings.SimpleToggleSetting;
import d.m.a.i.liveplayer.api.LivePlayListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MicrophonePresenter extends BasePresenter<LivePlayListener> {

    private static final String TAG = "MicrophonePresenter";

    private Disposable configSubscription;
    private long cameraId;
    private boolean audioDetectionEnabled;

    public MicrophonePresenter(final long cameraId) {
        this.cameraId = cameraId;
    }

    private void subscribeAudioConfig() {
        // Disposing the earlier request before starting a new one keeps a single audio-detector
        // subscription alive, so a slow earlier response cannot arrive after a newer one.
        if (configSubscription != null) {
            configSubscription.dispose();
        }

        configSubscription = M2Application.getServerApi().getHistoryService()
            .getAudioDetector(cameraId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onAudioConfigLoaded, this::onAudioConfigFailed);

    }

    private void onAudioConfigLoaded(SimpleToggleSetting result) throws Exception {
        audioDetectionEnabled = result.isEnabled();
        if (hasView()) {
            getView().onPlayerStopped();
        }
    }

    private void onAudioConfigFailed(Throwable throwable) throws Exception {
        AppLog.logDebug(TAG, "fetchAudioDetectionConfiguration()::Failed: " + throwable.getMessage());
        if (hasView()) {
            getView().onPlayerReady();
        }
    }

    private void showAudioState(final boolean audioEnabled) {
        if (hasView()) {
            getView().setMuted(audioEnabled);
        }
    }

    @Override
    public void detach() {
        super.detach();
        // This pairs with the register call in attach; without it the bus would keep delivering
        // camera updates to this presenter after its view is gone.
        EventBusHolder.BUS.unregister(this);

        if (configSubscription != null) {
            configSubscription.dispose();
        }
    }

    @Override
    public void attach(LivePlayListener mvpView) {
        super.attach(mvpView);
        EventBusHolder.BUS.register(this);
    }

    /**
     * With BACKGROUND mode, an event posted from the main thread is handled on the bus's
     * background thread, and an event posted elsewhere is handled on the posting thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onCameraUpdateEvent(final CameraUpdateEvent event) {
        // Updates for other cameras and types other than Complete are ignored, and the audio flag
        // is read from the camera manager rather than from the event itself.
        if (event.getCameraId() == cameraId && event.getType() == CameraUpdateType.Complete) {
            showAudioState(M2Application.getCameraManager().getCameraById(cameraId).getAudioEnabled());
        }
    }
}
