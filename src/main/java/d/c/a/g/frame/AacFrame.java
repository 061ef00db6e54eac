/*
 * Builds the two-byte AAC AudioSpecificConfig for AAC-LC audio frames and reports how many samples
 * each frame holds. getCodecConfig passes the frame's sample rate and getNumberOfSamples into
 * buildAudioSpecificConfig. That method looks up the rate's frequency index in
 * SAMPLE_RATE_INDEX_MAP and packs the fields into 16 bits. The object type is always AAC-LC and
 * the channel setting is always mono, whatever mode is passed in.
 */
package d.c.a.g.frame;

import app.util.Logger2;
import java.util.HashMap;
import java.util.Map;

/**
 * AAC-LC audio frame.
 */
public class AacFrame extends AudioFrame {

  private static final String TAG = "AacLcAudioFrame";
private static final String EMPTY="";

  /**
   * Packs, high bits first, a 5-bit object type, a 4-bit frequency index, a 4-bit channel setting
   * and three 1-bit flags. For 44100 Hz and 1024 samples the steps are (2<<4)+4=36, then 577,
   * 1154, 2308 and 4616 = 0x1208, giving bytes 0x12 0x08.
   */
  public static byte[] buildAudioSpecificConfig(final AudioMode mode, final int sampleRateHz, final int numberOfSamples) {
    int audioObjectType;
        
      if( mode != AudioMode.AAC_LC )
          Logger2.warning(TAG,"audiomode is not implemented: "+mode );
      audioObjectType = 2; // AAC LC
         
      if( SAMPLE_RATE_INDEX_MAP.get(sampleRateHz) == null)
           Logger2.info(TAG,"AAC does not support sample rate: "+sampleRateHz);
      int samplingFrequencyIndex = SAMPLE_RATE_INDEX_MAP.get(sampleRateHz);
      
      int channelConfiguration = 1; // 1 for mono, 2 for stereo
  
      // A count other than 1024 or 960 is only logged, and the flag keeps its 1024 setting.
      int frameLength = 0; // 0 for 1024 samples per frame, 1 for 960 samples per frame
      if( numberOfSamples == 1024 ) frameLength = 0;
      else if( numberOfSamples == 960 ) frameLength = 1;
      else Logger2.verbose(TAG,"invalid number of samples"); // TODO throw exception?
      int dependsOnCoreCoder = 0;
      int extensionFlag = 0;
      
      int tmp = (audioObjectType << 4) + samplingFrequencyIndex; // add and shift left
      tmp = (tmp<< 4) + channelConfiguration;
      tmp = (tmp<<1) + frameLength;
      tmp = (tmp<<1) + dependsOnCoreCoder;
      tmp = (tmp<<1) + extensionFlag;
      
      byte[] target = new byte[2];
      target[0] = (byte)(tmp >>> 8);
      target[1] = (byte)(tmp); 
      
      return target;
  }
  /**
   * Keys are sample rates in Hz; values are the 4-bit index written into the config.
   */
  private static Map<Integer,Integer> SAMPLE_RATE_INDEX_MAP = new HashMap<Integer,Integer>() {
      {
          put(96000,0);
                put(88200,1);
                put(64000,2);
                put(48000,3);
          put(44100,4);
                put(32000,5);
                put(24000,6);
          put(22050,7);
                put(16000,8);
          put(12000,9);
                put(11025,10);
          put(8000,11);
                put(7350,12);
      }};
  
  public AacFrame(byte[] data, int duration, long timestamp,
      int sampleRate, int bitRate) {
    super(data, duration, timestamp, sampleRate, bitRate);
  }

  @Override
  public AudioMode getMode() {
    return AudioMode.AAC_LC;
  }

  @Override
  public byte[] getCodecConfig() {
    return buildAudioSpecificConfig(getMode(), sampleRate,getNumberOfSamples());
  }

  
  @Override
  public int getNumberOfSamples() {
    // Duration in ms times the rate, divided by 1000 and truncated. For example, 20 ms at 48000 Hz
    // gives 960, while 23 ms at 44100 Hz gives 1014 and falls back to 1024.
    int n = (int) ((super.duration / 1000.0f) * super.sampleRate);
    
    if( n != 1024 && n != 960 ) {
        Logger2.warning(TAG,"number of samples is invalid for AAC");
        n = 1024;
    }
    return n;
  }

  @Override
  public String getMimeType() {
    return EMPTY;
  }
}
