/*
 * Buffers an incoming H264 stream, keeping SPS and PPS units in their own lists and slices in the
 * inherited frame list in strictly rising timestamp order. offer sorts each NAL unit into place
 * and records where IDR slices sit. hasFrameAt reports readiness once SPS, PPS and enough slices
 * are present. setFormat replays the parameter sets into a decoder.
 */
package app.decoder.h264;

import d.c.a.g.frame.H264Frame;
import camera.stream.buffer.VideoFrameBuffer;
import app.decoder.EfficientVideoFrame;
import app.decoder.VideoDecoder;
import app.util.Logger2;

import java.util.Vector;

public class H264FrameBuffer extends VideoFrameBuffer<H264Frame> {
    public static final int MIN_FRAME_COUNT = 5;

    private static final String TAG = "H264VideoFrameBuffer";

    private final Vector<EfficientVideoFrame> ppsBuffer = new Vector<>();

    private final Vector<EfficientVideoFrame> spsBuffer = new Vector<>();

    public H264FrameBuffer() {
        super(true);
    }

    private Vector<EfficientVideoFrame> getPpsFrames() {
        return ppsBuffer;
    }

    private int getPpsCount() {
        return ppsBuffer.size();
    }

    private Vector<EfficientVideoFrame> getSpsFrames() {
        return spsBuffer;
    }

    private int getSpsCount() {
        return spsBuffer.size();
    }

    /** Whether there are enough frames buffered for {@code playbackPosition} */
    private boolean hasEnoughFrames(final long playbackPosition) {
        if (frames.isEmpty()) {
            Logger2.verbose(TAG, "hasEnoughFrames()::No frames available");
            return false;
        } else if (playbackPosition == 0) {
            Logger2.verbose(TAG, "hasEnoughFrames()::Difference is 0; available frames amount=" +
                    "" + frames.size());
            return frames.size() > MIN_FRAME_COUNT;
        } else {
            return latestTimestamp > playbackPosition;
        }
    }

    @Override
    public void clear() {
        super.clear();

        // Parameter sets are cleared too, so hasFrameAt stays false until new SPS and PPS arrive.
        spsBuffer.clear();
        ppsBuffer.clear();
    }

    @Override
    public boolean hasFrameAt(final long time) {
        return getSpsCount() > 0 && getPpsCount() > 0 && hasEnoughFrames(time);
    }

    @Override
    public void setFormat(final VideoDecoder decoder) {
        if (decoder == null) return;

        // Pass sps and pps frames to the decoder
        for (EfficientVideoFrame videoFrame : getSpsFrames()) {
            // Results are ignored; every SPS goes in before any PPS, and repeats stored by offer
            // are fed again.
            decoder.decodeFrame(videoFrame.getData());
        }

        for (EfficientVideoFrame videoFrame : getPpsFrames()) {
            decoder.decodeFrame(videoFrame.getData());
        }
    }

    /** Push a video frame in the buffer */
    @Override
    public synchronized void offer(final H264Frame videoFrame) {
        long timestamp = videoFrame.getTimestamp();
        H264Frame.NalUnitType nalUnitType = videoFrame.getNalUnitType();

        // A first frame at timestamp 0 leaves this at 0, so the next frame takes over; for
        // example, 0 then 40 gives 40.
        if (firstTimestamp == 0L) {
            firstTimestamp = timestamp;
            Logger2.verbose(TAG, "push: First timestamp:" + firstTimestamp);
        }

        if (nalUnitType == H264Frame.NalUnitType.SPS) {
            spsBuffer.add(new EfficientVideoFrame(videoFrame));
        } else if (nalUnitType == H264Frame.NalUnitType.PPS) {
            ppsBuffer.add(new EfficientVideoFrame(videoFrame));
        } else if (frames.size() == 0 || latestTimestamp < timestamp) {
            frames.add(new EfficientVideoFrame(videoFrame));
            // Only stored slices advance it, so SPS and PPS sharing the next slice's timestamp,
            // and dropped older frames, leave it where it was.
            latestTimestamp = timestamp;

            if (nalUnitType == H264Frame.NalUnitType.IDR_SLICE) {
                // Maps each IDR slice's timestamp to its index in the frame list.
                timestampIndex.put(timestamp, frames.size() - 1);
            }
        }
    }
}
