/*
 * Wraps one G.711 u-law audio payload as an AudioFrame, passing data, duration, timestamp, sample
 * rate and bit rate to the superclass, and reports the audio/ulaw MIME type and the G711_PCM_ULAW
 * mode.
 */
package camera.audio.g711;

import d.c.a.g.frame.AudioFrame;
import d.c.a.g.frame.AudioMode;

public class UlawAudioFrame extends AudioFrame
{
	private static final String MIME_TYPE = "audio/ulaw";

	public UlawAudioFrame(byte[] data, int duration, long timestamp, int sampleRate, int bitRate)
	{
		super(data, duration, timestamp, sampleRate, bitRate);
	}

	@Override
	public String getMimeType()
	{
		return MIME_TYPE;
	}

	@Override
	public int getNumberOfSamples()
	{
		return 0;
	}

	@Override
	public AudioMode getMode() {
		return AudioMode.G711_PCM_ULAW;
	}
}
