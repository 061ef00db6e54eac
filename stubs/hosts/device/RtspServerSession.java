// Stand-in camera device (a plain stand-in on 127.0.0.1 for tests and runs): the RTSP server side of one connection.
package device;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers RTSP requests and streams interleaved RTP over one output: a TCP (or TLS) socket, or
 * the body of a tunnel's GET response whose requests come in on separate POST connections.
 * <p>
 * Stream paths: the path names the variant, so the same camera serves all of them.
 * <ul>
 * <li>anything with "mjpeg" in it: JPEG video (static payload type 26, no rtpmap, a=framesize);</li>
 * <li>otherwise H.264 (payload type 96, sprop-parameter-sets, single NAL units and FU-A);</li>
 * <li>with "pcma": A-law audio (type 8), with "noaudio": no audio track, otherwise mu-law (type 0).</li>
 * </ul>
 * Track 1 is the video, track 2 the audio. Every SETUP without a Session header opens a new
 * session (the app sets each track up in its own), PLAY starts that session's tracks and TEARDOWN
 * ends them.
 */
final class RtspServerSession {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern INTERLEAVED = Pattern.compile("interleaved=(\\d+)(?:-(\\d+))?");
    private static final Pattern TRACK = Pattern.compile("/?trackID=(\\d+)/?$");
    /**
     * This stub only advertises the timeout in SETUP replies and never expires an idle session,
     * whereas under RTSP a server may end a session that sends no request for this many seconds.
     */
    static final int SESSION_TIMEOUT = 60;

    private final StandInCamera camera;
    private final OutputStream out;
    private final String channel;
    private final String hostPort;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private volatile boolean closed;

    private static final class Session {
        final String id;
        final List<RtpTrack> tracks = new ArrayList<>();
        final List<Thread> streamers = new ArrayList<>();
        volatile boolean playing;

        Session(String id) {
            this.id = id;
        }
    }

    RtspServerSession(StandInCamera camera, OutputStream out, String channel, String hostPort) {
        this.camera = camera;
        this.out = out;
        this.channel = channel;
        this.hostPort = hostPort;
    }

    boolean isClosed() {
        return closed;
    }

    /**
     * Reads and answers requests until the stream ends. A tunnel's POST side still reads what the app sent before it
     * hung up the GET side, which closes the session.
     */
    void serve(InputStream in, String firstLine) throws IOException {
        String line = firstLine;
        while (true) {
            DeviceRequest request = DeviceRequest.readHead(channel, in, line);
            line = null;
            if (request == null) {
                return;
            }
            request.readContent(in);
            try {
                handle(request);
            } catch (IOException e) {
                if (!closed) {
                    throw e;
                }
            }
        }
    }

    synchronized void handle(DeviceRequest request) throws IOException {
        camera.recordRtsp(request);
        String cseq = request.header("CSeq");
        if (!request.version.startsWith("RTSP/")) {
            respond(cseq, 505, "RTSP Version Not Supported", null, null);
            return;
        }
        switch (request.method.toUpperCase(Locale.US)) {
            case "OPTIONS":
                respond(cseq, 200, "OK", echoSession(request)
                    + "Public: OPTIONS, DESCRIBE, SETUP, PLAY, PAUSE, TEARDOWN, GET_PARAMETER, SET_PARAMETER\r\n", null);
                break;
            case "DESCRIBE":
                describe(request, cseq);
                break;
            case "SETUP":
                setup(request, cseq);
                break;
            case "PLAY":
                play(request, cseq);
                break;
            case "PAUSE": {
                Session session = session(request);
                if (session == null) {
                    respond(cseq, 454, "Session Not Found", null, null);
                } else {
                    stopStreaming(session);
                    respond(cseq, 200, "OK", "Session: " + session.id + "\r\n", null);
                }
                break;
            }
            case "TEARDOWN": {
                Session session = session(request);
                if (session == null) {
                    respond(cseq, 454, "Session Not Found", null, null);
                } else {
                    stopStreaming(session);
                    sessions.remove(session.id);
                    respond(cseq, 200, "OK", "Session: " + session.id + "\r\n", null);
                }
                break;
            }
            case "GET_PARAMETER":
            case "SET_PARAMETER":
                respond(cseq, 200, "OK", echoSession(request), null);
                break;
            default:
                respond(cseq, 501, "Not Implemented", null, null);
                break;
        }
    }

