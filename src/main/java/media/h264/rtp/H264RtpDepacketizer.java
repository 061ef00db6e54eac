package media.h264.rtp;

import android.util.Base64;

import app.util.Logger2;
import d.c.a.g.frame.H264Frame;
import d.c.a.g.frame.H264Frame.NalUnitType;
import d.c.a.g.frame.MediaFrame;
import app.media.stream.RtpUnitParser;
import media.sdp.FmtpData;
import camera.bitstream.ByteUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A H.264 RTP packet unit parser.
 */
public class H264RtpDepacketizer extends RtpUnitParser {

	private static final String TAG = "H264RtpUnitParser";

	public int writeOffset;
	public byte[] buffer;

	public MediaFrame[] parameterFrames;
	public boolean parameterFramesSent=false;
	
	public H264RtpDepacketizer(int samplingRate, int payloadType, FmtpData fmtp) {
		super(samplingRate, payloadType, fmtp);
		buffer = new byte[50000];
		if(fmtp != null)
			this.parseSpropParameterSets(fmtp);
	}
	
	private MediaFrame createFrame(byte[] frameData, long timestamp, int width, int height){
		MediaFrame frame;
		// prepend Annex B start code
		byte[] hb = {0,0,1};
		byte[] data = new byte[frameData.length+hb.length];
		System.arraycopy(hb, 0, data, 0, hb.length);
		System.arraycopy(frameData, 0, data, hb.length, frameData.length);
		frame = new H264Frame(data, width, height, -1, timestamp);
		return frame;
	}
	
	@Override
	public MediaFrame[] flush(){
		return this.parameterFrames;
	}
	
