/*
 * Unbounded first-in first-out queue of audio frames with no ordering checks; poll returns null
 * when empty instead of throwing.
 */
package camera.stream.buffer;

import d.c.a.g.frame.AudioFrame;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BasicAudioFrameBuffer implements FrameBuffer<AudioFrame, AudioFrame>
{
	private Queue<AudioFrame> frames = new ConcurrentLinkedQueue<AudioFrame>();

	@Override
	public AudioFrame poll()
	{
		return frames.poll();
	}

    @Override
	public void offer(final AudioFrame p)
	{
		frames.add(p);
	}

	@Override
	public void clear()
	{
		frames.clear();
	}
}
