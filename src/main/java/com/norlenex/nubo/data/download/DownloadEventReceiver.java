/*
 * Receives download status broadcasts and passes the DownloadProgress extra they carry to the
 * listener given at construction.
 */
package com.norlenex.nubo.data.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norlenex.nubo.data.model.DownloadProgress;

public class DownloadEventReceiver extends BroadcastReceiver {

    private DownloadProgressListener listener;

    public DownloadEventReceiver(DownloadProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener, every broadcast is ignored.
        if (listener == null)
            return;

        // Only this exact action is handled; any other action is ignored, even if the registered
        // filter lets it through.
        if (!intent.getAction().equals("Download Status Listener"))
            return;

        // Null when the broadcast has no such extra, and passed on to the listener unchanged.
        DownloadProgress progress = intent.getParcelableExtra("Download Status");
        listener.onProgress(progress);
    }

    public interface DownloadProgressListener {

        void onProgress(DownloadProgress progress);
    }
}
