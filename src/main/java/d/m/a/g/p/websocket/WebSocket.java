/*
 * Runs one client websocket connection. connect opens a TCP or TLS socket, sends the upgrade
 * request, checks the 101 status and the Sec-WebSocket-Accept hash, then starts a
 * WebSocketReceiver on the same buffered input. Through frameHandler, incoming frames reach
 * onFrame and read failures reach onReceiverError; pings and close frames are answered here and
 * all other frames go to the caller's listener. Every write, whether from send, close or a reply,
 * goes through sendFrame, which masks the frame and writes it under writeLock. The volatile closed
 * flag, set by both the caller and the receiver's callbacks, tells a close begun by close() apart
 * from one begun by the server or a lost connection.
 */
package d.m.a.g.p.websocket;

import android.util.Base64;

import com.norlenex.nubo.data.stomp.socket.WebSocketException;

import app.log.AppLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * A websocket client (RFC 6455) over a plain socket, or a TLS one for wss. connect does the HTTP
 * upgrade with the given headers; frames are read by a {@link WebSocketReceiver}. Pings are
 * answered and a close from the server is returned here; data frames go to the listener.
 */
public class WebSocket {

    private static final String TAG = "WebSocket";

    /**
     * Fixed string that expectedAccept appends to the client's key before hashing, giving the
     * value the server must send back in Sec-WebSocket-Accept.
     */
    private static final String ACCEPT_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    /**
     * Serves as both the TCP connect timeout and the read timeout during the handshake, so a
     * server that accepts but never answers makes connect fail after 10 s instead of blocking.
     */
    private static final int CONNECT_TIMEOUT_MS = 10000;
    /**
     * close waits at most this long for the server's close reply before shutting the socket
     * anyway.
     */
    private static final int CLOSE_TIMEOUT_MS = 1000;
    private static final int CLOSE_NORMAL = 1000;

    private static final int HTTP_SWITCHING_PROTOCOLS = 101;
    private static final int HTTP_UNAUTHORIZED = 401;
    private static final int HTTP_NOT_FOUND = 404;
    private static final int HTTP_PROXY_AUTH = 407;

    private final String url;
    private final Map<String, String> headers;
    private final WebSocketListener listener;
    private final SecureRandom random = new SecureRandom();
    /**
     * Keeps whole frames from interleaving on output: pongs and close replies are written from the
     * receiver's callbacks, while send and close write from the caller's thread.
     */
    private final Object writeLock = new Object();
    /**
     * One-shot latch that close waits on; onFrame counts it down when a close frame arrives after
     * closed was set, and onReceiverError does the same when reading stops.
     */
    private final CountDownLatch closeReply = new CountDownLatch(1);

    /**
     * Handed to the receiver through getListener, so control frames and read failures pass through
     * this class before anything reaches the caller's listener.
     */
    private final WebSocketListener frameHandler = new WebSocketListener() {
        @Override
        public void onFrameReceived(WebSocketFrame frame) {
            onFrame(frame);
        }

        @Override
        public void onClosed() {
            onReceiverError();
        }
    };

    /**
     * socket, output and receiver stay null until connect reaches them; sendFrame reports "Not
     * connected" while output is null.
     */
    private Socket socket;
    private OutputStream output;
    private WebSocketReceiver receiver;
    /**
     * Once set, a later close() returns at once and onReceiverError only releases closeReply;
     * because closeSocket also sets it, a failed connect leaves it set too.
     */
    private volatile boolean closed;

    public WebSocket(String url, Map<String, String> headers, WebSocketListener listener) {
        this.url = url;
        this.headers = headers;
        this.listener = listener;
    }

    /**
     * Opens the connection and does the upgrade handshake. A refused upgrade raises the error type
     * of its status (401 UNAUTHORIZED, 404 NOT_FOUND, 407 PROXY_AUTH, else UNKNOWN).
     */
    public void connect() throws WebSocketException {
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            throw new WebSocketException("Invalid url: " + url, e);
        }
        boolean secure = "wss".equalsIgnoreCase(uri.getScheme());
        int port = uri.getPort() != -1 ? uri.getPort() : (secure ? 443 : 80);
        String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        if (uri.getRawQuery() != null) {
            path += "?" + uri.getRawQuery();
        }

