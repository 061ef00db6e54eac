/*
 * Parses an SDP with one video and one audio block, and checks that each block keeps its own
 * attributes and that lookups work on the session and on each block.
 */
package media.sdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import media.sdp.SdpMediaDescription.MediaType;

import org.junit.Test;

public class SdpDataTest {

    private static final String SDP = "v=0\no=- 1 1 IN IP4 127.0.0.1\ns=Stream\n"
            + "m=video 0 RTP/AVP 96\na=rtpmap:96 H264/90000\na=control:trackID=1\n"
            + "m=audio 0 RTP/AVP 0\na=rtpmap:0 PCMU/8000\na=control:trackID=2\n";

    @Test
    public void eachMediaBlockKeepsItsOwnAttributes() {
        SdpData sdp = new SdpData(SDP);
        assertEquals(2, sdp.getMediaDescriptions().size());
        assertTrue(sdp.hasMediaDescription(MediaType.SDP_MEDIA_DESCR_AUDIO));
        assertFalse(sdp.hasMediaDescription(MediaType.SDP_MEDIA_DESCR_METADATA));
        // getValue returns the whole line, a= prefix included. The video block's control must be
        // trackID=1, so the audio block's line did not leak into it.
        assertEquals("a=control:trackID=1",
                sdp.getMediaDescription(MediaType.SDP_MEDIA_DESCR_VIDEO).findAttributeByPrefix("a=control").getValue());
        assertEquals("a=rtpmap:0 PCMU/8000",
                sdp.getMediaDescription(MediaType.SDP_MEDIA_DESCR_AUDIO).findAttributeContaining("pcmu").getValue());
        // The prefix S= finds s=Stream, so prefix lookup ignores case, just as the lower-case pcmu
        // lookup above did for containment.
        assertEquals("s=Stream", sdp.findAttributeByPrefix("S=").getValue());
        // The video block has no fmtp line, so the lookup gives null.
        assertNull(sdp.getMediaDescription(MediaType.SDP_MEDIA_DESCR_VIDEO).findAttributeByPrefix("a=fmtp"));
    }
}
