// Stand-in camera device (a plain stand-in on 127.0.0.1 for tests and runs): G.711 mu-law and A-law, both ways.
package device;

/**
 * The ITU G.711 companding laws for 16-bit linear samples, used for the camera's tone and for
 * tests that read back the pushed talk audio.
 */
public final class G711 {

    private static final int ULAW_BIAS = 0x84;
    private static final int ULAW_CLIP = 32635;
    private static final int[] ALAW_SEGMENT_END = {0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF};

    private G711() {
    }

    public static byte linearToUlaw(int pcm) {
        int sign = (pcm >> 8) & 0x80;
        if (sign != 0) {
            pcm = -pcm;
        }
        if (pcm > ULAW_CLIP) {
            pcm = ULAW_CLIP;
        }
        pcm += ULAW_BIAS;
        int exponent = 7;
        for (int mask = 0x4000; (pcm & mask) == 0 && exponent > 0; mask >>= 1) {
            exponent--;
        }
        int mantissa = (pcm >> (exponent + 3)) & 0x0F;
        return (byte) ~(sign | (exponent << 4) | mantissa);
    }

    public static short ulawToLinear(byte ulaw) {
        int u = ~ulaw & 0xFF;
        int t = ((u & 0x0F) << 3) + ULAW_BIAS;
        t <<= (u & 0x70) >> 4;
        return (short) ((u & 0x80) != 0 ? (ULAW_BIAS - t) : (t - ULAW_BIAS));
    }

    public static byte linearToAlaw(int pcm) {
        int mask;
        pcm >>= 3;
        if (pcm >= 0) {
            mask = 0xD5;
        } else {
            mask = 0x55;
            pcm = -pcm - 1;
        }
        int segment = 0;
        while (segment < 8 && pcm > ALAW_SEGMENT_END[segment]) {
            segment++;
        }
        if (segment >= 8) {
            return (byte) (0x7F ^ mask);
        }
        int aval = segment << 4;
        aval |= segment < 2 ? (pcm >> 1) & 0x0F : (pcm >> segment) & 0x0F;
        return (byte) (aval ^ mask);
    }

    public static short alawToLinear(byte alaw) {
        int a = (alaw & 0xFF) ^ 0x55;
        int t = (a & 0x0F) << 4;
        int segment = (a & 0x70) >> 4;
        if (segment == 0) {
            t += 8;
        } else if (segment == 1) {
            t += 0x108;
        } else {
            t += 0x108;
            t <<= segment - 1;
        }
        return (short) ((a & 0x80) != 0 ? t : -t);
    }

    /** Decodes a whole buffer of mu-law bytes to 16-bit samples. */
    public static short[] decodeUlaw(byte[] data) {
        short[] out = new short[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = ulawToLinear(data[i]);
        }
        return out;
    }

    /** Decodes a whole buffer of A-law bytes to 16-bit samples. */
    public static short[] decodeAlaw(byte[] data) {
        short[] out = new short[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = alawToLinear(data[i]);
        }
        return out;
    }
}
