/*
 * Rebuilds JPEG images from RTP/JPEG payloads laid out as in RFC 2435. Each call parses the 8-byte
 * main header, skips any restart-marker header, keeps in-band quantization tables in fields, and
 * appends the scan data to frameBuffer. When the marker bit ends a frame, a JPEG header is written
 * from the type, Q value, dimensions and stored tables and placed before the buffered data. The
 * buffer and tables are then cleared. Packets must arrive in order, since their data is simply
 * appended.
 */
package rtp.jpeg;

import app.media.stream.RtpUnitParser;
import camera.bitstream.ByteUtils;
import d.c.a.g.frame.JpegFrame;
import d.c.a.g.frame.MediaFrame;
import media.sdp.FmtpData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class JpegRtpUnitParser extends RtpUnitParser {
	
	private static int BUFFER_SIZE = 1024;
	public byte[] frameBuffer = new byte[50000];
	public int bufferedLength;
	private byte[] quantTable0;
	private byte[] quantTable1;

	public JpegRtpUnitParser(int sampleRate, int bitRate, FmtpData fmtpData) {
		super(sampleRate, bitRate, fmtpData);
	}
	
	

	@Override
	public List<MediaFrame> parse(byte[] payload, int widthFromRtp, int heightFromRtp,
			int marker_bit, long timestamp, boolean metaStream) throws IOException {
		int dataOffset = 0; // the offset to the real data
		int payloadLength = payload.length; // the length of the rtp payload
		if (payloadLength < 8) {
			throw new IOException("JPEG RTP header too short");
		}

		byte[] probe = new byte[8];
		System.arraycopy(payload, 0, probe, 0, 8);
		// A zero last header byte is treated as padding. optionalpadding ends as the count of
		// trailing zero bytes plus one, and that many bytes minus one are copied from after the
		// header into their place. With bytes 6 and 7 zero and byte 5 nonzero, it ends at 3:
		// payload bytes 8 and 9 become probe 6 and 7, and data starts at 10.
		if (probe[7] == 0) {
			int optionalpadding = 0;
			for (optionalpadding = 0; optionalpadding < 8; optionalpadding++) {
				if (probe[8 - optionalpadding - 1] != 0) {
					optionalpadding++;
					break;
				}
			}
			if (8 + optionalpadding - 1 > payloadLength) {
				throw new IOException("JPEG RTP header too short");
			}
			System.arraycopy(payload, 8, probe, 8 - (optionalpadding - 1), optionalpadding - 1);
			dataOffset = 8 + optionalpadding - 1;
		} else {
			dataOffset = 8;
		}

		// ////////////////////////////////////////////////////
		// determine jpeg header size & type
		// ////////////////////////////////////////////////////
		long typeSpecific = combine24Bits(probe[1], probe[2], probe[3]);
		int type = probe[4] & 0xFF;
		int headerSize;
		// Types 64 to 127 carry a 4-byte restart marker header after the main one, and it is
		// skipped.
		if (type >= 64 && type <= 127) { // jpeg header + restart marker
			headerSize = 12;
			dataOffset += 4;
		} else {
			headerSize = 8;
		}

		int qFactor = probe[5] & 0xff;
		// In RFC 2435, bytes 1 to 3 are the fragment offset, so tables are read only from a
		// frame's first packet. The 4-byte table header holds their total length in its last two
		// bytes.
		if (qFactor >= 128 && qFactor <= 255 && typeSpecific == 0) { // in-band quantisation table
			byte[] data = new byte[4];
			if (dataOffset + 4 > payloadLength) {
				throw new IOException("Quantization Table Header error");
			}
			System.arraycopy(payload, dataOffset, data, 0, 4);
			dataOffset += 4;
			headerSize += 4;
			int tableLength = ByteUtils.unsignedShort(data[2], data[3]);
			if (tableLength > 0) {
				if (tableLength == 128) { // two 64 byte tables
					this.quantTable0 = new byte[64];
					this.quantTable1 = new byte[64];
				} else if (tableLength == 192) { // a 64 byte and a 128 byte table
					this.quantTable0 = new byte[64];
					this.quantTable1 = new byte[128];
				} else {
					throw new IOException("Quantization Table Data error");
				}
				if (dataOffset + tableLength > payloadLength) {
					throw new IOException("Quantization Table Data error");
				}
				System.arraycopy(payload, dataOffset, this.quantTable0, 0, this.quantTable0.length);
				dataOffset += this.quantTable0.length;
				System.arraycopy(payload, dataOffset, this.quantTable1, 0, this.quantTable1.length);
				dataOffset += this.quantTable1.length;
				headerSize += tableLength;
			}
		}
		// Both are in 8-pixel units, so 80 means 640 pixels.
		int width8 = probe[6] & 0xFF;
		int height8 = probe[7] & 0xFF;

		// ////////////////////////////////////////////////////
		// JPEG Data Length
		// ////////////////////////////////////////////////////
		int jpegDataLength = payloadLength - dataOffset;
		if (jpegDataLength < 0 || dataOffset > payloadLength
				|| jpegDataLength > payloadLength - dataOffset) {
			throw new IOException("JPEG Data Length error");
		}
		try { // copy data to frame buffer
			// The buffer grows in 50000-byte steps until the data fits. With 49000 bytes buffered
			// and 3000 new, it grows once, to 100000.
			while (this.bufferedLength + jpegDataLength > frameBuffer.length) {
				synchronized (frameBuffer) {
					byte[] tmp = new byte[frameBuffer.length + 50000];
					System.arraycopy(frameBuffer, 0, tmp, 0, frameBuffer.length);
					frameBuffer = tmp;
				}
			}
			System.arraycopy(payload, dataOffset, frameBuffer, bufferedLength, jpegDataLength);
		} catch (IndexOutOfBoundsException e) {
			throw e;
		}
		bufferedLength += jpegDataLength;

		// determine end of frame
		List<MediaFrame> frames = new ArrayList<MediaFrame>();
		if (marker_bit == 1) {
			byte[] header = new byte[BUFFER_SIZE];
			int headerLen = JpegHeader.writeHeader(header, 0, type, qFactor,
					width8, height8, quantTable0, quantTable1);
			// RFC 2435 payloads may end without the EOI marker; a JPEG frame needs it.
			boolean hasEoi = bufferedLength >= 2 && frameBuffer[bufferedLength - 2] == (byte) 0xFF
					&& frameBuffer[bufferedLength - 1] == (byte) 0xD9;
			// With 20000 buffered bytes that lack FF D9 and a 600-byte header, the image is 20602
			// bytes, and its last two bytes are set to the EOI marker.
			byte[] image = new byte[bufferedLength + headerLen + (hasEoi ? 0 : 2)];
			System.arraycopy(header, 0, image, 0, headerLen);
			System.arraycopy(frameBuffer, 0, image, headerLen, bufferedLength);
			if (!hasEoi) {
				image[image.length - 2] = (byte) 0xFF;
				image[image.length - 1] = (byte) 0xD9;
			}
			// Cleared so a later frame never reuses these tables.
			quantTable0 = null;
			quantTable1 = null;
			MediaFrame frame = new JpegFrame(image);
			frame.setTimestamp(timestamp);
			frames.add(frame);
			bufferedLength = 0;
			
		}
		return frames;
	}

	/**
	 * Returns null; a partly buffered frame stays in frameBuffer.
	 */
	@Override
	public MediaFrame[] flush() {
		return null;
	}
	
	/**
	 * Masking stops sign extension: bytes 0x01, 0x02, 0xFF give 0x0102FF, not a negative value.
	 */
	public final long combine24Bits(final byte byte0, final byte byte1, final byte byte2) {
		return (byte0 & 0xFF) << 16 | (byte1 & 0xFF) << 8 | (byte2 & 0xFF);
	}

}
