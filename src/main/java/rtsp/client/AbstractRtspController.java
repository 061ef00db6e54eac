/*
 * Runs one RTSP session over interleaved TCP. The constructor sends DESCRIBE, turns each usable
 * SDP media section into an RtpChannel, and sends SETUP for each one with video first. It can then
 * start playback, and it schedules periodic OPTIONS pings on a shared scheduler thread. Every
 * request goes through sendRequest, which assigns a CSeq, posts the text and then pumps
 * readNextMessage until the RtspResponseTracker holds the matching response. That same reader
 * splits '$'-framed RTP/RTCP packets out of the stream and feeds them to per-channel parsers,
 * whose frames fill a bounded queue that readFrame drains. initialize must run before connect,
 * because connect uses the lists, the tracker and the connection it sets.
 */
package rtsp.client;

import android.os.ConditionVariable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.error.ErrorFactory;
import app.network.NetworkUtils;
import app.util.Logger2;
import app.audio.format.AudioFormatInfo;
import app.decoder.SizedVideoDecoder;
import app.decoder.h264.H264Config;
import app.video.mjpeg.MjpegDecoderSpec;
import app.media.rtp.RtcpChannel;
import app.media.rtp.RtpChannel;
import app.media.rtp.RtspHeaders;
import app.media.rtp.RtpUnitParserType;
import app.media.rtp.audio.AacRtpUnitParser;
import app.media.rtp.audio.PcmaRtpUnitParser;
import app.media.rtp.audio.PcmuRtpUnitParser;
import app.media.stream.RtpUnitParser;
import app.media.stream.RtspResponse;
import app.media.stream.RtspResponseTracker;
import media.sdp.FmtpData;
import media.sdp.SdpAttribute;
import media.sdp.SdpData;
import media.sdp.SdpMediaDescription;
import media.h264.rtp.H264RtpDepacketizer;
import rtp.jpeg.JpegRtpUnitParser;
import camera.util.CameraBrand;
import camera.util.LimitedSizeList;
import camera.bitstream.ByteUtils;
import util.repeat.Condition;
import util.repeat.RepeatController;
import util.repeat.ThrowingRunnable;
import d.c.a.stream.StreamController;
import media.frame.error.StreamError;
import d.c.a.g.frame.H264Frame;
import d.c.a.g.frame.MediaFrame;

/**
 * Reads video frames and other packets from an RTSP connection.
 */
public abstract class AbstractRtspController implements StreamController {

  private final static String TAG = "AbstractRtspController";

  /**
   * When true, connect throws after all SETUPs if the SDP listed no audio section or no audio
   * section got a parser.
   */
  private boolean forceAudio = false;
  /**
   * Written by the ping thread when reopening the POST connection fails; readFrame checks it
   * before every read so the failure surfaces on the reading thread.
   */
  private volatile Throwable readError;
  private volatile long lastActivityTime;
  /**
   * Handle of the scheduled ping job; disconnect cancels it, and the job also cancels itself once
   * disconnected is set.
   */
  private ScheduledFuture<?> pingTask;
  /**
   * Runs a task repeatedly while a Condition holds; both startReadLoop and readFrame drive their
   * reads through this one runner.
   */
  private RepeatController<IOException> taskRunner;
  /**
   * Starts from the constructor arguments, is overwritten by SDP x-dimensions or framesize, is
   * swapped by a one-dash transform attribute, and is passed to every parser call.
   */
  private int frameHeight;
  private int frameWidth;
  private boolean metadataEnabled;
  /**
   * Keep-going test for readFrame: reading continues only while no frame is queued and no RTCP
   * channel has reported a goodbye.
   */
  private Condition canContinue;
  /**
   * Set exactly once by disconnect through compareAndSet; the read loops, readNextMessage and the
   * ping job all stop on it.
   */
  private AtomicBoolean disconnected = new AtomicBoolean();
  /**
   * When false, every channel reuses the first channel's session id, audio sections are not set
   * up, and PLAY, PAUSE, OPTIONS and TEARDOWN go only to the first active channel.
   */
  private boolean multiSession = true;
  /**
   * Frames produced by the parsers wait here until readFrame removes them from the front; the list
   * is created with a limit of 300 entries.
   */
  private LimitedSizeList<MediaFrame> frameQueue;

  /**
   * Incremented under lock in sendRequest and reset to 1 once it passes 10000000.
   */
  private int cseq = 0; // CSeq of last transmitted request
  /**
   * Holds the CSeq of the last awaited response; an incoming response whose CSeq is not this value
   * plus one only logs a warning, and the ping error path resets it to cseq.
   */
  private int lastCSeq = 0;

  /**
   * Filled by parseSdp with at most one video and one audio channel plus any metadata channels,
   * then reordered by sortChannels in connect.
   */
  public List<RtpChannel> mediaChannels;

  /**
   * Holds only channels whose SETUP succeeded; packet routing, channel id allocation and
   * PLAY/PAUSE/OPTIONS/TEARDOWN all iterate this list.
   */
  public List<RtpChannel> activeChannels;

  /**
   * One entry per SETUP response whose second interleaved id is above zero.
   */
  public List<RtcpChannel> rtcpChannels;

  /**
   * Collects parsed responses by CSeq; sendRequest waits on it for the CSeq it sent.
   */
  private RtspResponseTracker responseTracker;

  /**
   * Guards only the increment and wrap of cseq, so concurrent senders such as the ping job and a
   * PLAY caller get distinct numbers.
   */
  private volatile Object lock;
  /**
   * The gap warning fires only when a number jumps forward by more than one; a wrap from 65535 to
   * 0 or a repeated number is stored without a warning.
   */
  private HashMap<Integer, Integer> lastSequenceNumbers; // map of channel IDs to last RTP sequence numbers
  private AudioFormatInfo codecConfig; // audio format reported by the audio parser, if any
  /**
   * Opened after the first RTP packet on a known channel is processed; observeTimeRanges blocks on
   * it.
   */
  final private ConditionVariable frameReady = new ConditionVariable();
  /**
   * Epoch milliseconds read from a=x-interval, later rebased by updateInterval onto the channel's
   * real timestamps.
   */
  private long intervalStart = 0;
  private long intervalEnd = 0;
  private static final String METHOD_DESCRIBE = "DESCRIBE";
  private static final String METHOD_SETUP = "SETUP";
  private static final String METHOD_OPTIONS = "OPTIONS";
  private static final String METHOD_PLAY = "PLAY";
  private static final String METHOD_PAUSE = "PAUSE";
  private static final String METHOD_TEARDOWN = "TEARDOWN";
  private static final int STATUS_OK = 200;
  private static final int RTP_VERSION = 2;
  /**
   * Static RTP payload type for JPEG; a media section with this type and no rtpmap still gets a
   * JPEG parser and a 90000 Hz clock.
   */
  private static final int JPEG_PAYLOAD_TYPE = 26;
  /**
   * Payload types from this value up are dynamic, so video resolution is read from x-dimensions;
   * lower types use a=framesize.
   */
  private static final int MIN_DYNAMIC_PAYLOAD_TYPE = 96;

  /**
   * Reason texts that checkOk hands to the error factory; a code missing from this table yields
   * null.
   */
  private static final SparseArray<String> STATUS_MESSAGES = new SparseArray<>();

  static {
    STATUS_MESSAGES.put(400, "Bad Request");
    STATUS_MESSAGES.put(401, "Unauthorized");
    STATUS_MESSAGES.put(404, "Not Found");
    STATUS_MESSAGES.put(410, "Gone");
    STATUS_MESSAGES.put(454, "Session Not Found");
    STATUS_MESSAGES.put(455, "Method Not Valid in This State");
    STATUS_MESSAGES.put(456, "Header Field Not Valid for Resource");
    STATUS_MESSAGES.put(457, "Invalid Range");
    STATUS_MESSAGES.put(461, "Unsupported Transport");
    STATUS_MESSAGES.put(500, "Error");
    STATUS_MESSAGES.put(501, "Method not implemented");
    STATUS_MESSAGES.put(701, "End of stream"); // not a standard RTSP code
  }


  /**
   * Supplies the request posting, the line and byte reads used by the parsers here, and the base
   * URI.
   */
  private RtspConnection connection;

  /**
   * Content-Base header value with a trailing slash, or null or empty when the header is absent.
   */
  private String contentBase;

  /**
   * Text that follows "config=" in the most recent fmtp attribute; returned by getSessionId.
   */
  private String configData;

  /**
   * Decoder description built in parseSdp for H.264 or MJPEG video from the frame size known at
   * that point.
   */
  private SizedVideoDecoder frameBuilder;

  /**
   * One thread shared by every controller instance, so the pings of all open controllers run one
   * after another.
   */
  private static final ScheduledThreadPoolExecutor SCHEDULER = new ScheduledThreadPoolExecutor(1);

  /**
   * Start and end in milliseconds from a=range; an end of -1 means unknown.
   */
  public long[] playRange;
  /**
   * Value of a=timestamp from the SDP, left at 0 when absent or unparseable.
   */
  public long timestamp;
  private String cameraId;
  /**
   * In seconds; 60 unless a Session header carries timeout=, and half of it is the delay between
   * pings.
   */
  private int sessionTimeout;
  /**
   * In milliseconds; readFrame gives up once this much time has passed without a frame.
   */
  private long readFrameTimeout = 30000; // 30 seconds by default

