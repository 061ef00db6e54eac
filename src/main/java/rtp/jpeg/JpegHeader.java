/*
 * Writes into a caller's buffer the JPEG headers that RTP/JPEG packets leave out, so that header
 * plus payload forms a decodable frame. writeHeader either takes the in-band quantization tables
 * or builds both from the Q factor with makeTable, then emits in order SOI, two DQT segments, SOF0
 * for three components, four DHT segments from the fixed tables and an SOS that scans all three
 * components. It returns the number of bytes written.
 */
package rtp.jpeg;

/**
 * Builds the JFIF header that RTP/JPEG (RFC 2435) leaves out: SOI, DQT, SOF0, DHT and SOS.
 * Quantization tables come from the Q factor, or from the in-band tables when these are given.
 */
public class JpegHeader {

	/**
	 * Base tables that makeTable scales by the Q factor; the luma table becomes table 0 and the
	 * chroma table table 1.
	 */
	private static final int[] LUMA_QUANTIZER = {
			16, 11, 12, 14, 12, 10, 16, 14,
			13, 14, 18, 17, 16, 19, 24, 40,
			26, 24, 22, 22, 24, 49, 35, 37,
			29, 40, 58, 51, 61, 60, 57, 51,
			56, 55, 64, 72, 92, 78, 64, 68,
			87, 69, 55, 56, 80, 109, 81, 87,
			95, 98, 103, 104, 103, 62, 77, 113,
			121, 112, 100, 120, 92, 101, 103, 99
	};

	private static final int[] CHROMA_QUANTIZER = {
			17, 18, 18, 24, 21, 24, 47, 26,
			26, 47, 99, 66, 56, 66, 99, 99,
			99, 99, 99, 99, 99, 99, 99, 99,
			99, 99, 99, 99, 99, 99, 99, 99,
			99, 99, 99, 99, 99, 99, 99, 99,
			99, 99, 99, 99, 99, 99, 99, 99,
			99, 99, 99, 99, 99, 99, 99, 99,
			99, 99, 99, 99, 99, 99, 99, 99
	};

