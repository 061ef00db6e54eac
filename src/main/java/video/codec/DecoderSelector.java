package video.codec;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;

import java.util.Collections;
import java.util.List;

/**
 * A selector of {@link MediaCodecInfo Decoders}.
 */
public interface DecoderSelector {

    /**
     * Default instance that returns only the first decoder in the list.
     */
    DecoderSelector DEFAULT =
            new DecoderSelector() {

                @Override
                @Nullable
                public MediaCodecInfo getDecoderInfo() throws MediaCodecUtil.DecoderQueryException {
                    // Both instances return MediaCodecUtil's decrypt-only decoder info here.
                    return MediaCodecUtil.getDecryptOnlyDecoderInfo();
                }

                @Override
                public List<MediaCodecInfo> getDecoderInfos(
                        String mimeType, boolean requiresSecureDecoder)
                        throws MediaCodecUtil.DecoderQueryException {
                    List<MediaCodecInfo> decoderInfos = MediaCodecUtil.getDecoderInfos(mimeType, requiresSecureDecoder, false);
                    // An empty query result gives an empty list, so get(0) is never called on it.
                    // Otherwise only the first entry is kept, so three decoders give a one-element
                    // list.
                    return decoderInfos.isEmpty()
                            ? Collections.emptyList()
                            : Collections.singletonList(decoderInfos.get(0));
                }
            };

    /**
     * Instance that returns all decoders in the list.
     */
    DecoderSelector ALL_DECODERS =
            new DecoderSelector() {

                @Override
                @Nullable
                public MediaCodecInfo getDecoderInfo() throws MediaCodecUtil.DecoderQueryException {
                    return MediaCodecUtil.getDecryptOnlyDecoderInfo();
                }

                @Override
                public List<MediaCodecInfo> getDecoderInfos(
                        String mimeType, boolean requiresSecureDecoder)
                        throws MediaCodecUtil.DecoderQueryException {
                    // Returns every decoder MediaCodecUtil reports, in the order it gives them.
                    return MediaCodecUtil.getDecoderInfos(mimeType, requiresSecureDecoder, false);
                }
            };

    /**
     * Returns a decoder info, or null if there is none.
     */
    @Nullable
    MediaCodecInfo getDecoderInfo() throws MediaCodecUtil.DecoderQueryException;

    /**
     * Returns a list of decoders for the given MIME type.
     */
    List<MediaCodecInfo> getDecoderInfos(String mimeType, boolean requiresSecureDecoder)
            throws MediaCodecUtil.DecoderQueryException;
}