  /**
   * Uses defaults: zero frame size, no metadata, no forced audio, single-session mode, null brand
   * and an empty camera id. Like the full constructor, it connects before returning.
   */
  public AbstractRtspController(final RtspConnection rtspConnection) throws IOException, MobileSdkError {
    this(rtspConnection, 0, 0, false, false, false, null, "");
  }

  /**
   * Constructor to create RTSP connection
   *
   * @param rtspConnection connection to the target coming from RTSP cameras
   * @param frameWidth     default return frameWidth.
   * @param frameHeight    default return frameHeight.
   * @param meta           option to get metadata
   * @param forceAudio     option to get audio stream even if we don't find or support it. By
   *                       default set to false. If forceAudio is true and the controller doesn't
   *                       find an audio stream it will throw exception on connect.
   */
  public AbstractRtspController(final RtspConnection rtspConnection,
                                final int frameWidth,
                                final int frameHeight,
                                final boolean meta,
                                final boolean forceAudio,
                                final boolean supportMultiSession,
                                final CameraBrand brand,
                                final String cameraId) throws MobileSdkError, IOException {
    // Fields must be set before connect, which uses the lists, tracker and connection that
    // initialize creates.
    initialize(rtspConnection, frameWidth, frameHeight, meta, forceAudio, supportMultiSession, brand, cameraId);
    connect();
  }

  /**
   * @param str not null
   */
  private String truncateForLog(final String str) {
    // A 500-character string becomes its first 300 characters followed by the clipped marker;
    // anything shorter than 300 is returned as is.
    return (str.length() < 300) ? str : str.substring(0, 300) + "... <clipped>";
  }

  /**
   * Handshake order: open the connection, DESCRIBE, parse the SDP, SETUP each channel, check
   * forced audio, optionally PLAY, then start pinging.
   */
  private void connect() throws MobileSdkError, IOException {
    try {
      connection.openConnections();
      final long startDescribe = System.currentTimeMillis();
      Logger2.verbose(TAG, "connect()::About to send DESCRIBE");
      // DESCRIBE is sent with no channel, so the request URL is the connection URI's path and
      // query and no Session header is added.
      final RtspResponse describeResp = sendRtspRequest(METHOD_DESCRIBE, false);
      Logger2.verbose(TAG, String.format(Locale.getDefault(), "connect()::DESCRIBE response (%d ms)=%s",
                                         System.currentTimeMillis() - startDescribe,
                                         describeResp.toString()));

      // A non-200 DESCRIBE throws before any SDP parsing, and the catch below disconnects.
      checkOk(describeResp);

      parseDescribeResponse(describeResp);

      // Video is set up first, so it gets the lowest free interleaved pair.
      mediaChannels = sortChannels(mediaChannels);

      for (int channelIdx = 0; channelIdx < mediaChannels.size(); channelIdx++) {
        final RtpChannel rtpChannel = mediaChannels.get(channelIdx);
        // Channel ids taken by earlier SETUPs are skipped. For example, if video was acknowledged
        // on 0, audio asks for interleaved=2-3.
        final int[] channels = findFreeChannels();

        // In single-session mode every SETUP after the first carries the first channel's session
        // id, so the server adds the track to that session.
        if (!multiSession) {
          if (!activeChannels.isEmpty())
            rtpChannel.setSessionId(activeChannels.get(0).getSessionId());
        }

        // Audio is not set up at all in single-session mode, although audioAvailable and
        // audioParserFound were already set from the SDP.
        if (!multiSession && rtpChannel.getMediaType() == RtpChannel.MediaType.AUDIO) {
          Logger2.trace(TAG, "potential audio is disabled for this connection");
        } else {
          final long startSetup = System.currentTimeMillis();
          Logger2.verbose(TAG, "connect()::About to send SETUP");
          final RtspResponse setupResp = sendRequest(
            METHOD_SETUP,
            "Transport: RTP/AVP/TCP;unicast;interleaved=" + channels[0] + "-" + channels[1],
            null, rtpChannel, false);
          Logger2.verbose(TAG, String.format(Locale.getDefault(),
                                             "connect()::SETUP response (%d ms)=%s",
                                             System.currentTimeMillis() - startSetup,
                                             setupResp.toString()));

          checkOk(setupResp);

          // The server's Transport reply decides the channel ids, which may differ from the pair
          // requested.
          applySetupResponse(rtpChannel, setupResp);

          // Runs before the channel joins activeChannels, so the hook sees a channel that packets
          // are not yet routed to.
          onChannelSetup(rtpChannel);

          activeChannels.add(rtpChannel);
        }
      }

      connected = true;

      // Checked only after every SETUP; the thrown error goes through the generic catch below,
      // which disconnects.
      if (forceAudio && !audioAvailable) {
        throw ErrorFactory.withDetail(2, StreamError.NO_AUDIO_AVAILABLE.getDescription());
      } else if (forceAudio && !audioParserFound) {
        throw ErrorFactory.withDetail(2, StreamError.NO_SUPPORTED_AUDIO_FORMAT.getDescription());
      }

      // isAutoPlay returns false here, so playback starts only if a subclass overrides it or a
      // caller invokes startStream.
      if (isAutoPlay()) {
        startStream();
      }

      // Skips the ping timer if a disconnect already happened during the handshake.
      if (!disconnected.get()) {
        startPingTimer();
      }

    } catch (IOException e) {
      // Each failure path disconnects before rethrowing, which sends TEARDOWN where possible and
      // closes the connection.
      Logger2.error(TAG, "connection error", e);
      disconnect();
      throw e;
    } catch (TimeoutException e) {
      Logger2.warning(TAG, "Connection timeout: " + e.getMessage());
      disconnect();
      // Wrapped because the constructor declares only IOException and MobileSdkError.
      throw new IOException(e);
    } catch (final Exception e) {
      Logger2.error(TAG, "connection error", e);
      disconnect();
      // Precise rethrow lets this compile, because only MobileSdkError or unchecked exceptions can
      // reach this handler.
      throw e;
    }
  }

  private void updateInterval(final RtpChannel channel) {
    // The duration must be taken before intervalStart is overwritten. For an x-interval of 300000
    // ms, start becomes toRealTimestamp(0) and end becomes toRealTimestamp(300000).
    final long duration = intervalEnd - intervalStart;

    intervalStart = channel.toRealTimestamp(0);
    intervalEnd = channel.toRealTimestamp(duration);
    // Opening an already open ConditionVariable leaves it open, so only the first call releases
    // observeTimeRanges.
    frameReady.open();
  }

  private RtpUnitParser createParser(final Class<? extends RtpUnitParser> parserClass,
                                     final int sampleRate,
                                     final int bitRate,
                                     final FmtpData fmtpData) throws Exception {
    Logger2.verbose(TAG, "createParser()::Sample rate=" + sampleRate + "::Bit rate=" + bitRate + "::FMTP=" + fmtpData);
    // The parser class must have a public constructor taking (int, int, FmtpData); any reflection
    // failure propagates and is caught in createRtpParser.
    final RtpUnitParser parser =
      parserClass.getConstructor(new Class<?>[]{int.class, int.class, FmtpData.class})
                 .newInstance(sampleRate, bitRate, fmtpData);

    return parser;
  }

  private void startPingTimer() {
    // First ping after 15 s, then sessionTimeout / 2 seconds after each run finishes; a 60 s
    // timeout gives a ping every 30 s.
    pingTask = SCHEDULER.scheduleWithFixedDelay(new Runnable() {

      @Override
      public void run() {
        // Renames the shared scheduler thread on each run, so its name shows the camera that was
        // pinged most recently.
        Thread.currentThread().setName("PingTimer camera " + cameraId);
        // Self-cancels once disconnect has run; remove also drops the job from the scheduler
        // queue.
        if (disconnected.get()) {
          pingTask.cancel(false);
          SCHEDULER.remove(this);
          return;
        }

        try {
          ping();
        } catch (final Exception e) {
          if (!disconnected.get()) {
            Logger2.verbose(TAG, "camera brand for ping error is: " + cameraBrand + " camera id  = " + cameraId);
            Logger2.error(TAG, "error while pinging", e);
            try {
              // Resets the expected CSeq so later responses are compared against the current
              // counter, then reopens the POST connection. If that also fails, the ping error is
              // stored for readFrame and the session is torn down.
              lastCSeq = cseq;
              connection.reopenPostConnection();
            } catch (final Exception e1) {
              Logger2.error(TAG, "Could not reopen POST connection", e1);
              readError = e;
              disconnect();
            }
          }
        }
      }
    }, 15L, sessionTimeout / 2, TimeUnit.SECONDS);
  }

  private String getTrackId(final RtpChannel channel) {
    return channel.getTrackId();
  }

  /**
   * @return array with the two indexes of empty channels
   */
  private int[] findFreeChannels() {
    // Tries pairs (0,1), (2,3), and so on until neither id is used by an active channel. Only RTP
    // ids are recorded in activeChannels, so the odd id of a pair is normally free.
    final int k = 2;
    final int channel[] = new int[k];

    channel[0] = 0;
    channel[1] = 1;

    while (!isChannelFree(channel[0]) || !isChannelFree(channel[1])) {
      for (int i = 0; i < channel.length; i++) {
        channel[i] += 2;
      }
    }
    Logger2.verbose(TAG, "found empty channels: " + channel[0] + " " + channel[1]);
    return channel;
  }