	/**
	 * Parses the payload of one RTP packet into zero or more completed media frames.
	 * 
	 * @param data
	 *            RTP payload
	 * @param width
	 *            frame width
	 * @param height
	 *            frame height
	 * @param marker_bit
	 *            marker bit of RTP packet
	 * @param timestamp
	 *            timestamp of the media frames
	 * @param metaFormat
	 *            whether the stream is a metadata stream
	 * @return completed frames
	 * @throws IOException
	 *            on malformed NAL unit or FU headers
	 */
	@Override
	public List<MediaFrame> parse(byte[] data, int width, int height, int marker_bit, long timestamp, boolean metaFormat) throws IOException {
		int f, nri, type, boff = 0, r, s, e;
		int length = data.length;
		boolean frameCompleted = false;
		List<MediaFrame> frames = new ArrayList<MediaFrame>();
		int nalSize;
		int size_left;


		try {
			while((writeOffset + length) > buffer.length) {
				// Increase buffer size
				synchronized(buffer) {
					byte[] newBuffer = new byte[buffer.length + 50000];
					System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
					Logger2.verbose(TAG, "increased buffer size with 50k");
					buffer = newBuffer;
				}
			}
		} catch (IndexOutOfBoundsException e1) {
			Logger2.verbose(TAG, "Read Fully: "+writeOffset+", "+length);
			throw e1;
		}

		// NAL Unit Octet
		f = (data[boff]>>7)&0x01;
		nri = (data[boff]>>6)&0x03;
		type = (data[boff])&0x1f;
		boff+=1; // 1 octet

		if (f!=0) throw new IOException("NAL Unit Octet problem, forbidden_zero_bit not 0");
		
		Logger2.verbose(TAG, "f: "+f+", nri: "+nri+", type: "+type);

		switch (type){
		case 28: // Fragmentation unit (FU-A)
			Logger2.verbose(TAG, "FU-A ");

			// FU Header
			s = (data[boff] >> 7) & 0x01;
			e = (data[boff] >> 6) & 0x01;
			r = (data[boff] >> 5) & 0x01;
			type = (data[boff]) & 0x1f; // reuse type variable

			boff += 1; // 2 octets

			if (r != 0)
				throw new IOException("FU header problem, reserved bit not 0");

			Logger2.verbose(TAG, "s: "+s+", e: "+e+", r: "+r+", type2: "+type);
			
			frameCompleted = (e == 1);

			// Just add the payload to the buffer
			if(s == 1){
				byte nal_header=(byte) (type | (fixNalRefIdc(nri) << 6));
				this.buffer[this.writeOffset++] = nal_header;
				Logger2.verbose(TAG, "nal header: "+Integer.toBinaryString(nal_header));
			}
			
			System.arraycopy(data, 2, buffer, writeOffset, length-2);
			writeOffset += (length-2);
			
			break;

		case 24: // STAP-A:
			Logger2.verbose(TAG, "STAP_A ");
			size_left = length - 1;

			// Loop over all aggregated NAL units
			while (size_left > 0) {
				if (size_left < 2)
					throw new IOException("STAP-A problem, truncated NAL size field");

				// Read NAL-size
				nalSize = ByteUtils.unsignedShort(data[boff], data[boff + 1]);
				
				Logger2.verbose(TAG, "nalSize: "+nalSize);

				size_left -= 2; // Subtract the two bytes used by nal-size..

				if (nalSize <= 0 || nalSize > size_left)
					throw new IOException("STAP-A problem, NAL size " + nalSize + " does not fit remaining " + size_left + " bytes");

				// Read NAL-unit
				byte[] nal = new byte[nalSize];
				System.arraycopy(data, boff + 2, nal, 0, nalSize);
				boff += (nalSize + 2);
				size_left -= nalSize;
				
				NalUnitType unitType = H264Frame.NalUnitType.getFromId((nal[0] & 0x1F));
				
				if(unitType == NalUnitType.AUD || unitType == NalUnitType.SEI){
					if(unitType == NalUnitType.SEI){
						Logger2.verbose(TAG, "  STAP_A: unit type is SEI. Ignored");
					}
				}else{
					MediaFrame frame = createFrame(nal, timestamp, width, height);
					frames.add(frame);
				}
				
			}
			break;
		default: // Single NAL Unit Packet
			if(type >= 24){ 
				// Undefined NAL unit types
				Logger2.verbose(TAG, "strange type found: "+type);
			}else{
				Logger2.verbose(TAG, "SINGLE FRAME ");
				frameCompleted = true;

				if(writeOffset != 0){
					Logger2.warning(TAG, "Unfragmented frame with offset > 0 found: "+writeOffset);
				}
				
				//copy nal header byte
				buffer[this.writeOffset++] = data[0];
				
				//copy payload of frame
				try{
					System.arraycopy(data, boff, buffer, writeOffset, length-boff);
					writeOffset += (length-boff);
				}catch(IndexOutOfBoundsException e1){
					throw e1;
				}
			}
		}

		if(frameCompleted) {
			byte[] buf = new byte[writeOffset];
			System.arraycopy(buffer, 0, buf, 0, buf.length);
			if(metaFormat){
				Logger2.verbose(TAG, "frame is metastream, parse SEI");
			}else{
				NalUnitType unitType = H264Frame.NalUnitType.getFromId((buf[0] & 0x1F));
				
				// AUD and SEI units are ignored
				if(unitType != NalUnitType.AUD && unitType != NalUnitType.SEI){
					MediaFrame frame = createFrame(buf, timestamp, width, height);
					frames.add(frame);
				}
			}
			

			writeOffset = 0;	
		}
		
		if(frames.size() > 0){
			if(!parameterFramesSent){
				Logger2.verbose(TAG, "first video frame completed, precatinate parameter frames");
				parameterFramesSent = true;
				// prepend the parameter set frames once
				if(this.parameterFrames != null)
					for(int i=0; i<this.parameterFrames.length; i++){
						parameterFrames[i].setTimestamp(timestamp);
						frames.add(i, parameterFrames[i]);
					}
			}
		}

		return frames;
	}
	
	public boolean parseSpropParameterSets(FmtpData fmtp){
		//prepare sps, pps data (e.g. for video decoding)..
		String spropParams = fmtp.getAttribute("sprop-parameter-sets");
		if(spropParams != null){
			Logger2.verbose(TAG, "sprop params: "+spropParams);
			
			String[] params = spropParams.split(",");
			this.parameterFrames = new MediaFrame[params.length];
			
			for(int i=0; i<params.length; i++){
				String p = params[i];
				byte[] data = Base64.decode(p, Base64.DEFAULT);
				MediaFrame mf = createFrame(data,  System.currentTimeMillis(), -1, -1);
				this.parameterFrames[i] = mf;
			}
			
			return true;
		}
		return false;
	}
	
	public int fixNalRefIdc(int nal_ref_idc) {
		if (nal_ref_idc == 0) {
			// a nal_ref_idc of 0 is replaced with 1
			return 1;
		} else {
			return nal_ref_idc;
		}
	}
	
}
