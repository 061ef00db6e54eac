package media.push.codec;

import camera.audio.g711.G711AlawDecoder;
import d.c.a.f.audio.codec.AudioPushCodec;

/**
 * G.711 A-law for the audio push stream: encode takes 16-bit little-endian PCM, decode gives it.
 */
public class G711PcmALawCodec implements AudioPushCodec {
    private static final int[] SEGMENT_END = {0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF};

    /** One 16-bit linear sample to an A-law byte (ITU-T G.711). */
    public static byte toAlaw(final short sample) {
        int pcm = sample >> 3;
        int mask;
        if (pcm >= 0) {
            mask = 0xD5;
        } else {
            mask = 0x55;
            pcm = -pcm - 1;
        }
        int seg = 0;
        while (seg < 8 && pcm > SEGMENT_END[seg]) {
            seg++;
        }
        if (seg >= 8) {
            return (byte) (0x7F ^ mask);
        }
        int aval = seg << 4;
        aval |= seg < 2 ? (pcm >> 1) & 0x0F : (pcm >> seg) & 0x0F;
        return (byte) (aval ^ mask);
    }

    @Override
    public byte[] encode(final byte[] pcm) {
        byte[] alaw = new byte[pcm.length / 2];
        for (int i = 0; i < alaw.length; i++) {
            alaw[i] = toAlaw((short) ((pcm[i * 2] & 0xff) | (pcm[i * 2 + 1] << 8)));
        }
        return alaw;
    }

    @Override
    public int decode(final byte[] data, final int offset, final int length, final byte[] pcm) {
        return G711AlawDecoder.decode(data, offset, length, pcm);
    }
}