    private void describe(DeviceRequest request, String cseq) throws IOException {
        if (!camera.isAuthorized(request)) {
            respond(cseq, 401, "Unauthorized", null, null);
            return;
        }
        int status = camera.getDescribeStatus();
        if (status != 200) {
            respond(cseq, status, "Refused By Stand-In", null, null);
            return;
        }
        String path = request.path();
        byte[] sdp = sdp(path).getBytes(StandardCharsets.US_ASCII);
        String base = "rtsp://" + hostPort + path + (path.endsWith("/") ? "" : "/");
        respond(cseq, 200, "OK", "Content-Base: " + base + "\r\nContent-Type: application/sdp\r\n", sdp);
    }

    private String sdp(String path) throws IOException {
        CameraMedia media = CameraMedia.get();
        RtpTrack.Kind video = videoKind(path);
        RtpTrack.Kind audio = audioKind(path);
        StringBuilder sdp = new StringBuilder();
        line(sdp, "v=0");
        line(sdp, "o=- " + (System.currentTimeMillis() / 1000) + " 1 IN IP4 127.0.0.1");
        line(sdp, "s=Nubo stand-in camera");
        line(sdp, "c=IN IP4 0.0.0.0");
        line(sdp, "t=0 0");
        line(sdp, "a=control:*");
        line(sdp, "a=range:npt=0-");
        if (video == RtpTrack.Kind.H264) {
            line(sdp, "m=video 0 RTP/AVP 96");
            line(sdp, "a=rtpmap:96 H264/90000");
            line(sdp, "a=fmtp:96 packetization-mode=1;profile-level-id=" + media.profileLevelId()
                + ";sprop-parameter-sets=" + media.spropParameterSets());
            line(sdp, "a=control:trackID=1");
            line(sdp, "a=x-dimensions:" + CameraMedia.WIDTH + "," + CameraMedia.HEIGHT);
        } else {
            line(sdp, "m=video 0 RTP/AVP 26");
            line(sdp, "a=control:trackID=1");
            line(sdp, "a=framesize:26 " + CameraMedia.WIDTH + "-" + CameraMedia.HEIGHT);
        }
        line(sdp, "a=framerate:" + CameraMedia.FPS);
        if (audio != null) {
            line(sdp, "m=audio 0 RTP/AVP " + audio.payloadType);
            line(sdp, "a=rtpmap:" + audio.payloadType + " " + audio.name() + "/" + audio.clockRate);
            line(sdp, "a=control:trackID=2");
        }
        return sdp.toString();
    }

    private static void line(StringBuilder sdp, String line) {
        sdp.append(line).append("\r\n");
    }

    static RtpTrack.Kind videoKind(String path) {
        return path.toLowerCase(Locale.US).contains("mjpeg") ? RtpTrack.Kind.JPEG : RtpTrack.Kind.H264;
    }

    static RtpTrack.Kind audioKind(String path) {
        String lower = path.toLowerCase(Locale.US);
        if (lower.contains("noaudio")) {
            return null;
        }
        return lower.contains("pcma") ? RtpTrack.Kind.PCMA : RtpTrack.Kind.PCMU;
    }

    private void setup(DeviceRequest request, String cseq) throws IOException {
        String path = request.path();
        Matcher track = TRACK.matcher(path);
        if (!track.find()) {
            respond(cseq, 404, "Not Found", null, null);
            return;
        }
        String streamPath = path.substring(0, track.start());
        int trackId = Integer.parseInt(track.group(1));
        RtpTrack.Kind kind = trackId == 1 ? videoKind(streamPath) : trackId == 2 ? audioKind(streamPath) : null;
        if (kind == null) {
            respond(cseq, 404, "Not Found", null, null);
            return;
        }
        String transport = request.header("Transport");
        Matcher interleaved = transport == null ? null : INTERLEAVED.matcher(transport);
        if (transport == null || !transport.toUpperCase(Locale.US).contains("TCP") || !interleaved.find()) {
            respond(cseq, 461, "Unsupported Transport", null, null);
            return;
        }
        Session session;
        if (request.header("Session") != null) {
            session = session(request);
            if (session == null) {
                respond(cseq, 454, "Session Not Found", null, null);
                return;
            }
        } else {
            session = new Session(String.format("%08X%08X", RANDOM.nextInt(), RANDOM.nextInt()));
            sessions.put(session.id, session);
        }
        RtpTrack rtp = new RtpTrack(kind, trackId, CameraMedia.get(), camera.isInbandParameterSets());
        rtp.rtpChannel = Integer.parseInt(interleaved.group(1));
        rtp.rtcpChannel = interleaved.group(2) != null ? Integer.parseInt(interleaved.group(2)) : rtp.rtpChannel + 1;
        session.tracks.add(rtp);
        respond(cseq, 200, "OK",
            "Transport: RTP/AVP/TCP;unicast;interleaved=" + rtp.rtpChannel + "-" + rtp.rtcpChannel
                + ";ssrc=" + String.format("%08X", rtp.ssrc) + "\r\n"
                + "Session: " + session.id + ";timeout=" + SESSION_TIMEOUT + "\r\n", null);
    }