	/**
	 * Entry i of each CODELENS array counts the codes of length i+1, so its 16 entries must sum to
	 * the length of the matching SYMBOLS array: 12 for both DC tables and 162 for both AC tables.
	 */
	private static final int[] LUM_DC_CODELENS = {0, 1, 5, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0};
	private static final int[] LUM_DC_SYMBOLS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
	private static final int[] LUM_AC_CODELENS = {0, 2, 1, 3, 3, 2, 4, 3, 5, 5, 4, 4, 0, 0, 1, 0x7d};
	private static final int[] LUM_AC_SYMBOLS = {
			0x01, 0x02, 0x03, 0x00, 0x04, 0x11, 0x05, 0x12,
			0x21, 0x31, 0x41, 0x06, 0x13, 0x51, 0x61, 0x07,
			0x22, 0x71, 0x14, 0x32, 0x81, 0x91, 0xa1, 0x08,
			0x23, 0x42, 0xb1, 0xc1, 0x15, 0x52, 0xd1, 0xf0,
			0x24, 0x33, 0x62, 0x72, 0x82, 0x09, 0x0a, 0x16,
			0x17, 0x18, 0x19, 0x1a, 0x25, 0x26, 0x27, 0x28,
			0x29, 0x2a, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39,
			0x3a, 0x43, 0x44, 0x45, 0x46, 0x47, 0x48, 0x49,
			0x4a, 0x53, 0x54, 0x55, 0x56, 0x57, 0x58, 0x59,
			0x5a, 0x63, 0x64, 0x65, 0x66, 0x67, 0x68, 0x69,
			0x6a, 0x73, 0x74, 0x75, 0x76, 0x77, 0x78, 0x79,
			0x7a, 0x83, 0x84, 0x85, 0x86, 0x87, 0x88, 0x89,
			0x8a, 0x92, 0x93, 0x94, 0x95, 0x96, 0x97, 0x98,
			0x99, 0x9a, 0xa2, 0xa3, 0xa4, 0xa5, 0xa6, 0xa7,
			0xa8, 0xa9, 0xaa, 0xb2, 0xb3, 0xb4, 0xb5, 0xb6,
			0xb7, 0xb8, 0xb9, 0xba, 0xc2, 0xc3, 0xc4, 0xc5,
			0xc6, 0xc7, 0xc8, 0xc9, 0xca, 0xd2, 0xd3, 0xd4,
			0xd5, 0xd6, 0xd7, 0xd8, 0xd9, 0xda, 0xe1, 0xe2,
			0xe3, 0xe4, 0xe5, 0xe6, 0xe7, 0xe8, 0xe9, 0xea,
			0xf1, 0xf2, 0xf3, 0xf4, 0xf5, 0xf6, 0xf7, 0xf8,
			0xf9, 0xfa
	};
	private static final int[] CHM_DC_CODELENS = {0, 3, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0};
	private static final int[] CHM_DC_SYMBOLS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
	private static final int[] CHM_AC_CODELENS = {0, 2, 1, 2, 4, 4, 3, 4, 7, 5, 4, 4, 0, 1, 2, 0x77};
	private static final int[] CHM_AC_SYMBOLS = {
			0x00, 0x01, 0x02, 0x03, 0x11, 0x04, 0x05, 0x21,
			0x31, 0x06, 0x12, 0x41, 0x51, 0x07, 0x61, 0x71,
			0x13, 0x22, 0x32, 0x81, 0x08, 0x14, 0x42, 0x91,
			0xa1, 0xb1, 0xc1, 0x09, 0x23, 0x33, 0x52, 0xf0,
			0x15, 0x62, 0x72, 0xd1, 0x0a, 0x16, 0x24, 0x34,
			0xe1, 0x25, 0xf1, 0x17, 0x18, 0x19, 0x1a, 0x26,
			0x27, 0x28, 0x29, 0x2a, 0x35, 0x36, 0x37, 0x38,
			0x39, 0x3a, 0x43, 0x44, 0x45, 0x46, 0x47, 0x48,
			0x49, 0x4a, 0x53, 0x54, 0x55, 0x56, 0x57, 0x58,
			0x59, 0x5a, 0x63, 0x64, 0x65, 0x66, 0x67, 0x68,
			0x69, 0x6a, 0x73, 0x74, 0x75, 0x76, 0x77, 0x78,
			0x79, 0x7a, 0x82, 0x83, 0x84, 0x85, 0x86, 0x87,
			0x88, 0x89, 0x8a, 0x92, 0x93, 0x94, 0x95, 0x96,
			0x97, 0x98, 0x99, 0x9a, 0xa2, 0xa3, 0xa4, 0xa5,
			0xa6, 0xa7, 0xa8, 0xa9, 0xaa, 0xb2, 0xb3, 0xb4,
			0xb5, 0xb6, 0xb7, 0xb8, 0xb9, 0xba, 0xc2, 0xc3,
			0xc4, 0xc5, 0xc6, 0xc7, 0xc8, 0xc9, 0xca, 0xd2,
			0xd3, 0xd4, 0xd5, 0xd6, 0xd7, 0xd8, 0xd9, 0xda,
			0xe2, 0xe3, 0xe4, 0xe5, 0xe6, 0xe7, 0xe8, 0xe9,
			0xea, 0xf2, 0xf3, 0xf4, 0xf5, 0xf6, 0xf7, 0xf8,
			0xf9, 0xfa
	};

