package camera.player.buffered;

import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;

import app.decoder.EfficientVideoFrame;
import app.decoder.VideoDecoder;
import app.util.Logger2;
import camera.stream.buffer.VideoFrameBuffer;
import camera.stream.playback.PlayerState;
import camera.stream.playback.PlayerStateListener;
import camera.stream.playback.SynchronizedPlayer;
import d.c.a.stream.PlayerControls;
import media.frame.error.StreamError;
import util.repeat.ThreadUtils;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Plays video from a series of buffered video frames.
 * <p>
 * This class responsible for playback of video from video frames that waits for more frames from a buffer if they aren't yet ready to be consumed.
 */
public class BufferedVideoPlayer implements SynchronizedPlayer
{
	private static final String TAG = "BufferedVideoPlayer";
	public static final int RETRY_WAIT_MS = 50;
	public static final int POLL_WAIT_MS = 100;

	private VideoFrameBuffer frameBuffer;
	private volatile boolean active;
	private volatile VideoDecoder decoder;
	private EfficientVideoFrame currentFrame;
	private Queue<EfficientVideoFrame> frameQueue;
	private volatile boolean waitingForBuffer = true;
	private volatile boolean stopped;
	private PlayerStateListener listener;
	private long lastSentTimestamp = 0;
	private volatile long lastDisplayTime;
	private long lastTimestamp;
	private long startTimestamp;
	private long startTimeDifference;
	private PlayerControls.StreamListener streamListener;
	private volatile long firstFrameTimestamp;


	/**
	 * Creates buffered video player.
	 *
	 * @param decoder                Video decoder.
	 * @param frameBuffer            Video frame buffer.
	 * @param listener               Player state listener.
	 * @param streamListener         Stream listener.
	 */
	public BufferedVideoPlayer(VideoDecoder decoder, VideoFrameBuffer frameBuffer, PlayerStateListener listener, long startTimeDifference, PlayerControls.StreamListener streamListener)
	{
		this.decoder = decoder;
		this.frameBuffer = frameBuffer;
		this.listener = listener;
		this.startTimeDifference = startTimeDifference;
		this.streamListener = streamListener;
		active = true;
	}

	/**
	 * Plays all pending video frames until the stream is out of frames.
	 */
	private void playFrames()
	{
		while(!stopped)
		{
			if (active)
			{
				try
				{
					if (decoder != null)
					{
						EfficientVideoFrame frame = frameBuffer.poll();
						// Zero means not yet set, so a first frame stamped 0 leaves this unset
						// until a nonzero timestamp arrives.
						if (firstFrameTimestamp == 0)
						{
							firstFrameTimestamp = frame.getTimestamp();
						}
						// The frame is queued before decoding because sendToDecoder and
						// directDecode read the queue head; directDecode returns -1 on an empty
						// queue.
						frameQueue.add(frame);
						sendToDecoder(frame.getData(), frame.getTimestamp());
					} else
					{
						Logger2.info(TAG, "playFrames()::Video decoder is NULL");
						return;
					}
				} catch (MobileSdkError exception)
				{
					String message = exception.getDetailMessage();
					Logger2.error(TAG, "playFrames()::Failed to play frames: " + message, exception);

					// On end of stream, null frames are sent until a send fails. Then pause() and
					// stop() end the outer loop, and the Off notice below is skipped because
					// stopped is already set.
					if (message.equals(StreamError.END_OF_STREAM.getDescription()))
					{
						int decodeResult = 0;
						while(VideoDecoder.isSuccess(decodeResult) && waitingForBuffer)
						{
							Logger2.warning(TAG, "playFrames()::Sending NULL frames to emulate EOF");
							decodeResult = sendToDecoder(null, 0);
						}
						pause();
						stop();
					} else
					{
						// Any other MobileSdkError is treated as a temporarily empty buffer:
						// report Buffering and retry after RETRY_WAIT_MS.
						Logger2.warning(TAG, "playFrames()::Waiting until new frames arrive...");
						notifyListener(PlayerState.Buffering);
						ThreadUtils.sleep(RETRY_WAIT_MS);
					}
				}
			} else
			{
				// While paused, check the active flag every POLL_WAIT_MS instead of spinning.
				ThreadUtils.sleep(POLL_WAIT_MS);
			}
		}
		notifyListener(PlayerState.Off);
	}

