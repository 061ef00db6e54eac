package app.stomp;

import com.norlenex.nubo.data.stomp.socket.WebSocketException;

import app.log.AppLog;
import app.mobile.core.data.stomp.listener.StompState;
import app.mobile.core.data.stomp.message.StompSubscription;
import d.m.a.g.p.websocket.WebSocket;
import d.m.a.g.p.websocket.WebSocketFrame;
import d.m.a.g.p.websocket.WebSocketListener;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * STOMP 1.2 over one websocket connection. connect blocks until the broker answers CONNECTED;
 * each MESSAGE goes to the listener of the subscription it names. Heart-beats are not used.
 * A handler serves one connection: after disconnect or an error, a new one is built.
 */
public class StompProtocolHandler {

    private static final String TAG = "StompProtocolHandler";

    private static final long CONNECT_TIMEOUT_MS = 10000;
    private static final long RECEIPT_TIMEOUT_MS = 2000;

    private static final String CONNECT = "CONNECT";
    private static final String CONNECTED = "CONNECTED";
    private static final String SUBSCRIBE = "SUBSCRIBE";
    private static final String UNSUBSCRIBE = "UNSUBSCRIBE";
    private static final String DISCONNECT = "DISCONNECT";
    private static final String MESSAGE = "MESSAGE";
    private static final String RECEIPT = "RECEIPT";
    private static final String ERROR = "ERROR";

    private static final String DISCONNECT_RECEIPT = "disconnect";

    private final String url;
    private final Map<String, String> headers;
    private final StompState stateListener;
    private final Map<String, StompSubscription> subscriptions = new ConcurrentHashMap<>();
    private final CountDownLatch connectedLatch = new CountDownLatch(1);
    private final CountDownLatch disconnectReceipt = new CountDownLatch(1);
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    private final WebSocketListener socketListener = new WebSocketListener() {
        @Override
        public void onFrameReceived(WebSocketFrame frame) {
            byte[] payload = frame.getPayload();
            pending.write(payload, 0, payload.length);
            readFrames();
        }

        @Override
        public void onClosed() {
            fail("Connection closed");
        }
    };

    private volatile WebSocket webSocket;
    private volatile boolean connected;
    private volatile boolean disconnecting;
    private volatile boolean failed;
    private volatile String errorMessage;

    public StompProtocolHandler(String url, Map<String, String> headers, StompState stateListener) {
        this.url = url;
        this.headers = headers;
        this.stateListener = stateListener;
    }

