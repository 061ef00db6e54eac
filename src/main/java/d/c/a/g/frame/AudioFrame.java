/*
 * Holds an audio payload with its timing, sample rate and bit rate, and leaves the mode and sample
 * count to subclasses. Every audio frame reports itself as a key frame.
 */
package d.c.a.g.frame;

import app.util.Logger2;

public abstract class AudioFrame extends MediaFrame {
  private static final String TAG = "AudioFrame";
  public int     sampleRate;
  public int     bitRate;

 public AudioFrame(final byte[] data, final int duration,final long timestamp, final int sampleRate, final int bitRate) {
    // getMode runs here before the fields below are set, so a subclass must answer it without its
    // own state.
    Logger2.verbose(TAG, "new audioFrame: "+getMode()+" size: "+data.length+" timestamp: "+timestamp+""+duration+" sampleRate: "+sampleRate+" bitRate: "+bitRate);
    super.data      = data;
    super.duration  = duration;
    super.timestamp = timestamp;
    this.bitRate    = bitRate;
    this.sampleRate = sampleRate;
  }

  // duration in milliseconds of length bytes at the given bit rate
  public static int computeDuration(final int length, final int bitRate) {
    // Integer math: 400 bytes at 128000 bit/s gives 3200000/128000 = 25 ms. A bitRate of 0 throws
    // ArithmeticException.
    return 8 * length * 1000 / bitRate;
  }

  
  public int getBitRate() {
    return bitRate;
  }

  public byte[] getCodecConfig() {
    return null;
  }

  abstract public AudioMode getMode();

 
  abstract public int getNumberOfSamples();


  public int getSampleRate() {
    return sampleRate;
  }


  @Override
  public boolean isKeyFrame() {
    return true;
  }

  @Override
  public String toString() {
    return getMode().name();
  }
}
