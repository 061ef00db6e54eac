package d.c.a.g.frame;

import java.util.Arrays;

public abstract class VideoFrame extends MediaFrame {
    /**
     * Neither constructor sets these, so they stay 0 unless a subclass or caller assigns them.
     */
    public int width;
    public int height;

    public abstract VideoCodec getCodec();

    public abstract boolean isIFrame();

    public VideoFrame(byte[] data) {
        // Uses a duration of -1 and the current clock time as the timestamp.
        this(data, -1, System.currentTimeMillis());
    }

    public VideoFrame(byte[] data, int duration, long timestamp) {
        this.data = data;
        this.duration = duration;
        this.timestamp = timestamp;
    }

    @Override
    public boolean isKeyFrame() {
        return isIFrame();
    }

    public boolean isLastFrame() {
        return false;
    }

    public boolean isEndOfStream() {
        return false;
    }

    @Override
    public int hashCode() {
        // Combines with factor 31 the same fields that equals compares, with the timestamp folded
        // to 32 bits by XOR of its halves, so equal frames hash alike.
        return (((((((Arrays.hashCode(data) + 31) * 31) + this.duration) * 31) + ((int) (this.timestamp ^ (this.timestamp >>> 32)))) * 31) + width) * 31 + this.height;
    }

    @Override
    public boolean equals(Object obj) {
        boolean z = true;
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact runtime class, so an Mpeg4Frame never equals a frame of another
        // subclass with the same fields.
        if (getClass() != obj.getClass()) {
            return false;
        }
        VideoFrame other = (VideoFrame) obj;
        if (this.duration != other.duration) {
            return false;
        }
        if (this.timestamp != other.timestamp) {
            return false;
        }
        if (!Arrays.equals(this.data, other.data)) {
            return false;
        }
        if (this.width != other.width || this.height != other.height) {
            z = false;
        }
        return z;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        return getCodec().name();
    }
}
