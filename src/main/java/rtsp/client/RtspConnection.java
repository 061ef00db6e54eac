package rtsp.client;

import app.io.BinaryStreamReader;
import camera.bitstream.ByteUtils;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base for RTSP transports. Subclasses open the sockets and set reader, and every read helper
 * below delegates to it, so none of them may be called before openConnections has run.
 */
public abstract class RtspConnection {

    public static final String RTSP_SCHEME = "rtsp://";
    public static final String RTSP_HTTP_SCHEME = "rtspHttp://";
    public static final String RTSP_HTTPS_SCHEME = "rtspHttps://";
    public static final String RTSP_SSL_SCHEME = "rtspSsl://";

    public static final String HTTP_SCHEME = "http://";
    public static final String HTTPS_SCHEME = "https://";

    public static final int DEFAULT_HTTP_PORT = 80;
    public static final int DEFAULT_HTTPS_PORT = 443;
    public static final int DEFAULT_RTSP_PORT = 554;
    /**
     * The shown subclasses set this in openConnections and never clear it, so each object can be
     * opened only once, even after a failed attempt.
     */
    public AtomicBoolean connecting =new AtomicBoolean();

    public URI uri;
    public String accessToken;
    public BinaryStreamReader reader;

    /**
     * Must assign reader. The shown implementations throw IOException on a second call.
     */
    abstract public void openConnections() throws IOException;

    /**
     * Reopen the connection used for POST requests. Depending on the protocol, this method may fail
     */
    abstract public void reopenPostConnection() throws IOException;

    abstract public void close();

    abstract public void post(String string) throws IOException;

    public BinaryStreamReader getReader(){
        return this.reader;
    }

    public long getPosition(){
        return reader.consumeBytesRead();
    }


    public URI getUri(){
        return this.uri;
    }

    public int readByte() throws IOException {
        // Reads exactly one byte through readBytes, so it blocks until that byte arrives.
        return readBytes(1)[0];
    }

    public void readFully(byte[] buffer) throws IOException {
        reader.readFully(buffer);
    }

    public void readFully(byte[] buffer, int off, int len) throws IOException {
        reader.readFully(buffer, off, len);
    }

    public byte[] readBytes(int count) throws IOException {
        return reader.readBytes(count);
    }

    public int readInt() throws IOException {
        return reader.readInt();
    }

    public String readLine() throws IOException {
        return reader.readLine();
    }

    public short readShort() throws IOException {
        return (short) ByteUtils.toShort(reader.readBytes(2));
    }

    public long readLong() throws IOException {
        // Delegates to readUnsignedInt; the long return type holds the unsigned value.
        return reader.readUnsignedInt();
    }

    public void skipBytes(int count) throws IOException {
        reader.skipFully(count);
    }

}
