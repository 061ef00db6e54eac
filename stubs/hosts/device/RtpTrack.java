// Stand-in camera device (a plain stand-in on 127.0.0.1 for tests and runs): one RTP track and its packetiser.
package device;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * One media track of the camera's SDP: its payload type, clock, interleaved channels and RTP
 * state, and the packets for each media unit (an H.264 access unit, a JPEG frame or 20 ms of
 * G.711). Sequence numbers, timestamps and the SSRC start at random values, as RFC 3550 asks.
 */
final class RtpTrack {

    enum Kind {
        H264(96, 90000, "video"), JPEG(26, 90000, "video"), PCMU(0, 8000, "audio"), PCMA(8, 8000, "audio");

        final int payloadType;
        final int clockRate;
        final String media;

        Kind(int payloadType, int clockRate, String media) {
            this.payloadType = payloadType;
            this.clockRate = clockRate;
            this.media = media;
        }
    }

    /** Largest RTP payload sent; bigger NAL units go as FU-A fragments, bigger JPEGs in pieces. */
    static final int MAX_PAYLOAD = 1400;
    static final int AUDIO_SAMPLES_PER_PACKET = 160;

    private static final SecureRandom RANDOM = new SecureRandom();

    final Kind kind;
    final int trackId;
    final int ssrc = RANDOM.nextInt();
    final long timestampBase = RANDOM.nextInt(1 << 30);
    final int firstSequence = RANDOM.nextInt(1 << 15);
    private final CameraMedia media;
    private final boolean inbandParameterSets;
    private int sequence = firstSequence;

    int rtpChannel = -1;
    int rtcpChannel = -1;

    RtpTrack(Kind kind, int trackId, CameraMedia media, boolean inbandParameterSets) {
        this.kind = kind;
        this.trackId = trackId;
        this.media = media;
        this.inbandParameterSets = inbandParameterSets;
    }

    String control() {
        return "trackID=" + trackId;
    }

    boolean isVideo() {
        return "video".equals(kind.media);
    }

    /** Media units in one pass over the clip: 2 s of media for every kind. */
    int unitsPerLoop() {
        switch (kind) {
            case H264:
                return media.h264.size();
            case JPEG:
                return media.jpegFrames.size() * 2;
            default:
                return 2 * CameraMedia.AUDIO_RATE / AUDIO_SAMPLES_PER_PACKET;
        }
    }

    /** Microseconds between media units. */
    long unitMicros() {
        return isVideo() ? 1_000_000L / CameraMedia.FPS : 1_000_000L * AUDIO_SAMPLES_PER_PACKET / CameraMedia.AUDIO_RATE;
    }

    long timestampOf(long unit) {
        long ticks = isVideo() ? unit * kind.clockRate / CameraMedia.FPS : unit * AUDIO_SAMPLES_PER_PACKET;
        return (timestampBase + ticks) & 0xFFFFFFFFL;
    }

    int nextSequence() {
        return sequence & 0xFFFF;
    }

    /** The RTP packets of media unit {@code unit} (counted from PLAY, looping over the clip). */
    synchronized List<byte[]> packets(long unit) {
        long timestamp = timestampOf(unit);
        List<byte[]> payloads = new ArrayList<>();
        switch (kind) {
            case H264:
                CameraMedia.AccessUnit au = media.h264.get((int) (unit % media.h264.size()));
                for (byte[] nal : au.nals) {
                    int type = nal[0] & 0x1F;
                    if (!inbandParameterSets && (type == 7 || type == 8)) {
                        continue;
                    }
                    fragmentNal(nal, payloads);
                }
                break;
            case JPEG:
                fragmentJpeg(media.jpegFrames.get((int) (unit % media.jpegFrames.size())), payloads);
                break;
            default:
                byte[] tone = kind == Kind.PCMU ? media.toneUlaw : media.toneAlaw;
                byte[] payload = new byte[AUDIO_SAMPLES_PER_PACKET];
                int from = (int) ((unit * AUDIO_SAMPLES_PER_PACKET) % tone.length);
                System.arraycopy(tone, from, payload, 0, payload.length);
                payloads.add(payload);
                break;
        }
        List<byte[]> packets = new ArrayList<>(payloads.size());
        for (int i = 0; i < payloads.size(); i++) {
            // video: the marker closes the frame; audio: it opens the first talkspurt
            boolean marker = isVideo() ? i == payloads.size() - 1 : unit == 0;
            packets.add(rtp(marker, timestamp, payloads.get(i)));
        }
        return packets;
    }

