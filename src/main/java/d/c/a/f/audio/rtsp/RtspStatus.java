/*
 * RTSP response codes paired with reason phrases. A static map lets getType turn a number back
 * into its constant: getType(454) gives SESSION_NOT_FOUND, while an unlisted code such as 302
 * gives null.
 */
package d.c.a.f.audio.rtsp;

import java.util.HashMap;

public enum RtspStatus {
    OK(200, "OK"),
    BAD_REQUEST(400, "Bad Request"),
    UNAUTHORIZED(401, "Unauthorized"),
    NOT_FOUND(404, "Not Found"),
    GONE(410, "Gone"),
    SESSION_NOT_FOUND(454, "Session Not Found"),
    METHOD_NOT_VALID(455, "Method Not Valid in This State"),
    HEADER_NOT_VALID(456, "Header Field Not Valid for Resource"),
    INVALID_RANGE(457, "Invalid Range"),
    UNSUPPORTED_TRANSPORT(461, "Unsupported Transport"),
    SERVER_ERROR(500, "Error"),
    NOT_IMPLEMENTED(501, "Method not implemented"),
    END_OF_STREAM(701, "End of stream");
    private static HashMap<Integer, RtspStatus> map;

    static {
        map = new HashMap<Integer, RtspStatus>();
        for (RtspStatus s : RtspStatus.values()) {
            map.put(s.getCode(), s);
        }
    }

    private int _code;
    private String _message;

    RtspStatus(int code, String message) {
        _code = code;
        _message = message;
    }

    public static RtspStatus getType(int i) {
        return map.get(i);
    }

    public int getCode() {
        return _code;
    }

    public String getMessage() {
        return _message;
    }
}
