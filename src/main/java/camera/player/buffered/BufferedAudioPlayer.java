/*
 * Plays decoded audio from an AudioFrameBuffer through an Android AudioTrack in streaming 16-bit
 * PCM mode. play() starts the track and a background thread. That thread waits for the first
 * frame, flushes the decoder, then polls frames, records their timestamps and hands each payload
 * to decodeAndPlay, which decodes and writes it unless the state is Mute. The volatile playing,
 * stopRequested and playGeneration flags are shared between that thread and the control methods.
 * pause, resume and syncTo toggle playing to idle the loop, while stop and a new play call end it.
 * getPlaybackPosition reports the span from the first polled timestamp to the latest.
 */
package camera.player.buffered;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;

import app.util.Logger2;
import d.c.a.stream.PlayerControls;
import media.frame.error.StreamError;
import d.c.a.g.frame.MediaFrame;
import d.c.a.g.streamer.Streamer;
import app.audio.format.AudioDecoderFactory;
import app.audio.format.AudioFormatInfo;
import camera.stream.buffer.AudioFrameBuffer;
import camera.stream.playback.AudioPlayer;
import util.repeat.ThreadUtils;

public class BufferedAudioPlayer implements AudioPlayer
{
	private static final String LOG_TAG = "BufferedAudioPlayer";

	public static final int IDLE_WAIT_MS = 50;

	private final PlayerControls.StreamListener streamListener;
	/**
	 * Read on the playback thread by decodeAndPlay and written through the synchronized setState,
	 * which also keeps the mute timing fields in step with it.
	 */
	private volatile PlayAudioState playState;

	private volatile boolean stopRequested;
	/**
	 * Incremented by every play() call; a playback thread exits once this differs from the value
	 * it captured, so threads from earlier play() calls stop at their next loop check.
	 */
	private volatile int playGeneration;
	private volatile boolean endOfStream = false;
	/**
	 * Total milliseconds spent in Mute, added to by setState when leaving Mute; muteStartMillis
	 * holds when the current mute began.
	 */
	private volatile long mutedMillis;
	private volatile long muteStartMillis;
	/**
	 * Set by the playback thread, resume and syncTo, and cleared by pause and syncTo; while false
	 * the loop sleeps IDLE_WAIT_MS instead of polling.
	 */
	private volatile boolean playing;
	private final AudioTrack audioTrack;

	private AudioFrameBuffer frameBuffer;
	/**
	 * Zero means unset: the first polled frame's timestamp becomes the base, so frames stamped
	 * 1000 and then 1500 give a playback position of 500.
	 */
	private long baseTimestamp = 0;
	private long lastTimestamp = 0;
	private AudioDecoderFactory decoder;

