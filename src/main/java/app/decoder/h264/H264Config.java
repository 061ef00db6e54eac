/*
 * Describes an H264 stream by its SPS and PPS NAL units and the size of the length prefix in front
 * of each NAL unit. The first constructor starts at -1 by -1 and takes the picture size from the
 * first SPS through SpsParser. The second constructor takes an explicit size and parses nothing.
 * The profile and level getters read single bytes straight out of the first SPS, and toString
 * gathers them with the list counts into a readable summary.
 */
package app.decoder.h264;

import d.c.a.g.frame.H264Frame;
import d.c.a.g.frame.VideoCodec;
import app.decoder.SizedVideoDecoder;
import com.example.sdk.camera.stream.decoder.h264.parser.SpsParser;

import java.io.IOException;
import java.util.List;

public class H264Config extends SizedVideoDecoder {
    private boolean spsParsed = false;

    private final int nalUnitLengthSize;

    private final List<H264Frame> ppsFrames;

    private final List<H264Frame> spsFrames;


    public H264Config(final int nalUnitLengthSize, final List<H264Frame>
                              spsFrames, final List<H264Frame> ppsFrames) {
        // -1 marks the size as unknown until parseSps succeeds.
        super(-1, -1);

        this.nalUnitLengthSize = nalUnitLengthSize;
        this.spsFrames = spsFrames;
        this.ppsFrames = ppsFrames;
        // Throws IllegalStateException for an empty SPS list, so this constructor needs at least
        // one SPS.
        parseSps();
    }

    public H264Config(final int width, final int height, final int nalUnitLengthSize, final
    List<H264Frame> spsFrames, final List<H264Frame> ppsFrames) {
        super(width, height);

        this.nalUnitLengthSize = nalUnitLengthSize;
        this.spsFrames = spsFrames;
        this.ppsFrames = ppsFrames;
    }

    @Override
    public VideoCodec getCodec() {
        return VideoCodec.H264;
    }

    public int getLevelIndication() {
        return readSpsByte(3);
    }

    public int getNalUnitLengthSize() {
        return nalUnitLengthSize;
    }

    public List<H264Frame> getPpsFrames() {
        return ppsFrames;
    }

    public int getProfileCompatibility() {
        return readSpsByte(2);
    }

    public int getProfileIndication() {
        return readSpsByte(1);
    }

    public List<H264Frame> getSpsFrames() {
        return spsFrames;
    }

    /**
     * nr values 1, 2 and 3 read indexes 4, 5 and 6 of the first SPS, so profile indication needs
     * at least 5 bytes; with no SPS or a shorter array the result is 0.
     */
    private int readSpsByte(final int nr) {
        if (!getSpsFrames().isEmpty()) {
            byte[] data = getSpsFrames().get(0).getData();

            // Read the byte behind a 3-byte offset as an unsigned value
            if (data.length > nr + 3) {
                return 0xFF & data[nr + 3];
            }
        }

        return 0;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("H264 Video\n");
        builder.append(String.format("  Profile indication: 0x%02X\n", getProfileIndication()));
        builder.append(String.format("  Profile compatibility: 0x%02X\n", getProfileCompatibility
                ()));
        builder.append(String.format("  Level indication: 0x%02X\n", getLevelIndication()));
        builder.append("  Nal Unit length size: ").append(getNalUnitLengthSize()).append(" bytes\n");
        builder.append("  SPS count: ").append(getSpsFrames().size()).append("\n");
        builder.append("  PPS count: ").append(getPpsFrames().size()).append("\n");

        return builder.toString();
    }

    private void parseSps() {
        if (spsFrames.size() == 0) {
            throw new IllegalStateException("Sps isn't set");
        }

        try {
            // If parsing throws IOException, the exception is swallowed and width and height stay
            // -1.
            SpsParser parser = new SpsParser(spsFrames.get(0).getData());
            setHeight(parser.getHeight());
            setWidth(parser.getWidth());

            spsParsed = true;
        } catch (IOException ignored) {}
    }
}
