/*
 * Matches RTSP replies to waiting callers by CSeq. addResponse stores a reply, records its arrival
 * time and wakes every waiter. awaitResponse blocks on the tracker's monitor, rechecking every 3
 * seconds or when notified, until a reply with the awaited CSeq appears or 30 seconds pass, then
 * removes and returns that reply. A cleanup task on a timer shared by all instances drops arrival
 * records older than 90 seconds, once a minute. cancelCleanup stops that task.
 */
package app.media.stream;

import app.util.Logger2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.TimeoutException;

public class RtspResponseTracker {
    private static final String logTag = "RtspResponseTracker";

    private static final long expiryMs = 90 * 1000;
    private static final long cleanupPeriodMs = 60 * 1000;

    /**
     * A single static timer thread runs the cleanup task of every tracker.
     */
    private static Timer timer = new Timer();

    private List<RtspResponse> responses = new ArrayList<RtspResponse>();

    /**
     * Maps CSeq to arrival time in ms. hasResponse reads only this map, and the cleanup task
     * prunes it.
     */
    private Map<Integer, Long> receivedAt = new TreeMap<Integer, Long>();

    private TimerTask cleanupTask = new TimerTask() {
        @Override
        public void run() {
            long expiredThreshold = System.currentTimeMillis() - expiryMs;
            // Locks the outer tracker, so pruning cannot interleave with addResponse.
            synchronized (RtspResponseTracker.this) {
                Iterator<Map.Entry<Integer, Long>> it = receivedAt.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<Integer, Long> entry = it.next();
                    long timeMs = entry.getValue();
                    // For example, at now = 200000 ms the threshold is 110000, so an entry
                    // recorded at 100000 is removed.
                    if (timeMs < expiredThreshold) {
                        it.remove();
                    }
                }
            }
        }
    };

    public RtspResponseTracker() {
        super();
        // The first cleanup runs one minute after construction, and then every minute.
        timer.schedule(cleanupTask, cleanupPeriodMs, cleanupPeriodMs);
    }

    public synchronized void addResponse(RtspResponse response) {
        Logger2.verbose("RtspResponseTracker", "addResponse()::" + response);

        receivedAt.put(response.getCseq(), System.currentTimeMillis());

        responses.add(response);

        // Wakes the waiters so they recheck at once instead of waiting out their 3-second slice.
        this.notifyAll();
    }

    public void cancelCleanup() {
        if (cleanupTask != null) {
            cleanupTask.cancel();
        }
    }

    public boolean hasResponse(int seq) {
        return receivedAt.containsKey(seq);
    }

    public synchronized RtspResponse awaitResponse(int cseq) throws TimeoutException {

        // A placeholder equal to any stored reply with this CSeq, because equality compares only
        // CSeq.
        RtspResponse seekedResponse = new RtspResponse(cseq);

        boolean found = false;

        long timeToGiveUpInMs = System.currentTimeMillis() + 30000;
        long millisToWait = 3000;

        while (!found) {

            // The wait below releases the lock, which lets addResponse add the awaited reply in
            // the meantime.
            if (responses.contains(seekedResponse) || (timeToGiveUpInMs <= System.currentTimeMillis())) {
                break;
            }

            // goes into waiting and releases synchronized
            try {
                // An interrupt restores the interrupt status and stops waiting.
                wait(millisToWait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }

        // A reply that arrived just before the deadline or the interrupt is still returned.
        // Otherwise TimeoutException is thrown, after an interrupt as well.
        if (responses.contains(seekedResponse)) {
            Logger2.verbose(logTag, "found response: " + seekedResponse);
            // Removes the first matching reply, so each stored reply is handed out only once.
            return responses.remove(responses.indexOf(seekedResponse));
        } else {
            throw new TimeoutException();
        }
    }
}
