/*
 * Maps RTCP packet type codes 200 to 204 to enum constants, and a table built once at class load
 * lets get turn a numeric code back into its constant.
 */
package app.media.rtcp;

import java.util.HashMap;

public enum RtcpPacketType {
    SENDER_REPORT(200),
    RECEIVER_REPORT(201),
    SOURCE_DESCRIPTION(202),
    GOODBYE(203),
    APPLICATION_DEFINED(204);

    // ===================//
    //       Members       //
    // ===================//
    private final int mId;
    private static HashMap<Integer, RtcpPacketType> mMap = new HashMap<Integer, RtcpPacketType>();

    static {
        for (RtcpPacketType rtcpPacketType : RtcpPacketType.values()) {
            mMap.put(rtcpPacketType.getId(), rtcpPacketType);
        }
    }

    // ===================//
    //       Methods       //
    // ===================//

    RtcpPacketType(int id) {
        mId = id;
    }

    /**
     * Returns null for any code outside 200 to 204, so callers must check the result before using
     * it.
     */
    public static RtcpPacketType get(int id) {
        return mMap.get(id);
    }

    public int getId() {
        return mId;
    }
}
