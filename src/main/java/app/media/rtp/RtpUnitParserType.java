/*
 * Chooses the RTP depayloader class for a media stream from its SDP encoding name and, optionally,
 * a camera brand. Each constant pairs an encoding name with a brand and a parser class. The static
 * block folds the constants into a two-level table keyed first by lower-cased name, then by brand.
 * getRtpUnitParserClass looks the name up case-insensitively, prefers an exact brand match, falls
 * back to the entry whose brand is null, and otherwise returns null. Callers get a Class rather
 * than an instance, so they construct the parser themselves.
 */
package app.media.rtp;

import app.util.Logger2;
import app.media.rtp.audio.AacRtpUnitParser;
import app.media.rtp.audio.PcmaRtpUnitParser;
import app.media.rtp.audio.PcmuRtpUnitParser;
import app.media.stream.RtpUnitParser;
import media.h264.rtp.H264RtpDepacketizer;
import rtp.mpeg4.Mpeg4RtpUnitParser;
import camera.util.CameraBrand;

import java.util.HashMap;

public enum RtpUnitParserType {

    // Real-Time Protocols - RTPs
    H264(
            "H264",
            null,
            H264RtpDepacketizer.class
    ),
    MPEG4(
            "MP4V-ES",
            null,
            Mpeg4RtpUnitParser.class
    ),
    G711_PCM_MULAW(
            "PCMU",
            null,
            PcmuRtpUnitParser.class
    ),
    G711_PCM_ALAW(
            "PCMA",
            null,
            PcmaRtpUnitParser.class
    ),
    AAC_LC(
            "mpeg4-generic",
            null,
            AacRtpUnitParser.class
    );

    // ===================//
    //      Constants      //
    // ===================//
    private static final String LOG_TAG = "RtpUnitParserType";

    // ===================//
    //       Members       //
    // ===================//
    private final String _sdpString;
    private final CameraBrand _brand;
    private final Class<? extends RtpUnitParser> _parserClass;
    /**
     * The outer key is the lower-cased SDP name and the inner key is the brand, where null means
     * any brand. If two constants share both name and brand, only the later one survives.
     */
    private static HashMap<String, HashMap<CameraBrand, Class<? extends RtpUnitParser>>> map = new HashMap<String, HashMap<CameraBrand, Class<? extends RtpUnitParser>>>();

    static {
        RtpUnitParserType[] types = RtpUnitParserType.values();
        for (RtpUnitParserType type : types) {
            // A constant without an SDP name is skipped, so a lookup can never return its parser.
            if (type.getSdpString() == null) continue;
            // Lower-casing both here and in the lookup makes matching case-insensitive, so "PCMU"
            // and "pcmu" hit the same entry.
            String lowerString = type.getSdpString().toLowerCase();
            if (map.get(lowerString) == null) {
                HashMap<CameraBrand, Class<? extends RtpUnitParser>> brandParser = new HashMap<CameraBrand, Class<? extends RtpUnitParser>>();
                brandParser.put(type.getBrand(), type.getParserClass());
                map.put(lowerString, brandParser);
            } else {
                map.get(lowerString).put(type.getBrand(), type.getParserClass());
            }
        }
    }

    // ===================//
    //       Methods       //
    // ===================//

    RtpUnitParserType(
            String sdpString,
            CameraBrand brand,
            Class<? extends RtpUnitParser> parserClass
    ) {
        _sdpString = sdpString;
        _brand = brand;
        _parserClass = parserClass;
    }

    private CameraBrand getBrand() {
        return _brand;
    }

    /**
     * Passing a null brand means only an entry registered with a null brand can match.
     */
    public static Class<? extends RtpUnitParser> getRtpUnitParserClass(String requestedSdpString) {
        return getRtpUnitParserClass(requestedSdpString, null);
    }

    private String getSdpString() {
        return _sdpString;
    }

    public Class<? extends RtpUnitParser> getParserClass() {
        return _parserClass;
    }

    public static Class<? extends RtpUnitParser> getRtpUnitParserClass(String sdpString, CameraBrand brand) {
        Logger2.verbose(LOG_TAG, "searching parser for: " + sdpString + " " + brand);
        // A null sdpString throws NullPointerException here, before any lookup.
        sdpString = sdpString.toLowerCase();
        HashMap<CameraBrand, Class<? extends RtpUnitParser>> brandParser = map.get(sdpString);

        Logger2.verbose(LOG_TAG, "brandMap: " + brandParser);
        if (brandParser != null) {
            // Suppose brand X is requested for "H264", which only has a null-brand entry: the
            // exact test fails and the null-brand fallback returns the generic parser.
            if (brandParser.containsKey(brand))
                return brandParser.get(brand);
            else if (brandParser.containsKey(null))
                return brandParser.get(null);

            // Reached when the name is known but has neither a matching brand entry nor a
            // null-brand entry.
            Logger2.verbose(LOG_TAG, "media type has no known RTP Unit Parsers: " + sdpString + " from camera brand: " + brand);
            return null;
        }
        Logger2.verbose(LOG_TAG, "media type has no known RTP Unit Parsers: " + sdpString + " from camera brand: " + brand);
        return null;
    }
}
