package app.media.rtp;

import app.util.Logger2;
import app.media.stream.RtpUnitParser;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Per-track RTP state that maps RTP timestamps to wall-clock milliseconds, anchored at the first
 * accepted packet.
 */
public class  RtpChannel {

    private static final String TAG = "RtpChannel";
    public static final int UNSET_CHANNEL = -1;
    public static final String UNKNOWN_TRACK = "unknownTrack=-1";
    public static final int UNSET_PAYLOAD_TYPE =-1;
    public static final long MAX_RTP_TIMESTAMP =4294967294L;
    /**
     * Public, static and mutable, so a change affects the history size of every channel.
     */
    public static int TIMESTAMP_HISTORY_SIZE =10;

    public enum MediaType {
        VIDEO,
        AUDIO,
        METADATA
    }

    private int channelId = UNSET_CHANNEL;

    private String contentUri;
    private String trackId = UNKNOWN_TRACK;
    private String sessionId;

    /** RTP sample rate.*/
    private int sampleRate;

    /** RTP payload type.*/
    private int payloadType=UNSET_PAYLOAD_TYPE;

    private RtpUnitParser parser;

    // Difference between the start time and the first RTP timestamp.
    private long timeOffset;

    // Determines if time offset has been set. It has to be set only once, for first RTP packet received.
    private boolean timeSet=false;

    // timestamp of first received RTP packet, rather counted in RTP packet timestamp units than
    // in real time/duration.
    private long baseRtpTimestamp;

    // Real time in milliseconds that baseRtpTimestamp maps to.
    private long baseRealTime;

    // Offset in the time axis measured in miliseconds - set in case cycle of RTP timestamps
    // is detected.
    private long cycleOffset;

    private long lastTimestamp;
    private long lastDelta;

    // Real time the first packet maps to; set in playback mode, otherwise the current time is used.
    private long startTime;

    //channel media type - video, audio or metadata
    private MediaType mediaType;

    private BufferedOutputStream output;

    private List<Long> recentTimestamps;

    /**
     * 1 if we want direction to be forward, -1 if backward.
     */
    private int direction;



    /**
     * The class is used to hold information for RTP channel. Class constructor just collect it.
     *
     * @param contentUri Uri to stream from
     * @param trackId  used as URI to control commands send to the camera
     * @param payloadType  integer determines type of payload (SDP specific)
     * @param sampleRate  RTP clock rate
     */
    public RtpChannel(String contentUri, String trackId, int payloadType, int sampleRate, MediaType mediaType, RtpUnitParser parser){
        this.contentUri = contentUri;
        this.trackId = trackId;
        this.payloadType=payloadType;
        this.sampleRate = sampleRate;
        this.mediaType = mediaType;
        this.parser = parser;
        startTime = -1;
        // Playback starts forward, and the start time stays -1 until setStartTime or the first
        // packet sets it.
        direction  = 1;
        recentTimestamps = new ArrayList<>();
    }

    private void checkTimestampCycle(long timestamp) throws IOException {
        Logger2.verbose(TAG,"checkRtpTimestampCycle()::Last="+lastTimestamp+", new="+timestamp);

        // RTP regular cycle detect
        long delta = ((timestamp  - lastTimestamp )*direction );

        if(delta < 0) {
            // backward cycle
            Logger2.verbose(TAG,"checkRtpTimestampCycle()::delta="+delta);
            if(-delta <= MAX_RTP_TIMESTAMP/(sampleRate/1000) - 60*1000 && mediaType!=MediaType.AUDIO){

                // Backward jump too small to be a wrap-around of the RTP timestamp; audio is exempt.
                Logger2.warning(TAG,
                        "\n\n#####################################################################################################\n" +
                        "# RTP timestamp was smaller than last one, but the difference wasn't big enough to be a cycle." +
                        "\n# Last timestamp: "+lastTimestamp+
                        " Current timestamp: "+timestamp+
                        "\n# Difference: "+delta+", last RTP delta: "+lastDelta+
                        "\n# RTPChannel:: "+this+
                        "\n# Breaking Connection."+
                        "\n#####################################################################################################\n");
                throw new IOException("timestamp is lower than last timestamp. Possibly two packet streams on single channel");
            }
            cycleOffset += ((MAX_RTP_TIMESTAMP/(sampleRate/1000))*direction);
            Logger2.verbose(TAG,"checkRtpTimestampCycle()::RTP timestamp cycle, from "+lastTimestamp+" to "+timestamp);
        }

        this.lastTimestamp = timestamp;
        this.lastDelta = delta;
    }


    public boolean isChannelSet() {
        return channelId != UNSET_CHANNEL;
    }

