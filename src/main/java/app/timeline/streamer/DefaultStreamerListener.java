/*
 * Streamer listener whose every callback only writes a verbose log line: enum states are logged by
 * name and durations as raw milliseconds. It changes no state and calls nothing back, so it can be
 * passed wherever a CameraStreamerListener is needed with no effect beyond logging.
 */
package app.timeline.streamer;

import app.log.AppLog;
import app.streaming.CameraStreamer;
import app.streaming.CameraStreamerListener;
import app.streaming.StreamState;

import java.util.Date;

public class DefaultStreamerListener implements CameraStreamerListener {
    private static final String TAG = "DefaultStreamerListener";

    @Override
    public void onStreamingStateChanged(CameraStreamer.StreamingState newState) {
        AppLog.logVerbose(TAG, "onAudioStreamingStateChanged()::" + newState.name());
    }

    @Override
    public void onPlaybackStateChanged(CameraStreamer.PlaybackState newState) {
        AppLog.logVerbose(TAG, "onPlaybackStateChanged()::" + newState.name());
    }

    @Override
    public void onItemStatusChanged(StreamState.Status newStatus) {
        AppLog.logVerbose(TAG, "onCurrentItemStatusChanged()::" + newStatus.name());
    }

    @Override
    public void onDurationChanged(long durationMs) {
        AppLog.logVerbose(TAG, "onCurrentItemDurationChanged()::" + durationMs);
    }

    @Override
    public void onStatusChanged(CameraStreamer.StreamerStatus newStatus) {
        AppLog.logVerbose(TAG, "onStatusChanged()::" + newStatus.name());
    }

    @Override
    public void onVideoFrame(byte[] snapshot, long timestamp) {
        // The frame bytes are not logged; the timestamp is read as epoch milliseconds and printed
        // as a Date.
        AppLog.logVerbose(TAG, "onSnapshotTaken()::" + new Date(timestamp));
    }
}
