/*
 * Adds a camera to the user's account during setup and reports the outcome to a weakly held
 * ConnectionCallbacks view. start() runs runSetup on a background thread. runSetup switches back
 * to the user's Wi-Fi, blocks until the network state reads 1, registers the camera with the
 * server when none is set, and schedules a setup check one minute later. The server reply goes
 * through processAddCameraResponse to onCameraAdded or onAddCameraError, and a 401 first refreshes
 * the login. checkSetupState runs from that timer, from onCameraAdded or from event bus updates,
 * and tells the view onFailure or onSuccess, but only if a view is attached at that moment.
 */
package app.setup.presenter;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.norlenex.nubo.application.M2Application;

import d.m.a.i.v.callbacks.ConnectionCallbacks;
import app.ui.camerasetup.CameraConnection;
import d.m.a.i.v.wifi.WifiConnectionHandler;
import app.log.AppLog;
import app.client.core.data.event.CameraUpdateEvent;
import app.client.core.data.event.EventCategory;
import app.client.core.data.event.bus.EventBusHolder;
import app.taldalio.device.ApiResponse;
import app.taldalio.device.Camera;
import app.taldalio.device.CameraRegistration;
import app.taldalio.device.DeviceSerialNumberResponse;
import app.taldalio.device.Subscription;
import d.m.a.g.k.c.g.login.LoginResult;
import d.m.a.g.k.c.g.login.ResultCallback;
import app.concurrent.ThreadPools;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

