/*
 * Runs AAC frames through an Android MediaCodec decoder under a small Off/Ready/Error state
 * machine. The format info is set at construction. play() builds a MediaFormat whose csd-0 holds
 * the AudioSpecificConfig, then creates and starts the codec and moves to Ready. decode() hands
 * each frame to decodeFrame only while Ready. start() in Ready stops and releases the codec and
 * returns to Off. The valid flag separates a missing format, which raises MobileSdkError, from a
 * failed codec, which raises IllegalStateException.
 */
package app.audio.format.aac;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;

import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;

import app.error.ErrorFactory;
import app.util.Logger2;
import media.frame.error.StreamError;
import app.audio.format.AudioDecoderFactory;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AacDecoder extends AudioDecoderFactory {
	private static final String TAG = "AacDecoderImpl";
	private static final boolean DEBUG = false;

	/**
	 * This shared zero-length result means no PCM was produced on this call, either because output
	 * is not yet available or because an error was caught.
	 */
	private static final byte[] EMPTY_FRAME = new byte[0];
	private final static String CODEC_SPECIFIC_DATA_KEY = "csd-0";

	/**
	 * This stays null when construction got no usable format. The state is then Error, so
	 * createMediaFormat is never reached.
	 */
	private AacAudioFormatInfo formatInfo;

	private MediaCodec codec;

	private State state;
	/**
	 * This becomes false only when setFormatInfo receives null, and play and decode use it to
	 * choose which exception to throw.
	 */
	private boolean valid = true;

	public AacDecoder( int samplesPerFrame, int sampleRate, int numberOfChannels ) {
		setFormatInfo( new AacAudioFormatInfo( samplesPerFrame, sampleRate, numberOfChannels ) );
	}

	public AacDecoder( final AacAudioFormatInfo formatInfo ) {
		setFormatInfo( formatInfo );
	}

	public AacDecoder( byte[] initializationData ) throws IOException {
		// Only a configuration of exactly 2 bytes is parsed. A null or other-length array marks
		// the decoder invalid without throwing, and parse can still throw IOException for
		// unsupported fields.
		if ( initializationData == null || initializationData.length != 2 ) {
			setFormatInfo( null );
		} else {
			setFormatInfo( AacAudioFormatInfo.parse( initializationData ) );
		}
	}


	@TargetApi(16)
	private static byte[] decodeFrame( final byte[] frame, final MediaCodec codec ) {
		int state;
		byte[] data;
		try {

			// A timeout of 0 does not wait, so if no input buffer is free this frame is not queued
			// and the call goes straight to reading output.
			int index = codec.dequeueInputBuffer( 000 );
			if ( index >= 0 ) {
				ByteBuffer[] bb = codec.getInputBuffers();
				ByteBuffer b = bb[index];
				if ( frame != null ) {
					b.clear();
					b.put( frame );
					codec.queueInputBuffer( index, 0, frame.length, 0, 0 );
				} else {
					// A null frame queues an empty buffer carrying the end-of-stream flag.
					codec.queueInputBuffer( index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM );
				}
			}

			// The output array is fetched before dequeuing, so the index returned next refers into
			// this array.
			ByteBuffer[] bb = codec.getOutputBuffers();
			MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
			// At most one output buffer is taken per call, so PCM can lag behind input by some
			// frames.
			index = codec.dequeueOutputBuffer( bufferInfo, 0 );

			if ( index != -1 ) {

				switch ( index ) {
					// The buffers-changed and format-changed cases only refresh state, and the
					// call returns EMPTY_FRAME so PCM comes on a later call.
					case MediaCodecInfoNames.INFO_OUTPUT_BUFFERS_CHANGED:
						bb = codec.getOutputBuffers();
						break;

					case MediaCodecInfoNames.INFO_OUTPUT_FORMAT_CHANGED:
						codec.getOutputFormat();
						break;
					default:
						if ( index >= 0 ) {
							state = bufferInfo.size;
							data = new byte[state];
							ByteBuffer outputBuffer = bb[index];
							outputBuffer.get( data );
							outputBuffer.clear();

							byte[] pcmAudio = new byte[state];
							System.arraycopy( data, 0, pcmAudio, 0, pcmAudio.length );

							// The buffer goes back to the codec only after its bytes have been
							// copied out. Without this release the codec would run out of output
							// buffers.
							codec.releaseOutputBuffer( index, false );

							return pcmAudio;
						}
						break;
				}
			}

			return EMPTY_FRAME;

		} catch ( IllegalStateException e ) {
			Logger2.info( TAG, "EXCEPTION: " + e.toString() );
			e.printStackTrace();
			return EMPTY_FRAME;
		}
	}

	@TargetApi(16)
	private MediaFormat createMediaFormat() throws IOException {
		final MediaFormat format = new MediaFormat();
		// "audio/mp4a-latm" is MediaCodec's AAC MIME type. A getAudioSpecificConfig IOException
		// for an unsupported channel count or frame size propagates to play, which enters Error.
		format.setString( MediaFormat.KEY_MIME, "audio/mp4a-latm" );
		format.setInteger( MediaFormat.KEY_CHANNEL_COUNT, this.formatInfo.getChannels() );
		format.setInteger( MediaFormat.KEY_SAMPLE_RATE, this.formatInfo.getSampleRate() );
		format.setByteBuffer( CODEC_SPECIFIC_DATA_KEY, ByteBuffer.wrap( this.formatInfo.getAudioSpecificConfig() ) );

		return format;
	}

	private void setFormatInfo( final AacAudioFormatInfo formatInfo ) {
		if ( formatInfo == null ) {
			this.valid = false;
			this.state = State.Error;
		} else {
			// Resetting codec to null means the next play() from Off always creates a fresh codec.
			this.state = State.Off;
			this.codec = null;
			this.formatInfo = formatInfo;
		}
	}


	@TargetApi(16)
	private static MediaCodec createMediaCodec( MediaFormat audioFormat ) throws IOException {
		final MediaCodec result = MediaCodec.createDecoderByType( "audio/mp4a-latm" );
		try {
			// If configure or start fails, the decoder is released before the exception is
			// rethrown, so no codec outlives the failure.
			result.configure( audioFormat, null, null, 0 );

			result.start();
		} catch ( RuntimeException e ) {
			result.release();
			throw e;
		}

		return result;
	}

	@Override
	public State getState() {
		return null;
	}

	@TargetApi(16)
	private synchronized void stopMediaCodec() {
		try {
			if ( this.codec != null ) {
				this.codec.stop();
				this.codec.release();

				this.codec = null;
			}
		} catch ( IllegalStateException e ) {
			Logger2.error( TAG, "stopMediaCodec: ", e );
			this.codec.release();
			this.codec = null;
		}
	}

	@Override
	public void start() {
		// Only Ready changes anything here: it releases the codec and returns to Off, so a later
		// play() can build it again.
		switch ( this.state ) {
			case Error:
			case Off:
				Logger2.warning( TAG, "current state is " + this.state.toString()
					+ ", " + "release is not applicable, " + "skip!" );
				break;

			case Ready:
				this.stopMediaCodec();

				this.state = State.Off;

				Logger2.trace( TAG,"done!" );
				break;

			default:
				Logger2.warning( TAG, "unknown state: " + this.state.toString() );
		}
	}

	@Override
	public void play() throws IllegalStateException, MobileSdkError {
		switch ( this.state ) {
			case Error:
				// With valid true, Error means codec creation failed earlier. play does not retry
				// from this state.
				if ( this.valid ) {
					throw new IllegalStateException();
				} else {
					throw ErrorFactory.withDetail( 1, StreamError.INVALID_AUDIO_FORMAT.getDescription() );
				}

			case Off:
				try {
					// The format is built first, so a configuration IOException aborts before any
					// codec is allocated.
					this.codec = createMediaCodec( createMediaFormat() );

					this.state = State.Ready;

					Logger2.trace( TAG, "done!" );
				} catch ( Exception e ) {
					// Any creation failure lands in Error with valid still true, so later play and
					// decode calls throw IllegalStateException.
					this.state = State.Error;

					Logger2.info( TAG, "failed to create codec!" );
					Logger2.info( TAG, "EXCEPTION: " + e );
				}
				break;

			case Ready:
				Logger2.warning( TAG, "already initialized and ready, " + "skip!" );
				break;

			default:
				Logger2.warning( TAG, "unknown state: " + this.state.toString() );
		}
	}

	@Override
	public byte[] decode( final byte[] frames ) throws IllegalStateException, MobileSdkError {

		// In the Off and unknown states an empty array is returned instead of an exception.
		byte[] result = new byte[0];
		switch ( this.state ) {
			case Error:
				if ( this.valid ) {
					throw new IllegalStateException();
				} else {
					throw ErrorFactory
						.withDetail( 1, StreamError.INVALID_AUDIO_FORMAT.getDescription() );
				}

			case Off:
				Logger2.warning( TAG, "tried to decode frame(s) while codec is not ready, skip!" );
				break;

			case Ready:
				result = AacDecoder.decodeFrame( frames, this.codec );
				break;

			default:
				Logger2.warning( TAG, "unknown state: " + this.state.toString() );
		}

		return result;
	}

	@Override
	@TargetApi(16)
	public void flush() {
		// Flush runs only when a codec exists, and an IllegalStateException from it is only
		// logged.
		if ( this.codec == null ) {
			return;
		}

		try {
			this.codec.flush();
		} catch ( IllegalStateException e ) {
			Logger2.info( TAG, e.toString() );
		}
	}

}
