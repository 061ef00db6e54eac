/*
 * Unpacks an InputStream into bits, most significant bit of each byte first. It reads a new byte
 * only when the previous one is used up, and it counts every bit it returns. The constructor marks
 * the stream and reset rewinds to that mark, so rewinding relies on the stream's mark support.
 */
package camera.bitstream;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**Reads single bits or groups of bits from a stream.
 * Note: The very first bit (bit 0) of each byte is the left-most.
 */
public class BitInputStream {
	private InputStream stream;
	private int currentByte;
	private int bitsRemaining;
	private int bitsRead;

	public BitInputStream(final InputStream in) throws IOException {
		this.stream = in;
		in.mark(1024);
		this.reset();
	}

	public BitInputStream(final byte[] bytes) throws IOException {
		this(new ByteArrayInputStream(bytes));
	}

	public void close() throws IOException {
		this.stream.close();
		this.stream = null;
	}

	public int getBitsRead() {
		return this.bitsRead;
	}

	public synchronized int readBit() throws IOException {
		if (this.stream == null) {
			throw new IOException("Already closed");
		}
		// A value of -1 means no unread bits remain. A fresh byte sets it to 7, so the first bit
		// taken is the 0x80 bit.
		if (this.bitsRemaining == -1) {
			this.currentByte = this.stream.read();
			if (this.currentByte == -1) {
				throw new EOFException();
			}
			this.bitsRemaining = Byte.SIZE - 1;
		}
		final int cb = (this.currentByte & (1 << this.bitsRemaining));
		this.bitsRemaining--;
		final int bit = (cb == 0) ? 0 : 1;
		this.bitsRead++;
		return bit;
	}

	public int readBits(final int nrBits) throws IOException {
		int result = 0;
		for (int i = 0; i < nrBits; i++) {
			// Bits 1, 0, 1 give 5. An EOF partway through throws, and the partial value is lost.
			result = result * 2 + this.readBit();
		}
		return result;
	}

	public void reset() throws IOException {
		this.bitsRead = 0;
		this.currentByte = 0x00000000;
		this.bitsRemaining = -1;
		this.stream.reset();
	}
}
