package app.io;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class implements binary stream buffered reader.
 */
public class BinaryStreamReader implements LineReader
{
    /** buffer size constant */
    private static final int BUFFER_SIZE = 10 * 1024;

    /** the input stream */
    private DataInputStream input;

    /** buffer */
    private byte[] buffer = new byte[BUFFER_SIZE];

    /** the count of read bytes */
    private long bytesRead;

    /**
     * constructs the binary stream for the given input stream
     *
     * @param is
     *          the input stream
     */
    public BinaryStreamReader(InputStream is)
    {
        // An already buffered stream is wrapped as is; anything else gets a BufferedInputStream,
        // whose mark and reset support readLineBytes relies on.
        if (is instanceof BufferedInputStream)
        {
            input = new DataInputStream(is);
        }
        else
        {
            input = new DataInputStream(new BufferedInputStream(is));
        }
        // bytesRead grows with every read, skip, readInt and readShort done through this object;
        // reads made directly on getStream() are not counted.
        bytesRead = 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String readLine() throws IOException {
        return readLineInternal(false);
    }

    /**
     * Returns the number of bytes that can be read (or skipped over) from this
     * stream without blocking by the next caller of a method for this stream.
     *
     * @return  the number of bytes that can be read from this stream without blocking.
     * @throws IOException if an I/O error occurs.
     * @see java.io.FilterInputStream#in
     */
    public int available() throws IOException
    {
        return input.available();
    }

    /**
     * Closes this input stream and releases any system resources associated
     * with the stream.
     *
     * @exception  IOException  if an I/O error occurs.
     */
    public void close() throws IOException
    {
        input.close();
    }

    /**
     * Resets count of read bytes to zero
     *
     * @return the count of read bytes
     */
    public long consumeBytesRead()
    {
        // Returns the count since the previous call or construction and starts a new count.
        final long result = bytesRead;
        bytesRead = 0;
        return result;
    }

    /**
     * Returns the stream
     *
     * @return the stream
     */
    public DataInputStream getStream()
    {
        return input;
    }

    /**
     * Marks the current position in this input stream. A subsequent call to
     * the <code>reset</code> method repositions this stream at the last marked
     * position so that subsequent reads re-read the same bytes.
     *
     * @param readlimit
     *          the maximum limit of bytes that can be read before the mark
     *          position becomes invalid.
     *
     * @see     java.io.FilterInputStream#in
     * @see     java.io.FilterInputStream#reset()
     */
    public void mark(int readlimit)
    {
        input.mark(readlimit);
    }

    /**
     * Reads the next byte of data from the input stream.  The value byte is
     * returned as an <code>int</code> in the range <code>0</code> to
     * <code>255</code>.  This method blocks until input data is available,
     * the end of the stream is detected, or an exception is thrown.
     *
     * @return     the next byte of data.
     * @exception  EOFException  if the end of the stream is reached.
     * @exception  IOException  if an I/O error occurs.
     * @see        java.io.FilterInputStream#in
     */
    public int read() throws IOException
    {
        int elm = input.read();
        if (elm < 0)
        {
            // End of stream becomes EOFException, so read() only ever returns 0..255.
            throw new EOFException();
        }
        bytesRead++;
        return elm;
    }

    /**
     * Reads some number of bytes from the stream and stores them into
     * the buffer array <code>b</code>. The number of bytes actually read is
     * returned as an integer.  This method blocks until input data is
     * available, end of file is detected, or an exception is thrown.
     *
     * <p> If the length of <code>b</code> is zero, then no bytes are read and
     * <code>0</code> is returned; otherwise, there is an attempt to read at
     * least one byte. If no byte is available because the stream is at end of
     * file, the value <code>-1</code> is returned; otherwise, at least one
     * byte is read and stored into <code>b</code>.
     *
     * @param      b   buffer into which data is read.
     * @return     the total number of bytes read into the buffer, or
     *             <code>-1</code> is there is no more data because the end of
     *             the stream has been reached.
     * @exception  IOException  if an I/O error occurs.
     */
    public int read(byte[] b) throws IOException
    {
        return read(b, 0, b.length);
    }

    /**
     * Reads up to <code>len</code> bytes of data from the input stream into an
     * array of bytes.  An attempt is made to read as many as
     * <code>len</code> bytes, but a smaller number may be read.
     * The number of bytes actually read is returned as an integer.
     *
     * <p> This method blocks until input data is available, end of file is
     * detected, or an exception is thrown.
     *
     * <p> If <code>len</code> is zero, then no bytes are read and
     * <code>0</code> is returned; otherwise, there is an attempt to read at
     * least one byte. If no byte is available because the stream is at end of
     * file, the value <code>-1</code> is returned; otherwise, at least one
     * byte is read and stored into <code>b</code>.
     *
     * <p> The first byte read is stored into element <code>b[off]</code>, the
     * next one into <code>b[off+1]</code>, and so on. The number of bytes read
     * is, at most, equal to <code>len</code>. Let <i>k</i> be the number of
     * bytes actually read; these bytes will be stored in elements
     * <code>b[off]</code> through <code>b[off+</code><i>k</i><code>-1]</code>,
     * leaving elements <code>b[off+</code><i>k</i><code>]</code> through
     * <code>b[off+len-1]</code> unaffected.
     *
     * <p> In every case, elements <code>b[0]</code> through
     * <code>b[off]</code> and elements <code>b[off+len]</code> through
     * <code>b[b.length-1]</code> are unaffected.
     *
     * @param      b     buffer into which data is read.
     * @param      off   the start offset of the data.
     * @param      len   the maximum number of bytes to read.
     * @return     the total number of bytes read into the buffer, or
     *             <code>-1</code> if there is no more data because the end of
     *             the stream has been reached.
     * @exception  IOException  if an I/O error occurs.
     */
    public int read(byte[] b, int off, int len) throws IOException
    {
        int bytesRead = input.read(b, off, len);
        // The -1 end marker is passed on but not added to the count.
        if ((bytesRead >= 0))
        {
            this.bytesRead += bytesRead;
        }
        return bytesRead;
    }

    /**
     * Read fully into buffer
     *
     * @param b  the buffer to read to
     * @exception IOException exception
     */
    public void readFully(byte[] b) throws IOException
    {
        readFully(b, 0, b.length);
    }

    /**
     * Read fully into buffer
     *
     * @param b  the buffer to read to
     * @param off offset
     * @param len length
     * @exception IOException exception
     */
    public void readFully(byte[] b, int off, int len) throws IOException
    {
        int read;
        int totalRead = 0;
        // read may return fewer bytes than asked, so this loops, and a len of 0 returns at once.
        // At end of stream, the bytes already read stay in b and in the count.
        while (totalRead < len)
        {
            read = read(b, off + totalRead, len - totalRead);
            if (read < 0)
            {
                throw new EOFException("end of file reached in readFully");
            }
            totalRead += read;
        }
    }

    /**
     * Read fully packet as byte array
     *
     * @param lenghth the buffer length to read
     * @return allocated and read buffer
     * @exception IOException exception
     */
    public byte[] readBytes(int lenghth) throws IOException {
        byte[] buffer = new byte[lenghth];
        readFully(buffer);
        return buffer;
    }

    /**
     * Reads a <code>int</code> from this data input stream. This method reads
     * four bytes from the stream, starting at the current counter position. If the values
     * are <code>b1</code>, <code>b2</code>, <code>b3</code>,
     * and <code>b4</code>, in the order they are compiled, then this method
     * returns the <code>int</code> value:
     * <blockquote><pre>
     *     ((b1 &lt;&lt; 24) | (b2 &lt;&lt; 16) | (b3 &lt;&lt; 8) | b4)
     * </pre></blockquote>
     *
     * <p> This method blocks until the four bytes are read, the end of the
     * stream is detected, or an exception is thrown.
     *
     * @return     the next four bytes of this stream, interpreted as a
     *             <code>int</code>.
     * @exception  IOException  if an I/O error occurs.
     */
    public int readInt() throws IOException
    {
        // Counted before the read, so the four bytes are counted even if readInt throws.
        bytesRead += 4;
        return input.readInt();
    }

    /**
     * Read string unicode from stream
     *
     * @param readUBE unused flag
     * @return readed string
     * @exception IOException if there is an error while reading from the stream
     */
    public String readLineInternal(boolean readUBE) throws IOException
    {
        StringBuffer buf = new StringBuffer();
        final int maxLength = 2048;
        int next;
        int cnt = 0;
        // Reads up to LF, dropping CR bytes wherever they appear. Each byte becomes one char in
        // U+0000..U+00FF, with no multi-byte decoding.
        while ((next = read()) != 10)
        {
            if (next != 13)
            {
                buf.append((char) next);
            }
            // stop reading once the line exceeds the limit
            if (cnt++ == maxLength)
            {
                break;
            }
        }
        if (next < 0)
        {
            throw new EOFException("End of file on stream while reading string");
        }
        // cnt counts every byte before the LF, CRs included, and compares its old value. So 2,048
        // bytes pass, while the 2,049th triggers the break and this exception, with the LF still
        // unread.
        if (cnt > maxLength)
        {
            throw new IOException("the line is too long, read so far: " + buf.toString());
        }
        return buf.toString();
    }

    /**
     * Reads up to and including the next '\n' and returns all
     * bytes read, including the delimiter.
     *
     * @return  next line in byte array form.
     *
     * @exception IOException
     *		If an I/O exception occurs.
     */
    public byte[] readLineBytes() throws IOException
    {
        final int markLength = 128;
        final int growLength = 1024;
        int start = 0;
        while (true)
        {
            mark(markLength);
            // Grows by 1,024 whenever fewer than 1,024 bytes of room remain past start, so a
            // 128-byte read always fits; the initial size is 10,240 bytes.
            if (start + growLength >= buffer.length)
            {
                byte[] newBuffer = new byte[buffer.length + growLength];
                System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
                buffer = newBuffer;
            }
            // At most markLength bytes are read per round, so reset() can always return to the
            // mark set above.
            final int readLength = read(buffer, start, markLength);
            if (readLength < 0)
            {
                throw new EOFException("End of file on stream while reading line");
            }
            final int total = start + readLength;
            int readUntil;
            for (readUntil = start; readUntil < total; readUntil++)
            {
                if ('\n' == (char) buffer[readUntil])
                {
                    // rewind and read again only up to the delimiter
                    reset();
                    bytesRead -= readLength;
                    // After reset the stream is back at the mark, and reading exactly up to and
                    // including the LF leaves it just past the delimiter. Example: an LF at
                    // buffer[start + 9] gives nextRead 10.
                    final int nextRead = readUntil - start + 1;
                    read(buffer, start, nextRead);
                    // The result holds the bytes kept from earlier rounds (0 to start) plus this
                    // round, LF included.
                    final byte[] line = new byte[start + nextRead];
                    System.arraycopy(buffer, 0, line, 0, line.length);
                    return line;
                }
            }
            // No LF in this chunk: its bytes are kept and the next round continues after them; no
            // line length limit applies here.
            start += readLength;
        }
    }

    /**
     * Reads a <code>short</code> from this data input stream. This method reads two
     * two bytes from the current read stream, starting at the current counter position.
     * If the values are <code>b1</code> and <code>b2</code>, in the order they read,
     * then this method * returns the <code>int</code> value:
     * <blockquote><pre>
     *     ((b1 &lt;&lt; 8) | b2)
     * </pre></blockquote>
     *
     * <p> This method blocks until either two bytes are read, the end of the
     * stream is detected, or an exception is thrown.
     *
     * @return     the next two bytes of this stream, interpreted as a
     *             <code>short</code>.
     * @exception  IOException  if an I/O error occurs.
     */
    public short readShort() throws IOException
    {
        // As in readInt, two bytes are counted before the read.
        bytesRead += 2;
        return input.readShort();
    }

    /**
     * Reads an unsigned <code>int</code> from this data input stream. This method
     * reads four bytes from the stream, starting at the current counter position.
     * If the values are <code>b1</code>, <code>b2</code>, <code>b3</code>,
     * and <code>b4</code>, in the order they are compiled, then this method
     * returns the <code>long</code> value:
     * <blockquote><pre>
     *     (0xff &amp; b1) &lt;&lt; 24 | (0xff &amp; b2) &lt;&lt; 16 | (0xff &amp; b3) &lt;&lt; 8 | (0xff &amp; b4)
     * </pre></blockquote>
     *
     * <p> This method blocks until the four bytes are read, the end of the
     * stream is detected, or an exception is thrown.
     *
     * @return     the next four bytes of this stream, interpreted as a
     *             <code>long</code>.
     * @exception  IOException  if an I/O error occurs.
     */
    public long readUnsignedInt() throws IOException
    {
        byte[] b = new byte[4];
        readFully(b);
        // Each byte is masked to 0..255 to stop sign extension, and the final mask turns a
        // negative int into its unsigned value. Example: bytes FF 00 00 01 form int -16,777,215,
        // returned as 4,278,190,081.
        return ((0Xff & b[0]) << 24| (0Xff & b[1]) << 16 | (0Xff & b[2]) << 8 | (0Xff & b[3])) & 0xFFFFFFFFL;
    }

    /**
     * Repositions this stream to the position at the time the
     * <code>mark</code> method was last called on this input stream.
     *
     * @exception  IOException  if this stream has not been marked or if the
     *               mark has been invalidated.
     * @see        java.io.FilterInputStream#in
     * @see        java.io.FilterInputStream#mark(int)
     */
    public void reset() throws IOException
    {
        input.reset();
    }

    /**
     * Skips over up to <code>n</code> bytes of input and counts the
     * skipped bytes.
     *
     * @return the number of bytes actually skipped
     * @exception  IOException  if an i/o error occurs
     */
    public long skip(long n) throws IOException
    {
        final long bytesSkipped = input.skip(n);
        if ((bytesSkipped >= 0L))
        {
            bytesRead += bytesSkipped;
        }
        return bytesSkipped;
    }

    /**
     * Skips the next line of the stream.
     *
     * @exception IOException if there is an error while reading from the stream
     *            or the line is too long
     */
    public void skipLine() throws IOException
    {
        final int maxLength = 2048;
        final byte[] buf = new byte[2048];
        int next;
        int cnt = 0;
        for (cnt = 0; ((next = read()) != 10); cnt++)
        {
            buf[cnt] = (byte) next;
            // Unlike readLineInternal, CR is not special and the limit is lower: 2,047 bytes
            // before the LF pass, and the 2,048th throws.
            if (cnt + 1 == maxLength)
            {
                throw new IOException("the line is too long");
            }
        }
        if (next < 0)
        {
            throw new EOFException("End of file on stream while reading string");
        }
    }

    /**
     * Skip the given number of bytes.
     *
     * @param amount the count of bytes to skip
     * @exception IOException exception
     */
    public void skipFully(int amount) throws IOException
    {
        int count = amount;
        // An amount of 0 or less returns at once. Otherwise the loop waits 50 ms between rounds
        // while bytes remain.
        while (count > 0)
        {
            final long skipped = skip(count);
            count -= (int) skipped;
            // skip may return 0 before end of stream; one read() then either consumes a byte or
            // throws EOFException.
            if ((skipped == 0L) && (count > 0))
            {
                final long lastTryRead = read();
                if (lastTryRead == -1L)
                {
                    throw new EOFException();
                }
                // one byte was consumed by the read
                count--;
            }
            if (count > 0)
            {
                try
                {
                    Thread.sleep(50L);
                }
                catch (InterruptedException e)
                {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

}
