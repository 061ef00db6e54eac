/*
 * Tracks each camera's Wi-Fi status, mobile status and SIM card in per-camera maps and pushes new
 * values to per-camera subjects. The refresh methods take a one-permit semaphore for the camera
 * and kind, skip the fetch if the cached state is Unsupported, and fetch through CameraRepository
 * with retries. The success callback stores the value, notifies the subject and then releases the
 * permit, while the failure callback only releases it. For Wi-Fi and SIM, an HTTP 404 becomes a
 * fixed Unsupported or no-SIM value instead of an error. start clears every map and subject, and
 * release clears only the subscriptions and semaphores.
 */
package app.manager;

import android.util.LongSparseArray;

import com.norlenex.nubo.data.model.WifiStatus;

import app.device.store.DeviceRepo;
import app.taldalio.device.MobileStatus;
import nubo.camera.status.ConnectivityState;
import nubo.camera.status.WifiStatus2;
import camera.sim.SimCard;
import app.camera.api2.CameraRepository;
import app.log.AppLog;
import app.network.retry.RetryPredicate;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.concurrent.Semaphore;

import retrofit2.HttpException;

public class ConnectivityManagerImpl implements DeviceRepo {
  private static final String TAG = "ConnectivityManagerImpl";

  private static final int MAX_RETRIES = 2;
  private static final long RETRY_DELAY_MS = 500;

  /**
   * Shared instances, stored and returned as they are. UNKNOWN_WIFI is the getCachedWifiStatus default, and
   * UNSUPPORTED_WIFI replaces a 404 from the Wi-Fi fetch.
   */
  private static final WifiStatus UNKNOWN_WIFI =
      new WifiStatus(ConnectivityState.Unknown);

  private static final WifiStatus UNSUPPORTED_WIFI =
      new WifiStatus(ConnectivityState.Unsupported);

  private static final MobileStatus UNKNOWN_MOBILE =
      new MobileStatus(WifiStatus2.Unknown);

  private static final MobileStatus UNSUPPORTED_MOBILE =
      new MobileStatus(WifiStatus2.Unsupported);

  private static final SimCard NO_SIM = new SimCard("No SIM Card");

  private final CameraRepository cameraService;

  /**
   * These maps are the values read by the getCached methods. They are written by the refresh
   * callbacks and the public cache methods.
   */
  private final LongSparseArray<WifiStatus> wifiStatuses = new LongSparseArray<>();
  private final LongSparseArray<MobileStatus> mobileStatuses = new LongSparseArray<>();
  private final LongSparseArray<SimCard> simCards = new LongSparseArray<>();

  /**
   * Subjects are created lazily by the observe methods and live until start clears them. An
   * observer still holding a cleared subject receives nothing further, because later notifications
   * go to a newly created subject.
   */
  private final LongSparseArray<Subject<WifiStatus>> wifiSubjects = new LongSparseArray<>();
  private final LongSparseArray<Subject<MobileStatus>> mobileSubjects = new LongSparseArray<>();
  private final LongSparseArray<Subject<SimCard>> simSubjects = new LongSparseArray<>();

  // One permit per camera, so only one update of each kind runs at a time.
  private final LongSparseArray<Semaphore> wifiSemaphores = new LongSparseArray<>();
  private final LongSparseArray<Semaphore> mobileSemaphores = new LongSparseArray<>();
  private final LongSparseArray<Semaphore> simSemaphores = new LongSparseArray<>();

  /**
   * Guards only the three semaphore maps. The status, SIM and subject maps are accessed without
   * it.
   */
  private final Object lock = new Object();

  private final CompositeDisposable disposables = new CompositeDisposable();

  public ConnectivityManagerImpl(CameraRepository cameraService) {
    this.cameraService = cameraService;
  }

