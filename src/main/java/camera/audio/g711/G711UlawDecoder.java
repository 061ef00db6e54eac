package camera.audio.g711;

import app.audio.format.AudioDecoderFactory;
import media.push.codec.G711PcmULawCodec;

/**
 * Decodes G.711 mu-law to 16-bit little-endian PCM. play() moves the state from Off to Ready and
 * start() returns it to Off; decoding needs no codec, so it works in either state.
 */
public class G711UlawDecoder extends AudioDecoderFactory {
	private State state = State.Off;

	@Override
	public byte[] decode(final byte[] frame) {
		byte[] pcm = new byte[frame.length * 2];
		G711PcmULawCodec.decodeSamples(frame, 0, frame.length, pcm);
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
