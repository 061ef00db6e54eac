/*
 * Checks that RtspResponseTracker.awaitResponse blocks until a response with the asked CSeq
 * arrives from another thread. It also checks that responses sharing a CSeq are handed out in the
 * order they were added.
 */
package app.media.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RtspResponseTrackerTest {

    @Test
    public void awaitReturnsTheResponseWithItsCseqWhenAnotherThreadAddsIt() throws Exception {
        final RtspResponseTracker tracker = new RtspResponseTracker();
        try {
            Thread reader = new Thread(() -> {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    return;
                }
                // These come after a 200 ms delay, so the main thread is already waiting. They
                // arrive out of CSeq order: CSeq 2 first, then two responses for CSeq 1.
                tracker.addResponse(new RtspResponse(200, 2, null, "second"));
                tracker.addResponse(new RtspResponse(454, 1, null, "first"));
                tracker.addResponse(new RtspResponse(200, 1, null, "again"));
            });
            reader.start();

            long start = System.currentTimeMillis();
            RtspResponse first = tracker.awaitResponse(1);
            // The 3000 ms bound is far above the 200 ms delay, so a wait that missed its wake-up
            // fails here.
            assertTrue(System.currentTimeMillis() - start < 3000);
            assertEquals(454, first.getCode());
            assertEquals("first", first.getBody());
            // The second wait for CSeq 1 returns the later response, not the one already returned.
            assertEquals("again", tracker.awaitResponse(1).getBody());
            assertEquals("second", tracker.awaitResponse(2).getBody());
            assertTrue(tracker.hasResponse(2));
            reader.join();
        } finally {
            // This sits in finally, so it runs whether or not an assertion failed.
            tracker.cancelCleanup();
        }
    }
}