  /*
      returns string with slash if string is not empty or null and corresponding input doesn't already end in a '/'
   */
  private String withTrailingSlash(String input) {
    if (!TextUtils.isEmpty(input) && !input.endsWith("/")) {
      input += "/";
    }
    return input;
  }

  /*
      resolves Content-Base url according to the values returned in SDP describing the video stream
    */
  private String resolveContentBase(String contentBase, SdpAttribute rootControl, SdpAttribute mediaChannelControl) throws IOException {
    // A Content-Base header always wins over SDP control attributes.
    if (!TextUtils.isEmpty(contentBase)) {
      return contentBase;
    }
    if (rootControl != null) {
      // A "*" session control means the request URL itself is the base.
      if (rootControl.getValue().contains("*")) { // relative to the original request
        contentBase = connection.getUri().toString();
      } else if (rootControl.getLowerValue().contains("rtsp:/") || rootControl.getLowerValue().contains("http:/")) {
        contentBase = extractBaseUrl(rootControl);
      } else {
        // A session-level control that is neither "*" nor absolute aborts connect with this
        // IOException.
        throw new IOException("Undefined content base URL");
      }
    } else if ((mediaChannelControl != null) && (mediaChannelControl.getLowerValue().contains("rtsp:/") || mediaChannelControl.getLowerValue().contains("http:/"))) {
      contentBase = extractBaseUrl(mediaChannelControl);
    }
    return contentBase;
  }

  /**
   * Returns null when no SETUP response created an RTCP channel with this id.
   */
  private RtcpChannel findRtcpChannel(final int channel) {
    for (final RtcpChannel rtcpChannel : rtcpChannels) {
      if (rtcpChannel.getChannelId() == channel) {
        return rtcpChannel;
      }
    }

    return null;
  }

  /*
    returns RtpChannel that uses given channel id
   */
  private RtpChannel findRtpChannel(final byte channel) {
    // Only channels that have an id from SETUP are considered.
    for (final RtpChannel rtpChannel : activeChannels) {
      if (rtpChannel.isChannelSet() && rtpChannel.getChannelId() == channel) {
        return rtpChannel;
      }
    }
    return null;
  }

  private RtpUnitParser createRtpParser(final SdpMediaDescription mediaDescription) throws IOException {
    Class parserClass = null;
    // The payload type is the last token of the media line; "m=video 0 RTP/AVP 96" gives 96.
    int mediaPayloadType = Integer.parseInt(mediaDescription.getValue().substring(mediaDescription.getValue().trim().lastIndexOf(" ")).trim());

    final SdpAttribute sdpRtpMap = mediaDescription.findAttributeByPrefix("a=rtpmap");
    if (sdpRtpMap != null) {
      // For a value like "a=rtpmap:96 H264/90000", index 1 is the payload type and index 2 is the
      // encoding name.
      String[] rtpMapData = sdpRtpMap.getValue().split("[ :/]"); // split on space, colon and slash
      int sdpPayloadType = Integer.parseInt(rtpMapData[1]);
      // An rtpmap for a type other than the media line's type aborts the whole DESCRIBE handling.
      if (sdpPayloadType != mediaPayloadType)
      {
        throw new IOException("Dynamic RTP payload type not defined: \n" + mediaDescription);
      }
      String payloadName = rtpMapData[2];
      Logger2.verbose(TAG, "getRtpUnitParser()::Payload name=" + payloadName);
      parserClass = findParserClass(payloadName);
      Logger2.verbose(TAG, "getRtpUnitParser()::Parser found=" + parserClass);
    } else {
      // Without an rtpmap, only the static JPEG type gets a parser; any other static type leaves
      // parserClass null and the section is dropped.
      if (mediaPayloadType == JPEG_PAYLOAD_TYPE) {
        parserClass = JpegRtpUnitParser.class;
      }
    }

    // The interval and fmtp config are read for every media section, even ones without a parser,
    // so later sections overwrite earlier values.
    parseInterval(mediaDescription);

    // parse FMTP config
    parseFmtpConfig(mediaDescription);
    RtpUnitParser parser;
    if (parserClass != null) {
      int sampleRate = parseSampleRate(mediaDescription);
      // parseSampleRate returns -1 without an rtpmap, so JPEG falls back to the 90000 Hz RTP video
      // clock.
      if (sampleRate < 0 && mediaPayloadType == JPEG_PAYLOAD_TYPE) {
        sampleRate = 90000;
      }
      // A non-numeric bitrate throws NumberFormatException here, outside the try below, so connect
      // fails.
      final int bitRate = parseBitrate(mediaDescription);

      final SdpAttribute sdpFmtp = mediaDescription.findAttributeByPrefix("a=fmtp");
      FmtpData fmtp = null;
      if (sdpFmtp != null) {
        fmtp = new FmtpData(sdpFmtp.getValue());
      }

      try {
        // A reflection failure is logged and leaves parser null, which makes parseSdp skip the
        // section instead of failing.
        parser = createParser(parserClass, sampleRate, bitRate, fmtp);

        // Only these three audio parsers report a format, and the last one created wins.
        if (parser instanceof AacRtpUnitParser) {
          codecConfig = ((AacRtpUnitParser) parser).getAudioConfig();
        } else if (parser instanceof PcmaRtpUnitParser) {
          codecConfig = ((PcmaRtpUnitParser) parser).getAudioConfig();
        } else if (parser instanceof PcmuRtpUnitParser) {
          codecConfig = ((PcmuRtpUnitParser) parser).getAudioConfig();
        }
      } catch (Exception ex) {
        Logger2.error(TAG, "Failed to instantiate " + parserClass, ex);
        parser = null;
      }
    } else {
      parser = null;
    }
    return parser;
  }

  private Class<? extends RtpUnitParser> findParserClass(final String payloadName) {
    Logger2.verbose(TAG, String.format("payload name: %s camera brand: %s", payloadName, cameraBrand));
    // Looks up by encoding name and camera brand; a null result means no parser and the section is
    // dropped.
    return RtpUnitParserType.getRtpUnitParserClass(payloadName, cameraBrand);
  }

  private String buildRtspUrl(final RtpChannel rtpChannel, final URI baseUrl) {
    String url;
    if (rtpChannel != null) {
      url = rtpChannel.getContentUri();
      Logger2.verbose(TAG, "getRtspUrl()::Original=" + url);
      if (url.length() > 0 && !url.endsWith("/")) {
        url += "/";
        Logger2.verbose(TAG, "getRtspUrl()::Added slash=" + url);
      }
      String channelTrackId = rtpChannel.getTrackId();
      // "unknownTrack=-1" marks a channel whose track id must not be appended.
      if (!channelTrackId.equals("unknownTrack=-1")) {
        url += getTrackId(rtpChannel);
        Logger2.verbose(TAG, "getRtspUrl()::Added track ID=" + url);
      }
      if ((baseUrl != null) && (baseUrl.getQuery() != null)) {
        url += "?" + baseUrl.getQuery();
        Logger2.verbose(TAG, "getRtspUrl()::Added query" + url);
      }
    } else {
      // With no channel, the URL is only the base URI's path and query, such as "/live?a=b"; a
      // null base gives an empty URL.
      if (baseUrl != null) {
        url = "";
        if (baseUrl.getPath() != null) {
          url += baseUrl.getPath();
        }
        if (baseUrl.getQuery() != null) {
          url += "?" + baseUrl.getQuery();
        }
      } else {
        url = "";
      }
    }
    return url;
  }

  private void throwPayloadMismatch(final int payloadTypeFromRtp, final int payloadType) throws IOException {
    throw new IOException("payload types do not match. Stored payload type: " + payloadType
                              + " Payload type in RTP: " + payloadTypeFromRtp);
  }

  private void initialize(final RtspConnection rtspConnection,
                          final int frameWidth,
                          final int frameHeight,
                          final boolean meta,
                          final boolean forceAudio,
                          final boolean supportMultiSession,
                          final CameraBrand brand,
                          final String cameraId) {
    Logger2.verbose(TAG, "init");
    // lock is created here, before any request can be sent, because sendRequest synchronizes on
    // it.
    lock = new Object();
    Logger2.trace(TAG, String.format("initializing, metadata: %b, forceAudio: %b.", meta, forceAudio));
    mediaChannels = new ArrayList<>();
    activeChannels = new ArrayList<>();
    rtcpChannels = new ArrayList<>();
    responseTracker = new RtspResponseTracker();
    connection = rtspConnection;
    lastSequenceNumbers = new HashMap<>();
    this.frameWidth = frameWidth;
    this.frameHeight = frameHeight;
    this.cameraId = cameraId;
    metadataEnabled = meta;
    this.forceAudio = forceAudio;
    // Default in seconds until parseSessionId reads a timeout from a SETUP response.
    sessionTimeout = 60;
    frameQueue = new LimitedSizeList<>(300);
    multiSession = supportMultiSession;
    cameraBrand = brand;
    readError = null;
    taskRunner = new RepeatController<>();
    canContinue = new Condition() {
      @Override
      public boolean check() {
        // Reading stops as soon as one frame is queued or any RTCP channel has seen a goodbye.
        return frameQueue.isEmpty() && !hasRtcpData();
      }
    };
  }

