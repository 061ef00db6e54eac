/*
 * Opens the live dialog for a connected camera, with a StandInCamera serving its stream. It then
 * checks playback, a pan command, a saved snapshot, and the RTSP requests the camera saw until the
 * dialog closed. Robolectric runs no real codec and makes no real texture. So the decoder is
 * registered through ShadowMediaCodec, the TextureView's surface is announced by hand, and
 * ShadowFrameTextureView hands out the frame the dialog reads back. installPassThroughDecoder and
 * openDialog are public static; PushToTalkJobC4Test reuses both.
 */
package d.m.a.i.liveplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Environment;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.feature.camerasettings.Screen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.taldalio.device.Camera;
import app.util2.StoragePaths;
import device.DeviceRequest;
import device.StandInCamera;
import host.AppHost;
import host.JobRun;

/** C1: a connected camera live in the full-screen dialog, with PTZ, snapshot and the talk button. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LivePlayDialogJobC1Test.ShadowFrameTextureView.class)
public class LivePlayDialogJobC1Test {

    private JobRun run;
    /**
     * The camera is started in setUp before its plain port is given to the cloud, and it is
     * stopped in tearDown before the run is.
     */
    private StandInCamera camera;

    @Before
    public void setUp() throws Exception {
        run = new JobRun();
        camera = new StandInCamera();
        camera.start();
        // The cloud learns the camera's host and plain port before logIn, which runs last in
        // setUp, after the decoder and the storage state are in place.
        run.cloud().setCameraHost(StandInCamera.HOST, camera.getPorts().plain);
        installPassThroughDecoder();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone's shared storage
        run.logIn();
    }

    @After
    public void tearDown() throws Exception {
        camera.stop();
        run.stop();
    }

    /** Robolectric's MediaCodec runs no codec: this one hands the units through, with a real decoder's output format. */
    public static void installPassThroughDecoder() {
        // The two 512 * 1024 values are the input and output buffer sizes, 524288 bytes each, so
        // every access unit must fit in that.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(512 * 1024, 512 * 1024,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        // The unit's bytes are copied to the output unchanged, so the decoder's
                        // output holds the depacketized data, not pixels.
                        out.put(in);
                    }

                    @Override
                    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                        // The colour format is set on the configured format, so the app reads a
                        // YUV 4:2:0 flexible output format.
                        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
                    }
                }));
    }

    /** As DashboardFragment.showCameraDialog opens it for a connected camera's full-screen button. */
    public static LivePlayDialog openDialog(long cameraId) {
        // blockingGet waits on this thread for the camera manager's result, so the camera is
        // loaded before the dialog is built.
        Camera cam = M2Application.getCameraManager().fetchCameraMode(cameraId).blockingGet();
        // A plain Activity, created, started and resumed by setup(), only hosts the dialog's
        // window.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LivePlayDialog dialog = new LivePlayDialog(host, cam);
        dialog.show();
        AppHost.settle(200);
        // the window's texture appears, as the system makes it for a shown TextureView
        TextureView texture = dialog.findViewById(R.id.zoomable_texture_view);
        // SurfaceTexture(1) takes 1 as its texture name, and 1280 by 720 is the size reported to
        // the listener.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(1), 1280, 720);
        long end = System.currentTimeMillis() + 15000;
        // The wait lasts up to 15 s, but the loop also ends on time-out, so callers must assert
        // isPlaying themselves.
        while (!dialog.isPlaying() && System.currentTimeMillis() < end) {
            AppHost.settle(50);
        }
        AppHost.settle(300); // onPlaying posts its UI work to the main thread
        return dialog;
    }

    @Test
    public void c1LiveDialogPlaysMovesTheCameraSavesASnapshotAndOffersTalk() throws Exception {
        LivePlayDialog dialog = openDialog(102);
        assertTrue(dialog.isPlaying());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.pause_button).getVisibility());
        assertTrue(dialog.findViewById(R.id.talk_button).isEnabled());

        View panTilt = dialog.findViewById(R.id.container_pan_tilt);
        assertEquals(View.VISIBLE, panTilt.getVisibility());
        panTilt.findViewById(R.id.ic_pan_left).performClick();
        // The await waits until the cloud holds a ptz resource for camera 102. Its string form
        // must then equal the exact JSON of a leftward move.
        assertTrue(Screen.await(() -> run.cloud().cameraResource(102, "ptz") != null));
        assertEquals("{\"moveType\":\"CameraPtzDirectionMove\",\"direction\":\"Left\"}",
                String.valueOf(run.cloud().cameraResource(102, "ptz")));

        dialog.findViewById(R.id.landscape_capture_button).findViewById(R.id.layout_round_button).performClick();
        // The picture goes to the directory StoragePaths returns; setUp marked external storage as
        // mounted.
        File pictures = new File(StoragePaths.getPicturesDirectory(M2Application.getAppContext()));
        long end = System.currentTimeMillis() + 5000;
        // list() is null while the directory does not exist, so both null and an empty list mean
        // no file yet. The wait lasts up to 5 s.
        while ((pictures.list() == null || pictures.list().length == 0) && System.currentTimeMillis() < end) {
            AppHost.settle(50);
        }
        assertEquals(1, pictures.list().length);
        // The file name must end with the camera's name, Garden, and the .png extension.
        assertTrue(pictures.list()[0].endsWith(" Garden.png"));

        // closing stops the stream for good: TEARDOWN, and no new DESCRIBE afterwards
        dialog.findViewById(R.id.full_screen_button).performClick();
        // Settling for 3 s leaves time for the stream to stop and the dialog to go away.
        AppHost.settle(3000);
        assertFalse(dialog.isShowing());
        // the last frame stays as the camera's snapshot, for its card on the dashboard
        assertNotNull(dialog.getCamera().getSnapshot());
        // 16 is the width of ShadowFrameTextureView's bitmap, so the kept snapshot came from the
        // TextureView's frame.
        assertEquals(16, dialog.getCamera().getSnapshot().getWidth());
        List<String> methods = new ArrayList<>();
        for (DeviceRequest request : camera.getRtspRequests()) {
            methods.add(request.method);
        }
        // Comparing the whole list fixes both order and count: two each of SETUP, PLAY and
        // TEARDOWN, and nothing after the last TEARDOWN.
        assertEquals(Arrays.asList("DESCRIBE", "SETUP", "SETUP", "PLAY", "PLAY", "TEARDOWN", "TEARDOWN"), methods);
    }

    /** The host's part: a shown TextureView hands out the frame it holds (Robolectric draws none). */
    @Implements(TextureView.class)
    public static class ShadowFrameTextureView extends ShadowView {
        @Implementation
        protected Bitmap getBitmap() {
            // Each call returns a new 16 by 9 ARGB_8888 bitmap, and the test checks the saved
            // snapshot against its width.
            return Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        }
    }
}
