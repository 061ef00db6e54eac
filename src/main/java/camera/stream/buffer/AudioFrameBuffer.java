/*
 * Queues incoming audio frames for a single consumer and drops any frame whose timestamp does not
 * exceed the previous offer's. poll hands frames out and signals an empty queue with a
 * MobileSdkError whose detail tells end of stream, set by markEndOfStream, apart from a temporary
 * lack of frames. A skip-list index maps accepted timestamps to queue positions, and discardBefore
 * uses it to find the nearest indexed timestamp at or below a target.
 */
package camera.stream.buffer;

import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;

import app.error.ErrorFactory;
import media.frame.error.StreamError;
import d.c.a.g.frame.AudioFrame;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentSkipListMap;

public class AudioFrameBuffer implements FrameBuffer<AudioFrame, AudioFrame>
{
	private final Queue<AudioFrame> frames = new ConcurrentLinkedQueue<AudioFrame>();
	private final ConcurrentSkipListMap<Long, Integer> timestampIndex = new ConcurrentSkipListMap<Long, Integer>();
	/**
	 * Zero means unset; the first offered frame's timestamp is kept here, and clear() does not
	 * reset it.
	 */
	private long firstTimestamp;
	private volatile long latestTimestamp;
	private volatile boolean endOfStream = false;

	public void markEndOfStream()
	{
		endOfStream = true;

	}

	@Override
	public synchronized AudioFrame poll() throws MobileSdkError {
		if(frames.peek() != null)
			return frames.poll();

		else if(endOfStream)
			throw ErrorFactory.withDetail(1, StreamError.END_OF_STREAM.getDescription());

		else
			throw ErrorFactory.withDetail(1, StreamError.NO_FRAME_AVAILABLE_ERROR.getDescription());
	}

	public int size()
	{
		return frames.size();
	}

	public void clear()
	{
		frames.clear();
		timestampIndex.clear();
	}

	public long getFirstTimestamp()
	{
		return firstTimestamp;
	}

	public boolean hasFrames()
	{
		return frames.size() > 0;
	}

	public boolean isEndOfStream()
	{
		return endOfStream;
	}

    @Override
	public void offer(final AudioFrame audioFrame)
	{
		if(firstTimestamp == 0)
			firstTimestamp = audioFrame.getTimestamp();

		// An empty queue accepts any frame, otherwise timestamps must rise: after 2000, a frame at
		// 1980 is rejected, yet latestTimestamp still becomes 1980.
		final boolean accepted = frames.size() == 0 || latestTimestamp < audioFrame.getTimestamp();

		latestTimestamp = audioFrame.getTimestamp();

		if(accepted)
		{
			frames.add(audioFrame);
			timestampIndex.put(audioFrame.getTimestamp(), frames.size() - 1);
		}
	}

	/**
	 * Does nothing for non-positive targets or when no indexed timestamp is at or below the
	 * target; otherwise it polls from the head while the newest offered timestamp is below the
	 * target or the head precedes the indexed one, and never once end of stream is marked.
	 */
	public synchronized void discardBefore(long timestamp)
	{
		if(timestamp > 0)
		{
			Map.Entry<Long, Integer> entry = timestampIndex.floorEntry(timestamp);

			if(entry != null)
			{
				// Drop frames until the requested timestamp is reached or the stream ends
				while(((latestTimestamp < timestamp) || (frames.peek() != null && entry.getKey() > frames.peek().getTimestamp())) && !endOfStream)
				{
					frames.poll();
				}
			}
		}
	}
}
