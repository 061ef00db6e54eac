package d.c.a.g.frame;

import java.util.HashMap;
import java.util.Locale;

/**
 * Enum for audio modes.
 */
public enum AudioMode {
  g726_16(new byte[]{}, ""),
  g726_24(new byte[]{}, ""),
  g726_32(new byte[]{}, ""),
  g726_40(new byte[]{}, ""),
  G711_PCM_ULAW("ulaw".getBytes(), ""),
  G711_PCM_ALAW("alaw".getBytes(), "PCMA"),
  AAC_LC("aacl".getBytes(),"".getBytes(), ""),
  mp4a("".getBytes(), "");

  
private static HashMap<String, AudioMode> _fourCCmap     = new HashMap<String, AudioMode>();
  private static HashMap<String, AudioMode> _rtpAvpMap = new HashMap<String, AudioMode>();

  private AudioMode(final byte[] fourCC,final byte[] isoFourCC, final String rtpMappingStr) {
    _fourCC = fourCC;
     _isoFourCC = isoFourCC;
    _rtpAVProfile = rtpMappingStr;
  }
  
 

  /**
   * @return this audio mode's actual fourCC code.
   */
  public byte[] getFourCC() {
    return _fourCC;
  }

  
 
private	AudioMode(byte[] fourCC, String rtpMappingStr) {
		    _fourCC = fourCC;
		     _isoFourCC = fourCC;
		    _rtpAVProfile = rtpMappingStr;
		  
	}



public byte[] getIsoFourCC() {
	return _isoFourCC;
	}


public String getRtpAvProfile() {
    return _rtpAVProfile;
  }



public static AudioMode getAudioModeByFourCC(final String fourCC) {
    return _fourCCmap.get(fourCC.toLowerCase(Locale.US));
  }

  public static AudioMode getAudioModeByRtpAvProfile(final String rtpAVProfile) {
    return _rtpAvpMap.get(rtpAVProfile.toLowerCase(Locale.US));
  }

  // static initializer for audio modes
  static {
    for (AudioMode m : values()) {
        // need to lowercase so hashmap retrieval code doesn't have to worry too much about case
      _fourCCmap.put(new String(m.getFourCC()).toLowerCase(Locale.US), m);
    }

    for (AudioMode m : values()) {
        // need to lowercase so hashmap retrieval code doesn't have to worry too much about case
      _rtpAvpMap.put(new String(m.getRtpAvProfile()).toLowerCase(Locale.US), m);
    }
  }
 
  private byte[] _fourCC;
  private final byte[] _isoFourCC;
  private String _rtpAVProfile;

}
