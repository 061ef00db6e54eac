package d.c.a.g.frame;

import app.util.Logger2;
import camera.bitstream.ByteUtils;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * JPEG frame.
 */
public class JpegFrame extends VideoFrame {

	private static final String TAG = "JpegFrame";
	
    private static final byte EOI_MARKER = (byte) 0xD9;
    
	private static final String MIME_TYPE = "image/jpeg";
	/**
	 * Check each JPEG frame to see if it complies with the spec.
	 * If it doesn't, throw an IOException.
	 */
	private static boolean strictMode = true;
	private static final byte[] EMPTY_BYTES = new byte[] {};

	// number of bytes searched for the frame header
	private static final int MAX_HEADER_LENGTH = 1600;
	
	private byte componentId;
	
	private boolean hasEndMarker() {

		// Search for EOI marker on the last 50 bytes of frame
		for (int i = 2, size = Math.min(50, data.length - 2); i < size; i++) {
            if ((data[data.length - i] == (byte) 0xFF)
                    && (data[data.length - i + 1] == EOI_MARKER)) {
                return true;
                
            }else if((data[data.length - i] == (byte) 0xFF) && isIllegalMarker(data[data.length - i + 1]))
            {
            	return false;
            	
            }
        }
		return false;
	}
	
	  private boolean isIllegalMarker(final byte data) {
        return (data != (byte) 0xFE && ((data&0xFF) < (0xE0&0xFF) || (data&0xFF) > (0xEF&0xFF)) && data != (byte) 0x00)
                && (data != (byte) 0x01);
	}

	public static boolean isStrictMode() {
		return strictMode;
	}
	
	public JpegFrame(final byte[] data) throws IOException {
		this(data, System.currentTimeMillis());
	}

	public JpegFrame(final byte[] data, final int duration,final long timeStamp) throws IOException {
		super(data, duration, timeStamp);
// check data	        
		if (data == null)
        {
            throw new IOException("Invalid JPEG frame: data is null");
        }
        if (data.length < 2)
        {
            throw new IOException("Invalid JPEG frame: not enough bytes in data = " + data.length);
        }
        if (! startsWithSOIMarker(data))
        {
            throw new IOException("Invalid JPEG frame: starts with "
                    + Integer.toHexString(data[0]) + " " + Integer.toHexString(data[1]));
        }
        if ((strictMode) && ! hasEndMarker())
        {
            final String endBytes = data.length > 15 ? ByteUtils.toHexStringRange(data, data.length - 15, 15) : ByteUtils.toHexString(data);
            final String msg = "Invalid JPEG frame, ends with: " + endBytes;
            throw new IOException(msg);
        }
       
     // parse dims  
     
	   scanHeader();
       	}

	private static final byte[] SOI_MARKER = new byte[] {};
	  
	private boolean startsWithSOIMarker(final byte[] frameData) {
	  
		return ByteUtils.startsWith(frameData, 0, SOI_MARKER);
	}
 
	
	  private void scanHeader() {
	        try {
	            // scan the JPEG headers until Start-Of-Frame marker of type 0 or 2
	            int size = 2; // start after SOI
	      byte flag = 0;
	      
	        
	            while (size < MAX_HEADER_LENGTH && flag == 0) {
	                // scan for FF and check marker is SOF0 or SOF2
	                if (0xFF != (0xFF&(int) data[size++])) {
	                    // this should not happen if the JPEG is well formed
	                    throw new IOException("Unexpected byte in header");
	                }
	                if ((0xFF&(int) data[size]) == 0xC0
	                        || (0xFF&(int) data[size]) == 0xC2 ) {
	                    // width and height from SOFn (n = 0 or 2)
	                    height = ByteUtils.unsignedShort(data[size + 4], data[size + 5]);
	                    width = ByteUtils.unsignedShort(data[size + 6], data[size + 7]);
	                    
	                    // width and height should be non-zero and not above the largest supported size
	                    if (width < 0 || width > 2048 || height < 0 || height > 1536) {
	                        Logger2.info(TAG,"parsed incorrect width or height: " + width+""+height +"\n"+ ByteUtils.toHexStringRange(data,  0, 256));
	                        
	                        width = height = 0;
	                    }
	                    // component id 
	                    componentId = data[size + 10];
	                    flag = 1;
	                }
	                
	                // add length of atomic
	                int deltaLength = ByteUtils.unsignedShort(data[size + 1], data[size + 2]);
	                if (deltaLength <= 0) {
	                    throw new IOException("Atomic length cannot be negative");
	                }
	                // skip the segment and the marker byte
	                size += deltaLength + 1;
	            }
	            
	        } catch (Exception e) {
	                Logger2.error(TAG, "scanHeader()::Failed with new method", e);
	                this.scanHeaderOld();
	        }
	       
	    }

