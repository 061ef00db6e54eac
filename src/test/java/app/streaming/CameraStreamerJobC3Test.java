/*
 * Runs the live stream path under Robolectric against a camera object started in setUp, whose host
 * the cloud is told to hand out. A video/avc decoder registered on ShadowMediaCodec copies each
 * access unit into decoded, and an audio listener adds up the written PCM bytes in played. The
 * first test drives a CameraStreamer directly and checks the RTSP request, the first decoded
 * units, sound and pausing. The other two open the live dialog through
 * LivePlayDialogJobC1Test.openDialog: one for the MJPEG camera 102, one to check that closing ends
 * the player's thread. Login comes last in setUp, after the camera host and the codec are in
 * place.
 */
package app.streaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import com.norlenex.nubo.application.M2Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodec;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import d.m.a.g.auth.AuthTokenProvider;
import device.DeviceRequest;
import d.m.a.i.liveplayer.ui.LivePlayDialogJobC1Test;
import device.StandInCamera;
import host.AppHost;
import host.JobRun;

/** C3: the live stream from the cloud's URL through RTSP/RTP to the decoder and the player. */
@RunWith(RobolectricTestRunner.class)
public class CameraStreamerJobC3Test {

    private JobRun run;
    private StandInCamera camera;
    /**
     * Copy-on-write so the test can read it by index while codec callbacks append to it.
     */
    private final List<byte[]> decoded = new CopyOnWriteArrayList<>();
    /**
     * Every playback state the streamer reports, in order; the first test polls it for Playing.
     */
    private final List<CameraStreamer.PlaybackState> states = new CopyOnWriteArrayList<>();
    /**
     * Total PCM bytes written to any AudioTrack; a value above zero means sound reached playback.
     */
    private final AtomicInteger played = new AtomicInteger();
    /**
     * Held in a field so tearDown removes the same instance that setUp added.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener listener =
            (track, pcm, format) -> played.addAndGet(pcm.length);

    @Before
    public void setUp() throws Exception {
        run = new JobRun();
        camera = new StandInCamera();
        camera.start();
        // Points the cloud's camera host at this camera's plain port, so the stream URLs the cloud
        // returns lead to it.
        run.cloud().setCameraHost(StandInCamera.HOST, camera.getPorts().plain);
        // Robolectric's MediaCodec runs no codec: this one hands each access unit through as it came, with the
        // output format a real decoder reports
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(512 * 1024, 512 * 1024,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        // Copies the whole remaining input, so each unit is recorded exactly as
                        // the streamer queued it, then writes it to the output unchanged.
                        byte[] unit = new byte[in.remaining()];
                        in.get(unit);
                        decoded.add(unit);
                        out.put(unit);
                    }

                    @Override
                    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
                    }
                }));
        // Added before login, so all sound written during the test is counted.
        ShadowAudioTrack.addAudioDataListener(listener);
        run.logIn();
    }

    @After
    public void tearDown() throws Exception {
        ShadowAudioTrack.removeAudioDataListener(listener);
        camera.stop();
        run.stop();
    }

    @Test
    public void c3LiveStreamFromTheCloudUrlReachesTheDecoderAndPlays() throws Exception {
        // The Surface wraps a SurfaceTexture, which gives the streamer an output without any view.
        CameraStreamer streamer = new CameraStreamer(M2Application.getAppContext(), new Surface(new SurfaceTexture(1)));
        // prepare takes the token provider and the REST base, built as the app's server URL plus
        // /rest/v2.2/. It is called before the listener and the item are set.
        streamer.prepare(new AuthTokenProvider(), M2Application.getServerUrl() + "/rest/v2.2/");
        // Only playback states are recorded; the other callbacks are ignored.
        streamer.setListener(new CameraStreamerListener() {
            @Override public void onItemStatusChanged(StreamState.Status status) {}
            @Override public void onStatusChanged(CameraStreamer.StreamerStatus status) {}
            @Override public void onPlaybackStateChanged(CameraStreamer.PlaybackState state) { states.add(state); }
            @Override public void onStreamingStateChanged(CameraStreamer.StreamingState audioState) {}
            @Override public void onDurationChanged(long time) {}
            @Override public void onVideoFrame(byte[] data, long microSeconds) {}
        });
        // Setting camera 101 as the item and then a rate of 1 is what starts the stream here; the
        // loops below wait for the result.
        streamer.setStreamerItem(StreamState.forCamera(101));
        streamer.setRate(1f);
        try {
            // Allows up to 15 s for Playing, settling the app 50 ms at a time.
            long end = System.currentTimeMillis() + 15000;
            while (!states.contains(CameraStreamer.PlaybackState.Playing) && System.currentTimeMillis() < end) {
                AppHost.settle(50);
            }
            // A separate wait of up to 5 s for the first PCM bytes, because Playing alone does not
            // show that any audio was written.
            end = System.currentTimeMillis() + 5000;
            while (played.get() == 0 && System.currentTimeMillis() < end) {
                AppHost.settle(50);
            }
            assertEquals(CameraStreamer.PlaybackState.Playing, streamer.getPlaybackState());
            // the cloud's rtspHttp URL with the token, through the HTTP tunnel
            DeviceRequest describe = camera.getRtspRequests().get(0);
            assertEquals("rtsp-over-http", describe.channel);
            assertTrue(describe.uri, describe.uri.startsWith("/cameras/101/live/h264-g711PcmULaw?access_token="));
            // the SDP's SPS and PPS first, behind start codes, then the clip's units; the mu-law track plays as PCM
            assertEquals(7, decoded.get(0)[3] & 0x1F);
            assertEquals(8, decoded.get(1)[3] & 0x1F);
            // More than two units means clip data followed the parameter sets.
            assertTrue(decoded.size() > 2);
            assertTrue(played.get() > 0);

            // rate 0 pauses: the camera goes on sending, but no more units reach the decoder
            streamer.setRate(CameraStreamer.RATE_STOPPED);
            // The first 500 ms lets units already in flight drain before the count is taken; the
            // next 1000 ms must add none.
            AppHost.settle(500);
            int decodedWhenPaused = decoded.size();
            AppHost.settle(1000);
            assertEquals(decodedWhenPaused, decoded.size());
        } finally {
            // Released in finally, so a failed assertion still stops the streamer before tearDown
            // stops the camera.
            streamer.release();
        }
    }

    @Test
    public void c3MjpegCameraWithALawSoundPlaysInTheLiveDialog() throws Exception {
        // Garden streams MJPEG with A-law sound (its stream description in the cloud's data): opened as the
        // dashboard opens a camera full screen
        d.m.a.i.liveplayer.ui.LivePlayDialog dialog = LivePlayDialogJobC1Test.openDialog(102);
        try {
            assertTrue(dialog.isPlaying());
            long end = System.currentTimeMillis() + 5000;
            while (played.get() == 0 && System.currentTimeMillis() < end) {
                AppHost.settle(50);
            }
            // The URI prefix /cameras/102/live/mjpeg- shows that the MJPEG stream was requested.
            assertTrue(camera.getRtspRequests().get(0).uri, camera.getRtspRequests().get(0).uri.startsWith("/cameras/102/live/mjpeg-"));
            // Counted on the camera's side: both JPEG frames and PCMA packets must have been sent.
            assertTrue(camera.getFramesSent("JPEG") > 0 && camera.getPacketsSent("PCMA") > 0);
            // the pictures are drawn and the camera's sound reaches the phone's speaker
            assertTrue(played.get() > 0);
        } finally {
            // Dismissed and settled in finally, so the player stops even after a failure, before
            // tearDown stops the camera.
            dialog.dismiss();
            AppHost.settle(500);
        }
    }

    @Test
    public void c3ClosingTheLiveDialogEndsTheVideoPlayersThread() throws Exception {
        d.m.a.i.liveplayer.ui.LivePlayDialog dialog = LivePlayDialogJobC1Test.openDialog(101);
        assertTrue(dialog.isPlaying());
        // Finds the player's thread by scanning each live thread's stack for a frame in
        // camera.player.live.LiveVideoPlayer; if several threads match, the last one found is
        // kept.
        Thread playback = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().startsWith("camera.player.live.LiveVideoPlayer")) {
                    playback = thread;
                }
            }
        }
        assertNotNull(playback);
        dialog.dismiss();
        // Allows up to 3 s after dismiss for that thread to end.
        long end = System.currentTimeMillis() + 3000;
        while (playback.isAlive() && System.currentTimeMillis() < end) {
            AppHost.settle(50);
        }
        // the stopped player's thread ends instead of idling on for the rest of the app's life
        assertFalse(playback.isAlive());
    }
}
