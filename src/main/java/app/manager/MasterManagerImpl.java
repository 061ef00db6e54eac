/*
 * Ties the app's foreground and background lifecycle, authorization events and connectivity events
 * to starting and stopping the periodic refresher, the STOMP connection and the managers held in
 * AppComponents. STOMP callbacks wired in buildStompListener route camera, zone, event, recording,
 * SIM card, SD card and server-job messages into those managers. Camera updates and deletions are
 * also republished through two subjects exposed as Flowables. The userProcessesStarted flag keeps
 * start and stop from running twice in a row. Bus registration lasts from startSession to
 * stopSession, so bus events are only received during that window.
 */
package app.manager;

import android.app.Application;

import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.events.CameraEvent;
import com.norlenex.nubo.data.model.zone.Zone;
import com.norlenex.nubo.receivers.NetworkChangeReceiver;

import base.lifecycle.appstate.AppLifecycle;
import base.lifecycle.appstate.AppLifecycleListener;
import base.lifecycle.appstate.AppLifecycleObserver;
import app.mobile.core.data.event.AuthEvent;
import app.client.core.data.event.ConnectionState;
import app.client.core.data.event.EventCategory;
import app.client.core.data.event.bus.EventBusHolder;
import app.mobile.core.data.stomp.listener.ListenerHolder;
import app.mobile.core.data.stomp.listener.StompState;
import app.network.image.PicassoFactory;

