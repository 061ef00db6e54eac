/*
 * Holds the parameters shared by every audio format. The sample rate and channel count are fixed
 * at construction, and the packet and frame sizes are set later. Each subclass supplies its codec
 * type. Equality and hashing rest only on the concrete class, channels and sample rate.
 */
package app.audio.format;

import d.c.a.g.frame.AudioMode;
import sdk.core.app.media.streamer.FormatInfo;

abstract public class AudioFormatInfo extends FormatInfo {


	private final int sampleRate;
	private final int channels;
	/**
	 * These three sizes stay 0 until their setters run, and they are left out of equals and
	 * hashCode.
	 */
	private int bytesPerFrame;
	private int bytesPerPacket;
	private int samplesPerPacket;

	public AudioFormatInfo( final int sampleRate, final int channels ) {
		this.sampleRate = sampleRate;
		this.channels = channels;
	}

	public int getBytesPerFrame() {
		return bytesPerFrame;
	}

	public int getBytesPerPacket() {
		return bytesPerPacket;
	}

	public int getChannels() {
		return channels;
	}

	abstract public AudioMode getCodecType();

	public int getSampleRate() {
		return sampleRate;
	}

	@Override
	public boolean equals(Object obj) {

		if ( this == obj ) {
			return true;
		}

		if ( obj == null ) {
			return false;
		}

		// Comparing runtime classes keeps formats of different subclasses unequal even when their
		// rate and channels match.
		if ( getClass() != obj.getClass() ) {
			return false;
		}
		AudioFormatInfo other = (AudioFormatInfo) obj;

		if ( channels != other.channels ) {
			return false;
		}

		if ( sampleRate != other.sampleRate ) {
			return false;
		}

		return true;
	}

	public int getSamplesPerPacket() {
		return samplesPerPacket;
	}

	public void setBytesPerFrame( int bytesPerFrame ) {
		this.bytesPerFrame = bytesPerFrame;
	}

	public void setBytesPerPacket( int bytesPerPacket ) {
		this.bytesPerPacket = bytesPerPacket;
	}

	@Override
	public int hashCode() {

		// The fields hashed are the same ones equals compares. For example, 2 channels at 8000 Hz
		// gives (31+2)*31+8000 = 9023.
		return (31 + channels) * 31 + sampleRate;
	}

	public void setSamplesPerPacket( int samplesPerPacket ) {
		this.samplesPerPacket = samplesPerPacket;
	}


	@Override
	public String toString() {
		return "Audio mode: " + getCodecType() + "\n" +
		"Sample rate: " + getSampleRate() + "\n" +
		"Channels: " + getChannels() + "\n";
	}
}
