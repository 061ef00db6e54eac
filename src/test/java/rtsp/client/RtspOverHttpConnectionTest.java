/*
 * Starts a local StandInCamera server before each test and stops it after, then plays its live
 * stream through RtspPlaybackConnection, either tunnelled over HTTP or over plain RTSP on TCP, as
 * open() chooses from the URL's scheme. Each test reads frames from the connection and then checks
 * the RTSP requests the camera logged, through methods() and getRtspRequests(). nals() and
 * startCoded() build the decoder input the test expects from CameraMedia's clip, so that it can be
 * compared byte for byte with what arrives.
 */
package rtsp.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import camera.audio.g711.UlawAudioFrame;
import camera.audio.g711.UlawFormatInfo;
import camera.util.CameraBrand;
import com.zenvalin.mobile_sdk.camera_core.error.MobileSdkError;
import d.c.a.g.frame.H264Frame;
import d.c.a.g.frame.MediaFrame;
import device.CameraMedia;
import device.DeviceRequest;
import device.StandInCamera;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The live stream from the stand-in camera on 127.0.0.1, as StreamControllerProvider opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RtspOverHttpConnectionTest {

    private StandInCamera camera;

    @Before
    public void startCamera() throws IOException {
        camera = new StandInCamera();
        camera.start();
    }

    @After
    public void stopCamera() {
        camera.stop();
    }

    @Test
    public void h264AndMuLawArriveThroughTheHttpTunnel() throws Exception {
        CameraMedia media = CameraMedia.get();
        // The frames the test expects: the NAL units of the clip's first five access units, with
        // SEI and delimiter units removed.
        List<byte[]> expected = nals(media.h264.subList(0, 5));

        RtspPlaybackConnection controller = open(camera.tunnelUrl("/live/h264").replace("rtspHttp://", "http://"), "token-1");
        List<H264Frame> video = new ArrayList<>();
        List<MediaFrame> audio = new ArrayList<>();
        try {
            controller.startStream();
            // Keeps reading until the SPS, the PPS and every expected NAL unit have arrived, and
            // at least five audio frames; any frame that is not an H264Frame counts as audio.
            while (video.size() < 2 + expected.size() || audio.size() < 5) {
                MediaFrame frame = controller.readFrame();
                if (frame instanceof H264Frame) {
                    video.add((H264Frame) frame);
                } else {
                    audio.add(frame);
                }
            }
            assertTrue(controller.getAudioFormat() instanceof UlawFormatInfo);
        } finally {
            controller.disconnect();
        }

        // The first five methods must be exactly these, in this order, with one SETUP per track.
        assertEquals(Arrays.asList("DESCRIBE", "SETUP", "SETUP", "PLAY", "PLAY"), methods().subList(0, 5));
        List<DeviceRequest> requests = camera.getRtspRequests();
        assertEquals("rtsp-over-http", requests.get(0).channel);
        assertEquals("/live/h264", requests.get(0).uri);
        assertTrue(requests.get(1).uri.endsWith("/live/h264/trackID=1"));
        // The first track gets interleaved channels 0-1 and the second gets 2-3, so both tracks
        // share the one tunnelled connection.
        assertTrue(requests.get(1).header("Transport").endsWith("interleaved=0-1"));
        assertTrue(requests.get(2).header("Transport").endsWith("interleaved=2-3"));
        // The camera must have sent both fragmented and single-unit packets, so that reassembly
        // and pass-through are both tested.
        assertTrue(camera.getPacketsSent("FU-A") > 0 && camera.getPacketsSent("SINGLE-NAL") > 0);

        // the SDP's parameter sets first, then the clip's NAL units in order, each behind a start code
        assertArrayEquals(startCoded(media.sps), video.get(0).getData());
        assertArrayEquals(startCoded(media.pps), video.get(1).getData());
        long firstSlice = -1;
        int slices = 0;
        for (int i = 0; i < expected.size(); i++) {
            byte[] nal = expected.get(i);
            byte[] got = video.get(2 + i).getData();
            // The received frame starts with the 3-byte code 00 00 01, so its NAL header is at
            // index 3. Only the low five type bits are compared, and the payloads are compared
            // from index 1 of nal and index 4 of got.
            assertEquals("NAL " + i, nal[0] & 0x1F, got[3] & 0x1F);
            assertArrayEquals("NAL " + i, Arrays.copyOfRange(nal, 1, nal.length), Arrays.copyOfRange(got, 4, got.length));
            if (video.get(2 + i).isSliceFrame()) {
                long timestamp = video.get(2 + i).getTimestamp();
                firstSlice = firstSlice < 0 ? timestamp : firstSlice;
                // Each slice must be 100 times its index after the first slice, within 2; for
                // example, the third slice lies 200 after the first.
                assertEquals("100 ms a frame at 90 kHz", 100.0 * slices++, timestamp - firstSlice, 2.0);
            }
        }
        assertTrue(audio.get(0) instanceof UlawAudioFrame);
        // 160 μ-law bytes are 160 samples, which is 20 ms of audio at G.711's 8 kHz.
        assertArrayEquals(Arrays.copyOf(media.toneUlaw, 160), audio.get(0).getData());

        // TEARDOWN goes out (the camera may close the tunnel before it reads the second one)
        long end = System.currentTimeMillis() + 3000;
        // The camera's request log can lag the disconnect, so this polls every 20 ms for up to
        // 3000 ms.
        while (!methods().contains("TEARDOWN") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(methods().contains("TEARDOWN"));
        try {
            // Once the connection is disconnected, a read must throw MobileSdkError rather than
            // return a frame.
            controller.readFrame();
            fail("read after disconnect");
        } catch (MobileSdkError expectedError) {
            // stopped
        }
    }

    @Test
    public void plainTcpDeliversEveryNalUnitUntilTheCameraSaysGoodbye() throws Exception {
        // With one loop the camera plays the clip once and then sends BYE, and readFrame then
        // returns null, which ends the loop.
        camera.setLoops(1);
        RtspPlaybackConnection controller = open(
                "rtsp://127.0.0.1:" + camera.getPorts().plain + "/live/h264-noaudio", null);
        int frames = 0;
        try {
            controller.startStream();
            while (controller.readFrame() != null) {
                frames++;
            }
        } finally {
            controller.disconnect();
        }

        assertEquals("rtsp", camera.getRtspRequests().get(0).channel);
        assertEquals(1, camera.getByesSent());
        // The count is the SPS and PPS plus every decoder NAL unit of the whole clip; this path
        // has no audio track.
        assertEquals(2 + nals(CameraMedia.get().h264).size(), frames);
    }

    @Test
    public void aRefusedTunnelOrDescribeFailsTheConnect() throws Exception {
        camera.setRequiredToken("token-1");
        String url = camera.tunnelUrl("/live/h264").replace("rtspHttp://", "http://");
        try {
            // With a token required, the wrong token fails while opening, with an IOException
            // whose message carries 401.
            open(url, "wrong");
            fail("connected with a wrong token");
        } catch (IOException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("401"));
        }

        camera.setRequiredToken(null);
        camera.setDescribeStatus(404);
        RtspOverHttpConnection connection = new RtspOverHttpConnection(new URI(url), "token-1");
        try {
            // Building the playback connection is what sends DESCRIBE, so the 404 fails the
            // constructor with error code 4.
            new RtspPlaybackConnection(connection, 1920, 1080, false, true, CameraBrand.Cameramanager, "0");
            fail("connected to a stream the camera does not have");
        } catch (MobileSdkError expected) {
            assertEquals(4, expected.getCode());
        }
        // The refused tunnel left no RTSP request in the log, so DESCRIBE is the only request
        // recorded.
        assertEquals(Arrays.asList("DESCRIBE"), methods());
    }

    private static RtspPlaybackConnection open(String url, String token) throws Exception {
        URI uri = new URI(url);
        RtspConnection connection = url.startsWith("rtsp://")
                ? new RtspOverTcpConnection(uri, token) : new RtspOverHttpConnection(uri, token);
        RtspPlaybackConnection controller =
                new RtspPlaybackConnection(connection, 1920, 1080, false, true, CameraBrand.Cameramanager, "0");
        controller.setReadFrameTimeout(10000);
        return controller;
    }

    /** The NAL units the decoder gets: all but SEI and access unit delimiters. */
    private static List<byte[]> nals(List<CameraMedia.AccessUnit> units) {
        List<byte[]> nals = new ArrayList<>();
        for (CameraMedia.AccessUnit unit : units) {
            for (byte[] nal : unit.nals) {
                // The NAL type is the low five bits of the header byte.
                int type = nal[0] & 0x1F;
                if (type != 6 && type != 9) {
                    nals.add(nal);
                }
            }
        }
        return nals;
    }

    private List<String> methods() {
        List<String> methods = new ArrayList<>();
        for (DeviceRequest request : camera.getRtspRequests()) {
            methods.add(request.method);
        }
        return methods;
    }

    private static byte[] startCoded(byte[] nal) {
        // A new array starts zeroed, so setting index 2 to 1 gives the start code 00 00 01; a
        // 2-byte NAL becomes 5 bytes.
        byte[] data = new byte[nal.length + 3];
        data[2] = 1;
        System.arraycopy(nal, 0, data, 3, nal.length);
        return data;
    }
}
