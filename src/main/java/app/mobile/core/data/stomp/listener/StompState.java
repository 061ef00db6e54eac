package app.mobile.core.data.stomp.listener;

/**
 * Told each time the STOMP connection changes state.
 */
public interface StompState {

    enum State {
        CONNECTING,
        CONNECTED,
        DISCONNECTED,
        ERROR
    }

    void onStateChanged(State state);
}
