/*
 * Reads and writes the AAC AudioSpecificConfig bit layout. It has a 5-bit object type, then a
 * 4-bit sampling-frequency index (or index 15 followed by a 24-bit rate), then a 4-bit channel
 * configuration, then the GASpecificConfig frame-length bit and two flag bits. parse turns these
 * bits into an instance through readFormat, and getAudioSpecificConfig writes the same layout back
 * out. The size, index and index-delta lengths are only stored and returned.
 */
package app.audio.format.aac;

import d.c.a.g.frame.AudioMode;
import app.audio.format.AudioFormatBase;
import camera.bitstream.BitInputStream;
import camera.bitstream.BitOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AacAudioFormatInfo extends AudioFormatBase {
	private static final Logger LOGGER = Logger.getLogger( AacAudioFormatInfo.class.getName() );
	/**
	 * The array position is the 4-bit samplingFrequencyIndex. Its 13 entries cover indices 0–12,
	 * so parse rejects 13 and 14, and 15 is the escape to an explicit rate.
	 */
	private static final int[] SAMPLING_FREQUENCY_TABLE = new int[] { 96000, 88200, 64000, 48000,
		44100, 32000,
		24000, 22050,
		16000, 12000,
		11025, 8000,
		7350 };
	/**
	 * The array position is the 4-bit channelConfiguration value, and index 7 means 8 channels. A
	 * count missing from the table, such as 7, cannot be written by getAudioSpecificConfig.
	 */
	private static final int[] CHANNEL_CONFIG_TABLE = new int[] { 0, 1, 2, 3, 4, 5, 6, 8 };
	/**
	 * These defaults apply only when the three-argument constructor is used.
	 */
	private static final int DEFAULT_SIZE_LENGTH = 13;
	private static final int DEFAULT_INDEX_LENGTH = 3;
	private static final int DEFAULT_INDEX_DELTA_LENGTH = 3;
	private final int samplesPerFrame;
	private final int sizeLength;
	private final int indexLength;
	private final int indexDeltaLength;

	public AacAudioFormatInfo( int samplesPerFrame, final int sampleRate, final int channels ) {
		this(samplesPerFrame, sampleRate, channels, DEFAULT_SIZE_LENGTH, DEFAULT_INDEX_LENGTH,
			DEFAULT_INDEX_DELTA_LENGTH);
	}

	public AacAudioFormatInfo( int samplesPerFrame, final int sampleRate, final int channels, int sizeLength,
		int indexLength, int indexDeltaLength ) {
		super(sampleRate, channels);

		this.samplesPerFrame = samplesPerFrame;
		this.sizeLength = sizeLength;
		this.indexLength = indexLength;
		this.indexDeltaLength = indexDeltaLength;
	}

	private static AacAudioFormatInfo readFormat( BitInputStream bitStream, int samplingFrequency,
		int numberOfChannels )
		throws IOException {
		// GASpecificConfig
		int samplesPerFrame = (bitStream.readBit() == 0) ? 1024 : 960;

		bitStream.readBit(); // dependsOnCoreCoder

		bitStream.readBit(); // extensionFlag

		// Whatever else we don't really want to parse

		return new AacAudioFormatInfo( samplesPerFrame, samplingFrequency, numberOfChannels );
	}

	// Parses an AAC AudioSpecificConfig
	public static AacAudioFormatInfo parse( byte[] bytes ) throws IOException {

		BitInputStream bitStream = new BitInputStream( bytes );

		// Worked example, bytes 0x12 0x10: the bits 00010 give type 2 (AAC_LC), 0100 gives index 4
		// (44100 Hz), 0010 gives 2 channels, and a frame-length bit of 0 gives 1024 samples.
		int objectTypeID = bitStream.readBits( 5 );
		// Unknown type IDs parse to NULL, so they reach the final else and throw.
		AudioObjectType audioObjectType = AudioObjectType.parse( objectTypeID );

		if ( audioObjectType == AudioObjectType.AAC_LC ) {

			int samplingFrequencyIndex = bitStream.readBits( 4 );
			int samplingFrequency;
			if ( samplingFrequencyIndex >= 0 && samplingFrequencyIndex < 13 ) {
				samplingFrequency = AacAudioFormatInfo.SAMPLING_FREQUENCY_TABLE[samplingFrequencyIndex];
			} else if ( samplingFrequencyIndex == 15 ) {
				// In the escape case the 24 rate bits come before the channel configuration, so
				// every later field shifts by 24 bits.
				samplingFrequency = bitStream.readBits( 24 );
			} else {
				throw new IOException(
					"Unknown samplingFrequencyIndex value: " + samplingFrequencyIndex
				);
			}

			int channelConfiguration = bitStream.readBits( 4 );
			// readBits(4) gives 0–15, but only 0–7 have table entries, so 8–15 throw.
			if ( channelConfiguration >= 0 && channelConfiguration < CHANNEL_CONFIG_TABLE.length ) {
				int numberOfChannels = AacAudioFormatInfo.CHANNEL_CONFIG_TABLE[channelConfiguration];

				return readFormat( bitStream, samplingFrequency, numberOfChannels );
			} else {
				throw new IOException(
					"Unknown channelConfiguration value: " + channelConfiguration
				);
			}
		} else {
			throw new IOException("audio codec not implemented with ID: " + objectTypeID);
		}
	}

	private void writeGaSpecificConfig( BitOutputStream writer ) throws IOException {
		// Frame length
		switch ( getSamplesPerFrame() ) {
			// This is the inverse of readFormat's frame-length bit. Any other frame size throws,
			// so only 1024 and 960 can be written.
			case 960:
				writer.writeBoolean(true);
				break;
			case 1024:
				writer.writeBoolean(false);
				break;
			default:
				throw new IOException(
					String.format(
						"Unable to encode samples per frame (%d) " +
							"since we can only encode 1024 and 960.",
						getSamplesPerFrame()
					)
				);
		}

		// Depends on core coder
		writer.writeBoolean(false);

		// Extension flag
		writer.writeBoolean(false);
	}

	@Override
	public AudioMode getCodecType() {
		return AudioMode.AAC_LC;
	}

	public int getIndexDeltaLength() {
		return this.indexDeltaLength;
	}

	public int getIndexLength() {
		return this.indexLength;
	}

	public int getSizeLength() {
		return this.sizeLength;
	}

	public int getFrameDurationMs() {
		// The float result is truncated. For example, 1024 samples at 44100 Hz gives 23.22, which
		// becomes 23 ms, and 1024 samples at 8000 Hz gives 128 ms.
		return (int) (((float) getSamplesPerFrame()) / getSampleRate() * 1000f);
	}

	public int getSamplesPerFrame() {
		return this.samplesPerFrame;
	}

	/**
	 * Round-trips with parse: 44100 Hz, 2 channels and 1024 samples produce 00010 0100 0010 000,
	 * which is the bytes 0x12 0x10.
	 */
	public byte[] getAudioSpecificConfig() throws IOException {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		BitOutputStream writer = new BitOutputStream( byteStream );

		// AudioSpecificConfig
		// Audio object type
		writer.writeBits(AudioObjectType.AAC_LC.getTypeId(), 5);

		// Sampling frequency
		int index;
		// When no rate matches, the loop ends with index equal to the table length.
		for ( index = 0 ; index < SAMPLING_FREQUENCY_TABLE.length ; index++ ) {
			if ( SAMPLING_FREQUENCY_TABLE[index] == getSampleRate() ) {
				break;
			}
		}
		// A rate missing from the table, such as 50000, is written as index 15 followed by the
		// rate in 24 bits, which parse's escape branch reads back.
		index = (index < SAMPLING_FREQUENCY_TABLE.length) ? index : 0xf;
		writer.writeBits(index, 4);
		if ( index == 0xf ) {
			LOGGER.log(
				Level.WARNING,
				"Unable to encode sample rate as using index, so encoding full value"
			);
			writer.writeBits(getSampleRate(), 24);
		}

		// Channel configuration
		index = -1;
		// This reverse lookup takes the first table position holding the channel count, and index
		// stays -1 when none does.
		for ( int i = 0 ; i < CHANNEL_CONFIG_TABLE.length ; i++ ) {
			if ( CHANNEL_CONFIG_TABLE[i] == getChannels() ) {
				index = i;
				break;
			}
		}
		if ( index == -1 ) {
			throw new IOException(
				String.format(
					"Unable to encode nr of channels (%d) " +
						"using channel index table.",
					getChannels()
				)
			);
		}
		writer.writeBits(index, 4);

		writeGaSpecificConfig(writer);

		// Done
		writer.flush();
		return byteStream.toByteArray();
	}

	@Override
	public String toString() {
		return "AAC LC Audio Info "+ '\n' + super.toString() + "Samples per frame: " + getSamplesPerFrame() + '\n';
	}
}
