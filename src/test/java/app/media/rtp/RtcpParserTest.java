package app.media.rtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.media.rtcp.packet.RtcpGoodbyePacket;
import app.media.rtcp.packet.RtcpPacket;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class RtcpParserTest {

    // sender report: length 6 words + 1 = 28 bytes
    private static final byte[] SR = bytes(0x80, 200, 0, 6, 0, 0, 0, 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    // goodbye from SSRC 0x01020304 with the reason "end" (length 3 words + 1 = 16 bytes)
    private static final byte[] BYE = bytes(0x81, 203, 0, 3, 1, 2, 3, 4, 3, 'e', 'n', 'd', 0, 0, 0, 0);

    @Test
    public void goodbyeIsFoundInACompoundPacketAndBrokenInputEndsTheWalk() {
        List<RtcpPacket> packets = RtcpParser.parsePackets(concat(SR, BYE));
        assertEquals(1, packets.size());
        RtcpGoodbyePacket bye = (RtcpGoodbyePacket) packets.get(0);
        assertEquals(0x01020304, bye.getSenderSsrc());
        assertEquals("end", bye.getReason());

        // a goodbye cut short is not reported and throws nothing
        assertTrue(RtcpParser.parsePackets(Arrays.copyOf(concat(SR, BYE), SR.length + 6)).isEmpty());

        // the channel the controller asks ends the stream on a goodbye only
        RtcpChannel channel = new RtcpChannel(1);
        channel.parse(SR);
        assertFalse(channel.isGoodbyeReceived());
        channel.parse(concat(SR, BYE));
        assertTrue(channel.isGoodbyeReceived());
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    private static byte[] bytes(int... values) {
        byte[] data = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            data[i] = (byte) values[i];
        }
        return data;
    }
}