	/**
	 * Stays silent once stopped is set, which is why play sends its final Off straight to the
	 * listener.
	 */
	private void notifyListener(PlayerState state)
	{
		if (stopped)
		{
			return;
		}
		if (listener == null)
		{
			return;
		}

		listener.onStateChanged(state);
	}

	/***
	 * Decodes video frame and notifies listener about changes.
	 * Sleep according to time gaps between frames.
	 * @param frame Next video frame.
	 * @param timestamp timestamp of video frame.
	 * @return result of sending frame to decoder.
	 */
	private int sendToDecoder(final byte[] frame, final long timestamp)
	{
		if (decoder == null)
		{
			return -1;
		}
		// On a failed decode lastSentTimestamp advances and the queue drops its head if another
		// frame follows it; display time and position stay as they were.
		int result = directDecode(frame);
		if (!VideoDecoder.isSuccess(result))
		{
			if (frameQueue.size() > 1)
			{
				frameQueue.poll();
			}
			lastSentTimestamp = timestamp;
			return result;
		}

		notifyListener(PlayerState.Playing);

		//if video isn't the first frame
		if (lastDisplayTime > 0 && timestamp > 0)
		{
			// Pacing: sleep for the stream gap minus the time already spent since the last
			// display. Example: timestamps 1000 and 1040 give a 40 ms gap; if 15 ms passed since
			// lastDisplayTime, sleep 25 ms. A negative result means the frame is late, so there is
			// no sleep. This is skipped for the first frame and for timestamp 0.
			long lastTimestamp = lastSentTimestamp;
			if(lastTimestamp > 0) {
				//calculate sleep time for frame.
				long timeGap = timestamp - lastTimestamp;
				Logger2.verbose(TAG, "sendToDecoder()::Time gap between consecutive frames (ms) = " + timeGap);

				long timeBetweenFrames = System.currentTimeMillis() - lastDisplayTime;
				Logger2.verbose(TAG, "sendToDecoder()::Time gap between now and latest displayed frame (ms) = " + timeBetweenFrames);

				long frameSpacing = timeGap - timeBetweenFrames;
				if (frameSpacing > 0)
				{
					//Sleep before next
					ThreadUtils.sleep(frameSpacing);
				}
			}
		}

		//done with this frame
		if (frameQueue.size() > 1)
		{
			// The head is dropped only when another frame follows it, so the queue keeps one frame
			// for the peek below.
			frameQueue.poll(); //Removing finished frame
		}

		//Next frame to decode
		currentFrame = frameQueue.peek();

		// A head frame without data returns -1 before the timestamps and lastSentTimestamp are
		// updated.
		if (currentFrame.getData() == null)
		{
			Logger2.info(TAG, "sendToDecoder()::Next frame data is NULL");
			return -1;
		}

		//CURRENT TIME for next frame.
		long currentTimestamp = currentFrame.getTimestamp();
		// lastTimestamp and startTimestamp feed getPlaybackPosition; a startTimestamp of 0 counts
		// as unset.
		lastTimestamp = currentTimestamp;
		if (startTimestamp == 0)
		{
			startTimestamp = currentTimestamp;
		}
		lastDisplayTime = System.currentTimeMillis();
		if (active)
		{
			notifyListener(PlayerState.Playing);
		}

		lastSentTimestamp = timestamp;
		return result;
	}

	/**
	 * Decodes and displays current frame.
	 */
	private int directDecode(final byte[] frame)
	{
		if (stopped)
		{
			return -1;
		}
		if (frameQueue.peek() == null)
		{
			return -1;
		}
		int result = decoder.decodeFrame(frame);

		Logger2.trace(TAG, "directDecode()::" + (VideoDecoder.isSuccess(result) ? "Success" : "Failed"));

		// Reports the queue head's timestamp with null data and zero for the other fields.
		streamListener.onFrameData(null, frameQueue.peek().getTimestamp(), 0, 0, 0, 0);
		return result;
	}