    private byte[] rtp(boolean marker, long timestamp, byte[] payload) {
        byte[] packet = new byte[12 + payload.length];
        int seq = sequence++ & 0xFFFF;
        packet[0] = (byte) 0x80; // version 2, no padding, no extension, no CSRC
        packet[1] = (byte) ((marker ? 0x80 : 0) | kind.payloadType);
        packet[2] = (byte) (seq >> 8);
        packet[3] = (byte) seq;
        packet[4] = (byte) (timestamp >> 24);
        packet[5] = (byte) (timestamp >> 16);
        packet[6] = (byte) (timestamp >> 8);
        packet[7] = (byte) timestamp;
        packet[8] = (byte) (ssrc >> 24);
        packet[9] = (byte) (ssrc >> 16);
        packet[10] = (byte) (ssrc >> 8);
        packet[11] = (byte) ssrc;
        System.arraycopy(payload, 0, packet, 12, payload.length);
        return packet;
    }

    /** RFC 6184: a single NAL unit packet when it fits, else FU-A fragments. */
    static void fragmentNal(byte[] nal, List<byte[]> out) {
        if (nal.length <= MAX_PAYLOAD) {
            out.add(nal);
            return;
        }
        byte indicator = (byte) ((nal[0] & 0xE0) | 28);
        int type = nal[0] & 0x1F;
        int offset = 1;
        while (offset < nal.length) {
            int size = Math.min(MAX_PAYLOAD - 2, nal.length - offset);
            byte[] fu = new byte[2 + size];
            fu[0] = indicator;
            fu[1] = (byte) ((offset == 1 ? 0x80 : 0) | (offset + size == nal.length ? 0x40 : 0) | type);
            System.arraycopy(nal, offset, fu, 2, size);
            out.add(fu);
            offset += size;
        }
    }

    /** RFC 2435: main header, the quantisation tables in the first packet (Q 255), then the scan. */
    static void fragmentJpeg(CameraMedia.JpegParts frame, List<byte[]> out) {
        int offset = 0;
        while (offset < frame.scan.length) {
            boolean first = offset == 0;
            int header = 8 + (first ? 4 + frame.quantTables.length : 0);
            int size = Math.min(MAX_PAYLOAD - header, frame.scan.length - offset);
            byte[] payload = new byte[header + size];
            payload[0] = 0; // type-specific: progressive frame
            payload[1] = (byte) (offset >> 16);
            payload[2] = (byte) (offset >> 8);
            payload[3] = (byte) offset;
            payload[4] = (byte) frame.type;
            payload[5] = (byte) 255; // Q 128..255: tables in-band
            payload[6] = (byte) (CameraMedia.WIDTH / 8);
            payload[7] = (byte) (CameraMedia.HEIGHT / 8);
            if (first) {
                payload[8] = 0; // MBZ
                payload[9] = 0; // precision: both tables 8-bit
                payload[10] = (byte) (frame.quantTables.length >> 8);
                payload[11] = (byte) frame.quantTables.length;
                System.arraycopy(frame.quantTables, 0, payload, 12, frame.quantTables.length);
            }
            System.arraycopy(frame.scan, offset, payload, header, size);
            out.add(payload);
            offset += size;
        }
    }

    /** An RTCP BYE from this track's SSRC. */
    byte[] rtcpBye() {
        return new byte[]{
            (byte) 0x81, (byte) 203, 0, 1,
            (byte) (ssrc >> 24), (byte) (ssrc >> 16), (byte) (ssrc >> 8), (byte) ssrc};
    }
}
