/*
 * Converts between byte arrays and integers, longs and doubles, mostly big-endian, reads bit
 * fields and unsigned Exp-Golomb codes, and formats bytes as hex or dotted text. All methods are
 * static and keep no state; the write methods return the offset after what they wrote, so several
 * writes into one buffer can be chained. Bit reading is layered: readExpGolomb counts zero bits
 * with getBit, cuts the code out with extractBits and turns those bytes into a number with toInt.
 * Most methods do not check offsets, so reading or writing past an array end throws
 * ArrayIndexOutOfBoundsException.
 */
package camera.bitstream;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

// used for reading and writing bytes, bit operations, conversions etc.
public class ByteUtils  {
	
	/**
	 * Pairs a decoded value with the bit position just after the code that was read, so the caller
	 * can continue reading from there.
	 */
	public static class BitReadResult {
		private final int value;
		private final int bitOffset;
		public BitReadResult(int value, int bitOffset) {
			super();
			this.value = value;
			this.bitOffset = bitOffset;
		}
		public int getBitOffset() {	return bitOffset;	}
		public int getValue() {	return value; }
	}
	
	// this method assumes that the bits have been separated already into a separate byte array, 
	//		useful when importing values from outside
	public static final int toInt(final byte[] buf) throws IOException {
		// The array length picks the decoder, each reading big-endian, e.g. {0x01, 0x02} gives
		// 258; an empty array or one longer than four bytes throws.
		switch (buf.length) {
		case 1:		return buf[0] & 0xff;
		case 2:		return ByteUtils.toShort(buf);
		case 3:		return ByteUtils.toInt24(buf);
		case 4:		return ByteUtils.toInt32(buf);
		default: 	throw new IOException("Unable to decode Integer from array of size " + buf.length);
		}
	}
	
	public static final int toIntOfLength(final byte[] buf, int offset, int nrOfBytes) throws IOException {
		switch (nrOfBytes) {
		// Zero bytes yields 0 without touching buf, so an empty field at any offset is allowed.
		case 0: 	return 0;
		case 1:		return buf[offset] & 0xff;
		case 2:		return ByteUtils.toShortAt(buf, offset);
		case 3:		return ByteUtils.toInt24At(buf, offset);
		case 4:		return ByteUtils.toInt32At(buf, offset);
		default: 	throw new IOException("Not implemented: toInt(Array) for " + nrOfBytes + " bytes.");
		}
	}
	
	//-----------------------------------------------------------------------------------------------------------------------

	public static final int toShort(final byte[] buf) {
		return ByteUtils.unsignedShort(buf[0], buf[1]);
	}
		public static final int toShortAt(final byte[] buf, int offSet) {
			return ByteUtils.unsignedShort(buf[offSet + 0], buf[offSet + 1]);
		}

	public static final int toInt24(final byte[] buf) {
		return ByteUtils.toInt24At(buf, 0);
	}
		public static final int toInt24At(final byte[] buf, int offSet) {
			return ByteUtils.unsigned24(buf[offSet + 0], buf[offSet + 1], buf[offSet + 2]); 
		}

	public static final int toInt32(final byte[] buf) {
		return ByteUtils.unsigned32(buf[0], buf[1], buf[2], buf[3]);
	}
		public static final int toInt32At(final byte[] buf, int offSet) {
			// The first byte is not masked, but its sign-extended bits shift out past bit 31, so
			// the result equals unsigned32 of the same four bytes.
			return (buf[offSet+0]<<24)|(((buf[offSet+1])&0xff)<<16)|(((buf[offSet+2])&0xff)<<8)|((buf[offSet+3])&0xff);
		}

	public static final int toInt32LittleEndian(final byte[] buf) {
		return ByteUtils.toInt32LittleEndianAt(buf, 0);
	}
		public static final int toInt32LittleEndianAt(final byte[] buf, int offSet) {
			// Passes the bytes in reverse order, so {0x01, 0x02, 0x03, 0x04} gives 0x04030201.
			return ByteUtils.unsigned32(buf[offSet + 3], buf[offSet + 2], buf[offSet + 1], buf[offSet + 0]); 
		}

	public static final String toDottedString(byte[] bytes) {
		boolean firstTime = true;
		StringBuilder hbl = new StringBuilder();
		for (byte b : bytes) {
			if (firstTime) firstTime = false;
			else 
				hbl.append(".");
			// Masking prints each byte as 0 to 255, e.g. {(byte)0xFF, 1} becomes "255.1".
			hbl.append(b & 0xFF);
		}
		return hbl.toString();
	}
	
