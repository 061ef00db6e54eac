/*
 * Contract for a STOMP connection: connecting with listeners, disconnecting, reading state,
 * resetting, and per-job subscriptions whose returned id is later passed to unsubscribe.
 */
package app.stomp;

import app.client.mobile.data.stomp.callback.JobCallback;
import app.mobile.core.data.stomp.listener.ListenerHolder;
import app.mobile.core.data.stomp.listener.StompState;

public interface StompClient {
    void connect(ListenerHolder listenersHolder);

    void disconnect();

    StompState.State getState();

    void reset();

    String subscribe(JobCallback listener, StompEnvironment stompEnvironment, String id);

    void unsubscribe(String id, String subscriptionId);
}
