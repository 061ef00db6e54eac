/*
 * Gates H.264 NAL units on the parameter sets seen so far. SPS and PPS ids are decoded with the
 * nested BitReader's Exp-Golomb reader and kept in two id lists. accept passes other units only
 * once both lists hold an id. validateSlice demands that a slice's PPS id was recorded, so each
 * SPS must come before any PPS that names it.
 */
package media.h264.rtp;

import d.c.a.g.frame.H264Frame;
import d.c.a.g.frame.H264Frame.NalUnitType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class H264ParameterSetFilter {
	private final List<Integer> spsIds;
	private final List<Integer> ppsIds;
	/**
	 * Index of the NAL header byte within each payload; all parsing starts relative to it.
	 */
	private final int offset;
	
	public H264ParameterSetFilter(int nalOffset){
		this.offset = nalOffset;
		this.spsIds = new ArrayList<Integer>();
		this.ppsIds = new ArrayList<Integer>();
	}
	
	private boolean processPps(byte[] payload) throws IOException {
		BitReader reader = new BitReader(payload, offset+1);
		
		int ppsId = reader.readUe(reader);
		int spsId = reader.readUe(reader);
		
		// A PPS naming an unrecorded SPS fails, and a repeated PPS id returns false, so only the
		// first copy is accepted.
		if(spsIds.contains(spsId)){
			if(!ppsIds.contains(ppsId)){
				this.ppsIds.add(ppsId);
				return true;
			}else
				return false;
		}
		else
			throw new IOException("Non-existing SPS referenced..");
	}
	
	private boolean processSps(byte[] payload) throws IOException {
		// Skips the NAL header plus profile_idc, constraint flags and level_idc, the three fixed
		// bytes before the Exp-Golomb SPS id.
		BitReader reader = new BitReader(payload, offset+4);
		
		int spsId = reader.readUe(reader);
		if(!spsIds.contains(spsId)){
			this.spsIds.add(spsId);
			return true;
		}else
			return false;
	}
	
	public boolean accept(byte [] payload) throws IOException {
		NalUnitType type = H264Frame.NalUnitType.getFromId(payload[offset] & 0x1F);
		// Until both an SPS and a PPS id are recorded, every other unit is rejected.
		if(type == NalUnitType.SPS || type == NalUnitType.PPS || spsIds.isEmpty() || ppsIds.isEmpty()){
			if(type == H264Frame.NalUnitType.SPS){
				return processSps(payload);
			}else if(type == H264Frame.NalUnitType.PPS){
				return processPps(payload);
			}else
				return false;
		}else
			//non control Nal unit
			return true;
	}
	
	public void validateSlice(byte[] data) throws IOException {
		NalUnitType type = H264Frame.NalUnitType.getFromId(data[offset] & 0x1F);
		if(type == NalUnitType.IDR_SLICE || type == NalUnitType.NON_IDR_SLICE){
			BitReader reader = new BitReader(data, offset+1);
			
			// skip first_mb_in_slice and slice_type
			reader.readUe(reader);
			reader.readUe(reader);
			int ppsId = reader.readUe(reader);
			
			if(!ppsIds.contains(ppsId))
				throw new IOException("Non-existing PPS referenced..");
		}else
			throw new IOException();
	}
	
	public static class BitReader 
	{
		private byte[] data;

		private int currentByte;
		private int nextByte;
		public int bitIndex;
		public int bytePosition = 0;
		public int bitPosition;

		/**
		 * Preloads two bytes, so at least two bytes must exist from offset, and bytePosition then
		 * points past them.
		 */
		public BitReader(byte[] data, int offset) throws IOException 
		{
			this.data = data;
			this.bytePosition = offset;
			currentByte = data[this.bytePosition++];
			nextByte = data[this.bytePosition++] & 0xFF;
		}
		
		public static int readUe(BitReader reader) throws IOException {
			return reader.readExpGolomb();
		}
		
		private void advanceByte() throws IOException 
		{
			currentByte = nextByte;
			nextByte = data[bytePosition++] & 0xFF;
			bitIndex = 0;
		}

		private int readBit() throws IOException 
		{
			if (bitIndex == 8) 
			{
				advanceByte();
				if (currentByte == -1)
					return -1;
			}

			bitPosition++;
			return (currentByte >> (7 - bitIndex++)) & 1;
		}

		private long readBits(int num) throws IOException 
		{
			if (num > 64)
				throw new IllegalArgumentException("Can not read more then 64 bit");
			long x = 0;
			for (int i = 0; i < num; ++i) 
				x = x << 1 | readBit();
			
			return x;
		}

		private int readExpGolomb() throws IOException 
		{
			int leadingZeros = 0;
			while (readBit() == 0)
				leadingZeros++;
			
			// Counts zeros up to the terminating 1, then reads that many more bits. Bits 00111
			// give 2 zeros and suffix 3, so the value is (4-1)+3 = 6; a lone 1 gives 0.
			return leadingZeros > 0 ? (int) ((1 << leadingZeros) - 1) + (int) (readBits(leadingZeros)) : 0;
		}
	}

}
