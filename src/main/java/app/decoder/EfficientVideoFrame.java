/*
 * Wraps an existing video frame so that its data, timestamp, codec and, for H264 input, NAL unit
 * type live in fields of this class. The overridden getters and setters read and write those
 * fields. The constructor also hands the same values to the superclass, but setData and
 * setTimestamp change only the local fields. This class's getters therefore see updates, while the
 * superclass keeps the constructor values. H264FrameBuffer builds one of these for each unit it
 * stores, and isIFrame uses the NAL unit type to decide whether a frame can start decoding.
 */
package app.decoder;

import d.c.a.g.frame.H264Frame;
import d.c.a.g.frame.VideoCodec;
import d.c.a.g.frame.VideoFrame;

import java.util.Arrays;

public class EfficientVideoFrame extends VideoFrame {
    private VideoCodec codecType = VideoCodec.UNKNOWN;
    private H264Frame.NalUnitType frameType;
    private byte[] frameData;
    private long frameTimestamp;

    public EfficientVideoFrame(final VideoFrame videoFrame) {
        super(videoFrame.getData(), videoFrame.getDuration(), videoFrame
                .getTimestamp());
        if (videoFrame instanceof H264Frame) {
            // Only H264 frames carry a NAL unit type; others keep null, which isIFrame treats
            // as a sync frame.
            frameType = ((H264Frame) videoFrame).getNalUnitType();
        } else {
            frameType = null;
        }
        codecType = videoFrame.getCodec();
        frameTimestamp = videoFrame.getTimestamp();
        frameData = videoFrame.getData();
    }

    @Override
    public byte[] getData() {
        return frameData;
    }

    @Override
    public long getTimestamp() {
        return frameTimestamp;
    }

    @Override
    public void setData(final byte[] data) {
        frameData = data;
    }

    @Override
    public void setTimestamp(final long timestamp) {
        frameTimestamp = timestamp;
    }

    @Override
    public VideoCodec getCodec() {
        return codecType;
    }

    @Override
    public String getMimeType() {
        return "";
    }

    @Override
    public boolean isKeyFrame() {
        return false;
    }

    /** Frames without a NAL unit type and IDR slices can be decoded on their own */
    @Override
    public boolean isIFrame() {
        return frameType == null || frameType == H264Frame.NalUnitType.IDR_SLICE;
    }

     public H264Frame.NalUnitType getFrameType() {
        return frameType;
    }

    public void setFrameType(final H264Frame.NalUnitType frameType) {
        this.frameType = frameType;
    }

    @Override
    public String toString() {
        // Prints every byte of the frame data, so the string grows with the payload size.
        return "EfficientVideoFrame{" +
                "data=" + Arrays.toString(frameData) +
                ", type=" + frameType +
                ", timestamp=" + frameTimestamp +
                '}';
    }
}