        try {
            socket = secure ? SSLSocketFactory.getDefault().createSocket() : new Socket();
            socket.connect(new InetSocketAddress(uri.getHost(), port), CONNECT_TIMEOUT_MS);
            socket.setSoTimeout(CONNECT_TIMEOUT_MS);
            if (secure) {
                SSLSocket sslSocket = (SSLSocket) socket;
                // The handshake is started explicitly so the session exists for the host check; a
                // bare SSLSocket validates the certificate chain but not that the certificate
                // names this host, so the default HTTPS hostname verifier is applied here.
                sslSocket.startHandshake();
                if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(uri.getHost(), sslSocket.getSession())) {
                    throw new SSLPeerUnverifiedException("Certificate does not match host " + uri.getHost());
                }
            }
            output = socket.getOutputStream();
            // This one buffered stream is used for the handshake and then handed to the receiver,
            // so any frame bytes the buffer already pulled in past the headers are not lost.
            DataInputStream input = new DataInputStream(new BufferedInputStream(socket.getInputStream()));

            // 16 random bytes, base64 without line breaks, make the 24-character key that the
            // server must hash into its accept value.
            byte[] nonce = new byte[16];
            random.nextBytes(nonce);
            String key = Base64.encodeToString(nonce, Base64.NO_WRAP);

