package camera.audio.g711;

import app.audio.format.AudioDecoderFactory;

/**
 * Decodes G.711 A-law to 16-bit little-endian PCM. play() moves the state from Off to Ready and
 * start() returns it to Off; decoding needs no codec, so it works in either state.
 */
public class G711AlawDecoder extends AudioDecoderFactory {
	private State state = State.Off;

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
