/*
 * Reassembles MPEG-4 video frames from RTP by appending each whole payload to a growing buffer.
 * When the marker bit is set, it copies the buffered bytes out as one Mpeg4Frame with the caller's
 * width, height and timestamp. A hex config attribute from the SDP fmtp data is decoded into
 * config, which only getConfig reads back.
 */
package rtp.mpeg4;

import app.media.stream.RtpUnitParser;
import app.util.Logger2;
import camera.bitstream.ByteUtils;
import d.c.a.g.frame.MediaFrame;
import d.c.a.g.frame.Mpeg4Frame;
import media.sdp.FmtpData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Mpeg4RtpUnitParser extends RtpUnitParser {

	private static final String TAG = "Mpeg4RtpUnitParser";

	private byte[] config;

	public int writePosition = 0;
	public byte[] buffer = new byte[50000];

	public Mpeg4RtpUnitParser(int sampleRate, int bitRate,
			FmtpData fmtpData) {
		super(sampleRate, bitRate, fmtpData);

		if (fmtpData != null)
			parseFmtp(fmtpData);

	}

	private void parseFmtp(FmtpData fmtpData) {
		String encodedConfig = fmtpData.getAttribute("config");
		if (encodedConfig != null) {
			try {
				byte[] config = ByteUtils.hexToBytes(encodedConfig);
				setConfig(config);
			} catch (Exception e) {
				// A malformed config is only logged, and config stays unset.
				Logger2.info(TAG, "parseFmtp()::Failed to parse config header");
			}
		}
	}

	@Override
	public List<MediaFrame> parse(byte[] payload, int width, int height,
			int marker_bit, long timestamp, boolean metaStream) throws IOException {

		int readLength = payload.length;
		List<MediaFrame> mediaFrames = new ArrayList<MediaFrame>();
		try {
			// The buffer grows in 50000-byte steps until the payload fits, and the grown size is
			// kept for later frames.
			while (this.writePosition + readLength > buffer.length) {
				synchronized (buffer) {
					byte[] tmp = new byte[buffer.length + 50000];
					System.arraycopy(buffer, 0, tmp, 0, buffer.length);
					Logger2.verbose(TAG, "increased buffer size with 50k");
					buffer = tmp;
				}
			}
			System.arraycopy(payload, 0, buffer, writePosition, readLength);

		} catch (IndexOutOfBoundsException e) {
			Logger2.verbose(TAG, "Read Fully: " + writePosition + ", "
					+ readLength);
			throw e;
		}
		writePosition += readLength;

		if (marker_bit == 1) {
			try {
				byte[] frameData = new byte[writePosition];
				System.arraycopy(buffer, 0, frameData, 0, writePosition);
				// Reset before the frame is built, so a failing constructor loses this frame's
				// bytes instead of merging them into the next frame.
				writePosition = 0;
				mediaFrames.add(new Mpeg4Frame(frameData, width, height, -1,
						timestamp));
			} catch (Exception e) {
				Logger2.error(TAG, "Error while parsing frame", e);
			}

		}
		return mediaFrames;
	}

	public byte[] getConfig() {
		return config;
	}

	public void setConfig(byte[] header) {
		this.config = header;
	}

	@Override
	public MediaFrame[] flush() {
		return null;
	}

}
