/*
 * Stand-in cloud (tests and the start command): a plain stand-in for the cloud service that signs
 * users in and commands cameras. Not the real service. This is its STOMP 1.2 broker on the
 * websocket at /stomp/v2.0: CONNECT -> CONNECTED, SUBSCRIBE/UNSUBSCRIBE, DISCONNECT (-> RECEIPT),
 * and a MESSAGE to every subscription whose destination matches when the state changes.
 * Destinations are /exchange/cameramanager/{account}.{group}.{id}.{type}; a subscription's "#"
 * matches any number of words and "*" one word, as on an AMQP topic exchange.
 */
package cloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

final class StompBroker {

    static final String EXCHANGE_PREFIX = "/exchange/cameramanager/";

    private final CloudState state;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final AtomicLong messageIds = new AtomicLong();

    StompBroker(CloudState state) {
        this.state = state;
    }

    /** A listener for one websocket; preAuthorized when the upgrade request carried a valid token. */
    WebSocketListener newSession(boolean preAuthorized) {
        return new Session(preAuthorized);
    }

    void publish(String routingKey, String body) {
        for (Session session : sessions) {
            session.deliver(routingKey, body);
        }
    }

    /** Whether a connected session has a subscription that a message to this routing key reaches. */
    boolean isSubscribed(String routingKey) {
        for (Session session : sessions) {
            if (session.isSubscribed(routingKey)) {
                return true;
            }
        }
        return false;
    }

    void closeAll() {
        for (Session session : sessions) {
            session.close();
        }
        sessions.clear();
    }

    private final class Session extends WebSocketListener {
        private final Map<String, String> subscriptions = new LinkedHashMap<>();
        private final boolean preAuthorized;
        private volatile WebSocket socket;
        private volatile boolean connected;

        Session(boolean preAuthorized) {
            this.preAuthorized = preAuthorized;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            socket = webSocket;
            sessions.add(this);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            for (String raw : text.split("\u0000")) {
                Frame frame = Frame.parse(raw);
                if (frame != null) {
                    handle(webSocket, frame);
                }
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            sessions.remove(this);
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            sessions.remove(this);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            sessions.remove(this);
        }

        private void handle(WebSocket webSocket, Frame frame) {
            switch (frame.command) {
                case "CONNECT":
                case "STOMP": {
                    String auth = frame.headers.get("Authorization");
                    if (auth == null) {
                        auth = frame.headers.get("authorization");
                    }
                    boolean ok = preAuthorized
                            || state.validateAccess(CloudDispatcher.bearer(auth)) == CloudState.Access.VALID;
                    if (!ok) {
                        send(webSocket, "ERROR", headers("message", "unauthorized"), "Invalid or expired access token");
                        webSocket.close(1008, "unauthorized");
                        return;
                    }
                    connected = true;
                    send(webSocket, "CONNECTED",
                            headers("version", "1.2", "heart-beat", "0,0", "server", "stand-in-cloud"), "");
                    break;
                }
                case "SUBSCRIBE":
                    synchronized (subscriptions) {
                        subscriptions.put(frame.headers.get("id"), frame.headers.get("destination"));
                    }
                    receipt(webSocket, frame);
                    break;
                case "UNSUBSCRIBE":
                    synchronized (subscriptions) {
                        subscriptions.remove(frame.headers.get("id"));
                    }
                    receipt(webSocket, frame);
                    break;
                case "DISCONNECT":
                    receipt(webSocket, frame);
                    connected = false;
                    webSocket.close(1000, null);
                    break;
                default:
                    // SEND, ACK, NACK, BEGIN, ...: nothing to do here
                    receipt(webSocket, frame);
                    break;
            }
        }

        private void receipt(WebSocket webSocket, Frame frame) {
            String receipt = frame.headers.get("receipt");
            if (receipt != null) {
                send(webSocket, "RECEIPT", headers("receipt-id", receipt), "");
            }
        }

        boolean isSubscribed(String routingKey) {
            if (socket == null || !connected) {
                return false;
            }
            synchronized (subscriptions) {
                for (String destination : subscriptions.values()) {
                    if (destination != null && destination.startsWith(EXCHANGE_PREFIX)
                            && matches(destination.substring(EXCHANGE_PREFIX.length()), routingKey)) {
                        return true;
                    }
                }
            }
            return false;
        }

        void deliver(String routingKey, String body) {
            WebSocket webSocket = socket;
            if (webSocket == null || !connected) {
                return;
            }
            List<String[]> matches = new ArrayList<>();
            synchronized (subscriptions) {
                for (Map.Entry<String, String> subscription : subscriptions.entrySet()) {
                    String destination = subscription.getValue();
                    if (destination != null && destination.startsWith(EXCHANGE_PREFIX)
                            && matches(destination.substring(EXCHANGE_PREFIX.length()), routingKey)) {
                        matches.add(new String[]{subscription.getKey(), destination});
                    }
                }
            }
            for (String[] match : matches) {
                send(webSocket, "MESSAGE", headers(
                        "destination", EXCHANGE_PREFIX + routingKey,
                        "subscription", match[0],
                        "message-id", String.valueOf(messageIds.incrementAndGet()),
                        "content-type", "application/json;charset=UTF-8",
                        "content-length", String.valueOf(body.getBytes(java.nio.charset.StandardCharsets.UTF_8).length)),
                        body);
            }
        }

        void close() {
            WebSocket webSocket = socket;
            if (webSocket != null) {
                webSocket.close(1001, "server stopping");
            }
        }
    }

