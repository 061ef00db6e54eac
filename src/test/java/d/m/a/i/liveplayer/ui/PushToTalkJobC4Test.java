/*
 * Checks push-to-talk from the live dialog. The shadowed microphone yields an alternating
 * +1000/-1000 wave, and the talk button must start a chunked PUT to the StandInCamera. The test
 * reads the received bytes back as samples and compares them with the wave. A second tap on the
 * same button must close the upload. The decoder and dialog helpers come from
 * LivePlayDialogJobC1Test.
 */
package d.m.a.i.liveplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norlenex.nubo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import device.PushUpload;
import device.StandInCamera;
import host.AppHost;
import host.JobRun;

/** C4: push-to-talk from the live dialog: the microphone's PCM goes to the camera as G.711 in a chunked PUT. */
@RunWith(RobolectricTestRunner.class)
public class PushToTalkJobC4Test {

    /** The microphone hears a square wave of +-1000. */
    private static final short LEVEL = 1000;

    private JobRun run;
    private StandInCamera camera;

    @Before
    public void setUp() throws Exception {
        run = new JobRun();
        camera = new StandInCamera();
        camera.start();
        run.cloud().setCameraHost(StandInCamera.HOST, camera.getPorts().plain);
        LivePlayDialogJobC1Test.installPassThroughDecoder();
        // Each read fills the buffer with 16-bit little-endian samples, +1000 at even sample
        // indexes and -1000 at odd ones; 1000 is 0x03E8, so it is written as E8 03. The loop
        // writes only whole two-byte samples, so an odd last byte is left as it was, yet the full
        // size is still reported as read.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                for (int i = 0; i + 1 < sizeInBytes; i += 2) {
                    short sample = (i / 2) % 2 == 0 ? LEVEL : (short) -LEVEL;
                    audioData[offsetInBytes + i] = (byte) sample;
                    audioData[offsetInBytes + i + 1] = (byte) (sample >> 8);
                }
                return sizeInBytes;
            }
        });
        run.logIn();
    }

    @After
    public void tearDown() throws Exception {
        // The source is cleared first, so AudioRecord in later tests no longer reads this wave.
        ShadowAudioRecord.clearSource();
        camera.stop();
        run.stop();
    }

    @Test
    public void c4TalkSendsTheMicrophoneAsMuLawToTheCamera() throws Exception {
        LivePlayDialog dialog = LivePlayDialogJobC1Test.openDialog(101);
        assertTrue(dialog.isPlaying());

        dialog.findViewById(R.id.talk_button).performClick();
        AppHost.settle(300);
        PushUpload upload = camera.awaitPushUpload(5000);
        assertNotNull(upload);
        // The test waits up to 5 s for 3200 bytes of upload before inspecting the samples.
        assertTrue(upload.awaitBytes(3200, 5000));
        short[] samples = upload.samples(false);
        assertEquals("PUT", upload.request.method);
        assertEquals("/cameras/101/audio", upload.request.uri);
        // Lower-casing the header lets the Bearer scheme match in any case.
        assertTrue(upload.request.header("Authorization").toLowerCase().startsWith("bearer "));
        // 200 ms of 8 kHz mono a chunk: 1600 G.711 bytes
        assertEquals(Integer.valueOf(1600), upload.chunkSizes().get(0));
        // The first chunk's 1600 samples must alternate as the source wrote them, each within 40
        // of ±1000. That checks sample order and sign while allowing for mu-law rounding.
        for (int i = 0; i < 1600; i++) {
            assertEquals("sample " + i, i % 2 == 0 ? LEVEL : -LEVEL, samples[i], 40);
        }

        // End: the app hangs up the upload
        dialog.findViewById(R.id.talk_button).performClick();
        long end = System.currentTimeMillis() + 5000;
        // The test waits up to 5 s for the upload to close after the second tap.
        while (!upload.isClosed() && System.currentTimeMillis() < end) {
            AppHost.settle(50);
        }
        assertTrue(upload.isClosed());
        dialog.dismiss();
        // Settling after dismiss lets the dialog's closing work run before tearDown stops the
        // camera and the run.
        AppHost.settle(500);
    }
}
