package media.push.codec;

import d.c.a.f.audio.codec.AudioPushCodec;

/**
 * G.711 mu-law for the audio push stream: encode takes 16-bit little-endian PCM, decode gives it.
 */
public class G711PcmULawCodec implements AudioPushCodec {
    private static final int[] SEGMENT_END = {0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF, 0x1FFF};
    private static final int CLIP = 8159;
    private static final int BIAS = 0x21;

    /** One 16-bit linear sample to a mu-law byte (ITU-T G.711). */
    public static byte toUlaw(final short sample) {
        int pcm = sample >> 2;
        int mask;
        if (pcm < 0) {
            pcm = -pcm;
            mask = 0x7F;
        } else {
            mask = 0xFF;
        }
        if (pcm > CLIP) {
            pcm = CLIP;
        }
        pcm += BIAS;
        int seg = 0;
        while (seg < 8 && pcm > SEGMENT_END[seg]) {
            seg++;
        }
        if (seg >= 8) {
            return (byte) (0x7F ^ mask);
        }
        int uval = (seg << 4) | ((pcm >> (seg + 1)) & 0x0F);
        return (byte) (uval ^ mask);
    }

    /** One mu-law byte to a 16-bit linear sample (ITU-T G.711). */
    public static short toLinear(final byte ulaw) {
        int u = ~ulaw & 0xff;
        int t = ((u & 0x0f) << 3) + 0x84;
        t <<= (u & 0x70) >> 4;
        return (short) ((u & 0x80) != 0 ? 0x84 - t : t - 0x84);
    }

    /** Writes length mu-law bytes from data[offset] as PCM16LE into pcm and returns the PCM length. */
    public static int decodeSamples(final byte[] data, final int offset, final int length, final byte[] pcm) {
        if (pcm.length < length * 2) {
            return -1;
        }
        for (int i = 0; i < length; i++) {
            short sample = toLinear(data[offset + i]);
            pcm[i * 2] = (byte) sample;
            pcm[i * 2 + 1] = (byte) (sample >> 8);
        }
        return length * 2;
    }

    @Override
    public byte[] encode(final byte[] pcm) {
        byte[] ulaw = new byte[pcm.length / 2];
        for (int i = 0; i < ulaw.length; i++) {
            ulaw[i] = toUlaw((short) ((pcm[i * 2] & 0xff) | (pcm[i * 2 + 1] << 8)));
        }
        return ulaw;
    }

    @Override
    public int decode(final byte[] data, final int offset, final int length, final byte[] pcm) {
        return decodeSamples(data, offset, length, pcm);
    }
}
