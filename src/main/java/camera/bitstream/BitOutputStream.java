package camera.bitstream;

import java.io.IOException;
import java.io.OutputStream;

/**Writes single bits or groups of bits to a stream.
 * Note: The very first bit (bit 0) of each byte is the left-most.
 */
public class BitOutputStream {

	private OutputStream out;
	private int currentByte;
	private int bitPosition;

	/**
	 * Creates a new BitOutStream, which writes bits to the given OutputStream
	 * out.
	 */
	public BitOutputStream(final OutputStream out) {
		this.out = out;
		this.reset();
	}

	/**
	 * Like OutputStream.flush, but if the current byte is incomplete, the
	 * missing bits are padded and written.
	 */
	public void flush() throws IOException {
		// bitPosition 7 means nothing is pending, so nothing is written. Unwritten low bits go out
		// as zero. The underlying stream is not flushed.
		if (this.bitPosition != 7) {
			this.out.write(this.currentByte);
			this.reset();
		}
	}

	/**
	 * Resets internal variables to position the write pointer at the start of
	 * the first byte
	 */
	public void reset() {
		this.currentByte = 0;
		this.bitPosition = Byte.SIZE - 1;
	}

	public synchronized void writeBit(int bit) throws IOException {
		if (this.out == null) {
			throw new IOException("Already closed");
		}
		// A full byte is written only when the next bit arrives or on flush().
		if (this.bitPosition == -1) {
			this.flush();
		}
		bit = bit & 1;
		this.currentByte = this.currentByte | (bit << this.bitPosition);
		this.bitPosition--;
	}

	public synchronized void writeBoolean(final boolean bool) throws IOException {
		this.writeBit(bool ? 1 : 0);
	}

	/**
	 * Writes the low nrBits of val, most significant first: val 5 with nrBits 3 writes 1, 0, 1.
	 */
	public synchronized void writeBits(final int val, int nrBits) throws IOException {
		while (nrBits > 0) {
			nrBits--;
			this.writeBit((val >> nrBits) & 1);
		}
	}

}