    /**
     * Getter for channel id.
     *
     * @return Integer - channel id. If channel id is UNSET_CHANNEL, channel has not been set yet,
     * so it sends warning through logger system. In this case also returns UNSET_CHANNEL (-1).
     */
    public int getChannelId() {
        // Returns -1 after logging. Callers should check isChannelSet first instead of using the
        // value.
        if(this.channelId == UNSET_CHANNEL) {
            Logger2.warning(TAG,"WARNING: channel is not yet set");
            return this.channelId;
        }
        return this.channelId;
    }

    public String getContentUri() {
        return this.contentUri;
    }

    public MediaType getMediaType() {
        return this.mediaType;
    }

    public int getPayloadType() {
        return payloadType;
    }

    /**
     * Converts an RTP timestamp to real time, based on the first packet's timestamp, baseRealTime
     * and the cycle offset.
     */
    public long toRealTimestamp(long timestamp){
        // The RTP difference is added directly, so one RTP unit counts as one millisecond here.
        // Example: base timestamp 1000 at real time 5000 maps 1900 to 5900.
        return (timestamp - baseRtpTimestamp + baseRealTime + cycleOffset);
    }


    public RtpUnitParser getParser() {
        return this.parser;
    }

    public long getTimestampDelta() {
        // RTP timestamp units elapsed since the first packet.
        return lastTimestamp  - baseRtpTimestamp ;
    }

    /**
     * Getter for sample rate parameter.
     * @return int - sampleRate for given channel.
     */
    public int getSampleRate() {
        return this.sampleRate;
    }

    /**
     * Getter for Session Id parameter.
     * @return Session id, or null if not set yet.
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * Getter for track controller URL of channel, track controller URL is used to send commands
     * related to channel, like PAUSE, TEARDOWN.
     *
     * @return track id of the channel
     */
    public String getTrackId() {
        return this.trackId;
    }

    /**
     * Returns true if channel is ready to be used.
     * @return True if channel is ready.
     */
    public boolean isChannelReady() {
        // Ready means only that a channel id has been assigned.
        return this.isChannelSet();
    }

    /**
     * Setter for setting channel id.
     *
     * @param channelId Id of channel to be set to the class
     */
    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setForward(boolean forward){
        this.direction = forward?1:-1;
    }


    public void setStartTime(long startTime){
        this.startTime = startTime;
    }

    /**
     * Setter for payload type.
     */
    public void setPayloadType(int payloadType) {
        this.payloadType = payloadType;
    }

    /**
     * Sets the parser for the channel.
     */
    public void setParser(RtpUnitParser parser) {
        this.parser = parser;
    }

    /**
     * Setter for sampleRate.
     */
    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /**
     * Setter for session Id.
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }


    @Override
    public String toString(){
        return "[" +
                "trackID: "+this.trackId + " " +
                "channel: "+this.channelId + " " +
                "payloadType: "+this.payloadType + " " +
                "parser: "+this.parser + " " +
                "sampleRate: "+this.sampleRate +
                "]";
    }


    public void setTrackId(String trackId) {
        this.trackId =trackId;
    }

    public void processTimestamp(long browseTimestamp) throws IOException {
        // Zero or negative timestamps are ignored entirely: they neither enter the history nor set
        // the base.
        if (browseTimestamp <= 0) {
            //ignore null timestamps
            return;
        }

        // Keep a bounded history of recent timestamps.
        recentTimestamps.add(browseTimestamp);
        // Keeps at most TIMESTAMP_HISTORY_SIZE entries, dropping the oldest; with size 10, the
        // eleventh add removes the first.
        if(recentTimestamps.size() >= TIMESTAMP_HISTORY_SIZE +1)recentTimestamps.remove(0);


        // The first accepted timestamp fixes the mapping for the channel's lifetime. timeSet is
        // never cleared, so a later setStartTime has no effect on it.
        if(!timeSet){
            // With no start time from playback (still -1), the first packet maps to the current
            // wall-clock time.
            if(startTime < 0)startTime =System.currentTimeMillis();
            // For example, start time 5000 and timestamp 1000 give an offset of 4000.
            timeOffset = startTime - browseTimestamp;
            baseRtpTimestamp =browseTimestamp;
            baseRealTime = startTime;

            lastTimestamp = browseTimestamp;
            timeSet = true;
            Logger2.verbose(TAG,"Setting time offset. Timestamp: "+browseTimestamp+", current time: "+System.currentTimeMillis()+" , difference is : "+timeOffset);
        }

        Logger2.verbose(TAG,"RTP timestamp "+browseTimestamp +" = real timestamp: "+toRealTimestamp(browseTimestamp));
        Logger2.verbose(TAG,"real timestamp in date format: "+new Date(toRealTimestamp(browseTimestamp)));
        Logger2.verbose(TAG,"system time    in date format: "+new Date(System.currentTimeMillis()));

        if(browseTimestamp == lastTimestamp) {
            //timestamps are the same. no further diagnostics required.
        }
    }
}
