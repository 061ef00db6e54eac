package app.mobile.core.data.stomp.message;

import java.util.Map;

/**
 * One STOMP SUBSCRIBE: its id, the destination, and who gets the frames that arrive on it.
 */
public class StompSubscription {

    public interface MessageListener {
        void onMessage(Map<String, String> headers, String body);
    }

    private final String id;
    private final String destination;
    private final MessageListener listener;

    public StompSubscription(String id, String destination, MessageListener listener) {
        this.id = id;
        this.destination = destination;
        this.listener = listener;
    }

    public String getId() {
        return id;
    }

    public String getDestination() {
        return destination;
    }

    public MessageListener getListener() {
        return listener;
    }
}
