/*
 * Splits a buffer of one or more concatenated RTCP packets into objects, walking it header by
 * header. Only goodbye packets become objects; other types are skipped by their declared length.
 * Any exception during the walk ends parsing, logs the whole buffer in hex, and returns the
 * packets collected so far.
 */
package app.media.rtp;

import app.util.Logger2;
import app.media.rtcp.RtcpPacketType;
import app.media.rtcp.packet.RtcpGoodbyePacket;
import app.media.rtcp.packet.RtcpPacket;
import camera.bitstream.ByteUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Parser for binary RTCP packets.
 */
public class RtcpParser {

    private static final String TAG = "RTCPParser";

    public static List<RtcpPacket> parsePackets(byte[] packet){

        List<RtcpPacket> packets = new ArrayList<>();

        int pos = 0;

        try {
            while (pos < packet.length) {
                // Packet type - 1B
                RtcpPacketType packetType = RtcpPacketType.get((int) packet[pos + 1] & 0xFF);

                //Packet length in bytes - 2B - (length in 32 bit words-1)
                int packetLength = (ByteUtils.toShortAt(packet, pos + 2)) * 4 + 4; // header included.

                //32 bit SSRC (synchronization source)
                int ssrc = ByteUtils.toInt32At(packet, pos + 4);

                if (packetType != null) switch (packetType) {
                    case GOODBYE: {
                        String reason = null;

                        // The header length is in 32-bit words minus one: a length field of 1
                        // gives 1*4+4 = 8 bytes, header and SSRC only, so no reason is read. A
                        // field of 2 gives 12 bytes, so the reason length comes from byte 8 and
                        // its text from byte 9.
                        if(packetLength > 8) {
                            // 8 bit String length
                            int reasonLength = packet[pos + 8] & 0xFF;
                            reason = new String(packet, pos + 9, reasonLength);
                        }

                        packets.add(new RtcpGoodbyePacket(ssrc, reason));
                        break;
                    }
                    default: {
                        break;
                    }
                }

                // Advancing by each header's own length is what lets unknown types be skipped; a
                // length field of 0 still moves 4 bytes.
                pos += packetLength;
            }
        }catch(Exception e){
            // Reads past the end of the buffer land here, so a truncated trailing packet is
            // dropped with only this log line.
            Logger2.info(TAG,"Can't parce RTCP packet: "+ByteUtils.toHexString(packet));
        }

        return packets;

    }

}
