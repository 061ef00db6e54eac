package media.push.codec;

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

    /** One A-law byte to a 16-bit linear sample (ITU-T G.711). */
    public static short toLinear(final byte alaw) {
        int a = (alaw ^ 0x55) & 0xff;
        int t = (a & 0x0f) << 4;
        int seg = (a & 0x70) >> 4;
        switch (seg) {
            case 0:
                t += 8;
                break;
            case 1:
                t += 0x108;
                break;
            default:
                t += 0x108;
                t <<= seg - 1;
        }
        return (short) ((a & 0x80) != 0 ? t : -t);
    }

    /** Writes length A-law bytes from data[offset] as PCM16LE into pcm and returns the PCM length. */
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
        byte[] alaw = new byte[pcm.length / 2];
        for (int i = 0; i < alaw.length; i++) {
            alaw[i] = toAlaw((short) ((pcm[i * 2] & 0xff) | (pcm[i * 2 + 1] << 8)));
        }
        return alaw;
    }

    @Override
    public int decode(final byte[] data, final int offset, final int length, final byte[] pcm) {
        return decodeSamples(data, offset, length, pcm);
    }
}