  /**
   * Clearing the semaphore maps drops any held permit. A callback still in flight then finds no
   * semaphore and its release does nothing, and the next refresh creates a fresh permit.
   */
  @Override public void start() {
    wifiStatuses.clear();
    mobileStatuses.clear();
    simCards.clear();
    wifiSubjects.clear();
    mobileSubjects.clear();
    simSubjects.clear();
    synchronized (lock) {
      mobileSemaphores.clear();
      wifiSemaphores.clear();
      simSemaphores.clear();
    }
    disposables.dispose();
  }

  @Override public void stop() {
    // DO NOTHING
  }

  /**
   * The cached statuses and subjects are kept here. Only subscriptions and permits are discarded.
   */
  @Override public void release() {
    disposables.clear();
    synchronized (lock) {
      mobileSemaphores.clear();
      wifiSemaphores.clear();
      simSemaphores.clear();
    }
  }

  @Override public Single<WifiStatus> fetchWifiStatus(long cameraId) {
    // Fetches without touching the semaphores or retry logic. Any caching depends on the mapper,
    // which is given this manager and the camera id.
    return cameraService.getWifiStatus(cameraId)
        .map(new WifiStatusUpdateMapper(this, cameraId));
  }

  /**
   * Returns null for a camera without a fetched SIM card, unlike getCachedWifiStatus and getCachedMobileStatus.
   */
  @Override public SimCard getCachedSimCard(long cameraId) {
    SimCard simCard = simCards.get(cameraId);
    String status = simCard != null ? simCard.getStatus() : "null";
    AppLog.logInfo(TAG, "updateSimCardStatus()::Camera(" + cameraId + ")"
        + " cached SimCard status = " + status);
    return simCard;
  }

  @Override public Single<MobileStatus> fetchMobileStatus(long cameraId) {
    return cameraService.getMobileNetwork(cameraId)
        .map(new MobileStatusUpdateMapper(this, cameraId));
  }

  @Override public MobileStatus getCachedMobileStatus(long cameraId) {
    // The default is the shared UNKNOWN_MOBILE instance, so a camera with no entry reports Unknown
    // rather than null.
    MobileStatus status = mobileStatuses.get(cameraId, UNKNOWN_MOBILE);
    AppLog.logInfo(TAG, "getCachedMobileStatus()::Camera(" + cameraId + ")"
        + " cached Mobile status = " + status.getState());
    return status;
  }

  @Override public void setCachedWifiId(long cameraId, String ssid) {
    WifiStatus status = wifiStatuses.get(cameraId);
    // Only a status that was actually fetched or stored, and is not Unknown, gets the SSID. For a
    // camera with no entry, the call does nothing.
    if (status != null && status.getStatus() != ConnectivityState.Unknown) {
      // The shared UNSUPPORTED_WIFI object is used by every camera that returned 404. It is
      // swapped for a per-camera copy before setId, so the SSID is not written into the shared
      // constant.
      if (status == UNSUPPORTED_WIFI) {
        status = new WifiStatus(ConnectivityState.Unsupported);
        wifiStatuses.put(cameraId, status);
      }
      status.setId(ssid);
    }
  }

  @Override public WifiStatus getCachedWifiStatus(long cameraId) {
    WifiStatus status = wifiStatuses.get(cameraId, UNKNOWN_WIFI);
    AppLog.logInfo(TAG, "getCachedWifiStatus()::Camera(" + cameraId + ")"
        + " cached WiFi status = " + status.getStatus());
    return status;
  }

  @Override public Observable<WifiStatus> observeWifi(long cameraId) {
    // Wi-Fi uses a BehaviorSubject, so a new observer receives the latest value. The mobile and
    // SIM subjects are PublishSubjects and deliver only values emitted after subscription.
    if (wifiSubjects.get(cameraId) == null) {
      // A status fetched before anyone observed it is replayed to the first observer.
      WifiStatus cached = wifiStatuses.get(cameraId);
      wifiSubjects.put(cameraId, cached == null ? BehaviorSubject.create() : BehaviorSubject.createDefault(cached));
    }
    return wifiSubjects.get(cameraId);
  }

