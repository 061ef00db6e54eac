/*
 * Base buffer for video frames held as EfficientVideoFrame in arrival order, with a factory that
 * picks the subclass for H264, MJPEG or MPEG4. Subclasses implement offer, hasFrameAt and
 * setFormat. The queue, the timestamp index and the timestamp fields are public, and poll and seek
 * read them. poll records each handed-out frame's timestamp and throws MobileSdkError when the
 * queue is empty. seek blocks until the newest frame reaches the requested time. For key-frame
 * based formats it then drops frames before the nearest indexed timestamp and counts the frames
 * from there to the request.
 */
package camera.stream.buffer;

import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;

import app.error.ErrorFactory;
import app.util.Logger2;
import media.frame.error.StreamError;
import d.c.a.g.frame.VideoFrame;
import app.decoder.EfficientVideoFrame;
import app.decoder.VideoDecoder;
import app.decoder.h264.H264FrameBuffer;
import app.video.mjpeg.MjpegVideoFrameBuffer;
import app.video.mpeg4.Mpeg4VideoFrameBuffer;
import util.repeat.ThreadUtils;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentSkipListMap;

public abstract class VideoFrameBuffer<E extends VideoFrame> implements FrameBuffer<E, EfficientVideoFrame>
{
	private static final String LOG_TAG = "VideoFrameBuffer";
	public static final int WAIT_INTERVAL_MS = 100;
	public final Queue<EfficientVideoFrame> frames = new ConcurrentLinkedQueue<EfficientVideoFrame>();
	public final ConcurrentSkipListMap<Long, Integer> timestampIndex = new ConcurrentSkipListMap<Long, Integer>();
	/**
	 * When false, seek only waits and resets pendingFrameCount; when true it also trims the queue
	 * back to the indexed entry at or below the request.
	 */
	private boolean keyFrameBased = false;
	public long firstTimestamp;
	public volatile long lastPolledTimestamp;
	/**
	 * Set by seek to the number of queued frames from the chosen indexed timestamp up to, but not
	 * including, the requested one.
	 */
	public int pendingFrameCount;
	public volatile long latestTimestamp;

	private volatile boolean endOfStream = false;

	/**
	 * A format other than the three handled here fails with a MobileSdkError carrying the
	 * INVALID_VIDEO_FORMAT detail.
	 */
	public static VideoFrameBuffer create(VideoDecoder.VideoFormat format) throws MobileSdkError
	{
		switch(format)
		{
			case H264:
				return new H264FrameBuffer();
			case MJPEG:
				return new MjpegVideoFrameBuffer();
			case MPEG4:
				return new Mpeg4VideoFrameBuffer();
			default:
				throw ErrorFactory.withDetail(2, StreamError.INVALID_VIDEO_FORMAT.getDescription());
		}
	}

	public VideoFrameBuffer(boolean keyFrameBased)
	{
		this.keyFrameBased = keyFrameBased;
	}

	public abstract void offer(E videoFrame);

	/**
	 * Counts queued frames with starting <= timestamp < ending and stops at the first frame at or
	 * past ending, which relies on rising queue order; frames 100, 133, 166 and 200 with range 100
	 * to 180 give 3.
	 */
	private int countFramesBetween(long starting, long ending)
	{
		int count = 0;

		for(VideoFrame frame : frames)
		{
			if(frame.getTimestamp() < starting)
				continue;

			if(frame.getTimestamp() >= ending)
				return count;

			count++;
		}

		return count;
	}

	public void markEndOfStream()
	{
		endOfStream = true;
	}

	public synchronized long getLastPolledTimestamp()
	{
		return lastPolledTimestamp;
	}

	@Override
	public void clear()
	{
		frames.clear();
		timestampIndex.clear();
	}

	public long getLatestTimestamp()
	{
		return latestTimestamp;
	}

	public synchronized EfficientVideoFrame poll() throws MobileSdkError
	{
		if(frames.peek() != null)
		{
			// Records the head's timestamp before removing it; being synchronized keeps peek and
			// poll on the same frame against other synchronized callers.
			lastPolledTimestamp = frames.peek().getTimestamp();
			return frames.poll();
		}

		else if(endOfStream)
			throw ErrorFactory.withDetail(1, StreamError.END_OF_STREAM.getDescription());

		else
			throw ErrorFactory.withDetail(1, StreamError.NO_FRAME_AVAILABLE_ERROR.getDescription());
	}

	public int getPendingFrameCount()
	{
		return pendingFrameCount;
	}

	public int size()
	{
		return frames.size();
	}

	public long getFirstTimestamp()
	{
		return firstTimestamp;
	}

	public abstract boolean hasFrameAt(long timestamp);
	public abstract void setFormat(final VideoDecoder streamDecoder);

	// Waits until the requested timestamp is buffered, then drops the frames before the nearest indexed one
	public synchronized void seek(long timestampRequest)
	{
		Logger2.verbose(LOG_TAG, "setTimestamp() called with: timestamp = [" + timestampRequest + "]");

		if(timestampRequest > 0)
		{
			// Sleeps in WAIT_INTERVAL_MS steps while holding this buffer's lock until a frame at
			// or after the request has arrived; only end of stream ends the wait early, and then
			// nothing is dropped.
			while(latestTimestamp < timestampRequest)
			{
				if(endOfStream)
					return;
				ThreadUtils.sleep(WAIT_INTERVAL_MS);
			}

			if(!keyFrameBased)
			{
				pendingFrameCount = 0;
				return;
			}

			Map.Entry<Long, Integer> entry = timestampIndex.floorEntry(timestampRequest);

			if(entry != null)
			{
				// Index entries at 1000 and 2000 and a request of 1500, with frames every 100 ms,
				// pick entry 1000 and give pendingFrameCount 5 (1000 to 1400); frames before 1000
				// are then dropped.
				pendingFrameCount = countFramesBetween(entry.getKey(), timestampRequest);

				while(frames.peek() != null && frames.peek().getTimestamp() < entry.getKey())
					frames.poll();
			}

			else
			{
				// No indexed timestamp at or below the request, so nothing is dropped.
				pendingFrameCount = 0;
			}
		}
		else
		{
			pendingFrameCount = 0;
		}
	}
}