	public static final String toHexByteList(final byte[] buf, final int offSet, final int length) {
		boolean firstTime = true;
		StringBuilder hbl = new StringBuilder();
		for (int i = offSet; i < offSet + length; i++) {
			if (firstTime) 
				firstTime = false;
			else 
				hbl.append(", ");
			hbl.append("(byte)0x");
			// Integer.toHexString sees the sign-extended int, e.g. (byte)0x80 gives "FFFFFF80", so
			// only the last two digits are kept below; output looks like "(byte)0x0A, (byte)0x80".
			String hex = Integer.toHexString(buf[i]).toUpperCase(Locale.ENGLISH);
			if (hex.length() == 1) {
				hbl.append("0");
				hbl.append(hex);
			} else if (hex.length() == 2) {
				hbl.append(hex);
			} else {
				hbl.append(hex.substring(hex.length() - 2));
			}
		}
		return hbl.toString();
	}
	
	// byte[] to type:

	public static long toLong(byte[] bytes) {
		// A null or non-8-byte array yields 0 rather than throwing; otherwise bytes[0] is the most
		// significant byte.
		if (bytes == null || bytes.length != 8) return 0x0;
		return (long) (bytes[0] & 0xFF) << 56
				| (long) (bytes[1] & 0xFF) << 48
				| (long) (bytes[2] & 0xFF) << 40
				| (long) (bytes[3] & 0xFF) << 32
				| (long) (bytes[4] & 0xFF) << 24
				| (long) (bytes[5] & 0xFF) << 16
				| (long) (bytes[6] & 0xFF) << 8
				| (long) (bytes[7] & 0xFF) << 0;
	}
		
	public static final boolean startsWith(final byte[] chunkBytes, final int offset, final byte[] otherBytes) {
		// Fails early when fewer than otherBytes.length bytes remain after offset, which keeps the
		// loop inside chunkBytes.
		if (chunkBytes.length - offset < otherBytes.length)
			return false;
		for (int i = 0; i < otherBytes.length; i++) {
			if (chunkBytes[offset + i] != otherBytes[i])
				return false;
		}
		return true;
	}

	// reads an unsigned Exp-Golomb coded value starting at bitOffset
	public static final BitReadResult readExpGolomb(byte[] bytes, int bitOffset) throws IOException {
		int numBits = 0;
		// Counts leading zero bits; if no 1 bit comes before the array ends, getBit throws
		// ArrayIndexOutOfBoundsException.
		while (getBit(bytes, bitOffset) == 0) {
			numBits++;
			bitOffset++;
		}
		// The code part is the 1 bit plus as many bits as there were zeros, read from the 1
		// onward; e.g. bits 00111 give numBits 3, bits 111 = 7, value 6.
		numBits++;
		// More than 32 bits makes toInt throw an IOException.
		int value = toInt(extractBits(bytes, bitOffset, numBits)) - 1;
		bitOffset += numBits;
		return new BitReadResult(value, bitOffset);
	}

	public static final int getBit(byte[] bytes, int bitOffset) {
		// Bit 0 is the most significant bit of a byte, e.g. bitOffset 10 is byte 1 shifted right
		// by 5.
		int byteOffset = bitOffset / 8;
		bitOffset %= 8;
		return getBitAt(bytes, byteOffset, bitOffset);
	}