  @Override public Observable<MobileStatus> observeMobileStatus(long cameraId) {
    if (mobileSubjects.get(cameraId) == null) {
      mobileSubjects.put(cameraId, PublishSubject.create());
    }
    return mobileSubjects.get(cameraId);
  }

  @Override public Observable<SimCard> observeSimCard(long cameraId) {
    if (simSubjects.get(cameraId) == null) {
      simSubjects.put(cameraId, PublishSubject.create());
    }
    return simSubjects.get(cameraId);
  }

  /**
   * Every return after a successful tryAcquire must release the permit, or this camera's mobile
   * updates stay blocked until start or release.
   */
  @Override public void refreshMobileStatus(long cameraId) {
    ensureMobileSemaphore(cameraId);
    if (!tryAcquireMobile(cameraId)) {
      AppLog.logWtf(TAG, "updateMobileStatus()::Camera(" + cameraId + ") Mobile update"
          + " already requested");
      return;
    }

    MobileStatus status = mobileStatuses.get(cameraId);
    // Once Unsupported has been stored, for example through cacheMobileStatus, later refreshes
    // stop here without a network call.
    if (status != null && status.getState() == WifiStatus2.Unsupported) {
      AppLog.logWtf(TAG, "updateMobileStatus()::Camera(" + cameraId + ") Mobile"
          + " is unsupported");
      releaseMobile(cameraId);
      return;
    }

    WifiStatus2 mobileState = status != null ? status.getState() : null;
    AppLog.logInfo(TAG, "updateMobileStatus()::Camera(" + cameraId + ") cached Mobile"
        + " status = " + mobileState);

    // Mobile has no 404 fallback. Every error, including a 404, goes through the retry and then to
    // onMobileFailed, so this path never stores Unsupported.
    disposables.add(cameraService.getMobileNetwork(cameraId)
        .retry(new RetryPredicate(MAX_RETRIES, RETRY_DELAY_MS))
        .subscribe(
            fetchedStatus -> onMobileFetched(cameraId, fetchedStatus),
            error -> onMobileFailed(cameraId, error)));
  }

  @Override public void refreshWifiStatus(long cameraId) {
    ensureWifiSemaphore(cameraId);
    if (!tryAcquireWifi(cameraId)) {
      AppLog.logWtf(TAG, "updateWifiStatus()::Camera(" + cameraId + ") WiFi update"
          + " already requested");
      return;
    }

    WifiStatus status = wifiStatuses.get(cameraId);
    // A 404 stores UNSUPPORTED_WIFI through onWifiFetched, so from then on every refresh for this
    // camera ends here until start clears the map.
    if (status != null && status.getStatus() == ConnectivityState.Unsupported) {
      AppLog.logWtf(TAG, "updateWifiStatus()::Camera(" + cameraId + ") WiFi"
          + " is unsupported");
      releaseWifi(cameraId);
      return;
    }

    ConnectivityState wifiStatus = status != null ? status.getStatus() : null;
    AppLog.logInfo(TAG, "updateWifiStatus()::Camera(" + cameraId + ") cached WiFi"
        + " status = " + wifiStatus);

    // onErrorResumeNext sits before retry, so a 404 turns into a successful UNSUPPORTED_WIFI and
    // is never retried. Other errors pass to the retry, which is built with MAX_RETRIES and
    // RETRY_DELAY_MS.
    disposables.add(cameraService.getWifiStatus(cameraId)
        .onErrorResumeNext(this::wifiErrorFallback)
        .retry(new RetryPredicate(MAX_RETRIES, RETRY_DELAY_MS))
        .subscribe(
            fetchedStatus -> onWifiFetched(cameraId, fetchedStatus),
            error -> onWifiFailed(cameraId, error)));
  }