    /**
     * Opens the websocket and sends CONNECT with the given headers. Returns once CONNECTED
     * arrives; a refused upgrade, an ERROR frame or no answer raises WebSocketException.
     */
    public void connect() throws WebSocketException {
        stateListener.onStateChanged(StompState.State.CONNECTING);
        try {
            webSocket = new WebSocket(url, headers, socketListener);
            webSocket.connect();

            Map<String, String> connectHeaders = new LinkedHashMap<>();
            connectHeaders.put("accept-version", "1.2");
            connectHeaders.put("host", URI.create(url).getHost());
            connectHeaders.put("heart-beat", "0,0");
            if (headers != null) {
                connectHeaders.putAll(headers);
            }
            sendFrame(CONNECT, connectHeaders);

            if (!connectedLatch.await(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                throw new WebSocketException("No CONNECTED frame from " + url);
            }
            if (!connected) {
                throw new WebSocketException("Connect refused: " + errorMessage);
            }
        } catch (WebSocketException e) {
            closeSocket();
            stateListener.onStateChanged(StompState.State.DISCONNECTED);
            throw e;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            closeSocket();
            stateListener.onStateChanged(StompState.State.DISCONNECTED);
            throw new WebSocketException("Connect interrupted", e);
        }
        stateListener.onStateChanged(StompState.State.CONNECTED);
    }

    public void subscribe(StompSubscription subscription) {
        subscriptions.put(subscription.getId(), subscription);
        Map<String, String> frameHeaders = new LinkedHashMap<>();
        frameHeaders.put("id", subscription.getId());
        frameHeaders.put("destination", subscription.getDestination());
        frameHeaders.put("ack", "auto");
        sendIfConnected(SUBSCRIBE, frameHeaders);
    }

    public void unsubscribe(String subscriptionId) {
        subscriptions.remove(subscriptionId);
        Map<String, String> frameHeaders = new LinkedHashMap<>();
        frameHeaders.put("id", subscriptionId);
        sendIfConnected(UNSUBSCRIBE, frameHeaders);
    }

    /**
     * Sends DISCONNECT and waits briefly for its receipt, then closes the websocket.
     */
    public void disconnect() {
        if (disconnecting) {
            return;
        }
        disconnecting = true;
        if (connected) {
            Map<String, String> frameHeaders = new LinkedHashMap<>();
            frameHeaders.put("receipt", DISCONNECT_RECEIPT);
            try {
                sendFrame(DISCONNECT, frameHeaders);
                disconnectReceipt.await(RECEIPT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            } catch (WebSocketException e) {
                AppLog.logDebug(TAG, "disconnect()::" + e.getMessage());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        connected = false;
        closeSocket();
        stateListener.onStateChanged(StompState.State.DISCONNECTED);
    }

    private void sendIfConnected(String command, Map<String, String> frameHeaders) {
        if (!connected) {
            AppLog.logWarning(TAG, command + " not sent: not connected");
            return;
        }
        try {
            sendFrame(command, frameHeaders);
        } catch (WebSocketException e) {
            // The receiver sees the broken connection too and reports it as an error.
            AppLog.logDebug(TAG, command + " failed: " + e.getMessage());
        }
    }

    private void sendFrame(String command, Map<String, String> frameHeaders) throws WebSocketException {
        StringBuilder frame = new StringBuilder(command).append('\n');
        for (Map.Entry<String, String> header : frameHeaders.entrySet()) {
            if (header.getKey() == null || header.getValue() == null) {
                continue;
            }
            // CONNECT headers are sent as they are; the other frames escape their headers.
            if (CONNECT.equals(command)) {
                frame.append(header.getKey()).append(':').append(header.getValue());
            } else {
                frame.append(escape(header.getKey())).append(':').append(escape(header.getValue()));
            }
            frame.append('\n');
        }
        frame.append('\n').append('\u0000');
        WebSocket socket = webSocket;
        if (socket == null) {
            throw new WebSocketException("Not connected");
        }
        socket.send(frame.toString());
    }

    private void closeSocket() {
        WebSocket socket = webSocket;
        if (socket != null) {
            socket.close();
        }
    }

    /**
     * The connection ended without disconnect, or the broker sent ERROR (it closes the connection
     * after that): a connect in progress fails, an open one reports ERROR once.
     */
    private void fail(String message) {
        if (errorMessage == null) {
            errorMessage = message;
        }
        if (!connected) {
            connectedLatch.countDown();
            return;
        }
        connected = false;
        if (disconnecting || failed) {
            return;
        }
        failed = true;
        AppLog.logWarning(TAG, "fail()::" + message);
        stateListener.onStateChanged(StompState.State.ERROR);
    }

    /**
     * Takes every complete frame off the pending bytes. A frame ends at the NUL after its body, or
     * after content-length bytes of body; line ends between frames are heart-beats.
     */
    private void readFrames() {
        byte[] data = pending.toByteArray();
        int position = 0;
        while (true) {
            while (position < data.length && (data[position] == '\n' || data[position] == '\r')) {
                position++;
            }
            if (position == data.length) {
                break;
            }

            String command = null;
            Map<String, String> frameHeaders = new LinkedHashMap<>();
            int lineStart = position;
            int bodyStart = -1;
            while (lineStart < data.length) {
                int lineEnd = indexOf(data, lineStart, (byte) '\n');
                if (lineEnd < 0) {
                    break;
                }
                int textEnd = lineEnd > lineStart && data[lineEnd - 1] == '\r' ? lineEnd - 1 : lineEnd;
                String line = new String(data, lineStart, textEnd - lineStart, StandardCharsets.UTF_8);
                lineStart = lineEnd + 1;
                if (command == null) {
                    command = line;
                } else if (line.isEmpty()) {
                    bodyStart = lineStart;
                    break;
                } else {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        String name = line.substring(0, colon);
                        String value = line.substring(colon + 1);
                        if (!CONNECTED.equals(command)) {
                            name = unescape(name);
                            value = unescape(value);
                        }
                        // A repeated header keeps its first value.
                        if (!frameHeaders.containsKey(name)) {
                            frameHeaders.put(name, value);
                        }
                    }
                }
            }
            if (bodyStart < 0) {
                break;
            }

            int bodyEnd;
            String contentLength = frameHeaders.get("content-length");
            if (contentLength != null) {
                try {
                    bodyEnd = bodyStart + Integer.parseInt(contentLength.trim());
                } catch (NumberFormatException e) {
                    bodyEnd = indexOf(data, bodyStart, (byte) 0);
                }
            } else {
                bodyEnd = indexOf(data, bodyStart, (byte) 0);
            }
            if (bodyEnd < 0 || bodyEnd >= data.length) {
                break;
            }

            String body = new String(data, bodyStart, bodyEnd - bodyStart, StandardCharsets.UTF_8);
            position = bodyEnd + 1;
            onStompFrame(command, frameHeaders, body);
        }
        pending.reset();
        pending.write(data, position, data.length - position);
    }

    private void onStompFrame(String command, Map<String, String> frameHeaders, String body) {
        switch (command) {
            case CONNECTED:
                connected = true;
                connectedLatch.countDown();
                break;
            case MESSAGE:
                StompSubscription subscription = subscriptions.get(String.valueOf(frameHeaders.get("subscription")));
                if (subscription == null) {
                    AppLog.logWarning(TAG, "MESSAGE for unknown subscription " + frameHeaders.get("subscription"));
                    break;
                }
                try {
                    subscription.getListener().onMessage(frameHeaders, body);
                } catch (RuntimeException e) {
                    // A message its listener cannot take must not end the connection.
                    AppLog.logError(TAG, "MESSAGE on " + frameHeaders.get("destination") + " failed", e);
                }
                break;
            case RECEIPT:
                if (DISCONNECT_RECEIPT.equals(frameHeaders.get("receipt-id"))) {
                    disconnectReceipt.countDown();
                }
                break;
            case ERROR:
                fail(frameHeaders.get("message") + (body.isEmpty() ? "" : ": " + body));
                break;
            default:
                AppLog.logWarning(TAG, "Unsupported frame: " + command);
                break;
        }
    }

    private static int indexOf(byte[] data, int from, byte value) {
        for (int i = from; i < data.length; i++) {
            if (data[i] == value) {
                return i;
            }
        }
        return -1;
    }

    private static String escape(String value) {
        return value.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n").replace(":", "\\c");
    }

    private static String unescape(String value) {
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                char next = value.charAt(++i);
                switch (next) {
                    case 'r':
                        out.append('\r');
                        break;
                    case 'n':
                        out.append('\n');
                        break;
                    case 'c':
                        out.append(':');
                        break;
                    default:
                        out.append(next);
                        break;
                }
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
