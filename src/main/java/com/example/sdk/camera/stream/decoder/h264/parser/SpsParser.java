/*
 * Reads the coded picture width and height from an H.264 sequence parameter set. The constructor
 * first turns the input into RBSP bytes, then parse reads the syntax fields in order through bits,
 * ue and se, which all advance the shared bitOffset cursor. An out-of-bounds index while parsing
 * is rethrown as IOException. The getters return values computed once in the constructor.
 */
package com.example.sdk.camera.stream.decoder.h264.parser;

import camera.bitstream.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Reads the picture size from an H.264 sequence parameter set (ITU-T H.264 7.3.2.1), with or
 * without a leading start code and NAL header. Frame cropping is applied.
 */
public class SpsParser {
    private final byte[] rbsp;
    /**
     * Bit cursor into rbsp. Every read moves it forward, so each skipped field must still be read,
     * in syntax order.
     */
    private int bitOffset;
    private int width;
    private int height;

    public SpsParser(final byte[] sps) throws IOException {
        rbsp = toRbsp(sps);
        try {
            parse();
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new IOException("SPS too short", e);
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Drops the start code, the NAL header and the emulation prevention bytes. */
    private static byte[] toRbsp(final byte[] data) throws IOException {
        int pos = 0;
        while (pos < data.length && data[pos] == 0) {
            pos++;
        }
        // A start code is accepted only when at least two zero bytes precede 0x01; for 00 00 01
        // 67, pos becomes 3. Otherwise pos goes back to 0, so the leading zeros stay in the data.
        if (pos >= 2 && pos < data.length && data[pos] == 1) {
            pos++;
        } else {
            pos = 0;
        }
        // The header byte is dropped only if its low five bits give NAL type 7 (0x67 & 0x1F = 7);
        // otherwise the first byte is read as profile_idc.
        if (pos < data.length && (data[pos] & 0x1F) == 7) {
            pos++;
        }
        if (pos >= data.length) {
            throw new IOException("SPS is empty");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length - pos);
        int zeros = 0;
        for (; pos < data.length; pos++) {
            int b = data[pos] & 0xFF;
            // Emulation prevention: a 0x03 after two zeros is dropped and the zero count is reset,
            // so 00 00 03 01 becomes 00 00 01.
            if (zeros >= 2 && b == 3) {
                zeros = 0;
                continue;
            }
            zeros = b == 0 ? zeros + 1 : 0;
            out.write(b);
        }
        return out.toByteArray();
    }

    /**
     * Reads most significant bit first; the largest count used here is 16.
     */
    private int bits(final int count) {
        int value = 0;
        for (int i = 0; i < count; i++) {
            value = (value << 1) | ByteUtils.getBit(rbsp, bitOffset++);
        }
        return value;
    }

    private int ue() throws IOException {
        ByteUtils.BitReadResult result = ByteUtils.readExpGolomb(rbsp, bitOffset);
        bitOffset = result.getBitOffset();
        return result.getValue();
    }

    private int se() throws IOException {
        int code = ue();
        // Maps the unsigned code to a signed value: 0→0, 1→1, 2→-1, 3→2, 4→-2.
        return (code & 1) != 0 ? (code + 1) / 2 : -(code / 2);
    }

    private void skipScalingList(final int size) throws IOException {
        int lastScale = 8;
        int nextScale = 8;
        for (int j = 0; j < size; j++) {
            // Once nextScale reaches 0, no more deltas are read, and the remaining entries repeat
            // lastScale.
            if (nextScale != 0) {
                nextScale = (lastScale + se() + 256) % 256;
            }
            lastScale = nextScale == 0 ? lastScale : nextScale;
        }
    }

    private void parse() throws IOException {
        int profileIdc = bits(8);
        bits(16); // constraint flags, level_idc
        ue(); // seq_parameter_set_id
        int chromaFormatIdc = 1;
        boolean separateColourPlane = false;
        // Only these profiles carry chroma format, bit depth and scaling-matrix fields; all others
        // keep 4:2:0 (chromaFormatIdc 1).
        if (profileIdc == 100 || profileIdc == 110 || profileIdc == 122 || profileIdc == 244
                || profileIdc == 44 || profileIdc == 83 || profileIdc == 86 || profileIdc == 118
                || profileIdc == 128 || profileIdc == 138 || profileIdc == 139 || profileIdc == 134
                || profileIdc == 135) {
            chromaFormatIdc = ue();
            if (chromaFormatIdc == 3) {
                separateColourPlane = bits(1) == 1;
            }
            ue(); // bit_depth_luma_minus8
            ue(); // bit_depth_chroma_minus8
            bits(1); // qpprime_y_zero_transform_bypass_flag
            if (bits(1) == 1) { // seq_scaling_matrix_present_flag
                // The first six lists are 4x4 (16 entries) and the rest are 8x8 (64); 4:4:4 adds
                // four more 8x8 lists.
                int lists = chromaFormatIdc != 3 ? 8 : 12;
                for (int i = 0; i < lists; i++) {
                    if (bits(1) == 1) {
                        skipScalingList(i < 6 ? 16 : 64);
                    }
                }
            }
        }
        ue(); // log2_max_frame_num_minus4
        int picOrderCntType = ue();
        if (picOrderCntType == 0) {
            ue(); // log2_max_pic_order_cnt_lsb_minus4
        } else if (picOrderCntType == 1) {
            bits(1); // delta_pic_order_always_zero_flag
            se(); // offset_for_non_ref_pic
            se(); // offset_for_top_to_bottom_field
            int cycle = ue();
            for (int i = 0; i < cycle; i++) {
                se();
            }
        }
        ue(); // max_num_ref_frames
        bits(1); // gaps_in_frame_num_value_allowed_flag
        // Both sizes are coded minus one; a ue value of 119 gives 120 macroblocks, so 1920 pixels.
        int widthInMbs = ue() + 1;
        int heightInMapUnits = ue() + 1;
        int frameMbsOnly = bits(1);
        if (frameMbsOnly == 0) {
            bits(1); // mb_adaptive_frame_field_flag
        }
        bits(1); // direct_8x8_inference_flag

        width = widthInMbs * 16;
        // When frame_mbs_only is 0, map units are field pairs, so height doubles. For example, 68
        // units progressive give 1088.
        height = (2 - frameMbsOnly) * heightInMapUnits * 16;

        if (bits(1) == 1) { // frame_cropping_flag
            int left = ue();
            int right = ue();
            int top = ue();
            int bottom = ue();
            int cropUnitX = 1;
            // For progressive 4:2:0, both crop units are 2, so a bottom offset of 4 turns 1088
            // into 1080; interlaced 4:2:0 makes the vertical unit 4.
            int cropUnitY = 2 - frameMbsOnly;
            if (chromaFormatIdc != 0 && !separateColourPlane) {
                cropUnitX = chromaFormatIdc == 3 ? 1 : 2;
                cropUnitY *= chromaFormatIdc == 1 ? 2 : 1;
            }
            width -= cropUnitX * (left + right);
            height -= cropUnitY * (top + bottom);
        }
    }
}