  private boolean isChannelFree(int channel) {
    for (final RtpChannel rtpChannel : activeChannels) {
      // Compares against the ids of active channels that have one; unset channels never block an
      // id.
      if (rtpChannel.isChannelSet() && rtpChannel.getChannelId() == channel) {
        return false;
      }
    }
    return true;
  }

  private String extractBaseUrl(SdpAttribute mediaChannelControl) {
    String protocol;

    // "rtsp" is picked if "rtsp:/" appears anywhere in the value, otherwise "http".
    if (mediaChannelControl.getLowerValue().contains("rtsp:/")) {
      protocol = "rtsp";
    } else {
      protocol = "http";
    }

    if (mediaChannelControl.getLowerValue().contains("trackid")) { // trackID should not be included
      return mediaChannelControl.getValue().substring(mediaChannelControl.getLowerValue().indexOf(protocol + ":/"), mediaChannelControl.getLowerValue().lastIndexOf("/"));
    } else if (mediaChannelControl.getLowerValue().contains("?")) {
      return mediaChannelControl.getValue().substring(mediaChannelControl.getLowerValue().indexOf(protocol + ":/"), mediaChannelControl.getLowerValue().lastIndexOf("?"));
    } else {
      return mediaChannelControl.getValue().substring(mediaChannelControl.getLowerValue().indexOf(protocol + ":/"));
    }
  }

  private int parseBitrate(final SdpMediaDescription mediaDescription) {

    final SdpAttribute sdpFmtp = mediaDescription.findAttributeByPrefix("a=fmtp");
    if (sdpFmtp != null) {
      String fmtpData = sdpFmtp.getLowerValue();
      // Searches the lowercased fmtp value. "bitrate=64000;mode=x" skips the name plus '=' and
      // reads up to ';', giving 64000; with no ';' it reads to the end.
      int position = fmtpData.indexOf("bitrate");
      if (position == -1) {
        return -1;
      }
      int end = fmtpData.indexOf(";", position);
      if (end == -1) {
        end = fmtpData.length();
      }
      return Integer.parseInt(fmtpData.substring(position + "bitrate".length() + 1, end));
    }
    return -1;
  }

  private void parseDescribeResponse(RtspResponse describe) throws IOException {
    // A missing Content-Base header stays null, because withTrailingSlash leaves null unchanged.
    contentBase = withTrailingSlash(describe.getHeaders().getFirst("Content-Base"));
    final SdpData sdp = new SdpData(describe.getBody());
    parseSdp(sdp);
  }