    private void play(DeviceRequest request, String cseq) throws IOException {
        Session session = session(request);
        if (session == null) {
            respond(cseq, 454, "Session Not Found", null, null);
            return;
        }
        StringBuilder info = new StringBuilder();
        for (RtpTrack track : session.tracks) {
            info.append(info.length() == 0 ? "" : ",")
                .append("url=rtsp://").append(hostPort).append(request.path().replaceAll("/?trackID=\\d+/?$", ""))
                .append("/").append(track.control())
                .append(";seq=").append(track.nextSequence()).append(";rtptime=").append(track.timestampOf(0));
        }
        respond(cseq, 200, "OK", "Session: " + session.id + "\r\nRange: npt=0.000-\r\n"
            + (info.length() > 0 ? "RTP-Info: " + info + "\r\n" : ""), null);
        if (!session.playing) {
            session.playing = true;
            for (RtpTrack track : session.tracks) {
                Thread streamer = new Thread(() -> stream(session, track), "stand-in camera " + track.kind + " " + session.id);
                streamer.setDaemon(true);
                synchronized (session.streamers) {
                    session.streamers.add(streamer);
                }
                streamer.start();
            }
        }
    }

    private Session session(DeviceRequest request) {
        String header = request.header("Session");
        if (header == null) {
            return null;
        }
        return sessions.get(header.split(";")[0].trim());
    }

    private static String echoSession(DeviceRequest request) {
        String header = request.header("Session");
        return header == null ? "" : "Session: " + header.split(";")[0].trim() + "\r\n";
    }

    private void stream(Session session, RtpTrack track) {
        long start = System.nanoTime();
        long unitNanos = TimeUnit.MICROSECONDS.toNanos(track.unitMicros());
        int loops = camera.getLoops();
        try {
            for (long unit = 0; session.playing && !closed; unit++) {
                if (loops > 0 && unit >= (long) loops * track.unitsPerLoop()) {
                    camera.countBye();
                    writeInterleaved(track.rtcpChannel, track.rtcpBye());
                    return;
                }
                long wait = start + unit * unitNanos - System.nanoTime();
                if (wait > 0) {
                    TimeUnit.NANOSECONDS.sleep(wait);
                }
                if (!session.playing || closed) {
                    return;
                }
                for (byte[] packet : track.packets(unit)) {
                    writeInterleaved(track.rtpChannel, packet);
                    camera.countPacket(track.kind, packet);
                }
                camera.countUnit(track.kind);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            close();
        }
    }

    private void writeInterleaved(int channelId, byte[] packet) throws IOException {
        byte[] frame = new byte[4 + packet.length];
        frame[0] = '$';
        frame[1] = (byte) channelId;
        frame[2] = (byte) (packet.length >> 8);
        frame[3] = (byte) packet.length;
        System.arraycopy(packet, 0, frame, 4, packet.length);
        synchronized (out) {
            out.write(frame);
            out.flush();
        }
    }

    private void respond(String cseq, int status, String reason, String headers, byte[] body) throws IOException {
        StringBuilder response = new StringBuilder();
        response.append("RTSP/1.0 ").append(status).append(' ').append(reason).append("\r\n");
        if (cseq != null) {
            response.append("CSeq: ").append(cseq.trim()).append("\r\n");
        }
        response.append("Server: Nubo stand-in camera\r\n");
        if (headers != null) {
            response.append(headers);
        }
        if (body != null) {
            response.append("Content-Length: ").append(body.length).append("\r\n");
        }
        response.append("\r\n");
        byte[] head = response.toString().getBytes(StandardCharsets.ISO_8859_1);
        try {
            synchronized (out) {
                out.write(head);
                if (body != null) {
                    out.write(body);
                }
                out.flush();
            }
        } catch (IOException e) {
            close();
            throw e;
        }
    }

    private void stopStreaming(Session session) {
        session.playing = false;
        // the connection's reader and a test's stop() may both end a session
        synchronized (session.streamers) {
            for (Thread streamer : session.streamers) {
                streamer.interrupt();
            }
            session.streamers.clear();
        }
    }

    void close() {
        if (closed) {
            return;
        }
        closed = true;
        for (Session session : sessions.values()) {
            stopStreaming(session);
        }
        sessions.clear();
        try {
            out.close();
        } catch (IOException ignored) {
            // already gone
        }
    }
}