  @Override public void refreshSimCard(long cameraId) {
    ensureSimSemaphore(cameraId);
    if (!tryAcquireSim(cameraId)) {
      AppLog.logWtf(TAG, "updateSimCardStatus()::Camera(" + cameraId + ") Sim Card"
          + " update already requested");
      return;
    }

    MobileStatus status = mobileStatuses.get(cameraId);
    // The SIM refresh is gated on the cached mobile state, not on a SIM state. An Unsupported
    // mobile status blocks SIM updates too.
    if (status != null && status.getState() == WifiStatus2.Unsupported) {
      AppLog.logWtf(TAG, "updateSimCardStatus()::Camera(" + cameraId + ") Sim Card"
          + " is unsupported");
      releaseSim(cameraId);
      return;
    }
    SimCard simCard = simCards.get(cameraId);

    AppLog.logInfo(TAG, "updateSimCardStatus()::Camera(" + cameraId + ") cached SimCard"
        + " status = " + (simCard != null ? simCard.getStatus() : "null"));

    // A 404 becomes NO_SIM, which is stored and emitted like a real card. Other errors are retried
    // and then reach onSimFailed.
    disposables.add(cameraService.getCameraSettings(cameraId)
        .onErrorResumeNext(this::simErrorFallback)
        .retry(new RetryPredicate(MAX_RETRIES, RETRY_DELAY_MS))
        .subscribe(
            fetchedSimCard -> onSimFetched(cameraId, fetchedSimCard),
            error -> onSimFailed(cameraId, error)));
  }

  /**
   * Stores the value, notifies any mobile observers and returns it unchanged, so it can serve as a
   * map step. It does not take or release a permit.
   */
  public MobileStatus cacheMobileStatus(long cameraId, MobileStatus status) {
    return storeMobileStatus(cameraId, status);
  }

  public WifiStatus cacheWifiStatus(long cameraId, WifiStatus status) {
    return storeWifiStatus(cameraId, status);
  }

  private void onSimFetched(long cameraId, SimCard simCard) {
    AppLog.logInfo(TAG, "updateSimCardStatus()::Camera(" + cameraId + ") fetched"
        + " SimCard = " + simCard);
    simCards.put(cameraId, simCard);

    if (simSubjects.get(cameraId) != null) {
      simSubjects.get(cameraId).onNext(simCard);
    }
    // The permit is released only after onNext. A subscriber that calls refreshSimCard from inside onNext
    // is therefore refused as already requested.
    releaseSim(cameraId);
  }

  private void onSimFailed(long cameraId, Throwable error) {
    AppLog.logDebug(TAG, "updateSimCardStatus()::Camera(" + cameraId + ") Failed:"
        + " " + error.getMessage());
    releaseSim(cameraId);
  }

  private SingleSource<SimCard> simErrorFallback(Throwable throwable) {
    if (isUnsupported(throwable)) {
      return Single.just(NO_SIM);
    }
    return Single.error(throwable);
  }

  /**
   * The order is store, notify, release. Observers therefore see a value that is already readable
   * through getCachedWifiStatus, and a refresh started from inside onNext is refused.
   */
  private void onWifiFetched(long cameraId, WifiStatus status) {
    AppLog.logInfo(TAG, "updateWifiStatus()::Camera(" + cameraId + ") fetched"
        + " WiFi = " + status);
    wifiStatuses.put(cameraId, status);
    notifyWifi(cameraId, status);
    releaseWifi(cameraId);
  }

  /**
   * A failure leaves the cached status and observers untouched. It only frees the permit so a
   * later refresh can run.
   */
  private void onWifiFailed(long cameraId, Throwable error) {
    AppLog.logDebug(TAG, "updateWifiStatus()::Camera(" + cameraId + ") Failed: "
        + error.getMessage());
    releaseWifi(cameraId);
  }

  private void onMobileFetched(long cameraId, MobileStatus status) {
    AppLog.logInfo(TAG, "updateMobileStatus()::Camera(" + cameraId + ") fetched Mobile"
        + " = " + status);
    mobileStatuses.put(cameraId, status);
    notifyMobile(cameraId, status);
    releaseMobile(cameraId);
  }

  private void onMobileFailed(long cameraId, Throwable error) {
    AppLog.logDebug(TAG, "updateMobileStatus()::Camera(" + cameraId + ") Failed: "
        + error.getMessage());
    releaseMobile(cameraId);
  }

