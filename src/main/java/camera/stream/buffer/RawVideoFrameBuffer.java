/*
 * Unbounded first-in first-out video queue that wraps each offered VideoFrame in an
 * EfficientVideoFrame on entry, so consumers poll the wrapped form; poll returns null when the
 * queue is empty.
 */
package camera.stream.buffer;

import d.c.a.g.frame.VideoFrame;
import app.decoder.EfficientVideoFrame;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class RawVideoFrameBuffer implements FrameBuffer<VideoFrame, EfficientVideoFrame>
{
	private Queue<EfficientVideoFrame> frames = new ConcurrentLinkedQueue<EfficientVideoFrame>();

	@Override
	public EfficientVideoFrame poll()
	{
		return frames.poll();
	}

    @Override
	public void offer(final VideoFrame frame)
	{
		frames.add(new EfficientVideoFrame(frame));
	}

	@Override
	public void clear()
	{
		frames.clear();
	}
}
