// Stand-in camera device (a plain stand-in on 127.0.0.1 for tests and runs): one RTSP or HTTP request as it arrived.
package device;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A request read off the wire (RTSP or HTTP: both are a request line, header lines and an optional
 * body), kept by the camera so tests can see what the app sent.
 */
public final class DeviceRequest {

    /** "rtsp", "rtsps", "http", "https", "rtsp-over-http" or "rtsp-over-https". */
    public final String channel;
    public final String method;
    /** The request URI exactly as sent (path-only or absolute, with its query). */
    public final String uri;
    public final String version;
    private final Map<String, List<String>> headers;
    private byte[] body = new byte[0];

    DeviceRequest(String channel, String method, String uri, String version, Map<String, List<String>> headers) {
        this.channel = channel;
        this.method = method;
        this.uri = uri;
        this.version = version;
        this.headers = headers;
    }

    /** First value of a header, matched without regard to case; null when absent. */
    public String header(String name) {
        List<String> values = headers.get(name.toLowerCase(Locale.US));
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** All headers, names in lower case, in arrival order. */
    public Map<String, List<String>> headers() {
        return Collections.unmodifiableMap(headers);
    }

    public byte[] body() {
        return body.clone();
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    void setBody(byte[] body) {
        this.body = body;
    }

    /** The path of the URI, whether it was sent absolute or path-only. */
    public String path() {
        String raw = uri;
        int query = raw.indexOf('?');
        if (query >= 0) {
            raw = raw.substring(0, query);
        }
        if (raw.contains("://")) {
            try {
                String path = new URI(raw).getRawPath();
                return path == null || path.isEmpty() ? "/" : path;
            } catch (Exception e) {
                return raw;
            }
        }
        return raw;
    }

    /** The query of the URI without '?', or null. */
    public String query() {
        int query = uri.indexOf('?');
        return query < 0 ? null : uri.substring(query + 1);
    }

    /** One query parameter, decoded; null when absent. */
    public String queryParameter(String name) {
        String query = query();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (decode(key).equals(name)) {
                return eq < 0 ? "" : decode(pair.substring(eq + 1));
            }
        }
        return null;
    }

    private static String decode(String text) {
        try {
            return java.net.URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    @Override
    public String toString() {
        return channel + " " + method + " " + uri + " " + headers;
    }

    /**
     * Reads one request's line and headers. {@code firstLine} is the request line when the caller
     * has already read it. Returns null at a clean end of stream.
     */
    static DeviceRequest readHead(String channel, InputStream in, String firstLine) throws IOException {
        String line = firstLine;
        while (line == null || line.isEmpty()) {
            line = readLine(in);
            if (line == null) {
                return null;
            }
        }
        String[] parts = line.split(" ");
        if (parts.length != 3) {
            throw new IOException("bad request line: " + line);
        }
        Map<String, List<String>> headers = new LinkedHashMap<>();
        String header;
        while ((header = readLine(in)) != null && !header.isEmpty()) {
            int colon = header.indexOf(':');
            if (colon <= 0) {
                throw new IOException("bad header line: " + header);
            }
            headers.computeIfAbsent(header.substring(0, colon).trim().toLowerCase(Locale.US), k -> new ArrayList<>())
                   .add(header.substring(colon + 1).trim());
        }
        if (header == null) {
            throw new EOFException("end of stream inside the headers");
        }
        return new DeviceRequest(channel, parts[0], parts[1], parts[2], headers);
    }

    /** Reads the body the Content-Length header announces, if any. */
    void readContent(InputStream in) throws IOException {
        String length = header("Content-Length");
        if (length != null) {
            body = readFully(in, Integer.parseInt(length.trim()));
        }
    }

    static byte[] readFully(InputStream in, int length) throws IOException {
        byte[] data = new byte[length];
        int done = 0;
        while (done < length) {
            int n = in.read(data, done, length - done);
            if (n < 0) {
                throw new EOFException("body cut short at " + done + " of " + length + " bytes");
            }
            done += n;
        }
        return data;
    }

    /** A line ended by LF (a CR before it is dropped), as ISO-8859-1; null at end of stream. */
    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0) {
            if (b == '\n') {
                break;
            }
            line.write(b);
            if (line.size() > 65536) {
                throw new IOException("line too long");
            }
        }
        if (b < 0 && line.size() == 0) {
            return null;
        }
        byte[] bytes = line.toByteArray();
        int length = bytes.length;
        if (length > 0 && bytes[length - 1] == '\r') {
            length--;
        }
        return new String(bytes, 0, length, StandardCharsets.ISO_8859_1);
    }
}