    private static void send(WebSocket webSocket, String command, Map<String, String> headers, String body) {
        StringBuilder frame = new StringBuilder(command).append('\n');
        for (Map.Entry<String, String> header : headers.entrySet()) {
            frame.append(header.getKey()).append(':').append(header.getValue()).append('\n');
        }
        frame.append('\n').append(body).append('\u0000');
        webSocket.send(frame.toString());
    }

    private static Map<String, String> headers(String... pairs) {
        Map<String, String> out = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            out.put(pairs[i], pairs[i + 1]);
        }
        return out;
    }

    /** AMQP topic match: words split on '.', "#" = zero or more words, "*" = one word. */
    static boolean matches(String pattern, String key) {
        return matches(pattern.split("\\."), 0, key.split("\\."), 0);
    }

    private static boolean matches(String[] pattern, int p, String[] key, int k) {
        if (p == pattern.length) {
            return k == key.length;
        }
        if (pattern[p].equals("#")) {
            for (int skip = k; skip <= key.length; skip++) {
                if (matches(pattern, p + 1, key, skip)) {
                    return true;
                }
            }
            return false;
        }
        return k < key.length && (pattern[p].equals("*") || pattern[p].equals(key[k]))
                && matches(pattern, p + 1, key, k + 1);
    }

    private static final class Frame {
        final String command;
        final Map<String, String> headers;

        private Frame(String command, Map<String, String> headers) {
            this.command = command;
            this.headers = headers;
        }

        /** Null for a heart-beat (only line ends). The body is not needed by this broker. */
        static Frame parse(String raw) {
            String text = raw.replace("\r\n", "\n");
            int start = 0;
            while (start < text.length() && text.charAt(start) == '\n') {
                start++;
            }
            if (start == text.length()) {
                return null;
            }
            String[] lines = text.substring(start).split("\n", -1);
            Map<String, String> headers = new LinkedHashMap<>();
            for (int i = 1; i < lines.length && !lines[i].isEmpty(); i++) {
                int colon = lines[i].indexOf(':');
                if (colon > 0 && !headers.containsKey(lines[i].substring(0, colon))) {
                    headers.put(lines[i].substring(0, colon), unescape(lines[i].substring(colon + 1)));
                }
            }
            return new Frame(lines[0].trim(), headers);
        }

        private static String unescape(String value) {
            return value.replace("\\c", ":").replace("\\n", "\n").replace("\\r", "\r").replace("\\\\", "\\");
        }
    }
}
