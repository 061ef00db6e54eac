/*
 * Depacketizes AAC carried as RTP mpeg4-generic. The constructor reads the AU-header bit widths
 * and the hex config from the fmtp attributes. It accepts only audio object type 2, AAC LC, and
 * works out the frame duration from the config. parse reads the AU-headers-length prefix, decodes
 * the first AU header's size and index, and emits one AacFrame only when that size covers every
 * byte after the headers. readBits and readBitValue are the MSB-first bit readers that both paths
 * share. Nothing is carried between packets, so flush has nothing to return.
 */
package app.media.rtp.audio;

import app.util.Logger2;
import app.audio.format.AudioFormatInfo;
import app.audio.format.aac.AacAudioFormatInfo;
import d.c.a.g.frame.AacFrame;
import d.c.a.g.frame.MediaFrame;
import media.sdp.FmtpData;
import app.media.stream.RtpUnitParser;
import camera.bitstream.ByteUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AacRtpUnitParser extends RtpUnitParser {

    private static final String logTag = "Mpeg4GenericRtpUnitPars";

    /**
     * Bit widths of the size and index fields in each AU header, read from the fmtp attributes.
     */
    public int sizeLength;
    public int indexLength;
    public int indexDeltaLength;
    public String config;

    public AacAudioFormatInfo audioConfig;
    /**
     * Samples per AAC frame, and the same span converted to whole milliseconds at the session
     * sample rate.
     */
    public int durationSamples;
    public int durationMs;

    public AacRtpUnitParser(int sampleRate, int bitRate, FmtpData fmtpData) throws IOException {
        super(sampleRate, bitRate, fmtpData);
        // Both widths are needed to split an AU header, so a stream that lacks either one is
        // rejected with IOException.
        if (!fmtpData.hasAttribute("sizeLength") || !fmtpData.hasAttribute("indexLength")) {
            throw new IOException("non-implemented AAC-hbr format");
        }
        sizeLength = Integer.parseInt(fmtpData.getAttribute("sizeLength"));
        indexLength = Integer.parseInt(fmtpData.getAttribute("indexLength"));
        indexDeltaLength = Integer.parseInt(fmtpData.getAttribute("indexDeltaLength"));
        config = fmtpData.getAttribute("config");
        byte[] confBytes = ByteUtils.hexToBytes(config);
        // The first five bits of the config are the audio object type. For example, config "1210"
        // gives bytes 0x12 0x10, and the top five bits of 0x12 (00010010) are 00010, which is 2.
        int audioTypeID = readBitValue(confBytes, 0, 5);
        Logger2.verbose(logTag, "audioTypeID: " + audioTypeID);
        if (audioTypeID == 2) {
            audioConfig = AacAudioFormatInfo.parse(confBytes);
            durationSamples = audioConfig.getSamplesPerFrame();
            // Float division and then truncation: 1024 samples at 44100 Hz gives 23.22, stored as
            // 23 ms.
            durationMs = (int) (durationSamples / (float) sampleRate * 1000);
            Logger2.verbose(logTag, "found duration: " + durationMs);
        } else {
            throw new IOException("audio codec not implemented with ID: " + audioTypeID);
        }
    }

    /**
     * Returns bitLenght bits of one byte, counting startBitPos from the most significant bit. For
     * example, with 0x12, start 0 and length 5, shifting right by 3 leaves 00010, and the mask
     * 0x1F keeps 2.
     */
    private int readBits(byte sourceByte, int startBitPos, int bitLenght) {

        /* from Java specification:
        byte: The byte data type is an 8-bit signed
            two's complement integer. It has a minimum value
            of -128 and a maximum value of 127 (inclusive)*/
        // -> convert negative numbers to positive
        int temp = sourceByte;
        // Restores the unsigned value, so byte -1 becomes 255 before shifting.
        if (temp < 0) temp += 256;

        // This check only logs. Callers must keep the field inside a single byte.
        if (startBitPos + bitLenght > 8) {
            Logger2.info(logTag, "startBit: " + startBitPos + " + bitLenght: " + bitLenght + " is greater than byte size");
        }

        // - get rid of unnecessary bits from right side
        // - everything left from first bit is ignored
        int data = temp >> ((8 - startBitPos) - bitLenght);

        // mask with the lowest bitLenght bits set: 2^bitLenght - 1
        int outputByteMaxSizeMinusOne = ((int) Math.pow(2, bitLenght)) - 1;

        // get rid of unnecessary bits from left side (leaves only desired bits on positions: 76543210)
        data = data & outputByteMaxSizeMinusOne;

        return data;
    }

    /**
     * Reads a field up to 16 bits wide that may span bytes, appending bytes MSB-first. For
     * example, with headers 0x00 0x50 and a 13-bit size field: byte 0 gives 0, then the top 5 bits
     * of 0x50 give 01010, so the size is 10.
     */
    private int readBitValue(byte[] sourceData, int startBitPos, int bitLenght) {

        if (bitLenght > 16) {
            Logger2.info(logTag, "getBitValue does not support bitLenght value greater than 16");
        }

        int startByteNumber = (int) Math.floor((double) startBitPos / 8);

        int stopByteNumber = (int) Math.floor(((double) startBitPos + bitLenght) / 8);
        // The field fits inside one byte, so a single readBits call is enough.
        if (startByteNumber == stopByteNumber) {
            return readBits(sourceData[startByteNumber], startBitPos % 8, bitLenght);
        } else {
            int startBit = (startBitPos % 8);
            int val = 0;
            for (int i = startByteNumber; i < sourceData.length; i++) {
                int availableBits = 8;
                if (i == startByteNumber) {
                    availableBits = 8 - startBit;
                    // The first byte contributes its bits from startBit to its end, and those bits
                    // are subtracted from the count still needed.
                    val += readBits(sourceData[i], startBit, availableBits);
                    bitLenght -= availableBits;
                } else {
                    if (bitLenght <= 8) {
                        // The last byte gives only the leftover high bits. The value shifts left
                        // by that many bits to make room, and the loop stops.
                        val = (val << bitLenght) + readBits(sourceData[i], 0, bitLenght);
                        break;
                    }

                    // Full middle bytes are appended whole, as unsigned values.
                    val = (val << 8) + ((sourceData[i] < 0) ? (sourceData[i] + 256) : sourceData[i]);
                    bitLenght -= 8;
                }
            }
            return val;
        }
    }

    @Override
    public List<MediaFrame> parse(byte[] payload, int width, int height, int marker_bit, long timestamp, boolean metaStream) throws IOException {
        List<MediaFrame> frames = new ArrayList<MediaFrame>();
        Logger2.verbose(logTag, "RTP payload size: " + payload.length);
        if (payload.length < 2) {
            throw new IOException("RTP payload too short for AU-headers-length: " + payload.length);
        }
        // The first two bytes give the total AU-header length in bits, big-endian. For example,
        // 0x00 0x10 means 16 bits.
        int headers_lenght = ByteUtils.unsignedShort(payload[0], payload[1]);
        Logger2.verbose(logTag, "AU_headers_lenght: " + headers_lenght);
        // Rounds up to whole bytes, so 13 bits take 2 bytes and the AU data starts on a byte
        // boundary.
        int headersLenghtInBytes = (int) Math.ceil((double) headers_lenght / 8);
        if (headersLenghtInBytes > payload.length - 2) {
            throw new IOException("AU headers length " + headersLenghtInBytes + " exceeds RTP payload size: " + payload.length);
        }
        // Ensures that at least one complete size and index pair is present before it is decoded.
        if (headers_lenght < sizeLength + indexLength) {
            throw new IOException("AU headers length " + headers_lenght + " too short for AU header");
        }
        byte[] headers = new byte[headersLenghtInBytes];
        System.arraycopy(payload, 2, headers, 0, headersLenghtInBytes);
        // Only the first AU header is decoded, because a packet here must hold exactly one AU.
        int AUsize1 = readBitValue(headers, 0, sizeLength);
        int AUindex1 = readBitValue(headers, sizeLength, indexLength);
        Logger2.verbose(logTag, "AUsize1: " + AUsize1 + " AUindex1: " + AUindex1);
        int payloadOffset = 2 + headersLenghtInBytes;
        Logger2.verbose(logTag, "headersLenghtInBytes: " + headersLenghtInBytes);
        Logger2.verbose(logTag, "payloadOffset: " + payloadOffset);

        int remaining = payload.length - payloadOffset;
        // Take a 300-byte payload with 16 header bits: the offset is 4 and 296 bytes remain, so
        // the AU size must be exactly 296. Any other size raises IOException.
        if (AUsize1 == remaining) {
            byte[] data = new byte[remaining];
            System.arraycopy(payload, payloadOffset, data, 0, remaining);
            // If AacFrame construction fails, the error is logged and an empty list is returned
            // instead of an exception.
            try {
                frames.add(new AacFrame(data, durationMs, timestamp, sampleRate, bitRate));
            } catch (Exception ex) {
                Logger2.error(logTag, "Error while parsing frame", ex);
            }
        } else {
            throw new IOException("More than one AU unit present in RTP packet. This functionality is not implemented.");
        }

        return frames;
    }

    public AudioFormatInfo getAudioConfig() {
        return audioConfig;
    }

    /**
     * Returns null because no partial frames are held between packets.
     */
    @Override
    public MediaFrame[] flush() {
        return null;
    }
}
