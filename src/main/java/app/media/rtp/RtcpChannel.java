/*
 * Tracks one RTCP channel by its id and records whether any buffer passed to parse has held a
 * goodbye packet. parse hands the raw bytes to RtcpParser and only ever sets the flag, never
 * clears it.
 */
package app.media.rtp;

import app.media.rtcp.packet.RtcpGoodbyePacket;
import app.media.rtcp.packet.RtcpPacket;

import java.util.List;

public class RtcpChannel {

    private int channelId;
    private boolean goodbyeReceived;

    public RtcpChannel(int channelID){
        this.channelId=channelID;
        this.goodbyeReceived=false;
    }

    public int getChannelId(){
        return this.channelId;
    }

    public boolean isGoodbyeReceived() {
        return goodbyeReceived;
    }

    public void parse(byte[] packet){
        // A malformed buffer still yields the packets parsed before the failure, so a goodbye
        // earlier in that buffer still counts.
        List<RtcpPacket> rtcpPackets = RtcpParser.parsePackets(packet);

        for(RtcpPacket rtcpPacket: rtcpPackets){
            if(rtcpPacket instanceof RtcpGoodbyePacket){
                this.goodbyeReceived = true;
            }
        }
    }

}
