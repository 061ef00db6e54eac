package app.io;

import java.io.IOException;

/**
 * Source of text lines; BinaryStreamReader ends a line at LF, drops CR and caps it at 2,048 bytes.
 */
public interface LineReader
{
    /**
     * Reads the next line of text available from this data stream.
     *
     * @return     the next line of text from this stream.
     * @exception  IOException  if an I/O error occurs.
     */
    public String readLine() throws IOException;

}