	public BufferedAudioPlayer(AudioFrameBuffer frameBuffer, AudioFormatInfo formatInfo, AudioDecoderFactory decoder, final PlayerControls.StreamListener streamListener)
	{
		this.frameBuffer = frameBuffer;
		this.decoder = decoder;
		this.streamListener = streamListener;

		// Only a channel count of exactly 1 selects mono; any other count, such as 0 or 6, is
		// played as stereo.
		int channels = formatInfo.getChannels() == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
		// The buffer is the platform minimum for this rate and format, and stream-mode writes
		// block when it is full, so frames are written only about as fast as the track plays them.
		this.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, formatInfo.getSampleRate(), channels, AudioFormat.ENCODING_PCM_16BIT, AudioTrack.getMinBufferSize(formatInfo.getSampleRate(), channels, AudioFormat.ENCODING_PCM_16BIT), AudioTrack.MODE_STREAM);
	}

	/**
	 * Muted frames are dropped, not queued, because the loop has already polled them; a decode or
	 * write failure calls stop(), which ends the playback loop at its next check.
	 */
	private void decodeAndPlay(final byte[] data)
	{
		if(playState == PlayAudioState.Mute)
		{
			Logger2.verbose(LOG_TAG, "decodeAndPlayAudio()::Muted; skipping frame...");
			return;
		}

		try
		{
			byte[] audio = decoder.decode(data);
			audioTrack.write(audio, 0, audio.length);
		}
		catch(IllegalStateException | MobileSdkError e)
		{
			Logger2.error(LOG_TAG, "decodeAndPlayAudio()::Failure; aborting routine...", e);
			stop();
		}
	}

	@Override
	public void release()
	{
		// Stops only an initialized track, since stopping any other throws IllegalStateException;
		// flush and release run either way.
		if(audioTrack.getState() == AudioTrack.STATE_INITIALIZED)
		{
			try
			{
				audioTrack.stop();
			} catch (IllegalStateException e)
			{
				Logger2.error(LOG_TAG, "release()::Failed to stop audio track", e);
			}
		}

		audioTrack.flush();
		audioTrack.release();
	}

	public synchronized void setState(final PlayAudioState state)
	{
		Logger2.trace(LOG_TAG, String.format("setState: %s", state));

		// Leaving Mute adds the elapsed mute span: muting at 10000 ms and unmuting at 12500 ms
		// adds 2500 to mutedMillis.
		if(playState == PlayAudioState.Mute && state != PlayAudioState.Mute)
		{
			Logger2.trace(LOG_TAG, String.format("Muting..."));
			mutedMillis += System.currentTimeMillis() - muteStartMillis;
		}

		// Only a change into Mute records the start time, so repeated Mute calls do not reset it.
		if(state == PlayAudioState.Mute && playState != PlayAudioState.Mute)
			muteStartMillis = System.currentTimeMillis();

		playState = state;
	}

	@Override
	public void resume()
	{
		// The playing guard makes repeated resume calls no-ops; playing stays false if starting
		// the track throws.
		if(playing)
		{
			Logger2.warning(LOG_TAG, "resume()::Already playing");
			return;
		}

		try
		{
			audioTrack.play();
			playing = true;
			Logger2.verbose(LOG_TAG, "resume()::Resumed");
		} catch (IllegalStateException e)
		{
			Logger2.error(LOG_TAG, "resume()::Failure", e);
		}
	}

    @Override
	public long getPlaybackPosition()
	{
		return lastTimestamp - baseTimestamp;
	}

	@Override
	public void pause()
	{
		if(!playing)
		{
			Logger2.warning(LOG_TAG, "pause()::Already paused");
			return;
		}

		if(audioTrack.getState() != AudioTrack.STATE_INITIALIZED)
		{
			Logger2.warning(LOG_TAG, "pause()::Audio track is NOT initialized");
			return;
		}

		// Flushing after the pause discards audio that was written but not yet heard; the playback
		// thread then idles until playing is true again.
		try
		{
			audioTrack.pause();
			audioTrack.flush();
			playing = false;
			Logger2.verbose(LOG_TAG, "pause()::Paused");
		} catch(IllegalStateException e)
		{
			Logger2.error(LOG_TAG, "pause()::Failure", e);
		}
	}

	/**
	 * Holds the track paused on the calling thread for the given time, with playing cleared so the
	 * loop stops writing meanwhile; syncTo(200) pushes audio back by about 200 ms against the
	 * buffered timestamps.
	 */
	public void syncTo(long millisecondsToAdd)
	{
		Logger2.verbose(LOG_TAG, "About to sync (ms) = " + millisecondsToAdd);
		playing = false;

		try
		{
			audioTrack.pause();
			ThreadUtils.sleep(millisecondsToAdd);
			audioTrack.play();
		}
		catch(IllegalStateException e)
		{
			Logger2.error(LOG_TAG, "synchronize()::Failure", e);
		}

		playing = true;
	}

	public PlayAudioState getState()
	{
		return playState;
	}

    @Override
	public void play()
	{
		// The new generation is captured before the thread starts, so any thread left from an
		// earlier play() sees the mismatch and exits.
		final int runGeneration = ++playGeneration;
		endOfStream = false;
		stopRequested = false;

		if(audioTrack.getState() == AudioTrack.STATE_INITIALIZED)
			audioTrack.play();

		else
			Logger2.warning(LOG_TAG, "play()::Audio track is NOT initialized = " + audioTrack.getState());

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				playing = true;
				// Waits for the first frame and checks stop and generation every IDLE_WAIT_MS, so
				// a stop during startup ends the thread instead of leaving it waiting.
				while(decoder != null && !frameBuffer.hasFrames())
				{
					if(stopRequested || runGeneration != playGeneration)
					{
						Logger2.warning(LOG_TAG, "play()::Stopped; aborting routine...");
						return;
					}

					Logger2.warning(LOG_TAG, "play()::Waiting for frames...");
					ThreadUtils.sleep(IDLE_WAIT_MS);
				}

				if(decoder != null)
				{
					// The decoder is flushed once frames are present, so decoding starts from
					// cleared decoder state.
					decoder.flush();
					Logger2.verbose(LOG_TAG, "play()::Flushed decoder");
				}
				else
					Logger2.warning(LOG_TAG, "play()::Decoder is NULL");

				while(true && !stopRequested && runGeneration == playGeneration)
				{
					if(!playing)
					{
						Logger2.warning(LOG_TAG, "play()::Paused...");
						ThreadUtils.sleep(IDLE_WAIT_MS);
						continue;
					}

					try
					{
						if (decoder == null)
						{
							Logger2.info(LOG_TAG, "play()::Decoder is NULL; aborting routine...");
							return;
						}
						// An errored decoder ends the thread; restarting needs another play()
						// call.
						if (decoder.getState() == Streamer.State.Error)
						{
							Logger2.info(LOG_TAG, "play()::Decoder state is ERROR; aborting routine...");
							return;
						}

						// poll throws when empty instead of returning null; the catch below turns
						// that into an IDLE_WAIT_MS wait.
						MediaFrame frame = frameBuffer.poll();
						lastTimestamp = frame.getTimestamp();

						if(baseTimestamp == 0)
						{
							baseTimestamp = lastTimestamp;
							Logger2.verbose(LOG_TAG, "play()::New first timestamp = " + baseTimestamp);
						}

						decodeAndPlay(frame.getData());
					} catch (MobileSdkError e)
					{
						// Only the no-frame detail message is retried; a MobileSdkError with any
						// other detail ends the thread.
						if(e.getDetailMessage().equals(StreamError.NO_FRAME_AVAILABLE_ERROR.getDescription()))
						{
							if(endOfStream)
							{
								Logger2.warning(LOG_TAG, "play()::End of stream; aborting routine...");
								return;
							}

							Logger2.warning(LOG_TAG, "play()::Waiting for frames...");
							ThreadUtils.sleep(IDLE_WAIT_MS);
							continue;
						}

						Logger2.error(LOG_TAG, "play()::Failure; aborting routine...", e);
						return;
					}
				}
				Logger2.verbose(LOG_TAG, "play()::Stopped");
			}
		}, getClass().getName() + " Thread").start();
	}

    @Override
	public void stop()
	{
		// stopRequested is set first, so the playback thread exits at its next loop check even if
		// stopping the track throws.
		stopRequested = true;
		try {
			audioTrack.stop();
			audioTrack.flush();
		} catch (IllegalStateException e) {
			Logger2.error(LOG_TAG, "stop():: Failure as audioTrack is not initialized...", e);
		}
	}
}
