/*
 * Queues incoming MPEG-4 frames, wrapped as EfficientVideoFrame, for later decoding. A frame is
 * kept only when the queue is empty or the frame has a later timestamp than the frame at the head.
 * A frame is reported available only once at least two are queued, and the decoder format is
 * ignored.
 */
package app.video.mpeg4;

import app.util.Logger2;
import d.c.a.g.frame.Mpeg4Frame;
import d.c.a.g.frame.VideoFrame;
import camera.stream.buffer.VideoFrameBuffer;
import app.decoder.EfficientVideoFrame;
import app.decoder.VideoDecoder;

public class Mpeg4VideoFrameBuffer extends VideoFrameBuffer<Mpeg4Frame> {

    private static final String LOG_TAG = "Mpeg4VideoFrameBuffer";
    public static final int DEFAULT_LIMIT = 1;

    private VideoFrame config;

    public Mpeg4VideoFrameBuffer() {
        super(false);
    }

    @Override
    public boolean hasFrameAt(final long timestamp) {

        final int numberOfFrames = frames.size();

        if (numberOfFrames == 0) {
            Logger2.verbose(LOG_TAG, "NO FRAMES");
            return false;
        }

        // ready only once more than one frame is buffered
        return frames.size() > 1;
    }

    @Override
    public void offer(final Mpeg4Frame videoFrame) {

        final long timestamp = videoFrame.getTimestamp();
        // The comparison is with the head from peek. With the head at 500, a frame stamped 500 or
        // 480 is dropped, and one stamped 520 is appended.
        if (frames.size() == 0 || frames.peek().getTimestamp() < timestamp) {
            frames.add( new EfficientVideoFrame(videoFrame) );
        }
    }

    @Override
    public void setFormat(final VideoDecoder videoDecoder) {
        // do nothing
    }
}