  private void parseInterval(final SdpMediaDescription mediaDescription) {
    final SdpAttribute sdpInterval = mediaDescription.findAttributeByPrefix("a=x-interval");
    if (sdpInterval != null) {
      // Skips the 13 characters of "a=x-interval:". The rest is two comma-separated times in
      // dd-MM-yyyy HH:mm:ss, parsed in the device's default time zone.
      String str = sdpInterval.getLowerValue().substring(13).trim();
      String[] times = str.split(",");
      SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US);
      try {
        intervalStart = format.parse(times[0]).getTime();
        Logger2.verbose(TAG, "parseInterval()::Interval start = " + intervalStart + " = " + new Date(intervalStart));
        intervalEnd = format.parse(times[1]).getTime();
        Logger2.verbose(TAG, "parseInterval()::Interval end = " + intervalEnd + " = " + new Date(intervalEnd));
      } catch (ParseException e) {
        // On a parse error the earlier interval values stay in place.
        Logger2.error(TAG, "Failed to parse interval", e);
      }
    } else {
      Logger2.info(TAG, "parseInterval()::Interval param is NULL");
    }
  }

  private long parseNptTime(String nptData) {
    long nptValue = 0;

    // "01:02:03.5" gives (3.5 + (2 + 1 * 60) * 60) * 1000 = 3723500 ms; a plain "12.25" gives
    // 12250 ms.
    if (nptData.contains(":")) {
      String[] components = nptData.split(":");
      long hours = Integer.parseInt(components[0]);
      long minutes = Integer.parseInt(components[1]);
      double seconds = Double.parseDouble(components[2]);
      Logger2.verbose(TAG, String.format("Parsed npt value defined in hours, minutes and seconds: %02d:%02d:%02.3f", hours, minutes, seconds));
      nptValue = (long) (nptValue + (seconds + (minutes + hours * 60) * 60) * 1000.0);
    } else {
      double seconds = Double.parseDouble(nptData);
      Logger2.verbose(TAG, String.format("Parsed npt value defined in seconds: %f seconds.", seconds));
      nptValue += (long) (seconds * 1000);
    }
    return nptValue;
  }

  private synchronized void readRtspResponse() throws IOException {
    readRtspResponseFrom(null);
  }

  /**
   * prefix holds bytes already consumed by readNextMessage. Header lines are read until the first
   * empty line, then a body of Content-Length bytes follows.
   */
  private synchronized void readRtspResponseFrom(byte[] prefix) throws IOException {

    int len = 0;
    int code = -1;
    int cseq = -1;
    String output;
    final RtspHeaders headers = new RtspHeaders();

    if (connection.getReader() == null) {
      Logger2.verbose(TAG, "_rtspConnection.getInputStream() is null!");
      throw new IOException("inputStream is null");
    }

    while ((output = connection.readLine()) != null) {
      if (prefix != null) {
        // put the already consumed bytes back in front of the line
        for (int i = prefix.length - 1; i >= 0; i--) {
          char firstChar = (char) prefix[i];
          output = firstChar + output;
        }
        prefix = null;
      }
      Logger2.verbose(TAG, "line: " + truncateForLog(output));
      // Each "Name: value" line is stored; the status line has no colon, so it is only parsed for
      // its code below.
      final String[] heading = output.split(":", 2);
      if (heading.length >= 2) {
        headers.set(heading[0].trim(), heading[1].trim());
      }

      final String lowerOutput = output.toLowerCase();

      // "RTSP/1.0 454 Session Not Found" gives tokens[1] = "454"; without a status line, code
      // stays -1.
      if (lowerOutput.startsWith("rtsp/")) {
        final String[] tokens = lowerOutput.substring(lowerOutput.indexOf("rtsp/")).split(" ");

        if (tokens.length >= 2) {
          code = Integer.parseInt(tokens[1]);
          Logger2.verbose(TAG, "(code: " + code + ")");
        } else {
          throw new IOException("could not parse return code from: " + truncateForLog(output));
        }
      } else if (output.length() == 0) {
        break;
      }
    }

    //Read the CSeq number for the response
    String cseqField = headers.getFirst("cseq");

    if (cseqField != null) {
      cseq = Integer.parseInt(cseqField);
      Logger2.verbose(TAG, "(CSeq: " + cseq + ")");

      if (cseq != lastCSeq + 1) {
        Logger2.warning(TAG, "wrong CSeq nr: " + (cseq) + ", expected: " + (lastCSeq + 1));
      }
    } else {
      throw new IOException("could not parse CSeq from: \n" + headers);
    }

    //Read the content length for the optional body
    String contentLengthField = headers.getFirst("content-length");
    if (contentLengthField != null) {
      len = Integer.parseInt(contentLengthField);
      Logger2.verbose(TAG, "(content-length: " + len + ")");
    }

    //read the body , if any.
    String body = "";
    // readLine drops the line ending, so each line counts its length plus 2 for CRLF. Lines are
    // joined with "\n", and reading stops once the declared length is used up.
    if (len > 0) {
      while ((output = connection.readLine()) != null) {
        Logger2.verbose(TAG, "line: " + output);
        body += output;
        len -= output.length() + 2;
        if (len <= 0) {
          break;
        }
        body += "\n";
      }
    }
    final RtspResponse response = new RtspResponse(code, cseq, headers, body);
    // sendRequest picks the response out of the tracker by CSeq, so responses may arrive
    // interleaved with RTP packets.
    responseTracker.addResponse(response);
  }

  private int parseSampleRate(final SdpMediaDescription mediaDescription) {
    final SdpAttribute sdpRtpMap = mediaDescription.findAttributeByPrefix("a=rtpmap");
    if (sdpRtpMap != null) {
      String[] rtpMapData = sdpRtpMap.getValue().split("[ :/]"); // split on space, colon and slash
      // Index 3 is the clock rate; "a=rtpmap:96 H264/90000" gives 90000 and "a=rtpmap:8
      // PCMA/8000/1" gives 8000.
      int sampleRate = Integer.parseInt(rtpMapData[3]);
      Logger2.verbose(TAG, "sample rate: " + sampleRate);
      return sampleRate;
    }
    return -1;
  }

  private void parseSdp(final SdpData sdp) throws IOException {
    // For each media section: build a parser, resolve its control URL, then read the track id,
    // payload type and media type before deciding whether to keep a channel.
    for (SdpMediaDescription mediaDescription : sdp.getMediaDescriptions()) {
      final RtpUnitParser parser = createRtpParser(mediaDescription);

      final SdpAttribute globalControlAttribute = sdp.findAttributeByPrefix("a=control:");
      final SdpAttribute channelControlAttribute = mediaDescription.findAttributeByPrefix("a=control:");

      // The resolved base, with a trailing slash, becomes the channel's content URI that
      // buildRtspUrl later appends the track id to.
      String mediaChannelControl = resolveContentBase(contentBase, globalControlAttribute, channelControlAttribute);

      mediaChannelControl = withTrailingSlash(mediaChannelControl); // in case adding track id to it

      final String trackId = parseControlTrack(channelControlAttribute);
      final int payloadType = Integer.parseInt(mediaDescription.getValue().substring(mediaDescription.getValue().trim().lastIndexOf(" ")).trim());

      // The media type sits between '=' and the first space, so "m=video 0 RTP/AVP 96" gives
      // "video".
      String mediaType = mediaDescription.getValue().substring(mediaDescription.getValue().trim().indexOf("=") + 1, mediaDescription.getValue().trim().indexOf(" ")).trim();

      RtpChannel.MediaType mediaTypeValue = null;

      switch (mediaType.toLowerCase()) {
        case "audio":
          mediaTypeValue = RtpChannel.MediaType.AUDIO;
          // Set for any audio section, even one that gets no parser, which lets forceAudio report
          // "no audio" separately from "unsupported format".
          audioAvailable = true;
          break;
        case "video":
          mediaTypeValue = RtpChannel.MediaType.VIDEO;
          String[] frameSize = null;
          if (payloadType >= MIN_DYNAMIC_PAYLOAD_TYPE) {
            SdpAttribute videoResolution = mediaDescription.findAttributeContaining("x-dimensions");
            if (videoResolution != null) {
              // For example, "x-dimensions:176,144" gives width 176 and height 144.
              frameSize = videoResolution.getValue().substring(videoResolution.getValue().indexOf(":") + 1).trim().split(","); //x-dimensions:176,144
            } else {
              Logger2.warning(TAG, "parseSdp()::Resolution is missing");
            }
          } else {
            SdpAttribute videoResolution = mediaDescription.findAttributeContaining("a=framesize");
            if (videoResolution != null) {
              String frameSizeValue = videoResolution.getValue();
              // For example, "a=framesize:26 640-480" gives the text after the first space,
              // "640-480", which splits into 640 and 480.
              frameSizeValue = frameSizeValue.substring(frameSizeValue.trim().indexOf(" ") + 1);
              frameSize = frameSizeValue.split("-");
            } else {
              Logger2.warning(TAG, "parseSdp()::Resolution is missing");
            }
          }
          // Only a value with exactly two parts replaces the size; otherwise the constructor or
          // earlier values remain.
          if (null != frameSize && frameSize.length == 2) {
            frameWidth = Integer.parseInt(frameSize[0]);
            frameHeight = Integer.parseInt(frameSize[1]);
            Logger2.verbose(TAG, "parseSdp()::Frame resolution=" + frameWidth + "," + frameHeight);
          } else {
            Logger2.warning(TAG, "parseSdp()::Resolution is missing or invalid");
          }
          // a transform attribute with exactly one '-' means the frame is rotated
          SdpAttribute rAttr = mediaDescription.findAttributeContaining("transform");
          if (rAttr != null) {
            int count = -1;
            int order = -1;
            // The loop counts dash positions; a value like "transform:0,1,-1,0" has one dash and
            // turns 640x480 into 480x640.
            do {
              order = rAttr.getValue().indexOf("-", order + 1);
              count++;
            } while (order > 0);
            if (1 == count) {
              // swap width/height
              int tmp = frameWidth;
              frameWidth = frameHeight;
              frameHeight = tmp;
              Logger2.verbose(TAG, "parseSdp()::Frame is rotated; new resolution=" + frameWidth + "," + frameHeight);
            }
          }
          break;
        // Both labels map the section to the METADATA channel type.
        case "metadada":
        case "application":
          mediaTypeValue = RtpChannel.MediaType.METADATA;
          break;

      }
      // Only the first video section and the first audio section that get a parser become
      // channels; sections with no recognised type are dropped.
      if (mediaTypeValue == RtpChannel.MediaType.VIDEO && videoParserFound) {
        Logger2.verbose(TAG, "parseSdp()::Video parser already found; skipping video format=" + mediaDescription.getValue());
      } else if (mediaTypeValue == RtpChannel.MediaType.AUDIO && audioParserFound) {
        Logger2.verbose(TAG, "parseSdp()::Audio parser already found; skipping audio format=" + mediaDescription.getValue());
      } else if (mediaTypeValue == null) {
        Logger2.warning(TAG, "parseSdp()::Cannot parse media type from=" + mediaDescription.getValue());
      } else {
        Logger2.verbose(TAG, "parseSdp()::Media type=" + mediaTypeValue);
        if (parser != null) {
          // The channel takes its clock rate from the parser, not from the rtpmap, and its URL
          // from the resolved control base.
          final RtpChannel rtpChannel = new RtpChannel(mediaChannelControl, trackId, payloadType,
                                                       parser.getSampleRate(), mediaTypeValue, parser);
          Logger2.verbose(TAG, "parseSdp()::Track ID=" + rtpChannel.getTrackId() + "; Content-Base=" + contentBase);
          Logger2.verbose(TAG, "parseSdp()::RTP Channel=" + rtpChannel);
          mediaChannels.add(rtpChannel);

          if (mediaTypeValue == RtpChannel.MediaType.VIDEO) {
            videoParserFound = true;
            if (parser instanceof H264RtpDepacketizer) {
              /* only the first SPS and PPS are used */
              List<H264Frame> spsList = new ArrayList<>();
              List<H264Frame> ppsList = new ArrayList<>();
              // When the depacketizer's flush yields at least two frames, the first is used as SPS
              // and the second as PPS; otherwise both lists stay empty.
              if (parser.flush() != null && parser.flush().length >= 2) {
                spsList.add((H264Frame) parser.flush()[0]);
                ppsList.add((H264Frame) parser.flush()[1]);
              }
              frameBuilder = new H264Config(frameWidth, frameHeight, 4, spsList, ppsList);
            } else if (parser instanceof JpegRtpUnitParser) {
              // MJPEG video needs only the frame size known at this point.
              frameBuilder = new MjpegDecoderSpec(frameWidth, frameHeight);
            }
          } else if (mediaTypeValue == RtpChannel.MediaType.AUDIO) {
            audioParserFound = true;
          }
        } else {
          Logger2.warning(TAG, "Failed to find a suitable parser");
        }
      }
    }
    try {
      final SdpAttribute range = sdp.findAttributeByPrefix("a=range");
      if (range != null) {
        // "a=range:npt=0-7.5" splits once at ':' into "npt=0-7.5", giving [0, 7500].
        playRange = parseNptRange(range.getLowerValue().split(":", 2)[1].trim());
      } else {
        // A missing range means start 0 and no known end. A parse failure gives the same
        // default.
        playRange = new long[]{0, -1};
      }
    } catch (Exception e) {
      Logger2.error(TAG, "Failed to parse range information", e);
      playRange = new long[]{0, -1};
    }

    try {
      final SdpAttribute timestamp = sdp.findAttributeByPrefix("a=timestamp");

      if (timestamp != null) {
        // "a=timestamp:12345" gives 12345; a parse failure keeps the previous value.
        this.timestamp = Long.parseLong(timestamp.getLowerValue().split(":")[1].trim());
      }
    } catch (Exception e) {
      Logger2.error(TAG, "Failed to parse timestamp information", e);
    }
  }

  private String parseSessionId(final String sessionHeader) throws IOException {
    // "12345678;timeout=30" gives id "12345678" and sets sessionTimeout to 30. The timeout is read
    // only when there are exactly two parts and the second starts with "timeout=" with no leading
    // space.
    String[] opts = sessionHeader.split(";");
    if (opts.length == 0) {
      throw new IOException("could not parse session from: " + sessionHeader);
    }

    final String sessionId = opts[0].trim();
    if (sessionId.length() == 0) {
      throw new IOException("could not parse session from: " + sessionHeader);
    }

    if (opts.length == 2 && opts[1].startsWith("timeout=")) {
      sessionTimeout = Integer.parseInt(opts[1].split("=")[1]);
    }
    Logger2.verbose(TAG, "Timeout:" + sessionTimeout);
    return sessionId;
  }

  private void applySetupResponse(final RtpChannel rtpChannelData, final RtspResponse setup) throws IOException {
    final String sessionId = parseSessionId(setup.getHeaders().getFirst("Session"));
    final String setupTrans = setup.getHeaders().getFirst("Transport");
    final String channelKey = "interleaved";

    // For "RTP/AVP/TCP;unicast;interleaved=2-3", the text after "interleaved=" splits on '-' or
    // ';' into 2 and 3.
    final int startIndex = setupTrans.indexOf(channelKey) + channelKey.length() + 1;
    final String channelVal = setupTrans.substring(startIndex);
    final String[] splitVals = channelVal.split("[-;]");
    final int channel1 = Integer.parseInt(splitVals[0]);
    final int channel2 = Integer.parseInt(splitVals[1]);

    // The server's first id becomes the RTP channel id that findRtpChannel and isChannelFree match
    // against.
    rtpChannelData.setChannelId(channel1);
    rtpChannelData.setSessionId(sessionId);

    // A second id of 0 or below creates no RTCP channel.
    if (channel2 > 0) {
      final RtcpChannel channelData2 = new RtcpChannel(channel2);
      rtcpChannels.add(channelData2);
    }
    Logger2.verbose(TAG, "channels:" + channel1 + " " + channel2);
  }

  /**
   * Says whether readNextMessage consumed an interleaved packet or an RTSP response.
   */
  public static enum MessageKind {
    RTP, RTSP
  }

  private void parseFmtpConfig(final SdpMediaDescription mediaFormatDescription) {
    SdpAttribute fmtp = mediaFormatDescription.findAttributeByPrefix("a=fmtp");
    if (fmtp != null) {
      String fmtData = fmtp.getValue();
      // Skips "config=" (6 letters plus '='). "streamtype=5;config=ABCD" gives "ABCD", and any
      // parameters after it stay in the string.
      int position = fmtData.indexOf("config");
      if (position != -1) {
        configData = fmtData.substring(position + 7);
      }
    }

  }

  private String parseControlTrack(final SdpAttribute mediaChannelDescription) {
    if (mediaChannelDescription.getLowerValue().contains("/")) {
      int beginIndex = mediaChannelDescription.getValue().lastIndexOf("/") + 1;
      int endIndex = mediaChannelDescription.getValue().indexOf("?", beginIndex); // strip the query string, if any
      if (endIndex < beginIndex) endIndex = mediaChannelDescription.getValue().length();
      return mediaChannelDescription.getValue().substring(beginIndex, endIndex);
    } else {
      return mediaChannelDescription.getValue().split(":")[1].trim();
    }
  }

  /**
   * Peeks two bytes: '$' starts an interleaved packet, CRLF is a blank line before a response, and
   * anything else is the start of a response line. It is synchronized, so the ping thread and the
   * reading thread never read parts of the same message.
   */
  private synchronized MessageKind readNextMessage() throws IOException {
    if (disconnected.get()) throw new IOException("Disconnecting");

    final byte[] buff = new byte[2];
    MessageKind result;

    connection.readFully(buff);
    if (buff[0] == '$') {
      result = MessageKind.RTP;
      readRtpPacket(buff);
    } else if (buff[0] == '\r' && buff[1] == '\n') {
      result = MessageKind.RTSP;
      readRtspResponse();
    } else {
      result = MessageKind.RTSP;
      readRtspResponseFrom(buff);
    }

    return result;
  }

  private synchronized void readRtpPacket(final byte[] prefix) throws IOException {
    // In "$<channel><length>" framing, the second peeked byte is the channel id.
    byte channel = prefix[1];
    Logger2.verbose(TAG, "readPacket()::Channel=" + channel);

    final RtpChannel rtpChannel = findRtpChannel(channel);
    Logger2.verbose(TAG, "readPacket()::RTP channel=" + rtpChannel);
        /*
        1-byte Channel Identifier: This field contains the binary value that identifies the RTP or RTCP data packet.
        2-byte Length: The following two octets contain the length of the binary data that follows.
            The length does not include the four octet header but does include the RTP packet header.
        The maximum length of an interleaved packet is limited to the largest positive value that can be
            represented with an unsigned 2-octet length value.
        */

    // Length is a 2-octet Length field in network byte order.
    byte[] lengthBytes = new byte[2];
    connection.readFully(lengthBytes);

    // The 2-byte big-endian length excludes the 4-byte framing but includes the RTP header.
    final int packetLength = ByteUtils.unsignedShort(lengthBytes[0], lengthBytes[1]);
    Logger2.verbose(TAG, "readPacket()::Packet length=" + packetLength);

    // Even ids carry RTP and odd ids carry RTCP, matching the pairs requested in SETUP.
    final boolean isRtp = (channel % 2) == 0;

    // An odd id with no matching RtcpChannel is read on as if it carried RTP.
    if (!isRtp) {
      final RtcpChannel rtcpChannel = findRtcpChannel(channel);
      Logger2.verbose(TAG, "readPacket()::RTCP channel=" + rtcpChannel);
      if (rtcpChannel != null) {
        final byte[] data = new byte[packetLength];
        connection.readFully(data, 0, packetLength);
        rtcpChannel.parse(data);
        return;
      }
    }

    // Byte 0 is V(2) P(1) X(1) CC(4); 0x80 gives version 2, no padding, no extension and no CSRC.
    int header = connection.readByte();
    int version = (header >> 6) & 0x03;
    int padding = (header >> 5) & 0x01;
    int extension = (header >> 4) & 0x01;
    int csrc_count = (header >> 0) & 0x0F;

    // Byte 1 is M(1) PT(7); 0xE0 gives marker 1 and payload type 96.
    header = connection.readByte();
    int marker = (header >> 7) & 0x01;
    int payloadType = (header >> 0) & 0x7F;

    //Read Sequence Number : 2 bytes
    byte[] byteArray = new byte[2];
    byteArray[0] = (byte) connection.readByte();
    byteArray[1] = (byte) connection.readByte();
    int sequenceNumber = ByteUtils.unsignedShort(byteArray[0], byteArray[1]);


    long timestamp = connection.readLong();
    connection.readInt(); // skip SSRC
    // Fixed RTP header: the 4 bytes read above, a 4-byte timestamp and a 4-byte SSRC.
    int rtpHeaderLength = 12; //CSRC not included SSRC included

    if (extension == 0x01) // check extension and extract extension header
    {
      Logger2.verbose(TAG, "readPacket()::Extension in RTP packet");
            /*
                0                   1                   2                   3
                0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1
                +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
                |      defined by profile       |           length              |
                +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
                |                        header extension                       |
                |                             ....                              |
                +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+

                      defined by profile     16bits
                      length                 16bits
                      header extension    (length*4) bytes
            
                In order to determine the total header length we need to read that as well (and add 4 to the rtpHeaderLength)
             */
      connection.readShort(); //defined by profile
      // Masked to read the length as unsigned. A length of 3 skips 12 bytes and makes the header
      // 12 + 4 + 12 = 28.
      int extHeaderLength = connection.readShort() & 0xFFFF;
      extHeaderLength *= 4; //this is in blocks of 4 bytes
      connection.skipBytes(extHeaderLength);

      rtpHeaderLength += 2 + 2 + extHeaderLength; //we included the extension defined by profile and the length fields
    }

    // Only RTP version 2 is accepted, and any CSRC list rejects the packet; readFrame turns these
    // IOExceptions into errors.
    if (version != RTP_VERSION) {
      throw new IOException(String.format(Locale.getDefault(),
                                          "RTP header consistency error. Read version=%d; expected version=%d",
                                          version, RTP_VERSION));
    }

    if (csrc_count != 0) {
      throw new IOException(String.format(Locale.getDefault(),
                                          "RTP header consistency problem. Version=%d; csrc_count=%d",
                                          version, csrc_count));
    }

    // The declared length must cover at least the header just parsed, or the payload size would be
    // negative.
    if (packetLength < rtpHeaderLength) {
      throw new IOException(String.format(Locale.getDefault(),
                                          "RTP header consistency problem. Packet length=%d; header length=%d",
                                          packetLength, rtpHeaderLength));
    }

    Logger2.verbose(TAG, "readPacket()::Payload type=" + payloadType);

    if (rtpChannel != null) {
      // For example, last 10 and current 13 log a gap; the map is updated only for even channels
      // whose type matches.
      if (isRtp && (payloadType == rtpChannel.getPayloadType())) {
        Integer lastSequenceNumber = lastSequenceNumbers.get((int) channel); // Note: lastSequenceNumbers for a channel are updated as long as packets on this channel are received
        if (lastSequenceNumber != null && sequenceNumber > lastSequenceNumber + 1) {
          Logger2.warning(TAG, String.format(Locale.getDefault(),
                                             "readPacket()::Channel[%d]: RTP packets sequence error. Last=%d; current=%d",
                                             channel, lastSequenceNumber, sequenceNumber));
        }
        lastSequenceNumbers.put((int) channel, sequenceNumber);
      }

      //Finished reading RTP header

      final int payloadSize = packetLength - rtpHeaderLength;
      if (rtpChannel.getMediaType() == RtpChannel.MediaType.AUDIO) {
        Logger2.verbose(TAG, "readPacket()::Audio package=" + timestamp / rtpChannel.getSampleRate() + " " + rtpChannel.getTimestampDelta());
      } else if (marker == 1) {
        Logger2.verbose(TAG, "readPacket()::Video package=" + timestamp / rtpChannel.getSampleRate() + " " + rtpChannel.getTimestampDelta());
      }
      // The payload is skipped first so the stream stays aligned on the next '$' before the
      // mismatch is thrown.
      if ((payloadType != rtpChannel.getPayloadType())) {
        connection.skipBytes(payloadSize);
        throwPayloadMismatch(payloadType, rtpChannel.getPayloadType());
        return;
      }

      // Converts RTP ticks to milliseconds; at 90000 Hz, 900000 ticks / 90 = 10000 ms.
      long ts = (long) ((float) timestamp / ((float) rtpChannel.getSampleRate() / 1000.0f));
      rtpChannel.processTimestamp(ts);

      final byte[] payload = new byte[payloadSize];
      Logger2.verbose(TAG, "readPacket()::Payload data size=" + payloadSize);
      connection.readFully(payload, 0, payloadSize);

      final byte[] buff;
      // trim padding if present.
      if (padding == 1) {
        Logger2.verbose(TAG, "readPacket()::Removing padding...");
        // The last padding byte counts all padding bytes including itself; a 100-byte payload
        // ending in 4 keeps 96 bytes, and a count above the size is rejected.
        if (payloadSize == 0 || (payload[payloadSize - 1] & 0xFF) > payloadSize) {
          throw new IOException("RTP padding consistency problem. Payload size=" + payloadSize);
        }
        int paddingSize = payloadSize - (payload[payloadSize - 1] & 0xFF);
        buff = new byte[paddingSize];
        System.arraycopy(payload, 0, buff, 0, buff.length);
      } else {
        buff = payload;
      }
      // The parser may return several frames, an empty list or null for one packet; null is
      // ignored by enqueueFrames.
      final List<MediaFrame> frames = rtpChannel.getParser()
                                                .parse(buff, frameWidth, frameHeight, marker,
                                                       rtpChannel.toRealTimestamp(ts), metadataEnabled);
      enqueueFrames(frames);
      // Runs after every packet on a known channel, which opens frameReady the first time.
      updateInterval(rtpChannel);
    } else {
      // A packet for an unknown channel is discarded whole to keep the framing.
      connection.skipBytes(packetLength - rtpHeaderLength);
    }
  }


  /**
   * Read task whose prepare runs once before repeating starts.
   */
  public interface ReadTask<E extends Throwable> extends ThrowingRunnable<E> {
    // Called before actually reading
    public void prepare();
  }

  private void startReadLoop(final int cseqToRead) throws IOException {
    // Keeps reading until the response for cseqToRead is tracked, disconnect runs, or 250 messages
    // have been read; RTP frames read meanwhile are queued for readFrame.
    final AtomicInteger readMessages = new AtomicInteger();
    final Condition cancelCondition = new Condition() {
      @Override
      public boolean check() {
        return !disconnected.get() && !responseTracker
          .hasResponse(cseqToRead) && readMessages.get() < 250;
      }
    };

    final ReadTask<IOException> readTask = new ReadTask<IOException>() {
      public long startTime;
      public long lastTime;

      @Override
      public void prepare() {
        startTime = lastTime = System.currentTimeMillis();
      }

      @Override
      public void run() throws IOException {
        readNextMessage();
        readMessages.incrementAndGet();
        // Logs only when more than 2 s pass between two messages.
        if (System.currentTimeMillis() - lastTime > 2000) {
          Logger2.verbose(TAG,
                          "thread running for " + (System.currentTimeMillis() - startTime) + " ms: " + this);
        }
        lastTime = System.currentTimeMillis();
      }
    };
    readTask.prepare();
    taskRunner.repeat(readTask, cancelCondition);
  }

  /**
   * Passed with each payload name to choose a parser class.
   */
  private CameraBrand cameraBrand;

  private boolean connected;

  /**
   * Set by any audio media section in the SDP.
   */
  private boolean audioAvailable;

  /**
   * Set only when an audio section got a parser; later audio sections are then skipped.
   */
  private boolean audioParserFound;

  /**
   * Set only when a video section got a parser; later video sections are then skipped.
   */
  private boolean videoParserFound;

  public long[] parseNptRange(final String rangeValue) {

    // "npt=10-20.5" gives [10000, 20500]. For "npt=5-", split drops the empty tail, so the result
    // is [5000, -1]. A non-npt range such as "clock=..." stays [0, -1].
    long r[] = {0, -1};
    String[] values = rangeValue.split("=");
    String[] tokens = values[1].split("-");

    if (values[0].contains("npt")) {
      r[0] = parseNptTime(tokens[0]);
      if (tokens.length > 1) {
        r[1] = parseNptTime(tokens[1]);
      }
    }

    return r;
  }


  /**
   * Orders RTP channels: video first, then audio, then all others.
   */
  private List<RtpChannel> sortChannels(final List<RtpChannel> old) {
    // Keeps the original order inside each group; [audio, video, metadata] becomes [video, audio,
    // metadata].
    final List<RtpChannel> result = new ArrayList<>();

    for (final RtpChannel rtpChannel : old) {
      if (rtpChannel.getMediaType() == RtpChannel.MediaType.VIDEO) {
        result.add(rtpChannel);
      }
    }

    for (final RtpChannel rtpChannel : old) {
      if (rtpChannel.getMediaType() == RtpChannel.MediaType.AUDIO) {
        result.add(rtpChannel);
      }
    }

    for (final RtpChannel rtpChannel : old) {
      if (!(rtpChannel.getMediaType() == RtpChannel.MediaType.VIDEO
        || rtpChannel.getMediaType() == RtpChannel.MediaType.AUDIO)) {
        result.add(rtpChannel);
      }
    }

    return result;
  }

  private void enqueueFrames(final List<MediaFrame> frames) {
    if (frames != null) {
      frameQueue.addAll(frames);
    }
  }

  public void checkOk(final RtspResponse response) throws MobileSdkError {
    final int code = response.getCode();
    Logger2.verbose(TAG, "checkOk()::Response code=" + code);
    // Any code other than 200 is converted into an error, with the table's reason text or null for
    // codes it lacks.
    if (code != STATUS_OK) {
      throw NetworkUtils.errorForHttpCode(code, STATUS_MESSAGES.get(code));
    }
  }

  /**
   * Subclasses return true to send PLAY at the end of connect.
   */
  public boolean isAutoPlay() {
    return false;
  }

  public MediaFrame readFrame() throws IOException, MobileSdkError {
    // Each repeat first checks for an error stored by the ping thread, then the elapsed time
    // against readFrameTimeout, then disconnect, and only then reads one message.
    final long start = System.currentTimeMillis();

    try {
      final ThrowingRunnable<MobileSdkError> readTask = new ThrowingRunnable<MobileSdkError>() {
        @Override
        public void run() throws MobileSdkError {
          if (readError != null) {
            Logger2.warning(TAG, "Got exception from other thread: " + readError.getMessage());
            throw ErrorFactory.withDetail(1, "Got exception from other thread: " + readError.getMessage());
          } else if (System.currentTimeMillis() - start > readFrameTimeout) {
            Logger2.info(TAG, "No frame available after " + readFrameTimeout + " ms");
            throw ErrorFactory.withDetail(1, StreamError.FRAME_TIMEOUT.getDescription() + readFrameTimeout + " ms");
          } else if (disconnected.get()) {
            Logger2.info(TAG, "Trying to read after disconnect was called");
            throw ErrorFactory.withDetail(6, "Trying to read after disconnect was called");
          }

          try {
            final long timeBeforeRead = System.currentTimeMillis();
            readNextMessage();
            final long readTimedMs = System.currentTimeMillis() - timeBeforeRead;
            Logger2.verbose(TAG, "Read took " + readTimedMs + " ms");
          } catch (final IOException e) {
            throw ErrorFactory.withDetail(1, e.getMessage());
          }
        }
      };
      // Raw cast so the IOException-typed runner can run a task that throws MobileSdkError;
      // erasure lets that error pass through unchanged.
      taskRunner.repeat((ThrowingRunnable<IOException>) (ThrowingRunnable) readTask, canContinue);
    } catch (final Throwable t) {
      // MobileSdkError is rethrown, and any other throwable is only logged, so the method falls
      // through to the queue check.
      if (t instanceof SocketTimeoutException) {
        throw ErrorFactory.withDetail(1, StreamError.FRAME_TIMEOUT.getDescription());
      } else if (t instanceof MobileSdkError) {
        throw (MobileSdkError) t;
      } else {
        Logger2.error(TAG, "Unknown exception thrown", t);
      }
    }

    // Returns the oldest queued frame, which is still possible after an RTCP goodbye ended the
    // loop; returns null if nothing was queued.
    if (frameQueue.size() > 0) {
      return frameQueue.remove(0);
    }

    return null;
  }

  public long[] getPlayRange() {
    return playRange;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public boolean hasRtcpData() {
    for (final RtcpChannel channel : rtcpChannels) {
      // True as soon as any RTCP channel reports a goodbye, which also stops readFrame from
      // reading further.
      if (channel.isGoodbyeReceived()) {
        return true;
      }
    }

    return false;
  }

  @Override
  public void setPlaybackRate(final double rate) throws IOException, MobileSdkError, TimeoutException {
    // Locale.US keeps a decimal point in the header: a rate of 2 gives "Scale: 2.000". Audio and
    // video channels get the same request.
    if (multiSession) {
      for (final RtpChannel rtpChannel : activeChannels) {
        if (rtpChannel.getMediaType() == RtpChannel.MediaType.AUDIO) {
          Logger2.verbose(TAG, "play()::About to send PLAY for audio channel=" + rtpChannel.toString());
          checkOk(
            sendRequest(
              METHOD_PLAY,
              String.format(Locale.US, "Scale: %.3f", rate),
              null, rtpChannel, false));
        } else {
          Logger2.verbose(TAG, "play()::About to send PLAY for video channel=" + rtpChannel.toString());
          checkOk(
            sendRequest(
              METHOD_PLAY,
              String.format(Locale.US, "Scale: %.3f", rate),
              null, rtpChannel, false));
        }
      }
    } else {
      if (activeChannels.isEmpty()) {
        Logger2.info(TAG, "play()::No RTP channels available");
        throw ErrorFactory.withDetail(1, "No RTP channels available");
      }
      Logger2.verbose(TAG, "play()::About to send PLAY for channel=" + activeChannels.get(0).toString());
      checkOk(
        sendRequest(
          METHOD_PLAY,
          String.format(Locale.US, "Scale: %.3f", rate),
          null, activeChannels.get(0), false));
    }
  }

  /**
   * Emits the stream's time interval once the first frame has been processed.
   */
  @Override
  public Observable<TimeRange> observeTimeRanges() {
    return Observable.create(new ObservableOnSubscribe<TimeRange>() {
      @Override
      public void subscribe(ObservableEmitter<TimeRange> e) throws Exception {
        // Blocks the subscribing thread until the first RTP packet has been processed, with no
        // timeout, then emits the current interval once and completes.
        frameReady.block();
        e.onNext(new TimeRange(intervalStart, intervalEnd));
        e.onComplete();
      }
    });
  }

  @Override
  public AudioFormatInfo getAudioFormat() {
    // Null unless an AAC, PCMA or PCMU parser was created.
    return codecConfig;
  }

  @Override
  public String getSessionId() {
    // Returns the fmtp config text stored by parseFmtpConfig.
    return configData;
  }

  @Override
  public void disconnect() {
    // Only the first call proceeds. Its order is: cancel the tracker cleanup, stop the ping, send
    // TEARDOWN without waiting for a reply, and close the connection.
    if (disconnected.compareAndSet(false, true)) {

      try {
        responseTracker.cancelCleanup();
      } catch (final Exception e) {
        Logger2.error(TAG, "disconnect()::Unable to close the RTSP response tracker", e);
      }

      // cancel(false) lets a ping that is already running finish.
      if (pingTask != null && (!pingTask.isCancelled() && !pingTask.cancel(false))) {
        Logger2.info(TAG, "disconnect()::Failed to cancel the ping task");
      }

      try {
        if (multiSession) { // Teardown for each individual channel
          for (final RtpChannel rtpChannel : activeChannels) {
            Logger2.verbose(TAG, "disconnect()::About to send TEARDOWN for channel=" + rtpChannel.toString());
            sendRequest(METHOD_TEARDOWN, null, null, rtpChannel, false);
          }
        } else {
          if (activeChannels.isEmpty()) {
            Logger2.info(TAG, "disconnect()::No RTP channels available");
            // In single-session mode with no channels, this error is caught just below and the
            // connection is still closed.
            throw ErrorFactory.withDetail(1, "No RTP channels available");
          }
          Logger2.verbose(TAG, "disconnect()::About to send TEARDOWN for channel=" + activeChannels.get(0).toString());
          sendRequest(METHOD_TEARDOWN, null, null, activeChannels.get(0), false);
        }
      } catch (final Exception e) {
        Logger2.error(TAG, "error while tearing down connection", e);
      }

      connection.close();
    }
  }

  /**
   * Single-session mode adds a Range header to PAUSE; multi-session mode sends PAUSE without one
   * to each channel.
   */
  @Override public void pause() throws IOException, MobileSdkError, TimeoutException {
    if (multiSession) { // Pause for each individual channel
      for (final RtpChannel rtpChannel : activeChannels) {
        if (rtpChannel.getMediaType() == RtpChannel.MediaType.AUDIO) {
          Logger2.verbose(TAG, "pause()::About to send PAUSE for audio channel=" + rtpChannel.toString());
          checkOk(sendRequest(METHOD_PAUSE, null, null, rtpChannel, false));
        } else {
          Logger2.verbose(TAG, "pause()::About to send PAUSE for video channel=" + rtpChannel.toString());
          checkOk(sendRequest(METHOD_PAUSE, null, null, rtpChannel, false));
        }
      }
    } else {
      if (activeChannels.isEmpty()) {
        Logger2.info(TAG, "pause()::No RTP channels available");
        throw ErrorFactory.withDetail(1, "No RTP channels available");
      }
      Logger2.verbose(TAG, "pause()::About to send PAUSE for channel=" + activeChannels.get(0).toString());
      checkOk(sendRequest(METHOD_PAUSE, "Range: npt=0.000-", null, activeChannels.get(0), false));
    }
  }

  /**
   * End of the SDP play range, or -1 when the range had no end or could not be parsed.
   */
  @Override public long getStreamTimestamp() {
    long[] range = getPlayRange();
    return range[1];
  }

  /**
   * Requests playback from npt 0 for every active channel, or for the first channel in
   * single-session mode, and fails on the first non-200 reply.
   */
  @Override public void startStream() throws IOException, MobileSdkError, TimeoutException {
    if (multiSession) { // Play for each individual channel
      for (final RtpChannel rtpChannel : activeChannels) {
        if (rtpChannel.getMediaType() == RtpChannel.MediaType.AUDIO) {
          Logger2.verbose(TAG, "play()::About to send PLAY for audio channel=" + rtpChannel.toString());
          checkOk(sendRequest(METHOD_PLAY, "Range: npt=0.000-", null, rtpChannel, false));
        } else {
          Logger2.verbose(TAG, "play()::About to send PLAY for video channel=" + rtpChannel.toString());
          checkOk(sendRequest(METHOD_PLAY, "Range: npt=0.000-", null, rtpChannel, false));
        }
      }
    } else {
      if (activeChannels.isEmpty()) {
        Logger2.info(TAG, "play()::No RTP channels available");
        throw ErrorFactory.withDetail(1, "No RTP channels available");
      }
      Logger2.verbose(TAG, "play()::About to send PLAY for channel=" + activeChannels.get(0).toString());
      checkOk(sendRequest(METHOD_PLAY, "Range: npt=0.000-", null, activeChannels.get(0), false));
    }
  }

  /**
   * OPTIONS keeps the session alive; its status code is not checked, so only a send or read
   * failure reaches the ping error path.
   */
  public void ping() throws IOException, TimeoutException, MobileSdkError {
    if (multiSession) { // Ping for each individual channel
      for (final RtpChannel rtpChannel : activeChannels) {
        Logger2.verbose(TAG, "ping()::About to send OPTIONS for channel=" + rtpChannel.toString());
        sendRequest(METHOD_OPTIONS, null, null, rtpChannel, true);
      }
    } else {
      if (activeChannels.isEmpty()) {
        Logger2.info(TAG, "ping()::No RTP channels available");
        throw ErrorFactory.withDetail(1, "No RTP channels available");
      }
      Logger2.verbose(TAG, "ping()::About to send OPTIONS for channel=" + activeChannels.get(0).toString());
      sendRequest(METHOD_OPTIONS, null, null, activeChannels.get(0), true);
    }
  }

  public RtspResponse sendRequest(final String cmd,
                                  final String optionLine,
                                  final String body,
                                  final RtpChannel rtpChannel,
                                  final boolean independentReading) throws IOException, TimeoutException {
    Logger2.verbose(TAG, String.format("sendRequest: %s %s {%s} rtpChannel=%s", cmd, optionLine, body, rtpChannel));
    final int tmpCseq;
    // The lock keeps the ping thread and a caller thread from getting the same CSeq.
    synchronized (lock) {
      if (++cseq > 10000000) cseq = 1;
      tmpCseq = cseq;
    }
    final StringBuilder req = new StringBuilder();
    final URI baseUrl = connection.getUri();
    final String sdpUrl = buildRtspUrl(rtpChannel, baseUrl);
    Logger2.verbose(TAG, "sendRequest()::RTSP URL=" + sdpUrl);

    if (!TextUtils.isEmpty(sdpUrl)) {
      req.append(cmd).append(" ").append(sdpUrl).append(" ").append("RTSP/1.0\r\n");
    }

    req.append("CSeq: ").append(tmpCseq).append("\r\n");
    if (null != optionLine) {
      req.append(optionLine).append("\r\n");
    }
    if (rtpChannel != null) {
      if (rtpChannel.getSessionId() != null) {
        req.append("Session: ").append(rtpChannel.getSessionId()).append("\r\n");
      }
    }
    if (null != body) {
      // The length is the body's character count.
      req.append("Content-Length: ").append(body.length()).append("\r\n");
    }
    req.append("\r\n");
    if (null != body) {
      req.append(body);
    }
    final String asString = req.toString();
    Logger2.verbose(TAG, "sendRequest()::Request=\n" + asString);

    connection.post(asString);

    // TEARDOWN returns null without reading, because disconnect has already set the flag that
    // stops readNextMessage.
    if (cmd.equalsIgnoreCase(METHOD_TEARDOWN)) {
      return null; // no response is awaited for TEARDOWN
    }

    // The calling thread reads the stream itself, so responses and RTP packets that arrive before
    // the reply are processed here.
    startReadLoop(tmpCseq);

    final RtspResponse response = responseTracker.awaitResponse(tmpCseq);

    // The next response is expected to carry this CSeq plus one.
    lastCSeq = response.getCseq();
    return response;

  }

  public RtspResponse sendRtspRequest(final String cmd, final boolean independentReading)
    throws IOException, TimeoutException {
    // With no channel, the URL comes from the connection URI and no Session header is sent.
    return sendRequest(cmd, null, null, null, independentReading);
  }

  @Override
  public MediaFrame nextFrame() throws MobileSdkError {
    try {
      // IOExceptions become an UNAVAILABLE error; MobileSdkError from readFrame passes through
      // unchanged.
      return readFrame();
    } catch (final IOException e) {
      Logger2.error(TAG, "Unable to retrieve a new next frame: ", e);
      throw ErrorFactory.withDetail(1, StreamError.UNAVAILABLE.getDescription());
    }
  }

  /**
   * Milliseconds; it takes effect on the next readFrame call.
   */
  public void setReadFrameTimeout(final int readFrameTimeout) {
    this.readFrameTimeout = readFrameTimeout;
  }

  /**
   * Subclass hook called after each successful SETUP.
   */
  public void onChannelSetup(final RtpChannel channel) {}
}
