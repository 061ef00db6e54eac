package d.m.a.g.p.websocket;

/**
 * Told of what arrives on a {@link WebSocket}: the data frames, and the end of a connection that
 * the server closed or that was lost.
 */
public interface WebSocketListener {

    void onFrameReceived(WebSocketFrame frame);

    /**
     * The server closed the connection or it broke. Not called after {@link WebSocket#close()}.
     */
    void onClosed();
}
