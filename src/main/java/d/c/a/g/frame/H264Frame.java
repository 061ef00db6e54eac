package d.c.a.g.frame;

import app.util.Logger2;
import camera.bitstream.ByteUtils;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * H264 frame handler.
 */
public class H264Frame extends VideoFrame {
    
	public static enum SliceType {
		P(0),   // Predicted Frame
		B(1),   // Bidirectional Frame
		I(2),   // Intra Frame
		SP(3),  // Switching P
		SI(4);  // Switching I
		
		private int _id;
		private static final Map<Integer, SliceType> _slices = new TreeMap<Integer, SliceType>();

		
		private SliceType(final int id) {
			_id = id;
		}
		static {
			for (SliceType st : values()) {
				_slices.put(st._id, st);
			}
		}
		
		public static SliceType getFromId(final int id) {
			int correctedId = id;
			if (id > 4) {
				// ids 5..9 stand for the same slice types as 0..4
				correctedId -= 5;
			}
			if (_slices.containsKey(correctedId)) {
				return _slices.get(correctedId);
			} else {
				return null;
			}
		}
	}
	
	@Override
	public boolean isIFrame() {
	    return forceKeyframe || nalUnitType == NalUnitType.IDR_SLICE;
    }

	// treat every frame as a key frame when set
	private boolean forceKeyframe = false; 
	
	private static final String TAG = "H264Frame";

	
	/**
	 * H264 enum for Network Abstraction Layer (NAL) unit type.
	 */
	public enum NalUnitType {
		NON_IDR_SLICE(1),
		IDR_SLICE(5),
		SEI(6),
		SPS(7),
		PPS(8),
		AUD(9),
		END_OF_STREAM(11);

		private int _id;
		private static final Map<Integer, NalUnitType> _nalUnits = new TreeMap<Integer, NalUnitType>();

		
		private NalUnitType(final int id) {
			_id = id;
		}
		static {
			for (NalUnitType nut : values()) {
				_nalUnits.put(nut._id, nut);
			}
		}
		
		public static NalUnitType getFromData(final byte[] data, final int offset) {
			return getFromId(data[offset] & 0x1F);
		}
		
		public static NalUnitType getFromId(final int id) {
			if (_nalUnits.containsKey(id)) {
				return _nalUnits.get(id);
			} else {
				return null;
			}
		}
	}

	public static byte[] getProfileBytes(final byte[] rawSPS) throws IOException {
		return new byte[] { rawSPS[1], rawSPS[2], rawSPS[3] };
	}

	// return the profile level id part of the SPS frame
	public static String getProfileLevelId(final byte[] rawSPS) throws IOException  {
		String hex = EMPTY;

		byte[] profileBytes=getProfileBytes(rawSPS);
		for (int i=0;i<3;i++) {
		   String str = Integer.toHexString( profileBytes[i] & 0xFF);
		   if (str.length() == 1) str = "0" + str;
		   hex += str;
		}
		
		return hex;
	}
	
	
	private static final String EMPTY="";
    private NalUnitType nalUnitType;

    public H264Frame(final byte[] data) {
		this(data, -1, -1);
	}

	private static NalUnitType parseNalType(final byte[] data) { // TODO throw if size issues
        return data.length > 3 ? NalUnitType.getFromId(data[3] & 0x1F) : null;
    }

	/**
	 * Parse the slice header to get the slice type.
	 * 
	 * @param frameData
	 *            frame data
	 * @throws IOException
	 */
	public static SliceType parseSliceType(final byte[] frameData) throws IOException {
		// the first Exp-Golomb code gives the offset of the next one
		ByteUtils.BitReadResult firstExpGolombSps = ByteUtils.readExpGolomb(frameData, 32);
		
		// the second Exp-Golomb code holds the slice type
		ByteUtils.BitReadResult secondExpGolomb = ByteUtils.readExpGolomb(frameData, firstExpGolombSps.getBitOffset());

		SliceType sliceType = SliceType.getFromId(secondExpGolomb.getValue());

		Logger2.verbose(TAG, "Slice type: " + sliceType);		
		
		return sliceType;
    }
	
	public H264Frame(final byte[] data, final int width, final int height) {
		this(data, width, height, -1, System.currentTimeMillis());
	}

	public H264Frame(final byte[] data, final int width, final int height, final int duration, final long timeStamp) {
	    this( data, width, height, duration, timeStamp, false );
	}
	public H264Frame(final byte[] data, final int width, final int height, final int duration, final long timeStamp, final boolean forceKeyframe) {
		super(data, duration, timeStamp);
		
		super.width = width;
		super.height = height;	
		nalUnitType = parseNalType(super.data);
		this.forceKeyframe =forceKeyframe;

	}
	
	public H264Frame(final H264Frame other) {
		super(other.data, other.duration, other.timestamp);
		super.width = other.width;
		super.height = other.height;
		this.nalUnitType = other.nalUnitType;	
		this.forceKeyframe = other.forceKeyframe;

	}
	
	
	public NalUnitType getNalUnitType() {
		return nalUnitType;
	}

	
	/**
     * @return true if is either IDR slice or non-IDR slice.
     */
    public boolean isSliceFrame() {
    	return nalUnitType == NalUnitType.IDR_SLICE || nalUnitType == NalUnitType.NON_IDR_SLICE;
    }

	
    @Override
    public boolean isEndOfStream() {
		  return nalUnitType == NalUnitType.END_OF_STREAM;
  	}
    
    private static final String MIME_TYPE = "image/h264";

	@Override
	public String getMimeType() {
		return MIME_TYPE;
	}
	
	@Override
	public VideoCodec getCodec() {
		return VideoCodec.H264;
	}
	
	
	//
    // Transformations
	//

	/**
     * Transform the frame data into Annex B form with a start code separator.
     * 
     * @return annexB view of the frame
     */
    public byte[] toAnnexB() {
    	byte[] dataBytes = getData();
    	
    	int i = 0;
        while (dataBytes[i] == 0) {
            i++;
        }
        if (i == 0) {
        	byte[] modData = new byte[dataBytes.length + 4];
        	for (int j = 0; j < 3; j++) {
        		modData[j] = 0;
        	}
        	modData[3] = (byte)1;
        	System.arraycopy(dataBytes, 0, modData, 4, dataBytes.length);
        	return modData;
        } else if (i > 0 && i < 3) {
        	byte[] modData = new byte[dataBytes.length + 3 - i];
        	for (int j = 0; j < 3 - i; j++) {
        		modData[j] = 0;
        	}
        	System.arraycopy(dataBytes, 0, modData, 3 - i, dataBytes.length);
        	dataBytes=modData;
        }
        return dataBytes;
    }

    /**
    * Strip the nal header from the data and return the remaining data.
    * 
    * @return the data after the nal header
    */
    public byte[] getPayload() {
    	byte[] payload = new byte[data.length - 3];
    	System.arraycopy(data, 3, payload, 0, data.length - 3);
    	
    	return payload;
	}
    
}
