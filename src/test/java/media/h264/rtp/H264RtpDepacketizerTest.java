/*
 * Tests H264RtpDepacketizer on hand-built RTP payloads. SDP sprop parameter sets, FU-A fragments,
 * single NAL units and STAP-A aggregates must become Annex B units behind a three-byte start code,
 * and malformed payloads must raise IOException. A separate test offers H264FrameBuffer key frames
 * whose SPS, PPS and IDR slice share one timestamp. The helper bytes keeps each int's low 8 bits,
 * so values such as 0xC1 need no cast.
 */
package media.h264.rtp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.decoder.h264.H264FrameBuffer;
import d.c.a.g.frame.H264Frame;
import d.c.a.g.frame.MediaFrame;
import media.sdp.FmtpData;

import java.io.IOException;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class H264RtpDepacketizerTest {

    /**
     * SPS and PPS go into the fmtp line as Base64 and must come back unchanged behind a start
     * code.
     */
    private static final byte[] SPS = {0x67, 0x42, (byte) 0xC0, 0x1E, (byte) 0xDA, 0x02, (byte) 0x80};
    private static final byte[] PPS = {0x68, (byte) 0xCE, 0x3C, (byte) 0x80};

    @Test
    public void fragmentsAndSingleUnitsBecomeStartCodedNalsAfterTheSpropSets() throws IOException {
        // 90000 is the RTP clock rate used for H.264. The fmtp string carries packetization-mode=1
        // and the two Base64 sets joined by a comma.
        H264RtpDepacketizer parser = new H264RtpDepacketizer(90000, -1, new FmtpData(
                "packetization-mode=1;sprop-parameter-sets="
                        + Base64.getEncoder().encodeToString(SPS) + "," + Base64.getEncoder().encodeToString(PPS)));
        // the controller builds the decoder config from these
        assertArrayEquals(annexB(SPS), parser.flush()[0].getData());
        assertArrayEquals(annexB(PPS), parser.flush()[1].getData());

        // FU-A start, middle and end of an IDR slice (indicator NRI 3, type 28; FU header S/E + type 5)
        assertTrue(parser.parse(bytes(0x7C, 0x85, 1, 2), 320, 240, 0, 1000, false).isEmpty());
        assertTrue(parser.parse(bytes(0x7C, 0x05, 3), 320, 240, 0, 1000, false).isEmpty());
        // The first output puts SPS and PPS ahead of the slice, and all three carry the packet's
        // timestamp of 1000.
        List<MediaFrame> frames = parser.parse(bytes(0x7C, 0x45, 4), 320, 240, 1, 1000, false);

        assertEquals(3, frames.size());
        assertArrayEquals(annexB(SPS), frames.get(0).getData());
        assertArrayEquals(annexB(PPS), frames.get(1).getData());
        assertEquals(1000, frames.get(0).getTimestamp());
        byte[] idr = frames.get(2).getData();
        assertArrayEquals(bytes(0, 0, 1), java.util.Arrays.copyOf(idr, 3));
        // The rebuilt NAL header takes type 5 from the FU header, and F and NRI from the
        // indicator. 0x7C & 0xE0 is 0x60, so the header is 0x65: bit 0x80 clear and NRI non-zero.
        assertEquals(5, idr[3] & 0x1F);
        assertEquals(0, idr[3] & 0x80);
        assertNotEquals("a slice a decoder keeps as reference", 0, idr[3] & 0x60);
        // The fragments' payloads, 1 2, then 3, then 4, follow the header in order.
        assertArrayEquals(bytes(1, 2, 3, 4), java.util.Arrays.copyOfRange(idr, 4, idr.length));
        assertEquals(1000, frames.get(2).getTimestamp());

        // a single NAL unit passes whole; the parameter sets are not sent again
        frames = parser.parse(bytes(0x41, 9, 8), 320, 240, 1, 1100, false);
        assertEquals(1, frames.size());
        assertArrayEquals(bytes(0, 0, 1, 0x41, 9, 8), frames.get(0).getData());

        // access unit delimiters and SEI are dropped, alone or in a STAP-A
        assertTrue(parser.parse(bytes(0x09, 0xF0), 320, 240, 0, 1200, false).isEmpty());
        assertTrue(parser.parse(bytes(0x06, 5, 1, 0x80), 320, 240, 0, 1200, false).isEmpty());
        // A STAP-A payload, type 24 (0x18), puts a two-byte big-endian size before each unit: 2
        // bytes of SPS, 2 of AUD, 2 of PPS. The AUD is dropped, leaving two units.
        frames = parser.parse(bytes(0x18, 0, 2, 0x67, 7, 0, 2, 0x09, 0xF0, 0, 2, 0x68, 8), 320, 240, 1, 1200, false);
        assertEquals(2, frames.size());
        assertArrayEquals(bytes(0, 0, 1, 0x67, 7), frames.get(0).getData());
        assertArrayEquals(bytes(0, 0, 1, 0x68, 8), frames.get(1).getData());
    }

    @Test
    public void malformedPacketsAreRejected() {
        // With no fmtp data, no parameter sets are known, but each bad packet must still fail on
        // its own.
        H264RtpDepacketizer parser = new H264RtpDepacketizer(90000, -1, null);
        byte[][] bad = {
                bytes(0xC1, 1, 2),                 // forbidden_zero_bit set
                bytes(0x7C, 0xA5, 1),              // FU header reserved bit set
                bytes(0x18, 0),                    // STAP-A cut inside a size field
                bytes(0x18, 0, 9, 0x67, 1),        // STAP-A unit longer than the packet
        };
        // Any returned list, even an empty one, fails the test; only IOException passes.
        for (byte[] packet : bad) {
            try {
                parser.parse(packet, 320, 240, 1, 0, false);
                fail("accepted " + java.util.Arrays.toString(packet));
            } catch (IOException expected) {
                // rejected
            }
        }
    }

    @Test
    public void idrSlicesSharingTheTimestampOfTheirParameterSetsAreBuffered() {
        // each key frame comes as SPS, PPS and IDR slice with one RTP timestamp
        H264FrameBuffer buffer = new H264FrameBuffer();
        for (long timestamp : new long[] {1000, 2000}) {
            buffer.offer(new H264Frame(annexB(SPS), 320, 240, 40, timestamp));
            buffer.offer(new H264Frame(annexB(PPS), 320, 240, 40, timestamp));
            buffer.offer(new H264Frame(annexB(bytes(0x65, 1, 2)), 320, 240, 40, timestamp));
        }
        assertEquals(2, buffer.size());
        assertEquals(2000, buffer.getLatestTimestamp());
    }

    private static byte[] annexB(byte[] nal) {
        // The array gets three extra leading bytes: the first two stay 0 and the third is set to
        // 1, giving the 00 00 01 start code.
        byte[] data = new byte[nal.length + 3];
        data[2] = 1;
        System.arraycopy(nal, 0, data, 3, nal.length);
        return data;
    }

    private static byte[] bytes(int... values) {
        byte[] data = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            data[i] = (byte) values[i];
        }
        return data;
    }
}
