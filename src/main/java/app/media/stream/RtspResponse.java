/*
 * Holds one RTSP reply: its status code, CSeq, headers and body. Equality compares only the CSeq,
 * so the tracker can find a stored reply using a placeholder that carries just the awaited
 * sequence number.
 */
package app.media.stream;

import app.media.rtp.RtspHeaders;

public class RtspResponse {

    // ===================//
    //       Members       //
    // ===================//
    private  int code;
    private int cseq;
    private RtspHeaders headers;
    private String body;

    // ===================//
    //       Methods       //
    // ===================//

    public RtspResponse(int cseq) {
        // Leaves the code at 0 and the headers and body null, which is enough for a search key.
        this.cseq = cseq;
    }

    public RtspResponse(int code, int cseq, RtspHeaders headers, String body) {
        this(cseq);
        this.code = code;
        this.headers = headers;
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public int getCode() {
        return code;
    }

    public int getCseq() {
        return cseq;
    }

    public RtspHeaders getHeaders() {
        return headers;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public boolean equals(Object o) {
        // Two replies with the same CSeq count as equal even if their codes or bodies differ, for
        // example a 200 and a 454 that both carry CSeq 3.
        return (o instanceof RtspResponse) && (cseq == ((RtspResponse)o).cseq);
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCseq(int cseq) {
        this.cseq = cseq;
    }

    public void setHeaders(RtspHeaders headers) {
        this.headers = headers;
    }

    @Override
    public String toString() {
        return "RtspResponse{" +
                "code=" + code +
                ", cseq=" + cseq +
                ", headers=" + headers +
                ", body='" + body + '\'' +
                '}';
    }
}