	/**
	 * Skip some frames.
	 *
	 * @param numberOfSkipsNeeded How many to skip
	 */
	private void skipFrames(int numberOfSkipsNeeded)
	{
		// Skipped frames are still decoded, and a failed decode does not count as a skip. At end
		// of stream, a null frame counts only if decoding it succeeds; other errors just retry.
		while(!stopped && numberOfSkipsNeeded > 0)
		{
			try
			{
				EfficientVideoFrame frame = frameBuffer.poll();

				int result = decoder.decodeFrame(frame.getData());
				if (!VideoDecoder.isSuccess(result))
				{
					continue;
				}
				frameQueue.poll();//Removing decoded frame from the queue
				numberOfSkipsNeeded--;
			} catch (MobileSdkError exception)
			{
				String message = exception.getDetailMessage();
				Logger2.error(TAG, "playFrames()::Failed to skip frames: " + message, exception);

				if (message.equals(StreamError.END_OF_STREAM.getDescription()))
				{
					int result = decoder.decodeFrame(null);
					if (!VideoDecoder.isSuccess(result))
					{
						continue;
					}
					numberOfSkipsNeeded--;
				}
			}
		}
	}

	/***
	 * Waits until the buffer holds a frame at the start time difference.
	 */
	private void waitForEnoughFrames()
	{
		while(waitingForBuffer)
		{
			if (stopped)
			{
				break;
			}
			if (frameBuffer.hasFrameAt(startTimeDifference))
			{
				break; //Great seems like there is enough
			} else
			{
				Logger2.verbose(TAG, "waitForEnoughFrames()::Buffering...");
				// This calls the listener directly, so the listener must be non-null here.
				listener.onStateChanged(PlayerState.Buffering);
				ThreadUtils.sleep(RETRY_WAIT_MS);
			}
		}
	}

	@Override
	public void pause()
	{
		active = false;
		notifyListener(PlayerState.Paused);
	}

	@Override
	public void resume()
	{
		active = true;
	}

	@Override
	public void syncTo(long position)
	{
		active = false;
		// Blocks the calling thread for position ms while the loop idles, then sets active even if
		// the player was paused before.
		ThreadUtils.sleep(position);
		active = true;
	}

	@Override
	public long getPlaybackPosition()
	{
		// Timestamp units between the first and latest head frames after successful decodes; 0
		// until then.
		return lastTimestamp - startTimestamp;  //play time
	}

	@Override
	public void play()
	{
		// Every call builds a new executor, so every call starts another playback loop.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				notifyListener(PlayerState.Buffering);
				ThreadUtils.sleep(500);
				try
				{
					lastSentTimestamp = 0;
					waitForEnoughFrames();
					// Created after buffering and before any path that reads frameQueue.
					frameQueue = new ConcurrentLinkedQueue<>();
					if (stopped)
					{
						Logger2.info(TAG, "play()::Already stopped");
						return;
					}

					Logger2.verbose(TAG, "play()::About to prepare decoder...");

					frameBuffer.setFormat(decoder);

					Logger2.verbose(TAG, "play()::About to prepare decoder... DONE");

					if (stopped)
					{
						Logger2.info(TAG, "play()::Already stopped");
						return;
					}

					//Skip some frames if we have too many
					int pending = frameBuffer.getPendingFrameCount();

					if (pending > 0)
					{
						skipFrames(pending);
					}
					if (stopped)
					{
						Logger2.info(TAG, "play()::Already stopped");
						return;
					}

					//Now we are ready to start
					playFrames();

				} catch (IllegalStateException exception)
				{
					Logger2.error(TAG, "play()::Failed to play: " + exception.getMessage(), exception);
				} finally
				{
					// Sent directly, not through notifyListener, so Off is reported even after
					// stop().
					listener.onStateChanged(PlayerState.Off);//Official Off state
				}
			}
		});
		executor.shutdown();
	}

	@Override
	public void stop()
	{
		stopped = true;
	}
}
