/*
 * Downloads the MP4 recording of one camera event into the app's download directory and reports
 * progress through a broadcast and a system notification. start() first reports Downloading, then
 * fetches the event's metadata through the server job service; on success downloadFromEvent picks
 * the HTTPS MP4 URL and download() streams the body to disk in 4096-byte chunks. Every status goes
 * through dispatchProgress, which throttles Downloading updates, deletes the output file on Error
 * and passes the rest to broadcastProgress. That method stores the progress on the event, so the
 * notification code reads the latest status from the event rather than from a parameter.
 */
package app.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.norlenex.nubo.R;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.DownloadProgress;
import com.norlenex.nubo.data.model.events.CameraEvent;

import app.util2.DateFormats;
import app.util2.StoragePaths;
import app.log.AppLog;

import d.m.a.g.k.c.g.header.AuthorizationType;
import d.m.a.g.k.c.g.header.HeadersProvider;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class EventDownloader {
    private static final String LOG_TAG = "EventDownloader";
    private static final String ACCEPT_HEADER = "Accept";
    private static final String MIME_TYPE_MP4 = "video/mp4";
    /**
     * Applied to both the connect and the read timeout of each client, so a stream that sends no
     * data for three minutes fails.
     */
    private static final int TIMEOUT_SECONDS = 180;
    /**
     * Minimum gap between two broadcast Downloading updates; Completed and Error bypass it.
     */
    private static final int PROGRESS_INTERVAL_MS = 500;
    /**
     * Minimum gap between two notification refreshes while downloading, checked separately from
     * the broadcast throttle.
     */
    private static final long MIN_NOTIFY_DELAY_MS = 300;
    private static final int BUFFER_SIZE = 4096;
    private static final int HTTP_OK = 200;
    private final Context context;
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    private final CameraEvent event;
    private static String channelId = "CameraManager Event Download";
    /**
     * Set before the channel is created, so later notifications from this instance do not create
     * it again.
     */
    private volatile boolean channelCreated;
    /**
     * Both start at zero, so the first Downloading update and the first notification are never
     * throttled.
     */
    private long lastProgressTime, lastNotifyTime;

    public EventDownloader(Context context, @NonNull CameraEvent event) {
        this.context = context;
        this.event = event;
    }

    /**
     * Tries up to three times to create the download directory, stopping once it exists or mkdirs
     * succeeds; if every attempt fails it returns quietly and the failure surfaces when the output
     * stream is opened, which ends as Error.
     */
    private void ensureDirectory() {
        File fileDirectory = new File(StoragePaths.getDownloadDirectory(context));
        int displayRetry = 3;
        while (displayRetry-- > 0) {
            if (!fileDirectory.exists() && !fileDirectory.mkdirs()) continue;
            else break;
        }
    }

    /**
     * Copies the user-authorization headers into a new map so adding Accept: video/mp4 leaves the
     * map HeadersProvider returned untouched.
     */
    private Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<>(HeadersProvider.getHeaders(AuthorizationType.User));
        headers.put(ACCEPT_HEADER, MIME_TYPE_MP4);
        return headers;
    }

    /**
     * Removes the partially written file after an error; the result of delete is ignored.
     */
    private void deleteOutputFile() {
        File file = getOutputFile();
        if (file.exists()) {
            file.delete();
        }
    }

    private OkHttpClient buildClient() {
        return new OkHttpClient.Builder()
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Receives the freshly fetched event; only its HTTPS MP4 URL is used, while ids and the file
     * name still come from the stored event. Without a URL it reports Error with a message.
     */
    private void downloadFromEvent(CameraEvent event) throws Exception {
        String streamUrl = null;
        if (event.getStreamUrls() != null) {
            streamUrl = event.getStreamUrls().getMp4Https();
        }
        if (streamUrl != null) {
            download(streamUrl);
        } else {
            dispatchProgress(new DownloadProgress(DownloadStatus.Error, this.event.getEventId(), 0, context.getString(R.string.DownloadEventNoRecordingAttached)));
        }
    }

    /**
     * Reports a metadata fetch failure as Error, which also deletes any existing output file.
     */
    private void onEventError(Throwable error) throws Exception {
        AppLog.logDebug(LOG_TAG, "getEvent()::Failed: " + error.getMessage());
        dispatchProgress(new DownloadProgress(DownloadStatus.Error, event.getEventId(), 0, context.getString(R.string.DownloadEventFailedToFetchMetadata)));
    }

    /**
     * Built from the same directory and recording file name every time, so writing, deleting,
     * scanning and the open intent all refer to one file.
     */
    private File getOutputFile() {
        return new File(StoragePaths.getDownloadDirectory(context), event.getRecordingFileName());
    }

    /**
     * Wraps the output file in a content URI from the app's FileProvider authority and grants read
     * permission, so a viewer app can open the MP4 when the Completed notification is tapped.
     */
    private PendingIntent createOpenFileIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getString(R.string.file_provider), getOutputFile()), MIME_TYPE_MP4);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Modifies progress message push frequency limitations. Currently
     * if {@link DownloadStatus#Downloading} is being dispatched
     * it will not post more often than once per {@value PROGRESS_INTERVAL_MS} ms.
     *
     * @param progress progress to dispatch
     */
    private void dispatchProgress(DownloadProgress progress) {
        // NotStarted matches no case and is dropped: nothing is stored, broadcast or notified.
        switch (progress.getStatus()) {
            case Downloading:
                throttleProgress(progress);
                break;
            case Completed:
            case Error:
                // Error shares the broadcast path with Completed but first removes the output
                // file.
                if (progress.getStatus() == DownloadStatus.Error) {
                    deleteOutputFile();
                }
                broadcastProgress(progress);
                break;
        }
    }

    private void updateNotification() {
        // Must run after the event's progress has been set, since both the skip check and the
        // switch below read the status from the event.
        if (shouldSkipNotification()) return;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) return;
        createNotificationChannel(notificationManager);
        // Recorded before building, so the next Downloading refresh measures its 300 ms gap from
        // this moment.
        lastNotifyTime = System.currentTimeMillis();
        DateFormat dateFormat = DateFormats.getSystemTimeFormat(context);
        String timestamp = dateFormat.format(event.getTimestampMillis());
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(String.format("%s %s", event.getCameraName(), timestamp))
                .setContentText(event.getRecordingFileName())
                .setSmallIcon(R.drawable.ic_push_notification)
                .setColor(context.getResources().getColor(R.color.dark));
        switch (event.getDownloadProgress().getStatus()) {
            case Downloading:
                // The bar runs from 0 to 100 and shows the integer percent computed in download().
                notificationBuilder.setProgress(100, event.getDownloadProgress().getProgress(), false);
                break;
            case Completed:
                // Completed falls through into the Error case after attaching the open intent, so
                // both end states clear the bar and auto-cancel when tapped.
                notificationBuilder.setContentIntent(createOpenFileIntent());
            case Error:
                notificationBuilder.setProgress(0, 0, false);
                notificationBuilder.setAutoCancel(true);
                break;
        }
        // The event id narrowed to int is the notification id, so every status of one event
        // replaces the same notification.
        notificationManager.notify(Long.valueOf(event.getEventId()).intValue(), notificationBuilder.build());
    }

    private void broadcastProgress(DownloadProgress progress) {
        // Stores the progress on the event first; updateNotification depends on this order. The
        // broadcast then carries the same progress under the extra key for receivers of the action
        // string.
        event.setDownloadProgress(progress);
        updateNotification();
        Intent statusIntent = new Intent("Download Status Listener");
        statusIntent.putExtra("Download Status", progress);
        context.sendBroadcast(statusIntent);
    }

    private void createNotificationChannel(NotificationManager notificationManager) {
        // Notification channels exist only from Android O on; the flag limits creation to once per
        // instance.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || channelCreated) return;
        channelCreated = true;
        CharSequence name = context.getString(R.string.Download);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        notificationManager.createNotificationChannel(new NotificationChannel(channelId, name, importance));
    }

    /**
     * Terminal states are never skipped. Example: with the last refresh at t=1000 ms, a
     * Downloading status at t=1200 is skipped, while Completed at t=1200 is shown.
     */
    private boolean shouldSkipNotification() {
        DownloadProgress progress = event.getDownloadProgress();
        if (progress == null) return true;
        switch (progress.getStatus()) {
            case Completed:
            case Error:
                return false;
        }
        long now = System.currentTimeMillis();
        return now - lastNotifyTime < MIN_NOTIFY_DELAY_MS;
    }

    private void throttleProgress(DownloadProgress progress) {
        long now = System.currentTimeMillis();
        // Example: broadcasts at t=0 and t=600 pass, while an update at t=400 is dropped, not
        // queued.
        if (now - lastProgressTime < PROGRESS_INTERVAL_MS) return;
        lastProgressTime = System.currentTimeMillis();
        broadcastProgress(progress);
    }

    private Call newCall(String url) {
        ensureDirectory();
        Request request = buildRequest(url, buildHeaders());
        return buildClient().newCall(request);
    }

    private Request buildRequest(String url, Map<String, String> headers) {
        Request.Builder requestBuilder = new Request.Builder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // header() replaces any earlier value of the same name, so each header is sent with
            // one value.
            requestBuilder.header(entry.getKey(), entry.getValue());
        }
        return requestBuilder.url(url).get().build();
    }

    /**
     * execute() blocks the calling thread, and the read loop below runs synchronously on it.
     */
    private void download(@NonNull String url) {
        Call call = newCall(url);
        ensureDirectory();
        File outputFile = getOutputFile();
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            // The output file is opened, truncating any earlier copy, before the request is sent,
            // so a failed request leaves an empty file that the Error dispatch then deletes.
            outputStream = new FileOutputStream(outputFile);
            Response response = call.execute();
            ResponseBody responseBody = response.body();
            // Any status other than 200, including other 2xx codes, counts as failure.
            if (response.code() != HTTP_OK || responseBody == null) {
                if (responseBody != null) {
                    responseBody.close();
                }
                outputStream.close();
                dispatchProgress(new DownloadProgress(DownloadStatus.Error, event.getEventId()));
                return;
            }
            inputStream = responseBody.byteStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            // contentLength is -1 when the server sends no length; progress then stays 0 until the
            // end-of-stream branch below.
            long total = 0, readCount, length = responseBody.contentLength();
            while ((readCount = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, (int) readCount);
                total += readCount;
                // Example: with length 8192, the first 4096-byte read gives total 4096 and
                // progress 50; the second gives 8192, progress 100, and takes the Completed
                // branch.
                int progress = length < 0 ? 0 : (int) (total * 100 / (float) length);
                DownloadProgress downloadProgress;
                // When the length is known, completion is detected by byte count, not by end of
                // stream. The media scan broadcast is sent once the last byte has been counted.
                if (length >= 0 && total >= length) {
                    downloadProgress = new DownloadProgress(DownloadStatus.Completed, event.getEventId(), progress);
                    scanMediaFile(outputFile);
                } else {
                    downloadProgress = new DownloadProgress(DownloadStatus.Downloading, event.getEventId(), progress);
                }
                dispatchProgress(downloadProgress);
            }
            // With an unknown length, completion is reported only after end of stream, at 100
            // percent.
            if (length < 0) {
                scanMediaFile(outputFile);
                dispatchProgress(new DownloadProgress(DownloadStatus.Completed, event.getEventId(), 100));
            }
        } catch (IOException e) {
            // Network, HTTP and file write failures all end here as Error, which deletes the
            // partial file.
            AppLog.logDebug(LOG_TAG, "download()::Failed: " + e.getMessage());
            dispatchProgress(new DownloadProgress(DownloadStatus.Error, event.getEventId()));
        } finally {
            // Close failures are only logged; the status already dispatched stands.
            try {
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                AppLog.logDebug(LOG_TAG, "download()::Failed to close streams: " + e.getMessage());
            }
        }
    }

    /**
     * Asks the media scanner to index the file so gallery apps can list it.
     */
    private void scanMediaFile(File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    public void start() {
        // Reports Downloading before any network work, so listeners and the notification show the
        // download starting; the metadata request's result drives everything after.
        dispatchProgress(new DownloadProgress(DownloadStatus.Downloading, event.getEventId()));
        subscriptions.add(
                M2Application.getServerApi().getJobService()
                        .getEvent(event.getEventId())
                        .subscribe(
                                this::downloadFromEvent,
                                this::onEventError
                        )
        );
    }

    public enum DownloadStatus {
        /**
         * Never dispatched by this class; dispatchProgress ignores it.
         */
        NotStarted,
        Downloading,
        Completed,
        Error
    }
}
