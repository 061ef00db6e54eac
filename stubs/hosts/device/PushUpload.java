// Stand-in camera device (a plain stand-in on 127.0.0.1 for tests and runs): one push-to-talk upload it received.
package device;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The body of one HTTP PUT of talk audio (G.711 at 8 kHz, as the app sends it), chunk by chunk.
 * The app never ends its chunked body: it closes the socket, so {@link #isClosed()} turns true at
 * end of stream whether or not a last chunk came.
 */
public final class PushUpload {

    public final DeviceRequest request;
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();
    private final List<Integer> chunkSizes = new ArrayList<>();
    private volatile boolean lastChunk;
    private volatile boolean closed;

    PushUpload(DeviceRequest request) {
        this.request = request;
    }

    synchronized void add(byte[] chunk) {
        data.write(chunk, 0, chunk.length);
        chunkSizes.add(chunk.length);
        notifyAll();
    }

    synchronized void finish(boolean sawLastChunk) {
        lastChunk = sawLastChunk;
        closed = true;
        notifyAll();
    }

    /** Everything received so far, chunk framing removed. */
    public synchronized byte[] data() {
        return data.toByteArray();
    }

    public synchronized int size() {
        return data.size();
    }

    public synchronized List<Integer> chunkSizes() {
        return Collections.unmodifiableList(new ArrayList<>(chunkSizes));
    }

    /** True once the app's socket closed (or the body ended). */
    public boolean isClosed() {
        return closed;
    }

    /** True when the body ended with a zero-length chunk (the app sends none). */
    public boolean sawLastChunk() {
        return lastChunk;
    }

    /** The received bytes as 16-bit samples, decoded as mu-law or A-law. */
    public short[] samples(boolean alaw) {
        byte[] bytes = data();
        return alaw ? G711.decodeAlaw(bytes) : G711.decodeUlaw(bytes);
    }

    /** Waits until at least {@code bytes} have arrived or the upload closed; true if they have. */
    public synchronized boolean awaitBytes(int bytes, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (data.size() < bytes && !closed) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                break;
            }
            wait(left);
        }
        return data.size() >= bytes;
    }
}
