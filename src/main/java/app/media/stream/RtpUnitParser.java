/*
 * Base type for per-codec RTP depayloaders. It stores the session sample rate, bit rate and fmtp
 * attributes that subclasses read. parse turns one RTP payload into media frames, and flush hands
 * back any frames still held.
 */
package app.media.stream;

import d.c.a.g.frame.MediaFrame;
import media.sdp.FmtpData;

import java.io.IOException;
import java.util.List;

public abstract class RtpUnitParser {

    public int sampleRate;
    public int bitRate;
    public FmtpData fmtpData;

    public RtpUnitParser(int sampleRate, int bitRate, FmtpData fmtpData) {
        this.sampleRate = sampleRate;
        this.bitRate = bitRate;
        this.fmtpData = fmtpData;
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    /**
     * The subclasses shown return null here, because they hold nothing between packets.
     */
    public abstract MediaFrame[] flush();

    public abstract List<MediaFrame> parse(byte[] data, int width, int height, int marker_bit, long timestamp, boolean metaStream) throws IOException;
}
