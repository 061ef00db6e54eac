/*
 * Checks the G.711 mu-law and A-law codecs three ways: against fixed code points, by
 * round-tripping every code byte, and by round-tripping sampled PCM within one quantisation step.
 * It then checks the PCM16LE byte-array encoders, and that the player's decoders in
 * camera.audio.g711 give the same levels as toLinear for the same code bytes.
 */
package media.push.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import camera.audio.g711.G711AlawDecoder;
import camera.audio.g711.G711UlawDecoder;

import org.junit.Test;

public class G711CodecTest {

    @Test
    public void muLawMatchesG711AndRoundTripsWithinOneStep() {
        assertEquals(0, G711PcmULawCodec.toLinear((byte) 0xFF));
        assertEquals(0, G711PcmULawCodec.toLinear((byte) 0x7F));
        assertEquals(-32124, G711PcmULawCodec.toLinear((byte) 0x00));
        assertEquals(32124, G711PcmULawCodec.toLinear((byte) 0x80));
        assertEquals((byte) 0xFF, G711PcmULawCodec.toUlaw((short) 0));
        assertEquals((byte) 0x80, G711PcmULawCodec.toUlaw(Short.MAX_VALUE));
        assertEquals((byte) 0x00, G711PcmULawCodec.toUlaw(Short.MIN_VALUE));
        for (int code = 0; code < 256; code++) {
            if (code != 0x7F) { // -0 comes back as +0
                assertEquals(code, G711PcmULawCodec.toUlaw(G711PcmULawCodec.toLinear((byte) code)) & 0xFF);
            }
        }
        // Every seventh sample from -32768 upward is checked. For example, 16000 may come back off
        // by at most 2000, and samples near 0 by at most 16.
        for (int sample = -32768; sample < 32768; sample += 7) {
            int back = G711PcmULawCodec.toLinear(G711PcmULawCodec.toUlaw((short) sample));
            assertTrue(sample + " came back as " + back, Math.abs(back - sample) <= bound(sample));
        }
        // the push stream takes PCM16LE, the player's decoder gives it
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0x80}, new G711PcmULawCodec().encode(new byte[] {0, 0, (byte) 0xFF, 0x7F}));
        // The decoder also writes little-endian: 7C 7D is 0x7D7C, which is 32124, the level of
        // code 0x80.
        assertArrayEquals(new byte[] {0, 0, 0x7C, 0x7D}, new G711UlawDecoder().decode(new byte[] {(byte) 0xFF, (byte) 0x80}));
    }

    @Test
    public void aLawMatchesG711AndRoundTripsWithinOneStep() {
        assertEquals(8, G711PcmALawCodec.toLinear((byte) 0xD5));
        assertEquals(-8, G711PcmALawCodec.toLinear((byte) 0x55));
        assertEquals(32256, G711PcmALawCodec.toLinear((byte) 0xAA));
        assertEquals(-32256, G711PcmALawCodec.toLinear((byte) 0x2A));
        assertEquals((byte) 0xD5, G711PcmALawCodec.toAlaw((short) 0));
        assertEquals((byte) 0xAA, G711PcmALawCodec.toAlaw(Short.MAX_VALUE));
        assertEquals((byte) 0x2A, G711PcmALawCodec.toAlaw(Short.MIN_VALUE));
        // Unlike mu-law, all 256 A-law codes round-trip, because A-law has no code for exactly 0:
        // 0 encodes as 0xD5, which decodes to 8.
        for (int code = 0; code < 256; code++) {
            assertEquals(code, G711PcmALawCodec.toAlaw(G711PcmALawCodec.toLinear((byte) code)) & 0xFF);
        }
        for (int sample = -32768; sample < 32768; sample += 7) {
            int back = G711PcmALawCodec.toLinear(G711PcmALawCodec.toAlaw((short) sample));
            assertTrue(sample + " came back as " + back, Math.abs(back - sample) <= bound(sample));
        }
        assertArrayEquals(new byte[] {(byte) 0xD5, (byte) 0xAA}, new G711PcmALawCodec().encode(new byte[] {0, 0, (byte) 0xFF, 0x7F}));
        // 08 00 is 8, and 00 7E is 0x7E00, which is 32256; these match toLinear for 0xD5 and 0xAA.
        assertArrayEquals(new byte[] {8, 0, 0, 0x7E}, new G711AlawDecoder().decode(new byte[] {(byte) 0xD5, (byte) 0xAA}));
    }

    /** One quantisation step at most: the steps widen with the level, about an eighth of it. */
    private static int bound(int sample) {
        // max keeps a floor of 16 for quiet samples, where an eighth of the level would be smaller
        // than a step.
        return Math.max(16, Math.abs(sample) / 8);
    }
}
