/*
 * Wraps G.711 mu-law RTP payloads as audio frames without depacketizing. parse turns each whole
 * payload into exactly one UlawAudioFrame stamped with the packet timestamp. The format info is
 * fixed at construction as one channel at the session sample rate. Nothing is buffered between
 * packets, so flush returns null.
 */
package app.media.rtp.audio;

import app.audio.format.AudioFormatInfo;
import camera.audio.g711.UlawAudioFrame;
import camera.audio.g711.UlawFormatInfo;
import d.c.a.g.frame.MediaFrame;
import media.sdp.FmtpData;
import app.media.stream.RtpUnitParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PcmuRtpUnitParser extends RtpUnitParser {

    private UlawFormatInfo audioConfig;

    public PcmuRtpUnitParser(int sampleRate, int bitRate, FmtpData fmtpData) throws IOException {
        super(sampleRate, bitRate, fmtpData);
        audioConfig = new UlawFormatInfo(sampleRate, 1);
    }

    @Override
    public List<MediaFrame> parse(byte[] payload, int width, int height, int marker_bit, long timestamp, boolean metaStream) throws IOException {
        List<MediaFrame> frames = new ArrayList<MediaFrame>();
        frames.add(new UlawAudioFrame(payload, 0, timestamp, sampleRate, bitRate));
        return frames;
    }

    public AudioFormatInfo getAudioConfig() {
        return audioConfig;
    }

    @Override
    public MediaFrame[] flush() {
        return null;
    }
}
