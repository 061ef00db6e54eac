/*
 * Holds a width and height pair for a decoder configuration and leaves getCodec to subclasses such
 * as H264Config; equality and hashing depend only on the concrete class and the two sizes.
 */
package app.decoder;

import d.c.a.g.frame.VideoCodec;
import com.example.sdk.camera.stream.MediaConfig;

public abstract class SizedVideoDecoder extends MediaConfig {
    private int height;
    private int width;

    public SizedVideoDecoder(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    public abstract VideoCodec getCodec();

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(final int height) {
        this.height = height;
    }

    public void setWidth(final int width) {
        this.width = width;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null) return false;
        // Comparing classes rather than using instanceof keeps two different subclasses with equal
        // sizes from being equal.
        if (getClass() != object.getClass()) return false;

        SizedVideoDecoder config = (SizedVideoDecoder) object;

        if (height != config.height) return false;
        if (width != config.width) return false;

        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;

        // For height 720 and width 1280 the result is 31*(31+720)+1280 = 24561.
        result = prime * result + height;
        result = prime * result + width;

        return result;
    }
}
