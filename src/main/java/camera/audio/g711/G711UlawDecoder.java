package camera.audio.g711;

import app.audio.format.AudioDecoderFactory;

/**
 * Decodes G.711 mu-law to 16-bit little-endian PCM. play() moves the state from Off to Ready and
 * start() returns it to Off; decoding needs no codec, so it works in either state.
 */
public class G711UlawDecoder extends AudioDecoderFactory {
	private State state = State.Off;

	/** One mu-law byte to a 16-bit linear sample (ITU-T G.711). */
	public static short toLinear(final byte ulaw) {
		int u = ~ulaw & 0xff;
		int t = ((u & 0x0f) << 3) + 0x84;
		t <<= (u & 0x70) >> 4;
		return (short) ((u & 0x80) != 0 ? 0x84 - t : t - 0x84);
	}

	/** Writes length mu-law bytes from data[offset] as PCM16LE into pcm and returns the PCM length. */
	public static int decode(final byte[] data, final int offset, final int length, final byte[] pcm) {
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
	public byte[] decode(final byte[] frame) {
		byte[] pcm = new byte[frame.length * 2];
		decode(frame, 0, frame.length, pcm);
		return pcm;
	}

	@Override
	public void flush() {
	}

	@Override
	public State getState() {
		return state;
	}

	@Override
	public void play() {
		state = State.Ready;
	}

	@Override
	public void start() {
		state = State.Off;
	}
}
