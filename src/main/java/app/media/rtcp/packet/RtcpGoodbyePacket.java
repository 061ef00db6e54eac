/*
 * Represents an RTCP goodbye packet: the base class holds the GOODBYE type and the sender SSRC,
 * and this subclass adds a reason string stored exactly as given, null included.
 */
package app.media.rtcp.packet;

import app.media.rtcp.RtcpPacketType;

public class RtcpGoodbyePacket extends RtcpPacket {

    // ===================//
    //       Members       //
    // ===================//
    final private String reason;

    // ===================//
    //       Methods       //
    // ===================//

    public RtcpGoodbyePacket(int senderSsrc, String reason) {
        super(RtcpPacketType.GOODBYE, senderSsrc);
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }

}
