/*
 * Wraps one MPEG-4 video frame and reads its coding type and any leading header while it is being
 * built. Every constructor leads to the six-argument one, which stores data, size and timing and
 * then calls parseHeader. A buffer without the start code throws IOException, so no frame is built
 * from it. The parsed type drives isIFrame and so VideoFrame's key-frame check.
 */
package d.c.a.g.frame;

import app.util.Logger2;
import camera.bitstream.ByteUtils;

import java.io.IOException;

public class Mpeg4Frame extends VideoFrame {
    private static final String TAG = "Mpeg4Frame";
    private static final String MIME_TYPE = "image/mp4v";
    /**
     * Chosen from the two high bits of the byte four past the start code: 0 is I, 1 is P, 2 is B,
     * 3 is S.
     */
    public enum FrameType {
        I_FRAME,
        P_FRAME,
        B_FRAME,
        S_FRAME
    }

    private FrameType frameType;
    private byte[] header;
    private boolean headerFound;

    public Mpeg4Frame(byte[] data) throws IOException {
        this(data, -1, -1);
    }

    @Override
    public String getMimeType() {
        return MIME_TYPE;
    }

    /**
     * Looks for the VOP start code, strips the 7-byte block that may follow it,
     * reads the frame type and keeps any bytes before the start code as the header.
     */
    private void parseHeader() throws IOException {
        byte[] startCode = new byte[]{0, 0, 1, -74};

        // Only the first 200 positions are searched, so a start code later in a longer buffer is
        // not found and the frame is rejected.
        for (int i = 0; i < Math.min(200, data.length); ++i) {
            if (ByteUtils.startsWith(data, i, startCode)) {

                byte[] frameData;
                // When the byte six past the match equals 51, seven bytes are cut from the front
                // of data, and the decrement makes the next pass test the same index on the
                // shorter array.
                if (data.length > i + 7 && data[i + 6] == 51) {
                    frameData = new byte[data.length - 7];
                    System.arraycopy(data, 7, frameData, 0, frameData.length);
                    data = frameData;
                    --i;
                    continue;
                }

                if (data.length <= i + 4) {
                    throw new IOException("This is not a correct MPEG4 frame, vop_coding_type missing after vop_start_code");
                }

                // Masking with 192 keeps bits 6 and 7, and the shift moves them to 0..3, so the
                // default branch cannot be reached; a byte of 0x45 gives 64, then 1, a P frame.
                switch ((data[i + 4] & 192) >>> 6) {
                    case 0:
                        frameType = FrameType.I_FRAME;
                        break;
                    case 1:
                        frameType = FrameType.P_FRAME;
                        break;
                    case 2:
                        frameType = FrameType.B_FRAME;
                        break;
                    case 3:
                        frameType = FrameType.S_FRAME;
                        break;
                    default:
                        throw new IOException("unknown frame type, should be impossible");
                }

                Logger2.trace(TAG, "check()::Frame type = " + frameType.name());

                // Bytes before the start code are copied out as the header but also kept in data;
                // for a match at index 18 the header is bytes 0 to 17.
                if (i > 0) {
                    Logger2.trace(TAG, "Found a header.");
                    headerFound = true;
                    header = new byte[i];
                    System.arraycopy(data, 0, header, 0, i);
                }

                return;
            }
        }

        throw new IOException ("This is not a correct MPEG4 frame, vop_start_code not found in first 100 bytes");
    }

    @Override
    public VideoCodec getCodec() {
        return VideoCodec.MPEG4;
    }

    @Override
    public boolean isIFrame() {
        return frameType == FrameType.I_FRAME;
    }

    /**
     * Builds a new array holding the header followed by the old data; the header field itself is
     * changed only by setHeader.
     */
    public void prependHeader(byte[] header) {
        headerFound = true;
        byte[] oldData = data;
        data = new byte[data.length + header.length];
        System.arraycopy(header, 0, data, 0, header.length);
        System.arraycopy(oldData, 0, data, header.length, oldData.length);
    }

    public FrameType getFrameType() {

        return frameType;
    }

    public byte[] getHeader() {
        if (header == null) {
            Logger2.warning(TAG, "getHeader called while _header is null");
        }
        return header;
    }

    public boolean hasHeader() {

        return headerFound;
    }

    public void setHeader(byte[] header) {
        this.header = header;
        prependHeader(header);
    }

    public Mpeg4Frame(byte[] data, int width, int height) throws IOException {
        this(data, width, height, null);
    }

    public Mpeg4Frame(byte[] data, int width, int height, byte[] header) throws IOException {
        this(data, width, height, -1, System.currentTimeMillis(), header);
    }

    public Mpeg4Frame(byte[] data, int width, int height, int duration, long timestamp) throws IOException {
        this(data, width, height, duration, timestamp, null);
    }

    public Mpeg4Frame(byte[] data, int width, int height, int duration, long timestamp, byte[] header) throws IOException {
        super(data, duration, timestamp);
        this.width = width;
        this.height = height;
        // Overwritten by parseHeader whenever bytes precede the start code, so a passed header is
        // kept only when the code sits at index 0.
        this.header = header;
        this.parseHeader();
    }
}
