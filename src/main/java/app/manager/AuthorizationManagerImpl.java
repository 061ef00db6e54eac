/*
 * Keeps the signed-in user's OAuth token and handles password login, client-token requests,
 * temporary tokens, refresh and logout. Each new user token is passed to HeadersProvider and
 * announced on an AuthEvent stream, and tokens from a password login or a refresh are also saved
 * through TokenStore. Callers of refreshLogin are queued, so calls that overlap share one refresh,
 * and every queued listener gets its single result on the main thread. A FatalError while the
 * token is still valid starts a logout, which clears app data and the token and then emits Logout.
 */
package app.manager;

import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.network.error.auth.AuthorizationError;

import d.m.a.g.k.c.g.header.HeadersProvider;
import d.m.a.g.k.c.g.login.LoginResult;
import d.m.a.g.k.c.g.login.LoginResultListener;
import d.m.a.g.k.c.g.login.SimpleCallback;
import app.auth2.TokenStore;
import app.concurrent.ThreadPools;
import app.device.store.DeviceController;
import app.mobile.core.data.event.AuthEvent;
import app.log.AppLog;
import app.navigation.ScreenNavigator;
import app.network.NetworkUtils;
import app.server.config.ServerEnvironments;
import app.taldalio.device.OAuthToken;
import auth.AuthService;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class AuthorizationManagerImpl implements DeviceController {

  private static final String TAG = "AuthorizationManagerImp";

  /**
   * Set by the first enqueueLogin and cleared in finishLogin. While it is set, later refreshLogin
   * calls only add their listener to the queue.
   */
  private final AtomicBoolean loginInProgress = new AtomicBoolean();

  /**
   * Listeners waiting for the running refresh. notifyListeners empties the whole queue when the
   * refresh gives its result.
   */
  private final Queue<LoginResultListener> pendingListeners = new LinkedBlockingQueue<>();

  /**
   * A PublishSubject, so a subscriber sees only events emitted after it subscribes. observeEvents
   * keeps just the latest event under backpressure.
   */
  private final Subject<AuthEvent> authEvents = PublishSubject.create();

  private final AuthService oAuth2Service;

  private final TokenStore userTokenRepository;

  /**
   * Guards the queue together with the in-progress check in enqueueLogin and the draining in
   * notifyListeners.
   */
  private final Object lock = new Object();

  private final CompositeDisposable disposables = new CompositeDisposable();

  /**
   * The user token. It is null when logged out or after a failed password login, and isLoggedIn
   * and getUserAccessToken read it.
   */
  private OAuthToken token;
  private OAuthToken pendingToken;
  private boolean isTemporary;

  public AuthorizationManagerImpl(AuthService oAuth2Service,
                            TokenStore userTokenRepository) {

    this.oAuth2Service = oAuth2Service;
    this.userTokenRepository = userTokenRepository;

    // Loaded here so isLoggedIn and getUserAccessToken reflect the stored token from the start.
    loadStoredToken();
  }

  private void refreshToken() {
    // The request runs on io and the result is delivered on the main thread. Callers must make
    // sure token and its refresh token are non-null first, as enqueueLogin does.
    Disposable disposable = oAuth2Service.refreshToken(token.getRefreshToken())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(this::onRefreshTokenResponse, this::onRefreshTokenError);

    disposables.add(disposable);
  }

  private void clearToken() {
    M2Application.clearPreferences();
    token = null;
  }

  private void scheduleLogout(final SimpleCallback logoutCallback) {
    // Logout runs off the calling thread, so this returns before any data is cleared, and the
    // callback fires on that background thread.
    ThreadPools.runOnLightWeightBackgroundThread(() -> performLogout(logoutCallback));
  }

  private void loadStoredToken() {
    token = userTokenRepository.getToken();
  }

  private boolean isFatalError(Throwable error) {
    // True when NetworkUtils classes the error as a recoverable HTTP error, or when the stored
    // server address differs from the current session's client key. Callers then report FatalError
    // instead of NonFatalError.
    return NetworkUtils.isRecoverableHttpError(error) || !isSameUser();
  }

  private boolean isSameUser() {
    String storedClientKey = M2Application.getServerAddress();
    String currClientKey = ServerEnvironments.AccountSessionHolder.getCurrent().getClientKey();
    // equals is called on the stored address, so a null stored address throws NullPointerException
    // here.
    return storedClientKey.equals(currClientKey);
  }

  private boolean hasValidToken() {
    return token != null && token.isValid();
  }

  private void performLogout(SimpleCallback logoutCallback) {
    // Steps run in this order: stop the background pool, clear app data and events, drop the
    // token, run the callback, then emit Logout. Subscribers therefore see Logout only after
    // isLoggedIn has turned false.
    ThreadPools.shutdownBackground();

    M2Application.clearAllData();
    M2Application.getAppComponent().getEventManager().clear();

    clearToken();

    if (logoutCallback != null) {
      logoutCallback.onComplete();
    }

    authEvents.onNext(AuthEvent.Logout);
  }

  private void onLoginSuccess(LoginResultListener listener, OAuthToken oAuthToken) {
    // saveNewToken runs before the listener is told, so the listener can already read the new
    // token and headers.
    AppLog.logVerbose(TAG, "loginUser()::New token = " + oAuthToken);
    saveNewToken(oAuthToken);
    listener.onLoginResult(LoginResult.LoginSuccess);
  }

  private void onLoginError(LoginResultListener listener, Throwable throwable) {
    AppLog.logDebug(TAG, "loginUser()::Failed: " + throwable.getMessage());
    // Dropping the token makes isLoggedIn false after a failed password login.
    token = null;
    listener.onLoginResult(toLoginStatus(new AuthorizationError(throwable)));
  }

  /**
   * The client token is kept apart from the user token, which stays unchanged, and is exposed
   * through getClientAccessToken.
   */
  private void onFreshLoginSuccess(LoginResultListener listener, OAuthToken oAuthToken) {
    pendingToken = oAuthToken;
    HeadersProvider.refreshRegistrationAuthorization();
    listener.onLoginResult(LoginResult.LoginSuccess);
  }

  private void onFreshLoginError(LoginResultListener listener, Throwable throwable) {
    // Unlike onLoginError, this leaves the user token as it is.
    listener.onLoginResult(toLoginStatus(new AuthorizationError(throwable)));
  }

  private void logoutAfterRefresh(SimpleCallback callback) {
    scheduleLogout(callback);
  }

  private void enqueueLogin(LoginResultListener listener) {
    // The listener is queued first. Only the caller that switches loginInProgress from false to
    // true starts work. For example, two close refreshLogin calls queue both listeners, make a
    // single refreshToken call, and both receive the same LoginResult.
    synchronized (lock) {
      pendingListeners.add(listener);
      if (loginInProgress.getAndSet(true)) {
        return;
      }

      // With no token or no refresh token there is nothing to refresh, so the queue gets
      // FatalError at once. If the token is still valid, finishLogin also logs out.
      if (token == null || token.getRefreshToken() == null) {
        finishLogin(LoginResult.FatalError);
      } else {
        refreshToken();
      }
    }
  }

  private void notifyListeners(LoginResult status) {
    synchronized (lock) {
      // Each queued listener is removed and answered once. Callbacks are posted to the main
      // thread, so they run after this loop has returned.
      while (pendingListeners.peek() != null) {
        LoginResultListener listener = pendingListeners.poll();
        if (listener != null) {
          ThreadPools.runOnMainThread(() -> listener.onLoginResult(status));
        }
      }
    }
  }

  private void refreshSession(final SimpleCallback callback) {
    // First the server session token is deleted, then the device is unregistered from push. The
    // trailing onErrorComplete covers the whole chain, so logoutAfterRefresh runs even if either
    // call fails.
    Disposable disposable = M2Application.getServerApi().getSessionStore().deleteToken().onErrorComplete()
        .andThen(M2Application.getAppComponent().getPushRegistrationManager().unregisterDevice()).onErrorComplete()
        .subscribe(() -> logoutAfterRefresh(callback));


    disposables.add(disposable);
  }

  private void onRefreshTokenError(Throwable throwable) {
    AppLog.logDebug(TAG, "onRefreshTokenError()::Failed: " + throwable.getMessage());

    // An unknown-host failure becomes NoInternet before the fatal check, so a refresh attempted
    // while offline does not trigger the logout in finishLogin.
    if (NetworkUtils.isUnknownHostError(throwable)) {
      finishLogin(LoginResult.NoInternet);
    } else {
      finishLogin(isFatalError(throwable) ? LoginResult.FatalError : LoginResult.NonFatalError);
    }
  }

  private void onRefreshTokenResponse(OAuthToken oAuthToken) {
    AppLog.logVerbose(TAG, "onRefreshTokenResponse()::" + oAuthToken);
    // The new token is saved and passed to headers before listeners are told. Login comes after
    // finishLogin and marks a refresh, while FreshLogin marks a password or temporary login.
    token = oAuthToken;
    persistToken();
    HeadersProvider.updateUserAccessToken(oAuthToken.getAccessToken());
    finishLogin(LoginResult.LoginSuccess);

    authEvents.onNext(AuthEvent.Login);
  }

  private void saveNewToken(OAuthToken oAuthToken) {
    token = oAuthToken;
    HeadersProvider.updateUserAccessToken(oAuthToken.getAccessToken());
    persistToken();
    ServerEnvironments.AccountSessionHolder.signedIn(M2Application.getServerAddress());
    authEvents.onNext(AuthEvent.FreshLogin);
  }

  /**
   * Types 0, 1 and 2 map to the three account outcomes below. Any other type falls back to the
   * fatal check on the wrapped cause. For example, a type-2 error always gives AccountBlocked,
   * whatever the network state.
   */
  private LoginResult toLoginStatus(AuthorizationError error) {

    if (error == null) {
      AppLog.logVerbose(TAG, "processLoginError()::error:null");
      return LoginResult.FatalError;
    }

    switch (error.getErrorType()) {
      case 0: {
        return LoginResult.UserNotFound;
      }
      case 1: {
        return LoginResult.UserPassMatchError;
      }
      case 2: {
        return LoginResult.AccountBlocked;
      }
      default: {
        return isFatalError(error.getCause()) ? LoginResult.FatalError : LoginResult.NonFatalError;
      }
    }
  }

  private void finishLogin(LoginResult status) {
    // The flag is cleared before listeners are notified, so the next refreshLogin starts a new
    // refresh instead of joining this one.
    loginInProgress.set(false);
    ThreadPools.runOnLightWeightBackgroundThread(() -> notifyListeners(status));

    if (status == LoginResult.FatalError && isLoggedIn()) {
      // Only a FatalError while the token is still valid ends the session. Navigation runs as the
      // logout callback, after data has been cleared.
      logout(() -> ScreenNavigator.INSTANCE.startScreen(3));
    }
  }

  private void persistToken() {
    userTokenRepository.saveToken(token);
  }

  @Override
  public String getClientAccessToken() {
    return pendingToken == null ? null : pendingToken.getAccessToken();
  }

  @Override
  public void requestClientToken(final LoginResultListener listener) {
    // An ended request leaves the set, so the set does not keep the caller's listener. Its caller
    // is on the main thread, so it ends there after the set below holds it.
    AtomicReference<Disposable> request = new AtomicReference<>();
    Disposable disposable = oAuth2Service.requestClientToken()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .doFinally(() -> disposables.delete(request.get()))
        .subscribe(oAuthToken -> onFreshLoginSuccess(listener, oAuthToken),
            t -> onFreshLoginError(listener, t));

    request.set(disposable);
    disposables.add(disposable);
  }

  @Override
  public boolean hasTemporaryToken() {
    // True only after setTemporaryToken. login and logout reset it.
    return isTemporary;
  }

  @Override
  public String getUserAccessToken() {
    return token == null ? null : token.getAccessToken();
  }

  @Override
  public Flowable<AuthEvent> observeEvents() {
    return authEvents.toFlowable(BackpressureStrategy.LATEST);
  }

  @Override
  public void login(String username, String password, final LoginResultListener listener) {
    // No schedulers are set, so the request and both callbacks run wherever requestPasswordToken
    // emits.
    isTemporary = false;
    Disposable disposable = oAuth2Service.requestPasswordToken(username, password)
        .subscribe(oAuthToken -> onLoginSuccess(listener, oAuthToken),
            error -> onLoginError(listener, error));

    disposables.add(disposable);
  }

  @Override
  public void setTemporaryToken(OAuthToken oAuthToken) {
    isTemporary = true;
    AppLog.logVerbose(TAG, "setTemporaryUserAccessToken()::" + oAuthToken);
    // Unlike saveNewToken, this does not save the token to TokenStore, so it is not what
    // loadStoredToken reads back when a new manager is built.
    token = oAuthToken;
    HeadersProvider.updateUserAccessToken(oAuthToken.getAccessToken());
    ServerEnvironments.AccountSessionHolder.signedIn(M2Application.getServerAddress());
    authEvents.onNext(AuthEvent.FreshLogin);
  }

  @Override
  public void start() {
    pendingListeners.clear();
    authEvents.onComplete();
    disposables.dispose();
  }

  @Override
  public void stop() {
  }

  @Override
  public void release() {
    pendingListeners.clear();
    // clear cancels current requests but leaves the composite usable for new ones.
    disposables.clear();
  }

  @Override
  public boolean isLoggedIn() {
    return token != null && token.isValid();
  }

  @Override
  public void logout(SimpleCallback logoutCallback) {
    isTemporary = false;

    // With a valid token, the server session and push registration are removed first. Otherwise
    // the local logout runs directly.
    if (hasValidToken()) {
      refreshSession(logoutCallback);
    } else {
      scheduleLogout(logoutCallback);
    }
  }

  @Override
  public void refreshLogin(@androidx.annotation.NonNull final LoginResultListener listener) {
    // enqueueLogin takes the lock, so it runs off the caller's thread. The listener is answered
    // later on the main thread.
    ThreadPools.runOnLightWeightBackgroundThread(() -> enqueueLogin(listener));

  }
}