            StringBuilder request = new StringBuilder();
            request.append("GET ").append(path).append(" HTTP/1.1\r\n");
            // The port is always written, even when it is the default for the scheme.
            request.append("Host: ").append(uri.getHost()).append(':').append(port).append("\r\n");
            request.append("Upgrade: websocket\r\n");
            request.append("Connection: Upgrade\r\n");
            request.append("Sec-WebSocket-Key: ").append(key).append("\r\n");
            request.append("Sec-WebSocket-Version: 13\r\n");
            // Caller headers follow the fixed ones; entries with a null key or value are skipped.
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if (header.getKey() != null && header.getValue() != null) {
                        request.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
                    }
                }
            }
            // The empty line ends the request headers.
            request.append("\r\n");
            output.write(request.toString().getBytes(StandardCharsets.UTF_8));
            output.flush();

            // "HTTP/1.1 101 Switching Protocols" splits into at most three parts and gives code
            // 101; a line with no space gives -1, and a non-numeric code throws
            // NumberFormatException, caught below.
            String statusLine = readLine(input);
            String[] status = statusLine.split(" ", 3);
            int code = status.length > 1 ? Integer.parseInt(status[1]) : -1;
            String accept = null;
            String line;
            // Reads headers up to the blank line; only Sec-WebSocket-Accept is kept, matched
            // without regard to case, and a repeated one overwrites the earlier value.
            while (!(line = readLine(input)).isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Sec-WebSocket-Accept")) {
                    accept = line.substring(colon + 1).trim();
                }
            }

            // All headers are consumed before the status is checked, so the exception carries the
            // full status line and errorType maps the code.
            if (code != HTTP_SWITCHING_PROTOCOLS) {
                closeSocket();
                throw new WebSocketException("Upgrade refused: " + statusLine, errorType(code));
            }
            // A missing header leaves accept null, which never equals the expected value, so that
            // case fails here too.
            if (!expectedAccept(key).equals(accept)) {
                closeSocket();
                throw new WebSocketException("Invalid Sec-WebSocket-Accept: " + accept);
            }

            // From here on reads block with no time limit, so an idle connection is not dropped by
            // the 10 s handshake timeout.
            socket.setSoTimeout(0);
            receiver = new WebSocketReceiver(input, this);
            receiver.start();
        } catch (IOException | NumberFormatException e) {
            closeSocket();
            throw new WebSocketException("Connection to " + url + " failed: " + e.getMessage(), e);
        }
    }

    /**
     * Sends one text frame.
     */
    public void send(String text) throws WebSocketException {
        try {
            // The text is sent as one final UTF-8 text frame; it fails if connect has not set
            // output, or if the socket is already closed.
            sendFrame(new WebSocketFrame(text.getBytes(StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new WebSocketException("Send failed: " + e.getMessage(), e);
        }
    }

    /**
     * Sends a close frame, waits a moment for the server's reply, then closes the socket.
     */
    public void close() {
        // closed is set before the receiver is stopped and the close frame is sent, so the
        // server's reply or the resulting read error is treated as part of this close and not
        // reported to the listener.
        if (closed) {
            return;
        }
        closed = true;
        if (receiver != null) {
            receiver.stop();
        }
        try {
            // Payload is the status 1000 as two big-endian bytes, 0x03 and 0xE8.
            sendFrame(new WebSocketFrame(WebSocketFrame.OPCODE_CLOSE,
                    new byte[]{(byte) (CLOSE_NORMAL >>> 8), (byte) CLOSE_NORMAL}));
            // The wait ends when closeReply is counted down or after 1000 ms, whichever comes
            // first; either way the socket is then closed.
            closeReply.await(CLOSE_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (IOException e) {
            AppLog.logDebug(TAG, "close()::No close frame sent: " + e.getMessage());
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see the interruption.
            Thread.currentThread().interrupt();
        }
        closeSocket();
    }

    /**
     * The listener the receiver hands each frame to.
     */
    public WebSocketListener getListener() {
        return frameHandler;
    }

    /**
     * The receiver could not read on: the server went away, or close shut the socket.
     */
    public void onReceiverError() {
        // If closed is already set, this close was begun here and only the waiting close() is
        // released; otherwise the connection was lost and the listener is told.
        if (closed) {
            closeReply.countDown();
            return;
        }
        closed = true;
        closeSocket();
        listener.onClosed();
    }

    private void onFrame(WebSocketFrame frame) {
        try {
            switch (frame.getOpcode()) {
                case WebSocketFrame.OPCODE_PING:
                    // The pong echoes the ping's payload unchanged.
                    sendFrame(new WebSocketFrame(WebSocketFrame.OPCODE_PONG, frame.getPayload()));
                    break;
                case WebSocketFrame.OPCODE_PONG:
                    break;
                case WebSocketFrame.OPCODE_CLOSE:
                    // closed already set means this frame answers a close sent by close().
                    if (closed) {
                        // The server's reply to our close.
                        closeReply.countDown();
                        closeSocket();
                    } else {
                        closed = true;
                        byte[] payload = frame.getPayload();
                        // Only the two-byte status code is echoed, without any reason text; a
                        // payload shorter than two bytes is answered with an empty close frame.
                        byte[] code = payload.length >= 2 ? new byte[]{payload[0], payload[1]} : new byte[0];
                        sendFrame(new WebSocketFrame(WebSocketFrame.OPCODE_CLOSE, code));
                        closeSocket();
                        listener.onClosed();
                    }
                    break;
                default:
                    // Text, binary and continuation frames go to the listener one by one, with no
                    // reassembly of fragmented messages.
                    listener.onFrameReceived(frame);
                    break;
            }
        } catch (IOException e) {
            // A failed reply is only logged; a broken connection surfaces through onReceiverError
            // once reading fails.
            AppLog.logDebug(TAG, "onFrame()::Reply failed: " + e.getMessage());
        }
    }

    private void sendFrame(WebSocketFrame frame) throws IOException {
        // Each frame gets a fresh random 4-byte mask key.
        byte[] maskKey = new byte[4];
        random.nextBytes(maskKey);
        // Masking is done before taking the lock, so only the write itself is serialised.
        byte[] bytes = frame.toMaskedBytes(maskKey);
        synchronized (writeLock) {
            if (output == null) {
                throw new IOException("Not connected");
            }
            output.write(bytes);
            output.flush();
        }
    }

    private void closeSocket() {
        // Setting closed here means any read error that follows the socket close is taken as
        // expected and not reported to the listener.
        closed = true;
        if (receiver != null) {
            receiver.stop();
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                AppLog.logDebug(TAG, "closeSocket()::" + e.getMessage());
            }
        }
    }

    /**
     * Reads one byte at a time up to LF and drops a trailing CR; ISO-8859-1 maps each byte to one
     * char. The end of the stream throws EOFException, since read would otherwise keep returning
     * -1.
     */
    private static String readLine(DataInputStream input) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = input.read()) != '\n') {
            if (b < 0) {
                throw new EOFException("Connection closed during the handshake");
            }
            line.write(b);
        }
        String text = new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
        return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
    }

    /**
     * The expected value is SHA-1 of the key plus the fixed string, base64-encoded: 20 digest
     * bytes give 28 characters. SHA-1 must be present on every Java platform, so the catch is not
     * expected to run.
     */
    private static String expectedAccept(String key) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            byte[] digest = sha1.digest((key + ACCEPT_GUID).getBytes(StandardCharsets.ISO_8859_1));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Any status not listed, including -1 from an unparseable status line, maps to UNKNOWN.
     */
    private static WebSocketException.ErrorType errorType(int code) {
        switch (code) {
            case HTTP_UNAUTHORIZED:
                return WebSocketException.ErrorType.UNAUTHORIZED;
            case HTTP_NOT_FOUND:
                return WebSocketException.ErrorType.NOT_FOUND;
            case HTTP_PROXY_AUTH:
                return WebSocketException.ErrorType.PROXY_AUTH;
            default:
                return WebSocketException.ErrorType.UNKNOWN;
        }
    }
}
