/*
 * Holds the fields that RTCP packets here share, the packet type and the sender SSRC. Both are
 * fixed at construction without checks, and subclasses such as the goodbye packet add their own
 * fields.
 */
package app.media.rtcp.packet;

import app.media.rtcp.RtcpPacketType;

public class RtcpPacket {

    // ===================//
    //       Members       //
    // ===================//
    final private RtcpPacketType type;
    final private int senderSsrc;

    // ===================//
    //       Methods       //
    // ===================//

    public RtcpPacket(RtcpPacketType type, int senderSsrc) {
        this.type = type;
        this.senderSsrc = senderSsrc;
    }

    public int getSenderSsrc() {
        return senderSsrc;
    }

    public RtcpPacketType getType() {
        return type;
    }
}
