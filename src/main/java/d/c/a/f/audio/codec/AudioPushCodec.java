package d.c.a.f.audio.codec;

/**
 * Turns PCM into the push-stream payload format and decodes that payload back into a caller
 * buffer.
 */
public interface AudioPushCodec {
    byte[] encode(byte[] pcm);

    int decode(byte[] data, int offset, int length, byte[] pcm);
}
