/*
 * Holds an opcode and payload for both directions; only toMaskedBytes turns a frame into wire
 * bytes, and only in the client's masked form.
 */
package d.m.a.g.p.websocket;

import java.io.ByteArrayOutputStream;

/**
 * One RFC 6455 frame: its opcode and its (unmasked) payload.
 */
public class WebSocketFrame {

    public static final int OPCODE_CONTINUATION = 0x0;
    public static final int OPCODE_TEXT = 0x1;
    public static final int OPCODE_BINARY = 0x2;
    public static final int OPCODE_CLOSE = 0x8;
    public static final int OPCODE_PING = 0x9;
    public static final int OPCODE_PONG = 0xA;

    /**
     * FIN and MASK are both 0x80 because they sit in different bytes: FIN in the first, with the
     * opcode, and MASK in the second, with the length.
     */
    private static final int FIN = 0x80;
    private static final int MASK = 0x80;

    private final int opcode;
    private final byte[] payload;

    /**
     * A text frame.
     */
    public WebSocketFrame(byte[] payload) {
        this(OPCODE_TEXT, payload);
    }

    public WebSocketFrame(int opcode, byte[] payload) {
        this.opcode = opcode;
        this.payload = payload;
    }

    public int getOpcode() {
        return opcode;
    }

    public byte[] getPayload() {
        return payload;
    }

    /**
     * The frame as a client sends it: final, and its payload masked with the given 4-byte key.
     */
    public byte[] toMaskedBytes(byte[] maskKey) {
        int length = payload.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream(length + 14);
        out.write(FIN | opcode);
        // Example: a 300-byte payload is over 125 and at most 65535, so it writes 0xFE (MASK |
        // 126), then 0x01 and 0x2C; payloads above 65535 take 127 and eight bytes, the top four
        // always zero because length is an int.
        if (length < 126) {
            out.write(MASK | length);
        } else if (length <= 0xFFFF) {
            out.write(MASK | 126);
            out.write(length >>> 8);
            out.write(length);
        } else {
            out.write(MASK | 127);
            for (int shift = 56; shift >= 0; shift -= 8) {
                out.write((int) ((long) length >>> shift));
            }
        }
        out.write(maskKey, 0, 4);
        // Payload byte i is XORed with key byte i mod 4, so the key must hold at least 4 bytes.
        for (int i = 0; i < length; i++) {
            out.write(payload[i] ^ maskKey[i % 4]);
        }
        return out.toByteArray();
    }
}