	public static final int getBitAt(byte[] bytes, int byteOffSet, int bitOffset) {
		return (bytes[byteOffSet] >> (7 - bitOffset)) & 0x01;
	}

// extract nrOfBits starting at the bitOffset position, resulting in a byte array just large enough to hold them. 
	public static final byte[] extractBits(byte[] bytes, int bitOffset, int nrOfBits) { 
		// Works from the last wanted bit backwards so the value ends up right-aligned in result,
		// with the unused high bits of result[0] cleared.
		byte[] result = new byte[(int) Math.ceil(nrOfBits / 8.0)];
		// firstByteNr is the source byte that lines up with result[0]; bitNrToStart is how far the
		// last wanted bit sits from the low end of its byte, e.g. bitOffset 6, nrOfBits 4: last
		// bit 9, firstByteNr 1, bitNrToStart 6.
		int firstByteNr = (((bitOffset + nrOfBits - 1) / 8) - result.length + 1);
		int bitNrToStart = 7 - ((bitOffset + nrOfBits - 1) % 8);
		int rightByteOffset = 8 - bitNrToStart;	// move the bits of the preceding byte those many to the left
		int leftByteOffset = 8 - (nrOfBits % 8);	// = amount of bits on the left side of the first byte that are not part of the value
		for (int i = result.length - 1; i >= 0; i--) {	// starting with the last byte here
			result[i] = (byte) ((bytes[i + firstByteNr] & 0xFF) >>> bitNrToStart);	// keeps the bits from bitNrToStart..7 in the result byte
			if (i + firstByteNr - 1 >= 0) {	// take the low bits of the preceding source byte as the high bits of this result byte
				// In that example bytes[1] >>> 6 supplies the low two bits and bytes[0] << 2 the
				// next two; when bitNrToStart is 0 the shift is 8 and the byte cast leaves 0,
				// adding nothing.
				result[i] |= ((byte) ((bytes[i + firstByteNr - 1] & 0xFF) << rightByteOffset));
			}
			if (i == 0 && leftByteOffset < 8) {	// clear left most rest bits (of the first byte):
				// In that example the mask is 0xFF >>> 4 = 0x0F; when nrOfBits is a multiple of 8,
				// leftByteOffset is 8 and the whole first byte is kept.
				int and = 0xFF >>> leftByteOffset;
				result[i] = (byte) (result[i] & and);	// remove bits not needed
			}
		}
		return result;
	}
	
	//-----------------------------------------------------------------------------------------------------------------------

	
	public static byte[] concat(List<byte[]> chunks) {
		byte[][] data = new byte[chunks.size()][];
		// toArray fills the presized array, which is then passed as the varargs array.
		return concatArrays(chunks.toArray(data));
	}

	public static byte[] concatArrays(byte[]... args) {
		int fulllength = 0;
		for (byte[] arrItem : args) {
			// A null element throws NullPointerException here.
			fulllength += arrItem.length;
		}
		byte[] retArray = new byte[fulllength];
		int start = 0;
		for (byte[] arrItem : args) {
			System.arraycopy(arrItem, 0, retArray, start, arrItem.length);
			start += arrItem.length;
		}
		return retArray;
	}

	// TYPE to BYTE: big-endian order!
	
	public static final int writeShort(int input, byte[] buffer, int offSet) {
		// Keeps only the low 16 bits of input and returns the offset after them, so writes can be
		// chained into one buffer.
		buffer[offSet] = (byte) (input >>> 8);
		buffer[offSet + 1] = (byte) input;
		return offSet + 2;
	}

	public static final int writeInt24(int input, byte[] buffer, int offSet) {
		buffer[offSet] = (byte) (input >>> 16);	// the 8 highest of the 24 bits ("unsigned int")
		buffer[offSet + 1] = (byte) (input >>> 8);
		buffer[offSet + 2] = (byte) input;
		return offSet + 3;
	}

	public static final int writeInt32(int input, byte[] buffer, int offSet) {
		buffer[offSet] = (byte) (input >>> 24);
		buffer[offSet + 1] = (byte) (input >>> 16);
		buffer[offSet + 2] = (byte) (input >>> 8);
		buffer[offSet + 3] = (byte) input;
		return offSet + 4;
	}
	
	/**
	 * Method for packaging low 32 bits of a long as big-endian bytes
	 */
	public static final int writeLowInt32(long input, byte[] buffer, int offSet) {
		// Unsigned shifts on the long followed by byte casts keep bits 0 to 31 only, e.g.
		// 0x100000002L writes 00 00 00 02.
		buffer[offSet] = (byte) (input >>> 24);
		buffer[offSet + 1] = (byte) (input >>> 16);
		buffer[offSet + 2] = (byte) (input >>> 8);
		buffer[offSet + 3] = (byte) input;
		return offSet + 4;
	}
	

	// --------------------------- TYPE to BYTE returning methods  ---------------------------

	public static final byte[] doubleToBytes(double input) {
		return longToBytes(Double.doubleToLongBits(input));
	}

	public static final byte[] intToBytesOfLength(int input, int length) {
		// E.g. input 0x010203 with length 2 writes {0x02, 0x03}: shifts 8 then 0, dropping the
		// higher byte.
		byte[] result = new byte[length];
		for (int t = 0; t < length; t++)
			result[t] = (byte) (input >>> (((length - t - 1) << 3)));	// shift=...,16,8,0 + the direct cast cuts the unneeded bits away above. 
		return result;
	}

	// ----------------------- TYPE to BYTE returning methods END ---------------------------

