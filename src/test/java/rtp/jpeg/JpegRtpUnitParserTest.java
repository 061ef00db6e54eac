/*
 * Tests JpegRtpUnitParser on RFC 2435 payloads built by header. Fragments are held until the
 * packet whose fourth parse argument is 1, then come out as one JpegFrame: a generated JPEG
 * header, the scan data and an EOI. Further cases cover the restart marker header of types 64-127,
 * in-band quantisation tables when Q is 255, and packets whose headers are too short or
 * inconsistent.
 */
package rtp.jpeg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import d.c.a.g.frame.JpegFrame;
import d.c.a.g.frame.MediaFrame;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class JpegRtpUnitParserTest {

    /**
     * Width and height are in 8-pixel units, as the main header carries them: 40 and 30.
     */
    private static final int W8 = 320 / 8;
    private static final int H8 = 240 / 8;
    private static final byte[] EOI = {(byte) 0xFF, (byte) 0xD9};

    @Test
    public void fragmentsJoinBehindAGeneratedHeaderAtTheMarker() throws IOException {
        JpegRtpUnitParser parser = new JpegRtpUnitParser(90000, -1, null);
        byte[] scan1 = filled(100, 0x11);
        byte[] scan2 = filled(50, 0x22);

        // The first fragment, at offset 0 with the fourth argument 0, is held and nothing is
        // returned. The second starts at offset 100, right after scan1's 100 bytes.
        assertTrue(parser.parse(join(header(0, 1, 50), scan1), 0, 0, 0, 40, false).isEmpty());
        List<MediaFrame> frames = parser.parse(join(header(100, 1, 50), scan2), 0, 0, 1, 40, false);

        assertEquals(1, frames.size());
        JpegFrame frame = (JpegFrame) frames.get(0);
        byte[] image = frame.getData();
        // The image starts with SOI, 0xFFD8, from the generated header.
        assertEquals(0xFFD8, ((image[0] & 0xFF) << 8) | (image[1] & 0xFF));
        // 320 comes from the header's 40 times 8, since parse was given 0 for width and height.
        assertEquals(320, frame.width);
        assertEquals(240, frame.height);
        // the EOI marker the payload left out closes the image
        assertArrayEquals(join(scan1, scan2, EOI), Arrays.copyOfRange(image, image.length - 152, image.length));
        assertEquals(40, frame.getTimestamp());

        // types 64-127 carry a restart marker header, which is not image data
        frames = parser.parse(join(header(0, 65, 50), new byte[] {0, 8, (byte) 0xFF, (byte) 0xFF}, scan2), 0, 0, 1, 80, false);
        image = frames.get(0).getData();
        // 52 is scan2's 50 bytes plus EOI.
        assertArrayEquals(join(scan2, EOI), Arrays.copyOfRange(image, image.length - 52, image.length));
        // writeHeader, given type 65, Q 50, the same size and two null arguments, must return
        // exactly the length that precedes the scan, so nothing else sits in front of it.
        assertEquals(image.length - 52, JpegHeader.writeHeader(new byte[1024], 0, 65, 50, W8, H8, null, null));
    }

    @Test
    public void inBandTablesGoIntoTheHeaderAndBrokenHeadersAreRejected() throws IOException {
        JpegRtpUnitParser parser = new JpegRtpUnitParser(90000, -1, null);
        byte[] tables = new byte[128];
        for (int i = 0; i < tables.length; i++) {
            tables[i] = (byte) (i + 1);
        }
        byte[] scan = lastPiece(30, 0x33);
        // A Q of 255 makes the packet carry a quantisation table header: a zero byte, a precision
        // byte, then a 16-bit length of 128, followed by the 128 table bytes valued 1 to 128.
        byte[] image = parser.parse(join(header(0, 1, 255), new byte[] {0, 0, 0, (byte) 128}, tables, scan),
                0, 0, 1, 0, false).get(0).getData();
        // Each 64-byte half must appear in the image after offset 0.
        assertTrue(indexOf(image, Arrays.copyOf(tables, 64)) > 0);
        assertTrue(indexOf(image, Arrays.copyOfRange(tables, 64, 128)) > 0);
        assertArrayEquals(scan, Arrays.copyOfRange(image, image.length - 30, image.length)); // its own EOI, not doubled

        byte[][] bad = {
                new byte[5],                                                              // shorter than the main header
                join(header(0, 1, 255), new byte[] {0, 0, 0, 100}, new byte[100]),        // table length neither 128 nor 192
                join(header(0, 1, 255), new byte[] {0, 0, 0, (byte) 128}, new byte[60]),  // tables cut short
        };
        for (byte[] packet : bad) {
            try {
                // Any return from parse fails the test; only IOException passes.
                parser.parse(packet, 0, 0, 1, 0, false);
                fail("accepted a packet of " + packet.length + " bytes");
            } catch (IOException expected) {
                // rejected
            }
        }
    }

    /** RFC 2435 main header: type-specific, 24-bit fragment offset, type, Q, width/8, height/8. */
    private static byte[] header(int offset, int type, int q) {
        // The first, type-specific byte is 0. The offset takes three big-endian bytes, so 100
        // becomes 00 00 64.
        return new byte[] {0, (byte) (offset >> 16), (byte) (offset >> 8), (byte) offset, (byte) type, (byte) q,
                (byte) W8, (byte) H8};
    }

    private static byte[] filled(int length, int value) {
        byte[] data = new byte[length];
        Arrays.fill(data, (byte) value);
        return data;
    }

    /** The last piece of a scan that carries its own EOI marker. */
    private static byte[] lastPiece(int length, int value) {
        byte[] data = filled(length, value);
        // The last two bytes are set to FF D9, so the piece ends with its own EOI.
        data[length - 2] = (byte) 0xFF;
        data[length - 1] = (byte) 0xD9;
        return data;
    }

    private static byte[] join(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] part) {
        // Slides a window over data and returns the first index where part matches, or -1 if none
        // does.
        for (int i = 0; i + part.length <= data.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(data, i, i + part.length), part)) {
                return i;
            }
        }
        return -1;
    }
}
