/*
 * Describes an A-law stream by its sample rate and channel count, and reports G711_PCM_ALAW as its
 * codec type.
 */
package camera.audio.g711;

import d.c.a.g.frame.AudioMode;
import app.audio.format.AudioFormatInfo;

public class AlawFormatInfo extends AudioFormatInfo
{
	public AlawFormatInfo(int sampleRate, int channels)
	{
		super(sampleRate, channels);
	}

	@Override
	public AudioMode getCodecType()
	{
		return AudioMode.G711_PCM_ALAW;
	}

}
