package d.c.a.f.audio.rtsp;

import java.io.IOException;

/**
 * Pulls the next piece of text from a source that may fail with IOException.
 */
public interface TextSource {
    String read() throws IOException;
}
