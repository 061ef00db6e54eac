// Stand-in camera device (a plain stand-in on 127.0.0.1 for tests and runs): the camera, its ports and what it received.
package device;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * A stand-in camera on 127.0.0.1, in place of the cameras and doorbells the app talks to. It
 * listens on two ports, and each tells RTSP from HTTP by the first request line:
 * <ul>
 * <li>the plain port: RTSP with interleaved RTP over TCP; HTTP with the RTSP-over-HTTP tunnel (GET
 * and POST paired by x-sessioncookie), the chunked PUT of push-to-talk audio, the cgi-bin API of
 * the doorbell and the PnP camera, and the UPnP device description;</li>
 * <li>the TLS port (the key in stubs/device/nubo-cam.p12, whose certificate the app ships as
 * res/raw/nubo_cam.crt): the same over TLS, plus the Nubo camera's pairing API.</li>
 * </ul>
 * The app reaches it as {@code rtspHttp://127.0.0.1:PLAIN/live/h264}, {@code
 * rtspHttps://127.0.0.1:TLS/...}, {@code rtsp://127.0.0.1:TLS/...} (the app tunnels any port but
 * 80 and 554 over HTTPS), {@code rtspSsl://127.0.0.1:TLS/...}, {@code rtsp://127.0.0.1:554/...}
 * when the plain port is 554, and {@code http://127.0.0.1:PLAIN/audio/push} for talk audio. See
 * {@link RtspServerSession} for the stream paths and {@link DeviceApi} for the HTTP API.
 * <p>
 * Tests: {@code new StandInCamera()}, {@link #start()}, the accessors, {@link #stop()}. Runs:
 * {@code main([plainPort [tlsPort]])} (0 = any free port) prints the ports and runs until killed.
 */
public final class StandInCamera {

    public static final String KEY_STORE = "nubo-cam.p12";
    public static final String KEY_PASSWORD = "changeit";
    public static final String KEY_ALIAS = "nubo-cam";
    public static final String HOST = "127.0.0.1";

    /** The two ports the camera listens on. */
    public static final class Ports {
        public final int plain;
        public final int tls;

        Ports(int plain, int tls) {
            this.plain = plain;
            this.tls = tls;
        }

        @Override
        public String toString() {
            return "plain " + plain + ", tls " + tls;
        }
    }

    private final int requestedPlainPort;
    private final int requestedTlsPort;
    private final DeviceApi api = new DeviceApi();
    private final List<DeviceRequest> rtspRequests = new CopyOnWriteArrayList<>();
    private final List<DeviceRequest> httpRequests = new CopyOnWriteArrayList<>();
    private final List<PushUpload> pushUploads = new CopyOnWriteArrayList<>();
    private final Map<String, RtspServerSession> tunnels = new ConcurrentHashMap<>();
    private final Set<Socket> openSockets = ConcurrentHashMap.newKeySet();
    private final Set<RtspServerSession> rtspSessions = ConcurrentHashMap.newKeySet();
    private final Map<String, AtomicLong> counters = new ConcurrentHashMap<>();

    private volatile String requiredToken;
    private volatile int loops;
    private volatile boolean inbandParameterSets = true;
    private volatile int describeStatus = 200;

    private ServerSocket plainServer;
    private ServerSocket tlsServer;
    private ExecutorService executor;
    private Ports ports;

    /** A camera on any two free ports. */
    public StandInCamera() {
        this(0, 0);
    }

    /** A camera on the given ports; 0 takes any free port. */
    public StandInCamera(int plainPort, int tlsPort) {
        this.requestedPlainPort = plainPort;
        this.requestedTlsPort = tlsPort;
    }

    public static void main(String[] args) throws Exception {
        int plain = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int tls = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        StandInCamera camera = new StandInCamera(plain, tls);
        Ports ports = camera.start();
        System.out.println("stand-in camera plain port " + ports.plain + " (RTSP, HTTP tunnel, talk PUT, cgi-bin, UPnP)");
        System.out.println("stand-in camera tls port " + ports.tls + " (RTSP over TLS, HTTPS tunnel, talk PUT, Nubo API)");
        System.out.println("  " + camera.tunnelUrl("/live/h264"));
        System.out.println("  " + camera.tunnelUrl("/live/mjpeg"));
        System.out.println("  " + camera.tlsTunnelUrl("/live/h264"));
        System.out.println("  rtsp://" + HOST + ":" + ports.plain + "/live/h264 (plain RTSP; the app uses it on port 554 only)");
        System.out.println("  " + camera.pushUrl("/audio/push"));
        System.out.flush();
        Thread.currentThread().join();
    }

    /** Opens both ports and returns them. */
    public synchronized Ports start() throws IOException {
        if (ports != null) {
            return ports;
        }
        CameraMedia.get(); // fail here, not on the first DESCRIBE, if the clip is missing
        InetAddress loopback = InetAddress.getByName(HOST);
        SSLContext ssl;
        try {
            ssl = serverSslContext();
        } catch (GeneralSecurityException e) {
            throw new IOException("TLS key " + KEY_STORE, e);
        }
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in camera");
            thread.setDaemon(true);
            return thread;
        });
        plainServer = new ServerSocket(requestedPlainPort, 50, loopback);
        tlsServer = ssl.getServerSocketFactory().createServerSocket(requestedTlsPort, 50, loopback);
        ports = new Ports(plainServer.getLocalPort(), tlsServer.getLocalPort());
        accept(plainServer, false);
        accept(tlsServer, true);
        return ports;
    }

    /** Closes the ports, every connection and every stream. */
    public synchronized void stop() {
        if (ports == null) {
            return;
        }
        closeQuietly(plainServer);
        closeQuietly(tlsServer);
        for (RtspServerSession session : rtspSessions) {
            session.close();
        }
        for (Socket socket : openSockets) {
            closeQuietly(socket);
        }
        executor.shutdownNow();
        ports = null;
    }

    public synchronized Ports getPorts() {
        return ports;
    }

    /** The live stream through the HTTP tunnel, as the cloud's rtspHttp URL gives it. */
    public String tunnelUrl(String path) {
        return "rtspHttp://" + HOST + ":" + getPorts().plain + path;
    }

    /** The live stream through the HTTPS tunnel, as the cloud's rtspHttps URL gives it. */
    public String tlsTunnelUrl(String path) {
        return "rtspHttps://" + HOST + ":" + getPorts().tls + path;
    }

    /** Where the app PUTs talk audio (an explicit port, as the app needs). */
    public String pushUrl(String path) {
        return "http://" + HOST + ":" + getPorts().plain + path;
    }

    /** The plain port's HTTP base, for the cgi-bin and UPnP calls. */
    public String httpBase() {
        return "http://" + HOST + ":" + getPorts().plain + "/";
    }

    /** The TLS port's HTTPS base, for the Nubo pairing API. */
    public String httpsBase() {
        return "https://" + HOST + ":" + getPorts().tls + "/";
    }

    // ---- settings for tests

    /**
     * When set, DESCRIBE, the tunnel's GET and talk PUTs need this token (access_token in the
     * query or "Bearer" in Authorization) and get 401 without it. Null (the default) lets all in.
     */
    public void setRequiredToken(String token) {
        this.requiredToken = token;
    }

    /** Passes over the 2 s clip before each track sends an RTCP BYE and stops; 0 (default) loops for ever. */
    public void setLoops(int loops) {
        this.loops = loops;
    }

    /** Whether SPS and PPS also go in-band before each IDR (default true; sprop-parameter-sets has them always). */
    public void setInbandParameterSets(boolean inband) {
        this.inbandParameterSets = inband;
    }

    /** The status DESCRIBE answers with (default 200; e.g. 404 or 503 to test failures). */
    public void setDescribeStatus(int status) {
        this.describeStatus = status;
    }

    public DeviceApi api() {
        return api;
    }

    // ---- what it received and sent

    /** Every RTSP request, from plain, TLS and tunnelled connections, in arrival order. */
    public List<DeviceRequest> getRtspRequests() {
        return Collections.unmodifiableList(new ArrayList<>(rtspRequests));
    }

    /** Every HTTP request (tunnel GET and POST, talk PUT, API calls), head and body as read. */
    public List<DeviceRequest> getHttpRequests() {
        return Collections.unmodifiableList(new ArrayList<>(httpRequests));
    }

    public List<PushUpload> getPushUploads() {
        return Collections.unmodifiableList(new ArrayList<>(pushUploads));
    }

    /** All talk audio received so far, uploads joined in order. */
    public byte[] getPushedAudio() {
        java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
        for (PushUpload upload : pushUploads) {
            byte[] data = upload.data();
            all.write(data, 0, data.length);
        }
        return all.toByteArray();
    }

    /** Waits for the first talk upload to start; null if none came in time. */
    public PushUpload awaitPushUpload(long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (pushUploads.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return pushUploads.isEmpty() ? null : pushUploads.get(0);
    }

    /** RTP packets sent of a kind: "H264", "JPEG", "PCMU", "PCMA", "FU-A", "SINGLE-NAL". */
    public long getPacketsSent(String kind) {
        return counter("packets " + kind).get();
    }

    /** Media units sent of a kind: access units ("H264"), JPEG frames ("JPEG"), 20 ms audio packets. */
    public long getFramesSent(String kind) {
        return counter("units " + kind).get();
    }

    public long getByesSent() {
        return counter("bye").get();
    }

    /** Waits until {@code count} media units of a kind have gone out; true if they have. */
    public boolean awaitFramesSent(String kind, long count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (getFramesSent(kind) < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return getFramesSent(kind) >= count;
    }

    // ---- package side

    boolean isAuthorized(DeviceRequest request) {
        String token = requiredToken;
        if (token == null) {
            return true;
        }
        if (token.equals(request.queryParameter("access_token"))) {
            return true;
        }
        String authorization = request.header("Authorization");
        return authorization != null && authorization.toLowerCase(Locale.US).startsWith("bearer ")
            && authorization.substring(7).trim().equals(token);
    }

    int getLoops() {
        return loops;
    }

    boolean isInbandParameterSets() {
        return inbandParameterSets;
    }

    int getDescribeStatus() {
        return describeStatus;
    }

    void recordRtsp(DeviceRequest request) {
        rtspRequests.add(request);
    }

    void countPacket(RtpTrack.Kind kind, byte[] packet) {
        counter("packets " + kind.name()).incrementAndGet();
        if (kind == RtpTrack.Kind.H264) {
            counter((packet[12] & 0x1F) == 28 ? "packets FU-A" : "packets SINGLE-NAL").incrementAndGet();
        }
    }

    void countUnit(RtpTrack.Kind kind) {
        counter("units " + kind.name()).incrementAndGet();
    }

    void countBye() {
        counter("bye").incrementAndGet();
    }

    private AtomicLong counter(String name) {
        return counters.computeIfAbsent(name, k -> new AtomicLong());
    }

    private void accept(ServerSocket server, boolean tls) {
        executor.execute(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    openSockets.add(socket);
                    executor.execute(() -> serve(socket, tls));
                } catch (IOException e) {
                    if (server.isClosed()) {
                        return;
                    }
                } catch (java.util.concurrent.RejectedExecutionException e) {
                    return;
                }
            }
        });
    }

    private void serve(Socket socket, boolean tls) {
        try {
            socket.setTcpNoDelay(true);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = new BufferedOutputStream(socket.getOutputStream());
            String first = DeviceRequest.readLine(in);
            if (first == null) {
                return;
            }
            if (first.matches("\\S+ \\S+ RTSP/\\d\\.\\d")) {
                RtspServerSession session = new RtspServerSession(this, out, tls ? "rtsps" : "rtsp", hostPort(socket));
                rtspSessions.add(session);
                try {
                    session.serve(in, first);
                } finally {
                    rtspSessions.remove(session);
                    session.close();
                }
            } else if (first.matches("\\S+ \\S+ HTTP/\\d\\.\\d")) {
                DeviceRequest request = DeviceRequest.readHead(tls ? "https" : "http", in, first);
                httpRequests.add(request);
                String cookie = request.header("x-sessioncookie");
                if ("GET".equals(request.method) && cookie != null) {
                    tunnelGet(socket, request, cookie, in, out, tls);
                } else if ("POST".equals(request.method) && cookie != null) {
                    tunnelPost(request, cookie, in, out);
                } else if ("PUT".equals(request.method) && !api.handlesPut(request)) {
                    receivePush(request, in, out);
                } else {
                    readHttpBody(request, in);
                    DeviceApi.Response response = api.handle(request, tls);
                    writeHttp(out, "HTTP/1.1", response.status, response.reason, response.contentType, response.body, response.headers);
                }
            }
        } catch (IOException | RuntimeException e) {
            // the app hung up or sent something broken: drop the connection
        } finally {
            openSockets.remove(socket);
            closeQuietly(socket);
        }
    }

    private void tunnelGet(Socket socket, DeviceRequest request, String cookie, InputStream in, OutputStream out,
                           boolean tls) throws IOException {
        if (!isAuthorized(request)) {
            writeHttp(out, "HTTP/1.0", 401, "Unauthorized", "text/plain", new byte[0], "WWW-Authenticate: Bearer\r\n");
            return;
        }
        out.write(("HTTP/1.0 200 OK\r\n"
            + "Server: Nubo stand-in camera\r\n"
            + "Connection: close\r\n"
            + "Cache-Control: no-store\r\n"
            + "Pragma: no-cache\r\n"
            + "Content-Type: application/x-rtsp-tunnelled\r\n"
            + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        RtspServerSession session = new RtspServerSession(this, out, tls ? "rtsp-over-https" : "rtsp-over-http",
            hostPort(socket));
        rtspSessions.add(session);
        tunnels.put(cookie, session);
        try {
            // the GET side only carries responses and media: wait for the app to hang up
            while (!session.isClosed() && in.read() >= 0) {
                // nothing comes this way
            }
        } catch (SocketException e) {
            // closed
        } finally {
            tunnels.remove(cookie, session);
            rtspSessions.remove(session);
            session.close();
        }
    }

    private void tunnelPost(DeviceRequest request, String cookie, InputStream in, OutputStream out) throws IOException {
        RtspServerSession session = tunnels.get(cookie);
        for (int i = 0; session == null && i < 100; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            session = tunnels.get(cookie);
        }
        if (session == null) {
            writeHttp(out, "HTTP/1.0", 404, "No GET With This Cookie", "text/plain", new byte[0], null);
            return;
        }
        // the body is base64, request after request, each padded to whole quads
        session.serve(new Base64QuadInputStream(in), null);
    }

    private void receivePush(DeviceRequest request, InputStream in, OutputStream out) throws IOException {
        PushUpload upload = new PushUpload(request);
        pushUploads.add(upload);
        if (!isAuthorized(request)) {
            upload.finish(false);
            writeHttp(out, "HTTP/1.1", 401, "Unauthorized", "text/plain", new byte[0], null);
            return;
        }
        boolean complete = false;
        try {
            String encoding = request.header("Transfer-Encoding");
            if (encoding != null && encoding.toLowerCase(Locale.US).contains("chunked")) {
                while (true) {
                    String sizeLine = DeviceRequest.readLine(in);
                    if (sizeLine == null) {
                        break;
                    }
                    if (sizeLine.isEmpty()) {
                        continue;
                    }
                    int size = Integer.parseInt(sizeLine.split(";")[0].trim(), 16);
                    if (size == 0) {
                        String trailer;
                        while ((trailer = DeviceRequest.readLine(in)) != null && !trailer.isEmpty()) {
                            // trailers are not kept
                        }
                        complete = true;
                        break;
                    }
                    upload.add(DeviceRequest.readFully(in, size));
                    DeviceRequest.readLine(in); // the CRLF after the data
                }
            } else if (request.header("Content-Length") != null) {
                upload.add(DeviceRequest.readFully(in, Integer.parseInt(request.header("Content-Length").trim())));
                complete = true;
            } else {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) >= 0) {
                    byte[] chunk = new byte[n];
                    System.arraycopy(buffer, 0, chunk, 0, n);
                    upload.add(chunk);
                }
            }
        } catch (EOFException | SocketException e) {
            // the app closes its socket to end the talk
        } finally {
            upload.finish(complete);
        }
        if (complete) {
            writeHttp(out, "HTTP/1.1", 200, "OK", "text/plain", new byte[0], null);
        }
    }

    private static void readHttpBody(DeviceRequest request, InputStream in) throws IOException {
        String encoding = request.header("Transfer-Encoding");
        if (encoding != null && encoding.toLowerCase(Locale.US).contains("chunked")) {
            java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
            String sizeLine;
            while ((sizeLine = DeviceRequest.readLine(in)) != null) {
                int size = Integer.parseInt(sizeLine.split(";")[0].trim(), 16);
                if (size == 0) {
                    while ((sizeLine = DeviceRequest.readLine(in)) != null && !sizeLine.isEmpty()) {
                        // trailers
                    }
                    break;
                }
                body.write(DeviceRequest.readFully(in, size));
                DeviceRequest.readLine(in);
            }
            request.setBody(body.toByteArray());
        } else {
            request.readContent(in);
        }
    }

    private static void writeHttp(OutputStream out, String version, int status, String reason, String contentType,
                                  byte[] body, String headers) throws IOException {
        StringBuilder head = new StringBuilder();
        head.append(version).append(' ').append(status).append(' ').append(reason).append("\r\n");
        head.append("Server: Nubo stand-in camera\r\n");
        head.append("Connection: close\r\n");
        if (contentType != null) {
            head.append("Content-Type: ").append(contentType).append("\r\n");
        }
        head.append("Content-Length: ").append(body.length).append("\r\n");
        if (headers != null) {
            head.append(headers);
        }
        head.append("\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static String hostPort(Socket socket) {
        return HOST + ":" + socket.getLocalPort();
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
            // closing anyway
        }
    }

    // ---- TLS

    /** The camera's TLS: the key and certificate in stubs/device/nubo-cam.p12. */
    public static SSLContext serverSslContext() throws IOException, GeneralSecurityException {
        KeyStore keys = loadKeyStore();
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, KEY_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    /** A client context that trusts the camera's certificate only (the one res/raw/nubo_cam.crt holds). */
    public static SSLContext clientSslContext() throws IOException, GeneralSecurityException {
        Certificate certificate = loadKeyStore().getCertificate(KEY_ALIAS);
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        trust.load(null, null);
        trust.setCertificateEntry(KEY_ALIAS, certificate);
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(trust);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, factory.getTrustManagers(), null);
        return context;
    }

    private static KeyStore loadKeyStore() throws IOException, GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new java.io.FileInputStream(DeviceFiles.find(KEY_STORE))) {
            keys.load(in, KEY_PASSWORD.toCharArray());
        }
        return keys;
    }

    /** Decodes a stream of base64 quads, so requests encoded one by one (each padded) join up. */
    static final class Base64QuadInputStream extends InputStream {
        private final InputStream in;
        private final char[] quad = new char[4];
        private byte[] decoded = new byte[0];
        private int position;

        Base64QuadInputStream(InputStream in) {
            this.in = in;
        }

        @Override
        public int read() throws IOException {
            while (position >= decoded.length) {
                int filled = 0;
                while (filled < 4) {
                    int c = in.read();
                    if (c < 0) {
                        return -1;
                    }
                    if (!Character.isWhitespace(c)) {
                        quad[filled++] = (char) c;
                    }
                }
                try {
                    decoded = Base64.getDecoder().decode(new String(quad));
                } catch (IllegalArgumentException e) {
                    throw new IOException("bad base64 in the tunnel: " + new String(quad), e);
                }
                position = 0;
            }
            return decoded[position++] & 0xFF;
        }
    }
}
