/*
 * Writes each byte array as one chunk of an HTTP chunked transfer body: a hex length line, the
 * data, then CRLF. Single-byte writes are rejected, so every write produces a whole chunk.
 */
package media.push;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class ChunkedOutputStream extends OutputStream
{
	private final OutputStream out;

	private static final byte[] CRLF = new byte[] { (byte) '\r', (byte) '\n' };

	private static final byte[] CRLF_COPY = CRLF;

	public ChunkedOutputStream(OutputStream out) throws IOException
	{
		this.out = out;
	}

	public static byte[] toAsciiBytes(final String data)
	{
		if (data == null)
		{
			throw new IllegalArgumentException("Parameter may not be null");
		}
		return data.getBytes(Charset.forName("US-ASCII"));
	}

	@Override
	public void write(int b) throws IOException
	{
		throw new IOException("Single byte writes are not supported for this class");
	}

	@Override
	public void write(byte[] bytes) throws IOException
	{
		write(bytes, 0, bytes.length);
	}

	@Override
	public void write(byte[] bytes, final int off, final int len) throws IOException
	{
		// Example: len 300 gives "12c\r\n", then the 300 bytes, then CRLF; len 0 gives "0\r\n"
		// followed by CRLF, which is the chunk that ends a chunked body.
		byte[] data = toAsciiBytes(Integer.toHexString(len) + "\r\n");
		out.write(data, 0, data.length);
		out.write(bytes, off, len);
		out.write(CRLF_COPY, 0, CRLF_COPY.length);
	}
}
