/*
 * Checks that RtpUnitParserType maps an rtpmap encoding name to a parser class, and that
 * AacRtpUnitParser works out its unit timing from an fmtp config.
 */
package app.media.rtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;

import app.media.rtp.audio.AacRtpUnitParser;
import app.media.rtp.audio.PcmaRtpUnitParser;
import app.media.rtp.audio.PcmuRtpUnitParser;
import camera.util.CameraBrand;
import media.h264.rtp.H264RtpDepacketizer;
import media.sdp.FmtpData;
import rtp.mpeg4.Mpeg4RtpUnitParser;

import org.junit.Test;

public class RtpUnitParserTypeTest {

    @Test
    public void rtpmapEncodingNamePicksTheParserWhateverItsCaseOrTheBrand() {
        assertEquals(H264RtpDepacketizer.class, RtpUnitParserType.getRtpUnitParserClass("H264"));
        // Lower case and an added camera brand give the same class as the plain upper-case name.
        assertEquals(H264RtpDepacketizer.class, RtpUnitParserType.getRtpUnitParserClass("h264", CameraBrand.Cameramanager));
        assertEquals(Mpeg4RtpUnitParser.class, RtpUnitParserType.getRtpUnitParserClass("MP4V-ES"));
        assertEquals(PcmuRtpUnitParser.class, RtpUnitParserType.getRtpUnitParserClass("PCMU"));
        assertEquals(PcmaRtpUnitParser.class, RtpUnitParserType.getRtpUnitParserClass("pcma"));
        assertEquals(AacRtpUnitParser.class, RtpUnitParserType.getRtpUnitParserClass("MPEG4-GENERIC"));
        // An encoding name that has no parser gives null instead of throwing.
        assertNull(RtpUnitParserType.getRtpUnitParserClass("VP8"));
    }

    @Test
    public void aacConfigLongerThanTwoBytesIsReadFromItsFirstBytes() throws IOException {
        // AAC-LC, 44100 Hz, stereo, with the SBR extension signalled after the first two bytes
        AacRtpUnitParser parser = new AacRtpUnitParser(44100, 0, new FmtpData(
                "streamtype=5; mode=AAC-hbr; config=121056E500; SizeLength=13; IndexLength=3; IndexDeltaLength=3"));
        // The parser counts 1024 samples per unit. At 44100 Hz that is 1024 * 1000 / 44100 ≈ 23.2
        // ms, which comes out as the whole number 23.
        assertEquals(1024, parser.durationSamples);
        assertEquals(23, parser.durationMs);
    }
}
