/*
 * Shows a camera's current arm status and the other arm modes the user can switch to. The
 * constructor looks up the camera in ItemCache and builds the list of selectable modes. attach
 * creates a new disposable container and pushes the state to the view. switchZaltaRio sends the
 * update through ItemCache on an io thread; on success the chosen mode becomes current and the old
 * one returns to the list. switchZaltaRio works only between attach and detach.
 */
package app.zaltario;

import app.device.store.ItemCache;
import app.log.AppLog;
import app.taldalio.device.Camera;
import app.ui.base.BasePresenter;
import app.util2.KeyboardUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SwitchZaltaRioPresenter extends BasePresenter<SwitchZaltaRioView> {

    private static final String TAG = "SwitchZaltaRioPresenter";

    private final ItemCache cameraManager;
    private final Camera camera;
    private CompositeDisposable disposables;
    private Camera.ZaltaRio currentZaltaRio;
    private List<Camera.ZaltaRio> armModes;

    public SwitchZaltaRioPresenter(ItemCache cameraManager, long cameraId) {
        this.cameraManager = cameraManager;
        // switchZaltaRio, applyZaltaRio and onCameraChanged use this camera directly, so they need
        // cameraId to exist in the cache.
        this.camera = cameraManager.getCameraById(cameraId);
        this.loadArmModes();
    }

    private void hideLoading() {
        if (hasView()) {
            getView().hideLoading();
        }
    }

    private void onSwitchSuccess(Camera.ZaltaRio zaltaRio) throws Exception {
        applyZaltaRio(zaltaRio);
    }

    private void onSwitchError(Throwable throwable) throws Exception {
        handleError(throwable);
    }

    private void onCameraChanged(Camera camera) {
        this.camera.updateFrom(camera);
        loadArmModes();
        refreshView();
    }

    /**
     * A network error only hides the loading indicator; any other error also shows the generic
     * error.
     */
    private void handleError(Throwable throwable) {
        hideLoading();
        if (!KeyboardUtils.isNetworkError(throwable)) {
            showError();
        }
    }

    /**
     * Keeps armModes as every listable mode except the current one. For example, with current A
     * and list [B, C], switching to B leaves current B and list [C, A], which refreshView sorts to
     * [A, C].
     */
    private void applyZaltaRio(Camera.ZaltaRio newZaltaRio) {
        camera.setArmStatus(newZaltaRio);
        armModes.remove(newZaltaRio);
        if (currentZaltaRio.isShownInList()) {
            armModes.add(currentZaltaRio);
        }
        currentZaltaRio = newZaltaRio;
        refreshView();
        hideLoading();
    }

    private void loadArmModes() {
        // With no camera, currentZaltaRio keeps its prior value, which is null on the first load.
        if (camera != null) {
            currentZaltaRio = camera.getArmStatus();
        }
        // The list is rebuilt from scratch, so earlier changes made by applyZaltaRio are
        // discarded.
        armModes = new ArrayList<>();

        // Only arm modes marked as shown in the list are offered
        for (Camera.ZaltaRio zaltaRio : Camera.ZaltaRio.values()) {
            if (zaltaRio.isShownInList()) {
                armModes.add(zaltaRio);
            }
        }
        // The current arm mode is shown separately, so it is left out of the list
        armModes.remove(currentZaltaRio);
    }

    private void showArmModes(List<Camera.ZaltaRio> armModes) {
        if (hasView()) {
            getView().showArmModes(armModes);
        }
    }

    private void showCurrentZaltaRio(Camera.ZaltaRio zaltaRio) {
        if (hasView()) {
            getView().showCurrentZaltaRio(zaltaRio);
        }
    }

    private void showError() {
        if (hasView()) {
            getView().showError();
        }
    }

    private void sortArmModes(List<Camera.ZaltaRio> armModes) {
        // Sorts case-insensitively by enum constant name, not by translated label.
        Collections.sort(armModes, (firstModes, secondZaltaRio) -> firstModes.name().compareToIgnoreCase(secondZaltaRio.name()));
    }

    private void refreshView() {
        showCurrentZaltaRio(currentZaltaRio);
        // Sorting before showing restores order after applyZaltaRio appends the old mode at the
        // end.
        sortArmModes(armModes);
        showArmModes(armModes);
        hideLoading();
    }

    @Override
    public void detach() {
        super.detach();
        // Disposing cancels pending switch requests so their callbacks do not run after detach;
        // null marks the detached state that switchZaltaRio checks.
        disposables.dispose();
        disposables = null;
    }

    @Override
    public void attach(SwitchZaltaRioView mvpView) {
        super.attach(mvpView);
        disposables = new CompositeDisposable();
        // Rebuilds the view from the current state, so a view attached again after a switch shows
        // the updated modes.
        refreshView();
    }

    public void switchZaltaRio(final Camera.ZaltaRio zaltaRio) {
        if (disposables != null) {
            // Results are observed on the main thread, so applyZaltaRio and handleError update the
            // view on that thread.
            disposables.add(cameraManager.updateItem(camera.getCameraId(), zaltaRio)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> onSwitchSuccess(zaltaRio), error -> onSwitchError(error)));
        } else {
            AppLog.logWtf(TAG, "switchZaltaRio: View is detached");
        }
    }
}
