package d.c.a.stream;

import android.view.Surface;

import androidx.annotation.NonNull;

import app.error.ErrorFactory;
import app.util.Logger2;
import app.audio.format.AudioDecoderFactory;
import app.audio.format.AudioFormatInfo;
import app.decoder.EfficientVideoFrame;
import app.decoder.SizedVideoDecoder;
import app.decoder.VideoDecoder;
import app.decoder.h264.H264Config;
import app.video.mpeg4.Mpeg4DecoderSpec;
import app.sync.PlaybackSynchronizationHandler;
import camera.player.live.LiveAudioPlayer;
import camera.stream.buffer.FrameBuffer;
import camera.stream.playback.AudioPlayer;
import camera.stream.playback.Playback;
import camera.stream.playback.PlayerState;
import camera.stream.playback.SynchronizedPlayer;

import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;

import d.c.a.g.frame.AudioFrame;
import d.c.a.g.frame.H264Frame;
import d.c.a.g.frame.VideoCodec;
import d.c.a.g.frame.VideoFrame;

import d.c.a.g.streamer.StreamerRunnable;

import util.repeat.ThreadUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base client: a StreamerRunnable on its own thread delivers frames. Subclasses provide the
 * players, the queues and the player setup.
 */
public abstract class AbstractMediaClient implements PlayerControls, StreamerRunnable.FrameListener
{
	private static final String TAG = "V3_AbstractMediaClient";

	private StreamController streamController;

	private volatile Thread streamThread;

	public volatile StreamerRunnable streamer;

	public volatile SynchronizedPlayer videoPlayer;

	private volatile Playback synchronizationHandler;

	public volatile FrameBuffer<VideoFrame, EfficientVideoFrame> videoFrameBuffer;

	public volatile VideoDecoder videoDecoder = null;

	/**
	 * Video Frames
	 * Needed to determine NALUnit and parse a height width from the NALUnit
	 */
	private List<H264Frame> spsFrames = new ArrayList<H264Frame>();
	/**
	 * SPS and PPS frames are only appended here. handleFormat builds the H264 config once both
	 * lists have at least one entry.
	 */
	private List<H264Frame> ppsFrames = new ArrayList<H264Frame>();

	/**
	 * {@link AudioPlayer}
	 */
	public volatile AudioPlayer audioPlayer;

	public volatile AudioDecoderFactory audioDecoder = null;

	public volatile FrameBuffer<AudioFrame, AudioFrame> audioFrameBuffer;

	private volatile PlayerState playbackState = PlayerState.Off;

	public final PlayerControls.StreamListener listener;

	private volatile Surface surface;

	public SizedVideoDecoder decoderConfig;

	public volatile boolean started = false;

	public volatile boolean audioInitialized = false;

	public volatile boolean terminated = false;

	/**
	 * Indicates whether the playback is active (not paused or stopped)
	 */
	private final AtomicBoolean playbackActive = new AtomicBoolean();

	public AbstractMediaClient(StreamController streamController, Surface surface, PlayerControls.StreamListener listener)
	{
		this.listener = listener;
		this.surface = surface;
		setStreamController(streamController);
	}

	/**
	 * Releases the {@link #videoDecoder} and the {@link #audioDecoder} in order to prevent leaking the resources
	 */
	private void releaseDecoders()
	{
		if (videoDecoder != null)
		{
			videoDecoder.flush();
			videoDecoder.release();
			Logger2.verbose(TAG, "releaseDecoders()::Video decoder released");
		}

		if (audioDecoder != null)
		{
			audioDecoder.start();
			audioDecoder = null;
			Logger2.verbose(TAG, "releaseDecoders()::Audio decoder released");

		}
		if (synchronizationHandler != null && synchronizationHandler.isPlaying())
			synchronizationHandler.stop();
	}

	/**
	 * Creates a {@link AudioDecoderFactory} with parameters from the supplied {@link AudioFormatInfo}
	 *
	 * @param audioFormat
	 *
	 * @throws MobileSdkError
	 */
	private void startAudioDecoder(AudioFormatInfo audioFormat) throws MobileSdkError
	{
		// Any previous decoder is released first, so only one audio decoder is held at a time.
		if (audioDecoder != null)
		{
			audioDecoder.start();
			Logger2.verbose(TAG, "startAudioDecoder()::Released previous one");
		}

		try
		{
			audioDecoder = AudioDecoderFactory.createDecoder(audioFormat);
			audioDecoder.start();

			Logger2.verbose(TAG, "startAudioDecoder()::Format = " + audioFormat.toString());
		}
		catch (IllegalStateException e)
		{
			Logger2.error(TAG, "Failed to init Audio decoder", e);
			// Maps a decoder start failure to error code 4. initAudioPlayer catches it and leaves
			// audioInitialized false, so the next audio frame tries again.
			throw ErrorFactory.ofCode(4);
		}
	}