	  private void scanHeaderOld() {
	        byte markerId = data[2];  // start after SOI
	        for (int i = 2; i < MAX_HEADER_LENGTH && i + 8 < data.length; i++) {
	            final byte nextByte = data[i + 1];
	            if ((0xFF&markerId) == 0xFF) {
	                final int m = 0xFF&(int) nextByte;
	                if (m == 0xC0 || m == 0xC2) {
	                    // width and height from SOFn (n = 0 or 2)
	                    height = ByteUtils.unsignedShort(data[i + 5], data[i + 6]);
	                    width = ByteUtils.unsignedShort(data[i + 7], data[i + 8]);
	                    // width and height should be non-zero and below the largest supported size
	                    if (width < 0 || width > 2048 || height < 0 || height > 1536) {
	                        Logger2.info(TAG,"scanHeaderOld()::Parsed incorrect width or height: " + width+""+height+"\n"+ ByteUtils.toHexStringRange(data,  0, 256));
	                        width = height = 0;
	                    }
	                    return;
	                } else if (m == 0xC4) {
	                    return; // stop at the Huffman table marker
	                }
	            }
	            markerId = nextByte;
	        }
	    }

    /**
	 * @param mode the strict mode to set
	 */
	public static void setStrictMode(final boolean mode) {
		strictMode = mode;
	} 
	
	@Override
	public String getMimeType() {
		return MIME_TYPE;
	}

	@Override
	public VideoCodec getCodec() {
		return VideoCodec.MJPEG;
	}
	  /**
     * @return true if the frame data ends with {@link #EMPTY_BYTES}.
     */
    @Override
    public boolean isLastFrame() {
        if (ByteUtils.startsWith(data, data.length - EMPTY_BYTES.length, EMPTY_BYTES)) { 
            return true;
        }
        return false;
    }
    
    /**
     * @return true
     */
    @Override
    public boolean isIFrame() {
        return true;
    }
    
    /**
     * Extract quantization tables from JPEG and convert them to MJPG format.
     * 
     * @see <a href="http://tools.ietf.org/html/rfc2435#section-3.1.8">
     *      "RFC2435: RTP Payload Format For JPEG-compressed Video", chapter
     *      "3.1.8.  Quantization Table Header"</a>
     * @return quantization table in MJPG format
     */
    public byte[] extractQuantizationTables() {
        final byte DQT_MARKER = (byte) 0xDB;
        
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int pos = 2; pos < data.length - 3; pos++) {
            if (data[pos] == (byte) 0xFF) {
                // get the length of the JPEG header if there is any
                final int length = ByteUtils.unsignedShort(data[pos + 2], data[pos + 3]);
                if (data[++pos] == DQT_MARKER) {
                    // quantization table found, skip marker and 2 length bytes
                    pos += 3;
                    for (int len = length - 2; len > 0; len--) {
                        // skip table identifier, not used because only one table will be available
                        pos++;
                        if (pos + 64 > data.length) {
                            break;
                        }
                        // read table
                        out.write(data, pos, 64);
                        len -= 64;
                        pos += 64;
                    }
                    // Check if next chunk is also a DQT and LQT.
                    while (pos + 1 < data.length
                            && data[pos] == (byte) 0xFF
                            && data[pos + 1] == DQT_MARKER) {
                        pos += 2;  // Skip marker.
                        pos += 2;  // Skip length.
                        pos++;     // Skip table identifier, not used because only one table will be available.
                        if (pos + 64 > data.length) {
                            break;
                        }
                        // Copy table.
                        out.write(data, pos, 64);
                        pos += 64;
                    }
                    return out.toByteArray();
                }
                // go to next header
                pos += length;
            }
        }

        Logger2.warning(TAG, "WARNING: JPEG image has no quantization table");
        return out.toByteArray();
    }

	public byte getComponentId() {
		return componentId;
	}

	public JpegFrame(final byte[] data, final long timeStamp) throws IOException {
		this(data, -1, timeStamp);
	}

}
