/*
 * Singleton STOMP client that keeps one websocket connection for the current account and
 * re-creates it after errors. connect() fetches and caches the account id, then on an io thread
 * builds a StompProtocolHandler and, under _lock, subscribes the two base environments plus every
 * custom subscription. Each received frame goes to the current MessageHandler. Failures retry
 * after a one-second sleep, and unauthorized errors refresh the login first. disconnect() sets
 * _stopCalled so pending retries give up.
 */
package app.stomp;

import androidx.annotation.NonNull;

import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.stomp.socket.WebSocketException;

import app.log.AppLog;
import app.concurrent.ThreadPools;
import d.m.a.g.k.c.g.header.AuthorizationType;
import d.m.a.g.k.c.g.header.HeadersProvider;
import d.m.a.g.k.c.g.login.LoginResult;
import app.client.mobile.data.stomp.callback.JobCallback;
import app.mobile.core.data.stomp.listener.ListenerHolder;
import app.mobile.core.data.stomp.listener.StompState;
import app.mobile.core.data.stomp.message.StompMessage;
import app.mobile.core.data.stomp.message.StompSubscription;

import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public enum StompClientImpl implements StompClient {
    INSTANCE;

    private static final String TAG = "StompClientImpl";

    private static final String URL_TEMPLATE = "ws://%s:%s/stomp/v2.0";
    private static final String SECURE_URL_TEMPLATE = "wss://%s:%s/stomp/v2.0";

    private static final int MAX_NUMBER_OF_RETRIES = 5;
    private static final int UNKNOWN_ACCOUNT_ID = -1;
    private static final int RETRY_DELAY_SHORT_MS = 1000;

    /**
     * Cameras and zones, created once in the constructor, so their subscription ids stay fixed for
     * the singleton's life.
     */
    private final List<StompEnvironment> _baseEnvironments = new ArrayList<>();
    /**
     * Guarded by _lock because reconnects iterate it on another thread. It is not cleared by
     * disconnect or reset, so each new handler resubscribes these.
     */
    private final Map<String, StompSubscription> _customSubscriptions = new HashMap<>();
    private final AtomicInteger _numberOfRetriesLeft = new AtomicInteger(MAX_NUMBER_OF_RETRIES);
    private final Object _lock = new Object();

    private final CompositeDisposable _compositeDisposable = new CompositeDisposable();

    private StompState.State _stompState = StompState.State.DISCONNECTED;

    /**
     * Set true on the first connect so repeat calls only add listeners; cleared by disconnect and
     * reset.
     */
    private volatile boolean _connectCalled;
    private volatile boolean _stopCalled;
    private volatile StompProtocolHandler _stompHandler;
    private volatile MessageHandler _messageHandler;

    private int _accountId = UNKNOWN_ACCOUNT_ID;

    StompClientImpl() {
        _baseEnvironments.add(StompEnvironment.cameras());
        _baseEnvironments.add(StompEnvironment.zones());
        _messageHandler = new StompMessageHandlerImpl();
    }

    /**
     * Runs under _lock so it cannot interleave with a reconnect that is subscribing on the same
     * handler.
     */
    private void disconnectStompHandler() {
        synchronized (_lock) {
            if (_stompHandler != null) {
                for (StompEnvironment stompEnvironment : _baseEnvironments) {
                    _stompHandler.unsubscribe(stompEnvironment.getSubscriptionId());
                }
                for (String subscriptionId : _customSubscriptions.keySet()) {
                    _stompHandler.unsubscribe(subscriptionId);
                }
                _stompHandler.disconnect();
            }
        }
    }

    private Completable fetchUserId() {
        // The id is cached after the first fetch; disconnect and reset set it back to -1 to force
        // a new fetch.
        if (_accountId != UNKNOWN_ACCOUNT_ID) {
            return Completable.complete();
        }

        // The map stores the account id as a side effect of the emitted value, and the completable
        // finishes once the user arrives.
        return Completable.fromSingle(M2Application.getUserManager().getCurrentUser().map(userProfile ->
                _accountId = userProfile.getAccountId()));
    }

    @NonNull
    private List<StompSubscription> getBaseSubscriptions() {
        List<StompSubscription> stompSubscriptions = new ArrayList<>(_baseEnvironments.size());
        for (StompEnvironment stompEnvironment : _baseEnvironments) {
            // Both base environments use the account-only destination: account 7 with the cameras
            // template gives /exchange/cameramanager/7.cameras.#.
            stompSubscriptions.add(new StompSubscription(stompEnvironment.getSubscriptionId(),
                    stompEnvironment.getCamerasDestination(_accountId),
                    this::onStompMessageReceived));
        }
        return stompSubscriptions;
    }

    @NonNull
    private StompProtocolHandler getStompProtocolHandler(String urlForStomp) {
        return new StompProtocolHandler(urlForStomp, HeadersProvider.getHeaders(AuthorizationType.User), state -> {
            // Every state change is recorded for getState. An ERROR while not stopped schedules a
            // reconnect one second later on a background thread, without using the retry counter.
            _stompState = state;
            if (state == StompState.State.ERROR && !_stopCalled) {
                ThreadPools.runOnBackgroundThread(() -> {
                    ThreadPools.sleep(RETRY_DELAY_SHORT_MS);
                    performConnectionToStompSocket();
                });
            }
        });
    }

    @NonNull
    private StompSubscription getSubscription(StompEnvironment stompEnvironment, String id) {
        return new StompSubscription(stompEnvironment.getSubscriptionId(),
                stompEnvironment.getJobDestination(_accountId, id),
                this::onStompMessageReceived);
    }

    @NonNull
    @hugo.weaving.DebugLog
    private String getUrlForStomp() {
        // The server address fills the host part of the URL and the server port the port part.
        String urlTemplate = M2Application.isServerSecure() ? SECURE_URL_TEMPLATE : URL_TEMPLATE;
        // Secure servers use wss and others use ws; with port 443 the result ends in
        // :443/stomp/v2.0.
        return String.format(urlTemplate, M2Application.getServerAddress(), M2Application.getServerPort());
    }

    private void handleWebSocketException(final WebSocketException exception) {
        // getAndDecrement returns the value before decrementing. Starting from 5 it yields 5, 4,
        // 3, 2, 1 and 0 on six failures, each of which retries, and the seventh failure sees -1
        // and resets the client.
        if (_numberOfRetriesLeft.getAndDecrement() < 0) {
            AppLog.logWtf(TAG, "handleWebSocketException()::Retried 5 times, no luck");
            reset();
        } else {
            ThreadPools.sleep(RETRY_DELAY_SHORT_MS);

            if (exception.getErrorType() == WebSocketException.ErrorType.UNAUTHORIZED) {
                refreshAccessToken();
            } else {
                performConnectionToStompSocket();
            }
        }
    }

    private void onStompMessageReceived(Map<String, String> headers, String body) {
        // Each frame is wrapped with the exchange prefix and handed to whichever message handler
        // is current, so after reset() earlier registrations no longer receive it.
        _messageHandler.dispatch(new StompMessage(headers, body, StompEnvironment.EXCHANGE_PREFIX));
    }

    private void performConnectionToStompSocket() {
        if (_stopCalled) {
            return;
        }

        // The old handler is disconnected before a new one is created so that only one socket
        // stays open.
        if (_stompHandler != null) {
            _stompHandler.disconnect();
        }

        _compositeDisposable.add(fetchUserId().subscribe(() -> {
            String urlForStomp = getUrlForStomp();
            AppLog.logWarning(TAG, "performConnectionToStompSocket()::URL = " + urlForStomp);

            try {
                synchronized (_lock) {
                    // Held across connect and all subscriptions, so disconnectStompHandler and the
                    // map changes in subscribe and unsubscribe wait until this finishes.
                    _stompHandler = getStompProtocolHandler(urlForStomp);
                    _stompHandler.connect();

                    final List<StompSubscription> baseSubscriptions = getBaseSubscriptions();
                    for (StompSubscription subscription : baseSubscriptions) {
                        _stompHandler.subscribe(subscription);
                    }

                    for (StompSubscription subscription : _customSubscriptions.values()) {
                        _stompHandler.subscribe(subscription);
                    }
                }

                _numberOfRetriesLeft.set(MAX_NUMBER_OF_RETRIES);
            } catch (WebSocketException ex) {
                AppLog.logDebug(TAG, "performConnectionToStompSocket()::Failed: " + ex.getMessage());

                handleWebSocketException(ex);

            }
        }, throwable -> AppLog.logError(TAG, "performConnectionToStompSocket()::Failed", throwable)));
    }

    private void refreshAccessToken() {
        if (_stopCalled) {
            return;
        }

        // On success the reconnect runs on a background thread; any other result is only logged
        // and no further retry is scheduled.
        M2Application.getAuthorizationManager().refreshLogin(result -> {
            if (result == LoginResult.LoginSuccess)
                ThreadPools.runOnBackgroundThread(this::performConnectionToStompSocket);
            else
                AppLog.logDebug(TAG, "onException: " + result);
        });
    }

    private void resetConnectionFlags() {
        _connectCalled = true;
        _stopCalled = false;
    }

    @Override
    public synchronized void connect(ListenerHolder listenersHolder) {
        // Listeners are added on every call, even when a connection already exists.
        _messageHandler.addListener(listenersHolder);


        if (_connectCalled) {
            return;
        }

        // Flags are set before the async work starts, so a second connect during that work returns
        // early.
        resetConnectionFlags();

        _compositeDisposable.add(fetchUserId().observeOn(Schedulers.io()).subscribe(this::performConnectionToStompSocket,
                throwable -> AppLog.logError(TAG, "fetchUserId()::Failed", throwable)));
    }

    @Override
    public void disconnect() {
        // Stops further retries, and the account id is cleared so the next connect fetches it
        // again.
        _stopCalled = true;
        _connectCalled = false;
        _accountId = UNKNOWN_ACCOUNT_ID;

        if (_stompHandler != null) {
            // Unsubscribing and closing happen on a background thread, so the socket may still be
            // open when disconnect returns.
            ThreadPools.runOnLightWeightBackgroundThread(this::disconnectStompHandler);
        }
    }

    @Override
    public StompState.State getState() {
        return _stompState;
    }

    @Override
    public void reset() {
        _accountId = UNKNOWN_ACCOUNT_ID;
        // A new message handler drops every listener and job callback registered before. clear()
        // disposes pending subscriptions without touching _stompHandler.
        _messageHandler = new StompMessageHandlerImpl();
        _numberOfRetriesLeft.set(MAX_NUMBER_OF_RETRIES);
        _stompState = StompState.State.DISCONNECTED;
        _stopCalled = false;
        _connectCalled = false;
        _compositeDisposable.clear();
    }

    @Override
    public String subscribe(JobCallback listener, StompEnvironment stompEnvironment, String id) {
        // Before the first handler exists this returns null and registers nothing.
        if (_stompHandler != null) {
            StompSubscription subscription = getSubscription(stompEnvironment, id);
            synchronized (_lock) {
                // Stored so reconnects resubscribe it; a second subscription with the same
                // environment replaces the stored one.
                _customSubscriptions.put(stompEnvironment.getSubscriptionId(), subscription);
            }
            _messageHandler.register(id, listener);
            _stompHandler.subscribe(subscription);
            return stompEnvironment.getSubscriptionId();
        }
        return null;
    }

    @Override
    public void unsubscribe(String id, String subscriptionId) {
        if (_stompHandler != null) {
            synchronized (_lock) {
                _customSubscriptions.remove(subscriptionId);
            }
            _messageHandler.unregister(id);
            _stompHandler.unsubscribe(subscriptionId);
        }
    }
}