import org.greenrobot.eventbus.Subscribe;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class SetupPresenterImpl implements SetupPresenter {

  private static final String TAG = "SetupPresenterImpl";

  /**
   * Delay before the timed checkSetupState posted by runSetup: 60000 ms, which is one minute.
   */
  private static final int TIMEOUT_MS = 60000;

  private static final int RETRY_DELAY_MS = 1000;

  /**
   * Gap between serial fetch attempts. Both success and failure reschedule, so fetches repeat
   * every 30 s until cancelSerialRetry clears them.
   */
  private static final int SERIAL_TIMEOUT_MS = 30000;

  /**
   * Name to give to default camera if none is specified
   */
  private static final String DEFAULT_CAMERA_NAME = "My new BrabeVo";

  /**
   * Holds only the timed setup check, so cancelCameraCheck can clear every message here without
   * touching serial retries on retryHandler.
   */
  private final Handler refreshHandler;

  private final Handler retryHandler;

  private final @NonNull CameraConnection cameraProperties;

  private Camera camera;

  private Subscription subscription;

  /**
   * Weak so the presenter does not keep the view alive. It stays null until attach, and
   * isViewAttached guards every use.
   */
  private WeakReference<ConnectionCallbacks> viewRef;

  private String cameraName;

  private String cameraSerialNumber;

  private final @NonNull WifiConnectionHandler wifiConnection;

  /**
   * Only the most recent addCamera subscription is kept, and detach disposes it.
   */
  private Disposable disposable;

  public SetupPresenterImpl(final @NonNull CameraConnection cameraProperties,
      final @NonNull WifiConnectionHandler wifiConnection) {

    this.cameraProperties = cameraProperties;
    this.wifiConnection = wifiConnection;
    // The no-argument Handler binds to the looper of the constructing thread. The presenter must
    // therefore be built on a thread with a looper, and posted callbacks run on that thread.
    refreshHandler = new Handler();
    retryHandler = new Handler();
    cameraName = DEFAULT_CAMERA_NAME;
  }

  /**
   * Code 314 is taken as success with the given camera, and 302 cancels the view. Every other
   * value, including the -1 used for an unreadable body or a failed login, sends the registration
   * again at once. For example, a 500 reply with no body gives -1 and calls addCameraToUser again.
   */
  private void onAddCameraError(final int errorCode, final Camera camera) {
    AppLog.logDebug(TAG, "onAddCameraError()::" + errorCode);
    if (errorCode == 314) {
      onCameraAdded(camera);
    } else if (errorCode == 302) {
      showViewError();
    } else {
      // Any other problem we just try again
      addCameraToUser();
    }
  }

  private void showViewError() {
    if (isViewAttached()) {
      viewRef.get().onCancel();
    }
  }

  /**
   * Needs the subscription and the SIM card to be set, or dereferencing them fails. A failed
   * request is only logged here and is not retried.
   */
  private void addCameraToUser() {
    final CameraRegistration side =
        new CameraRegistration(cameraName, cameraSerialNumber, subscription.getSubscriptionId(),
            cameraProperties.getSimCard().getImsi());
    disposable = M2Application.getServerApi()
        .getAuthHeaders()
        .addCamera(side)
        .subscribe(this::processAddCameraResponse,
            result -> AppLog.logDebug(TAG, "addCameraToUser()::Failed: " + result.getMessage()));
  }

  /**
   * Removing before posting keeps at most one pending fetch. The method is synchronized with
   * cancelSerialRetry and startSerialFetch, so a cancel cannot interleave with a reschedule.
   */
  private synchronized void scheduleSerialFetch() {
    retryHandler.removeCallbacksAndMessages(null);
    retryHandler.postDelayed(this::fetchDeviceSerialNumber, SERIAL_TIMEOUT_MS);
  }

  /**
   * A success adopts the returned camera. A 401 refreshes the login, and onLoginResult then
   * retries. Any other status is decoded from the error body.
   */
  private void processAddCameraResponse(final Response<Camera> response) {
    if (response.isSuccessful()) {
      onCameraAdded(response.body());
    } else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
      M2Application.getAuthorizationManager().refreshLogin(this::onLoginResult);
    } else {
      // errorBody().string() reads and consumes the body, so it can be parsed only once.
      final Gson gson = new GsonBuilder().create();
      ApiResponse apiResponse = null;
      try {
        final ResponseBody errorBody = response.errorBody();
        if (errorBody != null) {
          apiResponse = gson.fromJson(errorBody.string(), ApiResponse.class);
        }
      } catch (final IOException | JsonParseException e) {
        AppLog.logError(TAG, "processAddCameraResponse()::Failed to parse response: ", e);
      }

      if (apiResponse != null) {
        final Integer errorCode = apiResponse.getErrorCode();
        // An error body that holds no error code is treated as a success carrying the camera
        // inside it.
        if (errorCode == null) {
          onCameraAdded(apiResponse.getCamera());
        } else {
          onAddCameraError(errorCode, apiResponse.getCamera());
        }
      } else {
        // A missing or unparsable body becomes code -1, which falls through to the retry branch of
        // onAddCameraError.
        onAddCameraError(-1, null);
      }
    }
  }

  /**
   * Stores the camera, links the subscription to its id and adds it to the camera manager. The
   * setup check runs at once only if the camera already reports connected. Otherwise the result
   * comes from the one-minute timer or from bus updates.
   */
  private void onCameraAdded(final Camera camera) {
    this.camera = camera;

    // Now we need to associate the subscription with the camera
    subscription.setCameraId(camera.getCameraId());

    M2Application.getCameraManager().addItem(this.camera);
    if (camera.isConnected()) {
      checkSetupState();
    }
  }

  private void scheduleCameraCheck() {
    refreshHandler.postDelayed(this::checkSetupState, TIMEOUT_MS);
  }

  private void cancelCameraCheck() {
    refreshHandler.removeCallbacksAndMessages(null);
  }

  /**
   * Polls once per second with no upper bound. It must not run on the main thread, which is why
   * start() moves runSetup to a background thread.
   */
  private void waitForWifiReady() {
    // Blocks the calling thread until the network state reports 1
    while (M2Application.getMasterManager().getNetworkState() != 1) {
      ThreadPools.sleep(RETRY_DELAY_MS);
    }
  }

  /**
   * Static entry point the anonymous callback in fetchDeviceSerialNumber uses to reschedule
   * itself.
   */
  public static void triggerSerialFetch(final SetupPresenterImpl presenter) {
    presenter.scheduleSerialFetch();
  }

  /**
   * The response is only logged. Either outcome schedules the next attempt 30 s later.
   */
  private void fetchDeviceSerialNumber() {
    M2Application.getServerApi().getEventTracker().
        fetchCameras(new ResultCallback<DeviceSerialNumberResponse>() {
          @Override
          public void onFailure() {
            triggerSerialFetch(SetupPresenterImpl.this);
          }

          @Override
          public void onSuccess(final DeviceSerialNumberResponse response) {
            AppLog.logWarning(TAG, "onResponse: " + response);
            triggerSerialFetch(SetupPresenterImpl.this);
          }
        });
  }

  /**
   * Clears the pending timed check first, so a result reported here is not reported again when the
   * timer fires.
   */
  private void checkSetupState() {
    cancelCameraCheck();

    final boolean viewAttached = isViewAttached();
    if (viewAttached && needsCameraSetup()) {
      viewRef.get().onFailure();
    } else if (viewAttached) {
      viewRef.get().onSuccess();
    }
  }

  /**
   * An online camera never needs setup. Otherwise setup is needed only for a non-free subscription
   * whose SIM has no IMSI. For example, an offline camera on a paid plan with a null IMSI returns
   * true, and the view gets onFailure.
   */
  private boolean needsCameraSetup() {
    if (cameraProperties.isOnline()) {
      return false;
    }

    return subscription != null && !subscription.isFree()
           && cameraProperties.getSimCard().getImsi() == null;
  }

  private boolean isViewAttached() {
    return viewRef != null && viewRef.get() != null;
  }

  /**
   * Order matters: retries stop, Wi-Fi goes back to the user network, and only then does the
   * blocking network wait run. Registration is skipped when setCamera supplied a camera, but the
   * one-minute check is scheduled either way.
   */
  private void runSetup() {
    cancelSerialRetry();
    stopWifiSetup();
    waitForWifiReady();
    if (camera == null) {
      addCameraToUser();
    }
    scheduleCameraCheck();
  }

  /**
   * After a successful refresh the registration is sent again. Any other result goes through the
   * -1 error path, which also retries.
   */
  private void onLoginResult(final LoginResult result) {
    if (result == LoginResult.LoginSuccess) {
      addCameraToUser();
    } else {
      onAddCameraError(-1, null);
    }
  }

  @Override
  public void setSubscription(final Subscription subscription) {
    this.subscription = subscription;
  }

  @Override
  public void detach() {
    // Unregisters from the bus and disposes the pending registration. The Handler posts are left
    // in place, but checkSetupState reports nothing once the view reference is cleared.
    if (isViewAttached()) {
      viewRef.clear();
    }
    EventBusHolder.BUS.unregister(this);
    if (disposable != null) {
      disposable.dispose();
    }
  }

  @Override
  public void start() {
    ThreadPools.runOnLightWeightBackgroundThread(this::runSetup);
  }

  @Override
  public Camera getCamera() {
    return camera;
  }

  @Override
  public Subscription getSubscription() {
    return subscription;
  }

  @Override
  public synchronized void cancelSerialRetry() {
    retryHandler.removeCallbacksAndMessages(null);
  }

  @Override
  public void connectToNuboWifi(final int networkId) {
    wifiConnection.setNextNetworkId(networkId);
  }

  @Override
  public void attach(final ConnectionCallbacks view) {
    // Replaces any earlier view. EventBus throws if the same object registers twice, so attach and
    // detach must alternate.
    viewRef = new WeakReference<>(view);
    EventBusHolder.BUS.register(this);
  }

  @Override
  public void setCamera(final Camera camera) {
    this.camera = camera;
  }

  @Override
  public void setCameraName(final String cameraName) {
    this.cameraName = cameraName;
  }

  @Override
  public void stopWifiSetup() {
    wifiConnection.connectToUserWifi();
  }

  @Override
  public synchronized void startSerialFetch() {
    scheduleSerialFetch();
  }

  @Override
  public void setCameraSerialNumber(final String cameraSerialNumber) {
    this.cameraSerialNumber = cameraSerialNumber;
  }

  @Override
  public void startWifiSetup() {
    wifiConnection.connectToCameraWifi();
  }

  @Subscribe
  public void onCameraUpdate(final CameraUpdateEvent result) {
    // A bus update before any camera is known is ignored.
    if (camera == null) {
      AppLog.logWarning(TAG, "onCameraUpdate()::Camera is null");
      return;
    }

    // Reloads the camera from the manager first, so that connected state and id reflect the latest
    // update.
    camera = M2Application.getCameraManager().getCameraById(camera.getCameraId());

    if (result.getCameraId() == camera.getCameraId() && camera.isConnected()) {
      checkSetupState();
    }
  }

  @Subscribe
  public void onCollectionUpdate(final EventCategory result) {
    // A change to the Camera collection reruns the check, but only if the camera is known and
    // connected.
    if (result == EventCategory.Camera && camera != null && camera.isConnected()) {
      checkSetupState();
    }
  }
}