import app.log.AppLog;
import app.device.store.CameraEventCache;
import app.device.store.DeviceSelector;
import app.device.store.ItemCache;
import app.camera.remove.CameraRemover;
import app.init.InitialDataTask;
import app.login.task.LoginStatusTask;
import app.login.task.SuccessLoginTask;
import app.taldalio.device.Camera;
import app.taldalio.device.DeletedEventsResponse;
import app.taldalio.device.RecordingState;
import app.taldalio.device.SdCardInfo;
import app.refresh.PeriodicRefresher;
import app.refresh.Startable;
import app.server.jobs.v7.JobManager;
import app.server.jobs.v7.ServerJobManagerHolder;
import app.server.model.job.ServerJob;
import app.stomp.StompClient;
import app.stomp.StompClientImpl;
import camera.recording.Recording;
import camera.sim.SimCard;
import d.m.a.g.i.di.AppComponents;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MasterManagerImpl implements DeviceSelector {

  private static final String TAG = "MasterManagerImpl";

  private AppLifecycleObserver lifecycle;

  /**
   * Flipped only with compareAndSet, so repeated start or stop requests from the lifecycle, auth
   * and connectivity paths do nothing after the first.
   */
  private final AtomicBoolean userProcessesStarted = new AtomicBoolean();

  private Startable syncService;

  /**
   * Written by the lifecycle callbacks and read through isInForeground, possibly from another
   * thread, hence volatile.
   */
  private volatile boolean inForeground;

  private AppComponents managers;

  private CameraRemover cameraManager;

  /**
   * A PublishSubject keeps no history, so subscribers only see camera ids updated after they
   * subscribe.
   */
  private final Subject<Long> cameraIdUpdates = PublishSubject.create();

  private final Subject<Camera> cameraDeletes = PublishSubject.create();

  private StompClient stompClient;

  private final CompositeDisposable disposables = new CompositeDisposable();

  /**
   * Set to 1 for online, 2 for offline and 3 for server down by onInternetConnectionEvent; it
   * starts at 1.
   */
  private volatile int networkState;

  /**
   * Time in milliseconds of the last accepted camera collection refresh; at 0, the first event
   * always passes the 3-second check.
   */
  private long lastCollectionUpdate = 0L;

  private final AtomicBoolean collectionUpdateAllowed = new AtomicBoolean(true);


  /**
   * Collaborators are assigned before registerAppLifecycle, so a lifecycle callback finds them
   * set. The auth subscription is kept in disposables and released in shutDown.
   */
  public MasterManagerImpl(AppComponents managers) {

    this.managers = managers;
    cameraManager = new CameraRemover(M2Application.getAppContext());
    stompClient = StompClientImpl.INSTANCE;
    syncService = new PeriodicRefresher();
    networkState = 1;
    PicassoFactory.initPicasso(M2Application.getAppContext());
    registerAppLifecycle();

    disposables.add(managers.getAuthorizationManager()
        .observeEvents()
        .subscribe(this::onAuthorizationEvent));

  }



  /**
   * Unregistering from the bus stops connection and collection events from reaching this object
   * while backgrounded.
   */
  private void stopSession() {

    EventBusHolder.BUS.unregister(this);
    syncService.stop();
    stopUserProcesses();


  }


  /**
   * Registering before checkConnection means any ConnectionState that call posts on the bus
   * reaches onInternetConnectionEvent. User processes start only for a logged-in user.
   */
  private void startSession() {

    EventBusHolder.BUS.register(this);

    if (M2Application.getAuthorizationManager().isLoggedIn()) {
      NetworkChangeReceiver.checkConnection();
      startUserProcesses(false);
      syncService.start();
    }


  }


  private void broadcastSimCard(SimCard simCard) {
    // Posted sticky, so a subscriber that registers later still receives the latest SIM card.
    EventBusHolder.BUS.postSticky(simCard);
  }

  /**
   * The cached copy is read before removeCamera drops it. It is published only if the camera was
   * cached, so an unknown id produces no deletion event.
   */
  private void onCameraDeleted(Camera camera) {

    AppLog.logWarning(TAG,
        "onStompCameraDeleteUpdate()::" + camera.getCameraId() + ":" + camera.getName());

    long cameraId = camera.getCameraId();
    Camera cachedCamera = managers.getCameraManager().getCameraById(cameraId);
    removeCamera(cameraId);
    if (cachedCamera != null) {
      cameraDeletes.onNext(cachedCamera);
    }

  }

  /**
   * Compares the update with the cached camera before addItem replaces it. It refreshes Wi-Fi
   * status when the connection changed, and keeps the event tag only when a name is present. It
   * drops the camera's cached events and announces the id.
   */
  private void onCameraUpdated(Camera camera) {

    AppLog.logWarning(TAG,
        "onStompCameraUpdate()::" + camera.getCameraId() + ":" + camera.getName() + ": "
            + camera.isConnected());

    ItemCache itemCache = managers.getCameraManager();
    CameraEventCache cameraEventCache = managers.getEventManager();

    long cameraId = camera.getCameraId();
    Camera cameraCache = itemCache.getCameraById(cameraId);

    if (isCameraChanged(camera, cameraCache)) {
      M2Application.getAppComponent().getConnectivityManager().refreshWifiStatus(cameraId);
    }

    if (camera.getNameNullable() != null) {
      cameraEventCache.setTag(cameraId, camera.getName());
    }

    itemCache.addItem(camera);

    List<Long> list = Collections.singletonList(cameraId);
    if (cameraEventCache.containsAll(list)) {
      cameraEventCache.removeEvents(list);
    }

    cameraIdUpdates.onNext(cameraId);

  }

  private void onEventDeleted(DeletedEventsResponse eventDeleteHolder) {

    List<Integer> deletedEventIds = eventDeleteHolder.getDeletedEventIds();

    // A null or empty id list means the whole camera's events are deleted. Otherwise only the
    // listed event ids are removed.
    if (deletedEventIds == null || deletedEventIds.isEmpty()) {
      managers.getEventManager()
          .deleteEvent(eventDeleteHolder.getCameraId());
    } else {
      for (int eventId : deletedEventIds) {
        managers.getEventManager()
            .removeEvent(eventId);
      }
    }

  }


  private void onCameraEvent(CameraEvent cameraEvent) {
    managers.getEventManager()
        .addEvent(cameraEvent);
  }

  private void onRecordingStatusChanged(int cameraId, RecordingState recordingState) {
    managers.getCameraManager()
        .setState(cameraId, recordingState);
  }

  private void onRecordingChanged(Recording recording) {
    managers.getRecordingByCameraManager()
        .addRecord(recording);
  }


  private void onSdCardInfo(SdCardInfo sdCardInfo, int wid) {
    managers.getSdCardInfoStore()
        .putSdCardInfo(sdCardInfo, wid);
  }

  private void onServerJob(ServerJob serverJob) {
    // Jobs whose type has no registered manager are dropped.
    JobManager manager = ServerJobManagerHolder.getManager(serverJob.getType());
    if (manager != null) {
      manager.handleJob(serverJob);
    }
  }

  private void onZoneDeleted(Zone zone) {

    AppLog.logWarning(TAG, "onStompZoneDelete()::" + zone.getZoneId() + ":" + zone.getName());
    managers.getZoneManager()
        .refresh();

  }

  private void onZoneUpdated(Zone zone) {


    AppLog.logWarning(TAG, "onStompZoneUpdate()::" + zone.getZoneId() + ":" + zone.getName());

    managers.getZoneManager()
        .addZone(zone);

    ItemCache itemCache = M2Application.getCameraManager();

    // The first camera not in the cache re-announces the whole camera list and stops the loop, so the
    // remaining cameras are not applied.
    for (Camera camera : toCameraUpdates(zone)) {

      if (itemCache.getCameraById(camera.getCameraId()) == null) {
        itemCache.announceCameraList();
        break;
      } else {
        onCameraUpdated(camera);
      }

    }

    // The wizard opens only for a zone with an empty camera id list; a null list skips it.
    if (zone.getCameraIds() != null && zone.getCameraIds()
        .isEmpty()) {
      cameraManager.openZoneWizard(zone);
    }

  }


  private void registerAppLifecycle() {

    lifecycle = AppLifecycle.observe(((Application) M2Application.getAppContext()));
    lifecycle.addListener(new AppLifecycleListener() {

      // Ignores the task result, so the session starts whatever InitialDataTask reports.
      private void onForegroundRefresh(int result) {
        onAppForeground(MasterManagerImpl.this);
      }

      @Override
      public void onAppDidEnterForeground() {

        AppLog.logWarning(TAG, "onAppDidEnterForeground: ");

        InitialDataTask task = new InitialDataTask(new SuccessLoginTask(), this::onForegroundRefresh);

        task.run();

        // inForeground becomes true right after task.run(), independent of when
        // onForegroundRefresh starts the session.
        setForeground(MasterManagerImpl.this, true);

      }


      @Override
      public void onAppDidEnterBackground() {

        AppLog.logWarning(TAG, "onAppDidEnterBackground: ");
        setForeground(MasterManagerImpl.this, false);
        onAppBackground(MasterManagerImpl.this);

      }

    });

    lifecycle.start();

  }


  /**
   * With refreshTokenFirst, the STOMP connection waits until onTokenRefreshed reports success.
   * Otherwise it connects at once. Either way, managers.pauseAll() follows the connect.
   */
  private void startUserProcesses(boolean refreshTokenFirst) {

    AppLog.logVerbose(TAG, "startUserDependentProcesses()::" + userProcessesStarted);

    if (userProcessesStarted.compareAndSet(false, true)) {

      AppLog.logInfo(TAG, "startUserDependentProcesses()::" + userProcessesStarted);

      syncService.start();

      if (refreshTokenFirst) {

        LoginStatusTask task = new LoginStatusTask();

        managers.getAuthenticationManager().attach(task, this::onTokenRefreshed);

      } else {
        connectToStomp();
        managers.pauseAll();
      }

    }

  }


  private void stopUserProcesses() {

    AppLog.logVerbose(TAG, "stopUserDependentProcesses()::" + userProcessesStarted);

    // Only a true-to-false transition tears down the refresher, STOMP and managers, so calling
    // this when nothing is running is a no-op.
    if (userProcessesStarted.compareAndSet(true, false)) {

      AppLog.logInfo(TAG, "stopUserDependentProcesses()::" + userProcessesStarted);

      syncService.stop();

      disconnectStomp();

      managers.releaseAll();


    }

  }


  private static void onAppBackground(MasterManagerImpl manager) {
    manager.stopSession();
  }


  private static boolean setForeground(MasterManagerImpl manager, boolean value) {
    manager.inForeground = value;
    return value;
  }

  private static void onAppForeground(MasterManagerImpl manager) {
    manager.startSession();
  }

  private void connectToStomp() {
    // Skipped while connected or connecting, so a second connect with a fresh listener is not
    // issued.
    if (stompClient.getState() != StompState.State.CONNECTED
        && stompClient.getState() != StompState.State.CONNECTING) {
      stompClient.connect(buildStompListener());
    } else {
      AppLog.logInfo(TAG, "connectToStompClient()::State is already " + stompClient.getState().name());
    }
  }

  private void disconnectStomp() {
    // Disconnect comes before reset so the client is closed before its state is cleared.
    stompClient.disconnect();
    stompClient.reset();
  }

  /**
   * Builds partial Camera objects carrying only id, zone id, name, account id and device type.
   * onZoneUpdated feeds them to onCameraUpdated.
   */
  private List<Camera> toCameraUpdates(Zone zone) {

    List<Zone.Camera> list = zone.getCameras();
    List<Camera> updates = new ArrayList<>();

    for (Zone.Camera camera : list) {

      Camera update = new Camera();
      update.setCameraId(camera.getCameraId());
      update.setZoneId(camera.getZoneId());
      update.setName(camera.getName());
      update.setAccountId(camera.getAccountId());
      update.setDeviceTypeId(camera.getDeviceTypeId());
      updates.add(update);
    }

    return updates;

  }



  /**
   * Each STOMP message type is bound to its handler; onRecordingStatusChanged and onEventDeleted
   * are not bound here.
   */
  private ListenerHolder buildStompListener() {

    return new ListenerHolder.Builder().onCameraUpdated(this::onCameraUpdated)
        .onCameraDeleted(this::onCameraDeleted)
        .onZoneUpdated(this::onZoneUpdated)
        .onZoneDeleted(this::onZoneDeleted)
        .onCameraEvent(this::onCameraEvent)
        .onRecordingChanged(this::onRecordingChanged)
        .onSimCard(this::broadcastSimCard)
        .onSdCardInfo(this::onSdCardInfo)
        .onServerJob(this::onServerJob)
        .build();
  }

  private boolean isCameraChanged(Camera updates, Camera cache) {
    // True when nothing is cached, the cached camera is disconnected, or the Wi-Fi flag differs.
    // For example, cached connected over Wi-Fi and update not over Wi-Fi gives true.
    return cache == null || !cache.isConnected() || cache.isConnectedOverWifi() != updates.isConnectedOverWifi();
  }

  private void onAuthorizationEvent(AuthEvent event) throws Exception {

    AppLog.logWarning(TAG, "subscribeToAuthorizationEvents()::New event = " + event);

    // FreshLogin and Login take the same path. Logout stops processes, resets the managers and
    // restarts push notifications.
    switch (event) {
      case FreshLogin:
      case Login:
        startUserProcesses(false);
        NetworkChangeReceiver.checkConnection();
        break;
      case Logout:
        stopUserProcesses();
        managers.reset();
        M2Application.getAppComponent().getPushNotificationManager().start();
        break;
      default:
        break;
    }


  }

  private void onTokenRefreshed(int result) {

    // Only a result of 0 connects STOMP; any other result leaves it unconnected.
    if (result == 0) {
      connectToStomp();
      managers.pauseAll();
    }

  }

  @Override
  public void shutDown() {

    // The lifecycle observer stops first, so no foreground callback can restart the session during
    // teardown. Disposing the auth subscription comes last.
    lifecycle.stop();
    EventBusHolder.BUS.unregister(this);
    syncService.stop();
    stopUserProcesses();
    disposables.dispose();
  }

  @Override
  public boolean isInForeground() {
    return inForeground;
  }

  @Override
  public Flowable<Camera> observeDeletedCameras() {
    return cameraDeletes.toFlowable(BackpressureStrategy.LATEST);
  }

  @Override
  public Flowable<Long> observeUpdatedCameraIds() {
    return cameraIdUpdates.toFlowable(BackpressureStrategy.LATEST);
  }


  @Override
  public void restartRefresher() {

    // Stop before start restarts the refresher; the null check covers a missing refresher.
    if (syncService != null) {
      syncService.stop();
      syncService.start();
    }

  }

  @Override
  public void removeCamera(long id) {
    cameraManager.removeCamera(managers, id);
  }

  @Override
  public int getNetworkState() {
    return networkState;
  }

  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onCollectionUpdateEvent(EventCategory collectionUpdateEvent) {

    if (collectionUpdateEvent == EventCategory.Camera) {

      // refresh camera events only when more than 3 seconds passed since the last refresh
      long current = System.currentTimeMillis();
      boolean shouldRefresh = ((current - lastCollectionUpdate) > 3000L);

      // collectionUpdateAllowed starts true and is only ever set to true, so this succeeds exactly
      // when shouldRefresh is true. Example: last refresh at 10000 ms and an event at 12000 gives
      // 2000, so it is skipped. An event at 13500 gives 3500, so it refreshes and records the new
      // time.
      if (collectionUpdateAllowed.compareAndSet(shouldRefresh, true)) {
        lastCollectionUpdate = System.currentTimeMillis();
        // Prune runs before refresh, so the refresh starts from the pruned cache.
        managers.getEventManager()
            .prune();

        managers.getEventManager()
            .refresh();

      }

    }

  }

  /**
   * Delivered on the main thread. Online restarts processes only for a logged-in user, while
   * Offline and ServerDown both stop them and record the state.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onInternetConnectionEvent(ConnectionState internetConnectionEvent) {

    AppLog.logWarning(TAG, "onInternetConnectionEvent() called with: internetConnectionEvent = ["
        + internetConnectionEvent
        + "]");

    switch (internetConnectionEvent) {
      case Online:
        networkState = 1;
        if (M2Application.getAuthorizationManager().isLoggedIn()) {
          startUserProcesses(false);
        }
        break;
      case Offline:
        networkState = 2;
        stopUserProcesses();
        break;
      case ServerDown:
        networkState = 3;
        stopUserProcesses();
        break;
      default:
        break;
    }

  }

}