	/**
	 * Waits on a separate thread until the video playback has a position, then starts the audio player
	 */
	private void startAudioPlayerAsync()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Checks every 50 ms until video reports a non-zero position, the video player is
				// null, or the client is terminated.
				while (videoPlayer != null && videoPlayer.getPlaybackPosition() == 0 && !terminated)
				{
					ThreadUtils.sleep(50);
				}

				// A pause made during the wait clears playbackActive, so audio stays off.
				if (!terminated && playbackActive.get())
				{
					audioPlayer.play();
				}
			}
		}).start();
	}

	private void stopAudioPlayer()
	{
		if (audioPlayer != null)
		{
			audioPlayer.stop();
		}
	}

	private void stopSynchronization()
	{
		if (synchronizationHandler != null)
		{
			this.synchronizationHandler.stop();
			Logger2.verbose(TAG, "stopSynchronizationHandler()::Stopped");
		}
	}

	private void stopVideoPlayer()
	{
		if (videoPlayer != null)
		{
			videoPlayer.stop();
		}
	}

	private void flushAudio()
	{
		if (audioDecoder != null)
		{
			audioDecoder.flush();
		}
	}

	private void flushVideo()
	{
		if (videoDecoder != null)
		{
			videoDecoder.flush();
		}
	}

	/**
	 * Initializes the {@link #audioDecoder} and the {@link #audioPlayer}
	 * If Audio Format is not specified this will be ignored
	 */
	private void initAudioPlayer()
	{
		AudioFormatInfo audioFormat = streamController.getAudioFormat();
		// With no audio format, audioInitialized stays false and this runs again for every audio
		// frame.
		if (audioFormat == null)
		{
			Logger2.info(TAG, "initAudioPlayer()::Audio format info is NULL");
			return;
		}

		try
		{
			startAudioDecoder(audioFormat);
			createAudioPlayer(audioFormat);

			// Must be set before startSynchronization, which does nothing while audio is not
			// initialized.
			audioInitialized = true;
			startSynchronization();
			startAudioPlayer();
		}
		catch (MobileSdkError e)
		{
			Logger2.error(TAG, "Couldn't initialize audio components: ", e);
		}
	}

	private void setStreamController(StreamController streamController)
	{
		this.streamController = streamController;
		streamer = new StreamerRunnable(streamController, listener);
		streamer.addListener(this);
		// The thread is created here but started by startPlayback.
		streamThread = new Thread(streamer);
	}

	/**
	 * Pauses the {@link #audioPlayer}
	 */
	private void pauseAudioPlayer()
	{
		if (audioPlayer != null)
		{
			try
			{
				audioPlayer.pause();
				Logger2.verbose(TAG, "pauseAudioPlayer()::Paused");
			}
			catch (IllegalStateException e)
			{
				Logger2.info(TAG, "Failed to pause Audio player: " + e.getMessage());
			}
		}
	}

	public void handleFormat(VideoFrame frame)
	{
		if (frame.getCodec().equals(VideoCodec.H264))
		{
			H264Frame h264Frame = (H264Frame)frame;
			H264Frame.NalUnitType nalUnitType = h264Frame.getNalUnitType();

			if (nalUnitType.equals(H264Frame.NalUnitType.SPS))
			{
				Logger2.verbose(TAG, "processWidthAndHeight()::SPS NAL Unit");
				spsFrames.add(h264Frame);
			}

			if (nalUnitType.equals(H264Frame.NalUnitType.PPS))
			{
				Logger2.verbose(TAG, "processWidthAndHeight()::PPS NAL Unit");
				ppsFrames.add(h264Frame);
			}

			if (spsFrames.size() > 0 && ppsFrames.size() > 0)
				decoderConfig = new H264Config(0, spsFrames, ppsFrames);
		}
		else if (frame.getCodec().equals(VideoCodec.MPEG4))
		{
			// MPEG4 takes its dimensions from each frame it is given.
			decoderConfig = new Mpeg4DecoderSpec(frame.getWidth(), frame.getHeight());
		}
	}

	/**
	 * Puts the passed in {@link AudioFrame} into the audio playback queue
	 *
	 * @param frame
	 */
	public void pushAudioFrame(@NonNull AudioFrame frame)
	{
		// audioFrameBuffer must already exist; onAudioFrame creates it through initAudioFrameBuffer first.
		audioFrameBuffer.offer(frame);
	}

	/**
	 * Puts the passed in {@link VideoFrame} into the video playback queue
	 *
	 * @param frame
	 *
	 * @return false if the frame is null
	 */
	public boolean pushVideoFrame(VideoFrame frame)
	{
		if (frame == null)
		{
			Logger2.warning(TAG, "pushVideoFrameToBuffer()::Frame is NULL");
			return false;
		}
		this.videoFrameBuffer.offer(frame);
		return true;
	}

	public void setPlaybackState(PlayerState newState)
	{
		if (newState != this.playbackState)
		{
			Logger2.verbose(TAG, "setPlaybackState()::New state: " + newState.name());

			this.playbackState = newState;
			listener.onStateChanged(newState);
		}
	}

	/**
	 * (Re)starts the audio playback
	 */
	public void startAudioPlayer()
	{
		if (terminated)
		{
			Logger2.warning(TAG, "startAudioPlayer()::Already terminated");
			return;
		}

		// A LiveAudioPlayer starts only after video reports a playback position. Other players
		// start at once.
		if (audioPlayer instanceof LiveAudioPlayer)
		{
			startAudioPlayerAsync();
		}
		else
		{
			// audioPlayer must be non-null here.
			audioPlayer.play();
		}

		Logger2.verbose(TAG, "startAudioPlayer()::Audio player started");
	}

	/**
	 * (Re)starts the {@link PlaybackSynchronizationHandler} on a separate {@link Thread}
	 * once the audio is initialized and the playback is started; a previous handler is stopped first
	 */
	public void startSynchronization()
	{
		// Does nothing until audio is initialized and started is set.
		if (audioInitialized && started)
		{
			if (synchronizationHandler != null)
			{
				synchronizationHandler.stop();
				Logger2.verbose(TAG, "startSynchronizationHandler()::Stopped previous sunc handler");
			}

			// Every call makes a new handler on a new thread; the old one is stopped first, so
			// only one runs.
			synchronizationHandler = new PlaybackSynchronizationHandler(videoPlayer, audioPlayer);

			Thread t = new Thread(synchronizationHandler, "PlaybackSynchronizationHandler Thread");
			t.start();
		}
	}

	/**
	 * Initializes the {@link #audioPlayer} for the given audio format
	 * Called from the {@link #initAudioPlayer()} method
	 */
	public abstract void createAudioPlayer(@NonNull AudioFormatInfo audioFormat);

	/**
	 * (Re)creates the {@link #videoDecoder} for the format of the given frame and configures it
	 * If the decoder can't be created the playback is stopped
	 */
	public synchronized void startVideoDecoder(final VideoFrame frame)
	{
		if (videoDecoder != null)
		{
			videoDecoder.flush();
			videoDecoder.release();
			Logger2.verbose(TAG, "startVideoDecoder()::Released previous decoder");
		}

		try
		{
			videoDecoder = VideoDecoder.create(VideoDecoder.VideoFormat.getFromClass(frame), 1920, 1080, surface);
			videoDecoder.configure(streamController.getSessionId());
			Logger2.verbose(TAG, "startVideoDecoder()::Decoder initialized");
		}
		catch (MobileSdkError | IOException e)
		{
			Logger2.error(TAG, "Failed to start Video decoder: " + e.getMessage(), e);
			// Failing to create the decoder stops the whole playback.
			stop();
		}
	}

	/**
	 * Called from the {@link #initVideoPlayer()} method
	 */
	public abstract void startVideoPlayer();

	/**
	 * Stops the {@link #videoPlayer} and the {@link #audioPlayer}
	 */
	public void stopPlayers()
	{
		stopVideoPlayer();
		stopAudioPlayer();
	}

	/**
	 * Releases the whole component (to be called when this object is not needed anymore)
	 * This stops the players, releases the decoders and closes the {@link #streamer}
	 */
	@Override
	public void release()
	{
		// Set first, so the audio start waiter and startAudioPlayer back off before the players
		// are torn down.
		this.terminated = true;
		stopPlayers();
		releaseDecoders();

		if (streamer != null)
		{
			streamer.close();
			// Nulled here, so a later stop() does not close the streamer a second time.
			streamer = null;
			Logger2.verbose(TAG, "stop()::Streamer runnable released");
		}
	}


	@Override
	public void onInterval(long intervalStartTimestamp, long intervalEndTimestamp)
	{
		listener.onBufferProgress(intervalStartTimestamp, intervalEndTimestamp);
	}

	/**
	 * Resumes the playback
	 * The video and the audio players are resumed and the synchronization is restarted
	 */
	@Override
	public void resume()
	{
		// Set before resuming, so frames that arrive during the resume are accepted.
		playbackActive.set(true);

		if (videoPlayer != null)
		{
			videoPlayer.resume();
			Logger2.verbose(TAG, "resume()::Video player resumed");
		}
		if (audioPlayer != null)
		{
			audioPlayer.resume();
			Logger2.verbose(TAG, "resume()::Audio player resumed");
		}
		startSynchronization();
	}

	/**
	 * Pauses the playback
	 * The synchronization is stopped and the video and the audio players are paused
	 */
	@Override
	public void pause()
	{
		// Cleared first, so onAudioFrame drops frames and a pending audio start is skipped.
		playbackActive.set(false);

		stopSynchronization();

		if (videoPlayer != null)
		{
			videoPlayer.pause();
			Logger2.verbose(TAG, "pause()::Video player paused");
		}
		if (audioPlayer != null)
		{
			audioPlayer.pause();
			Logger2.verbose(TAG, "pause()::Audio player paused");
		}
	}

	/**
	 * Mute the audio {@link #audioPlayer}
	 * Calling this method when {@link #audioPlayer} is not initialized will be ignored
	 *
	 * @param mute true to mute, false to unmute
	 */
	@Override
	public void setMuted(boolean mute)
	{
		if (audioPlayer != null)
		{
			Logger2.verbose(TAG, "muteAudio()::Mute = " + mute);
			audioPlayer.setState(mute ? AudioPlayer.PlayAudioState.Mute : AudioPlayer.PlayAudioState.On);
		}
		else
		{
			Logger2.info(TAG, "muteAudio()::Audio player is NULL");
		}
	}

	/**
	 * (Re)starts the playback if the {@link #streamThread} has been started before
	 * Otherwise this will start the {@link #streamThread} running the {@link #streamer}, which receives the {@link AudioFrame}
	 * and the {@link VideoFrame} data
	 */
	@Override
	public void startPlayback()
	{
		// A live stream thread means the playback was started before and only needs resuming.
		if (streamThread.isAlive())
		{
			if (!playbackActive.get())
			{
				resume();
			}
			else
			{
				Logger2.warning(TAG, "play()::Already playing");
			}
		}
		else
		{
			// Set before the thread starts, so onAudioFrame does not drop the first frames.
			playbackActive.set(true);
			Logger2.verbose(TAG, "play()::About to start playing routine");
			if (streamThread.getState() == Thread.State.TERMINATED)
				setStreamController(streamController);
			streamThread.start();
		}
	}

	/**
	 * Handles a received {@link AudioFrame}
	 * Lazily initializes the audio queue, the audio player and starts the synchronization handler
	 */
	@Override
	public void onAudioFrame(final AudioFrame frame)
	{
		if (!playbackActive.get())
		{
			Logger2.warning(TAG, "onAudioFrameReceived()::Ignoring frame because paused");
			return;
		}

		if (frame == null)
		{
			Logger2.warning(TAG, "onAudioFrameReceived()::Frame is NULL");
			return;
		}

		if (audioFrameBuffer == null)
		{
			// The queues and audio are set up lazily on the first accepted audio frame.
			initAudioFrameBuffer();
			Logger2.verbose(TAG, "onAudioFrameReceived()::Initialized frame queue");
		}

		if (!audioInitialized)
		{
			initAudioPlayer();
			Logger2.verbose(TAG, "onAudioFrameReceived()::Initialized audio player");
		}

		pushAudioFrame(frame);

		// Retried on every frame until the handler reports it is playing.
		if (synchronizationHandler != null && !synchronizationHandler.isPlaying())
		{
			synchronizationHandler.start();
			Logger2.verbose(TAG, "onAudioFrameReceived()::Started sync handler");
		}
	}

	public void clearQueues()
	{
		if (videoFrameBuffer != null)
		{
			videoFrameBuffer.clear();
		}

		if (audioFrameBuffer != null)
		{
			audioFrameBuffer.clear();
		}
	}

	public void flushQueues()
	{
		flushVideo();
		flushAudio();
	}

	/**
	 * Stop the playback of video.
	 * Stops the synchronization, the {@link #audioPlayer} and the {@link #videoPlayer},
	 * flushes and clears the queues and closes the {@link #streamer}
	 */
	@Override
	public void stop()
	{
		// Synchronization stops before the players, and the decoders are flushed before the queues
		// are cleared.
		playbackActive.set(false);

		stopSynchronization();
		pauseAudioPlayer();
		stopPlayers();

		flushQueues();
		clearQueues();

		if (streamer != null)
		{
			streamer.close();
		}
	}

	/**
	 * Gets the current playback state.
	 *
	 * @return PlayerState
	 */
	public PlayerState getPlaybackState()
	{
		return this.playbackState;
	}

	/**
	 * Stops the {@link #videoPlayer}, flushes the {@link #videoDecoder},
	 * starts the video player again and restarts the synchronization
	 */
	public synchronized void initVideoPlayer()
	{
		// Holds the same lock as startVideoDecoder, so the decoder cannot be replaced during this
		// flush and restart.
		stopVideoPlayer();
		flushVideo();

		startVideoPlayer();
		startSynchronization();

		Logger2.trace(TAG, "initVideoPlayer()::Video routine started");
	}

	public abstract void initVideoFrameBuffer();

	public abstract void initAudioFrameBuffer();
}