  private void ensureSimSemaphore(long cameraId) {
    synchronized (lock) {
      if (simSemaphores.get(cameraId) == null) {
        simSemaphores.put(cameraId, new Semaphore(1));
      }
    }
  }

  /**
   * Returns false when no semaphore exists, for example when start or release cleared the map
   * after the ensure call.
   */
  private boolean tryAcquireSim(long cameraId) {
    synchronized (lock) {
      if (simSemaphores.get(cameraId) != null) {
        return simSemaphores.get(cameraId).tryAcquire();
      }
    }
    return false;
  }

  private void releaseSim(long cameraId) {
    synchronized (lock) {
      if (simSemaphores.get(cameraId) != null) {
        simSemaphores.get(cameraId).release();
      }
    }
  }

  private void ensureWifiSemaphore(long cameraId) {
    synchronized (lock) {
      if (wifiSemaphores.get(cameraId) == null) {
        wifiSemaphores.put(cameraId, new Semaphore(1));
      }
    }
  }

  private boolean tryAcquireWifi(long cameraId) {
    synchronized (lock) {
      if (wifiSemaphores.get(cameraId) != null) {
        return wifiSemaphores.get(cameraId).tryAcquire();
      }
    }
    return false;
  }

  private void releaseWifi(long cameraId) {
    synchronized (lock) {
      if (wifiSemaphores.get(cameraId) != null) {
        wifiSemaphores.get(cameraId).release();
      }
    }
  }

  private void ensureMobileSemaphore(long cameraId) {
    synchronized (lock) {
      if (mobileSemaphores.get(cameraId) == null) {
        mobileSemaphores.put(cameraId, new Semaphore(1));
      }
    }
  }

  private boolean tryAcquireMobile(long cameraId) {
    synchronized (lock) {
      if (mobileSemaphores.get(cameraId) != null) {
        return mobileSemaphores.get(cameraId).tryAcquire();
      }
    }
    return false;
  }

  private void releaseMobile(long cameraId) {
    synchronized (lock) {
      if (mobileSemaphores.get(cameraId) != null) {
        mobileSemaphores.get(cameraId).release();
      }
    }
  }

  /**
   * Returns the shared UNSUPPORTED_WIFI instance for a 404. setCachedWifiId relies on this
   * identity to decide when to copy it.
   */
  private SingleSource<WifiStatus> wifiErrorFallback(Throwable throwable) {
    if (isUnsupported(throwable)) {
      return Single.just(UNSUPPORTED_WIFI);
    }
    return Single.error(throwable);
  }

  private void notifyWifi(long cameraId, WifiStatus status) {
    if (wifiSubjects.get(cameraId) != null) {
      wifiSubjects.get(cameraId).onNext(status);
    }
  }

  private void notifyMobile(long cameraId, MobileStatus status) {
    if (mobileSubjects.get(cameraId) != null) {
      mobileSubjects.get(cameraId).onNext(status);
    }
  }

  /**
   * Only an HttpException with code 404 counts. Network errors and other codes, such as 500,
   * return false and are left to the retry.
   */
  private boolean isUnsupported(Throwable throwable) {
    if (throwable instanceof HttpException) {
      int errorCode = ((HttpException) throwable).code();
      AppLog.logWtf(TAG, "isUnsupported()::Code = " + errorCode);
      return errorCode == 404;
    }
    return false;
  }

  /**
   * Used by cacheMobileStatus. A stored Unsupported state makes later refreshMobileStatus and
   * refreshSimCard calls stop early.
   */
  private MobileStatus storeMobileStatus(long cameraId, MobileStatus mobileStatus) {
    mobileStatuses.put(cameraId, mobileStatus);
    notifyMobile(cameraId, mobileStatus);
    return mobileStatus;
  }

  private WifiStatus storeWifiStatus(long cameraId, WifiStatus wifiStatus) {
    wifiStatuses.put(cameraId, wifiStatus);
    notifyWifi(cameraId, wifiStatus);
    return wifiStatus;
  }
}