	/**
	 * Writes the header at buf[off] and returns its length.
	 *
	 * @param type RTP/JPEG type: bit 0 set is 4:2:0, clear is 4:2:2
	 * @param q Q factor; 1 to 99 scales the default tables
	 * @param w8 width in 8-pixel blocks
	 * @param h8 height in 8-pixel blocks
	 * @param qt0 in-band luma table, or null
	 * @param qt1 in-band chroma table, or null; 128 bytes means 16-bit entries
	 */
	public static int writeHeader(byte[] buf, int off, int type, int q, int w8, int h8,
			byte[] qt0, byte[] qt1) {
		// With 64-byte tables the header is 605 bytes: SOI 2, two DQT of 69, SOF0 19, DHT 33 + 183
		// + 33 + 183 and SOS 14; 128-byte in-band tables add 64 bytes each. buf must have that
		// room from off.
		int start = off;
		byte[] lqt = qt0;
		byte[] cqt = qt1;
		// The in-band tables are used only when both are given; if either is missing, both come
		// from q.
		if (lqt == null || cqt == null) {
			lqt = makeTable(LUMA_QUANTIZER, q);
			cqt = makeTable(CHROMA_QUANTIZER, q);
		}
		// Block counts become pixels: w8 = 80 gives a width of 640.
		int width = w8 << 3;
		int height = h8 << 3;

		buf[off++] = (byte) 0xff; // SOI
		buf[off++] = (byte) 0xd8;
		off = writeQuantTable(buf, off, lqt, 0);
		off = writeQuantTable(buf, off, cqt, 1);

		buf[off++] = (byte) 0xff; // SOF0
		buf[off++] = (byte) 0xc0;
		buf[off++] = 0;
		// The SOF0 length 17 is 8 bytes of fixed fields plus 3 bytes for each of the three
		// components.
		buf[off++] = 17;
		buf[off++] = 8;
		buf[off++] = (byte) (height >> 8);
		buf[off++] = (byte) height;
		buf[off++] = (byte) (width >> 8);
		buf[off++] = (byte) width;
		// Component 0 takes its sampling from type (0x21 is two horizontal by one vertical, 0x22
		// is two by two) and uses quantization table 0; components 1 and 2 sample 1x1 and share
		// table 1.
		buf[off++] = 3;
		buf[off++] = 0;
		buf[off++] = (byte) ((type & 1) == 0 ? 0x21 : 0x22);
		buf[off++] = 0;
		buf[off++] = 1;
		buf[off++] = 0x11;
		buf[off++] = 1;
		buf[off++] = 2;
		buf[off++] = 0x11;
		buf[off++] = 1;

		// Luma DC and AC Huffman tables are number 0, chroma ones number 1, matching the table
		// selectors in the SOS below.
		off = writeHuffmanTable(buf, off, LUM_DC_CODELENS, LUM_DC_SYMBOLS, 0, 0);
		off = writeHuffmanTable(buf, off, LUM_AC_CODELENS, LUM_AC_SYMBOLS, 0, 1);
		off = writeHuffmanTable(buf, off, CHM_DC_CODELENS, CHM_DC_SYMBOLS, 1, 0);
		off = writeHuffmanTable(buf, off, CHM_AC_CODELENS, CHM_AC_SYMBOLS, 1, 1);

		buf[off++] = (byte) 0xff; // SOS
		buf[off++] = (byte) 0xda;
		buf[off++] = 0;
		// The SOS length 12 is 6 fixed bytes plus 2 for each of the three components; component 0
		// uses Huffman tables 0/0 and components 1 and 2 use 1/1. The scan then covers
		// coefficients 0 to 63 with no successive approximation.
		buf[off++] = 12;
		buf[off++] = 3;
		buf[off++] = 0;
		buf[off++] = 0;
		buf[off++] = 1;
		buf[off++] = 0x11;
		buf[off++] = 2;
		buf[off++] = 0x11;
		buf[off++] = 0;
		buf[off++] = 63;
		buf[off++] = 0;
		return off - start;
	}

	/**
	 * q is clamped to 1..99, then scaled: q = 50 gives scale 100 and keeps base 16 as 16; q = 75
	 * gives scale 50 and (16 * 50 + 50) / 100 = 8; q = 10 gives scale 500 and 80. Each entry is
	 * held to 1..255 so it fits one unsigned byte.
	 */
	private static byte[] makeTable(int[] base, int q) {
		int factor = q < 1 ? 1 : (q > 99 ? 99 : q);
		int scale = factor < 50 ? 5000 / factor : 200 - factor * 2;
		byte[] table = new byte[64];
		for (int i = 0; i < 64; i++) {
			int value = (base[i] * scale + 50) / 100;
			table[i] = (byte) (value < 1 ? 1 : (value > 255 ? 255 : value));
		}
		return table;
	}

	private static int writeQuantTable(byte[] buf, int off, byte[] table, int tableNo) {
		// More than 64 bytes means 16-bit entries, flagged in the high nibble of the byte before
		// the table; the segment length counts its two length bytes and that byte, hence table
		// length plus 3.
		int precision = table.length > 64 ? 1 : 0;
		int length = table.length + 3;
		buf[off++] = (byte) 0xff; // DQT
		buf[off++] = (byte) 0xdb;
		buf[off++] = (byte) (length >> 8);
		buf[off++] = (byte) length;
		buf[off++] = (byte) ((precision << 4) | tableNo);
		System.arraycopy(table, 0, buf, off, table.length);
		return off + table.length;
	}

	private static int writeHuffmanTable(byte[] buf, int off, int[] codelens, int[] symbols,
			int tableNo, int tableClass) {
		// The length counts the two length bytes, the class/number byte, the 16 code counts and
		// the symbols: 3 + 16 + 162 = 181 for an AC table.
		int length = 3 + codelens.length + symbols.length;
		buf[off++] = (byte) 0xff; // DHT
		buf[off++] = (byte) 0xc4;
		buf[off++] = (byte) (length >> 8);
		buf[off++] = (byte) length;
		buf[off++] = (byte) ((tableClass << 4) | tableNo);
		for (int codelen : codelens) {
			buf[off++] = (byte) codelen;
		}
		for (int symbol : symbols) {
			buf[off++] = (byte) symbol;
		}
		return off;
	}
}