	public static byte[] hexToBytes(String hexString) {
		int length = hexString.length();
		// Two characters make one byte, high digit first, in either case, e.g. "0aFF" gives {0x0A,
		// (byte)0xFF}.
		if (length % 2 != 0) throw new IllegalArgumentException("hexBinary needs to be even-length: " + hexString);
		byte[] out = new byte[length / 2];
		for (int i = 0; i < length; i += 2) {
			int h = hexDigitValue(hexString.charAt(i + 0));
			int l = hexDigitValue(hexString.charAt(i + 1));
			if (h == -1 || l == -1) throw new IllegalArgumentException("contains illegal character for hexBinary: " + hexString);
			out[i / 2] = (byte) (h * 16 + l);
		}
		return out;
	}

	public static final String toHexString(final byte[] buf) {
		return toHexStringRange(buf, 0, buf.length);
	}
	
	public static final String toHexStringRange(final byte[] buf, final int offSet, final int length) {
		StringBuilder hbl = new StringBuilder();
		for (int i = offSet; i < offSet + length; i++) {
			// Same last-two-digits handling as toHexByteList for negative bytes; bytes are
			// space-separated and uppercased at the end, e.g. "0A 80".
			String hex = Integer.toHexString(buf[i]);
			if (hex.length() == 1) {
				hbl.append("0");
				hbl.append(hex);
			} else if (hex.length() == 2) {
				hbl.append(hex);
			} else {
				hbl.append(hex.substring(hex.length() - 2));
			}
			if (i + 1 < offSet + length)
				hbl.append(" ");
		}
		return hbl.toString().toUpperCase(Locale.ENGLISH);
	}
	
	public static double toDouble(byte[] bytes) {
		// Same guard as toLong, giving 0.0; otherwise the 8 bytes are read as big-endian IEEE 754
		// bits.
		if (bytes == null || bytes.length != 8) return 0.0;
		return Double.longBitsToDouble(ByteUtils.toLong(bytes));
	}
	
	/**
	 * Returns -1 for characters outside 0-9, A-F and a-f, which hexToBytes turns into an
	 * IllegalArgumentException.
	 */
	private static int hexDigitValue(char ch) {
		if ('0' <= ch && ch <= '9') return ch - '0';
		if ('A' <= ch && ch <= 'F') return ch - 'A' + 10;
		if ('a' <= ch && ch <= 'f') return ch - 'a' + 10;
		return -1;
	}

	// bit numbers count from the most significant bit (0) to the least significant bit (7)
	
	public static final boolean isBitSet(final byte output, final int n) {
		// Subtraction binds tighter than the shift, so n 0 tests 0x80 and n 7 tests 0x01.
		return (output & (1 << 7 - n)) != 0;
	}

	/**
	 * Only the low 16 bits of s are kept.
	 */
	public static final byte[] shortToBytes(int s) { // 16
		return new byte[] {
				(byte) (s >>> 8),
				(byte) s,
		};
	}

	public static final byte[] intToBytes(int i) {	// 32
		return new byte[] {
				(byte) (i >>> 24),
				(byte) (i >>> 16),
				(byte) (i >>> 8),
				(byte) i };
	}

	public static final byte[] longToBytes(long l) {
		return new byte[] {
				(byte) (l >>> 56),
				(byte) (l >>> 48),
				(byte) (l >>> 40),
				(byte) (l >>> 32),
				(byte) (l >>> 24),
				(byte) (l >>> 16),
				(byte) (l >>> 8),
				(byte) (l >>> 0),
		};
	}

	/**
	 * Bits above the low 24 are dropped.
	 */
	public static final byte[] int24ToBytes(int i) {
		return new byte[] {
				(byte) (i >>> 16),
				(byte) (i >>> 8),
				(byte) i,
		};
	}
	
	public static final int unsignedShort(final byte a, final byte b) {
		// Masking stops sign extension, so (byte)0xFF, 0x01 gives 0xFF01 = 65281.
		return (a & 0xff) << 8 | (b & 0xff);
	}

	public static final int unsigned24(final byte a, final byte b, final byte c) {
		return (a & 0xff) << 16 | (b & 0xff) << 8 | (c & 0xff);
	}

	public static final int unsigned32(final byte a, final byte b, final byte c, final byte d) {
		// Fills all 32 bits, so the int is negative when a has its top bit set, e.g. 0xFF, 0, 0, 0
		// gives -16777216.
		return ((a & 0xff) << 24) | ((b & 0xff) << 16) | ((c & 0xff) << 8) | (d & 0xff);
	}
	
}
