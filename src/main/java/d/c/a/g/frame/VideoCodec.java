/*
 * Lists the video codecs with their four-character codes, display names and RTP profile names, and
 * finds a codec by either code regardless of case.
 */
package d.c.a.g.frame;

import java.util.HashMap;
import java.util.Locale;

public enum VideoCodec {
    UNKNOWN("unknown", "unknown", "Unknown codec", ""),
    MPEG4("mp4v", "mp4v", "MPEG 4", "MP4V-ES"),
    MJPEG("jpeg", "jpeg", "Motion JPEG", "JPEG"),
    H264("h264","avc1", "H264", "H264");

    /**
     * Both maps are filled once in the static block, keyed by lower-cased code, so any letter case
     * finds the codec; a code not in the table gives null.
     */
    private static final HashMap<String, VideoCodec> _list = new HashMap<>();
    private static final HashMap<String, VideoCodec> _listIso = new HashMap<>();
    private String _fourCC;
    private String _isoFourCC;
    private String _name;
    private String _rtpAVProfile;

    static {
        VideoCodec[] codecs = values();

        for (VideoCodec mode : codecs) {
            _list.put(mode.getFourCC().toLowerCase(Locale.US), mode);
        }

        codecs = values();

        for (VideoCodec mode : codecs) {
            _listIso.put(mode.getIsoFourCC().toLowerCase(Locale.US), mode);
        }

    }

    private VideoCodec(String fourCC, String iso4CC, String name, String rtpAVProfile) {
        this._fourCC = fourCC;
        this._isoFourCC = iso4CC;
        this._name = name;
        this._rtpAVProfile = rtpAVProfile;
    }

    /**
     * A null argument throws NullPointerException from toLowerCase; "MP4V", for example, is
     * lowered to "mp4v" and returns MPEG4.
     */
    public static VideoCodec getVideoModeByFourCC(String fourCC) {

        return _list.get(fourCC.toLowerCase(Locale.US));
    }

    public static VideoCodec getVideoModeByIsoFourCC(String iso4CC) {

        return _listIso.get(iso4CC.toLowerCase(Locale.US));
    }

    public String getFourCC() {
        return _fourCC;
    }

    public String getIsoFourCC() {
        return _isoFourCC;
    }

    public String getRTPAVProfile() {
        return _rtpAVProfile;
    }

    /**
     * Returns the display name such as "MPEG 4", not the constant name that name() gives.
     */
    @Override
    public String toString() {
        return this._name;
    }
}
