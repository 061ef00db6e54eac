/*
 * Writes a bitmap to a PNG file in the pictures directory given by StoragePaths, on whatever
 * thread runs it, then reports the result through an optional callback and asks the media scanner
 * to index the new file. run only calls saveBitmap, which checks that storage is writable, builds
 * the target file via getFile, creates it, compresses the bitmap into it and always closes the
 * stream. The timestamp is fixed when the saver is constructed, so the file name reflects creation
 * time rather than when run executes.
 */
package app.media.bitmap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import app.log.AppLog;
import app.util2.DateFormats;
import app.util2.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapSaver implements Runnable {
    private static final String LOG_TAG = "BitmapSaverRunnable";

    private static final String EXTENSION = ".png";

    private Context context;
    private Bitmap bitmap;
    private String cameraName;
    /**
     * Milliseconds since the epoch; only used to build the file name.
     */
    private long timestamp;
    private SaveCallback listener;

    public BitmapSaver(Context context, Bitmap bitmap, String cameraName, SaveCallback callback) {
        this.context = context;
        this.bitmap = bitmap;
        this.cameraName = cameraName;
        this.listener = callback;
        timestamp = System.currentTimeMillis();
    }

    public BitmapSaver(Context context, Bitmap bitmap, String cameraName, long timestamp,
                       SaveCallback callback) {
        this.context = context;
        this.bitmap = bitmap;
        this.cameraName = cameraName;
        this.timestamp = timestamp;
        this.listener = callback;
    }

    /**
     * Creates the directory if absent, ignoring whether mkdirs succeeds, and names the file
     * "<formatted timestamp> <cameraName>.png", e.g. camera "Front" gives "<formatted time>
     * Front.png".
     */
    private File getFile() {
        File picturesDirectory = new File(StoragePaths.getPicturesDirectory(context));
        if (!picturesDirectory.exists()) {
            picturesDirectory.mkdirs();
        }

        String fileName;
        fileName = String.format("%s %s%s",
                DateFormats.newFileTimestampFormat().format(timestamp),
                cameraName,
                EXTENSION);

        return new File(picturesDirectory, fileName);
    }

    /**
     * With no listener the result is simply dropped.
     */
    private void notifyCallback(boolean result) {
        if (listener != null) {
            listener.onSaveResult(result);
        }
    }

    private void saveBitmap() {
        if (!StoragePaths.isExternalStorageWritable()) {
            notifyCallback(false);
            return;
        }

        File file = getFile();
        if (file == null) {
            AppLog.logDebug(LOG_TAG, "Error creating media file, check storage permissions");
            notifyCallback(false);
            return;
        }

        try {
            // If the name already exists createNewFile returns false without throwing, and the
            // stream below overwrites that file.
            file.createNewFile();
        } catch (IOException e) {
            AppLog.logError(LOG_TAG, "saveBitmap: ", e);
            notifyCallback(false);
            return;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so Android ignores the quality value 100 here. A return inside this
            // try still runs the finally block that closes the stream.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                AppLog.logDebug(LOG_TAG, "saveBitmap: compression failed");
                notifyCallback(false);
                return;
            }
            fos.flush();

            // if we got this far it should have succeeded
            notifyCallback(true);

            // Success is reported before the stream is closed; a later close failure is only
            // logged. The bitmap is recycled only on success, so the caller must not draw it again
            // afterwards.
            bitmap.recycle();
            scanMedia(file);

        } catch (IOException e) {
            AppLog.logError(LOG_TAG, "saveBitmap: ", e);
            notifyCallback(false);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                AppLog.logError(LOG_TAG, "saveBitmap: ", e);
            }
        }
    }

    private void scanMedia(File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    @Override
    public void run() {
        saveBitmap();
    }

    /**
     * Receives false on any failure path and true only after compression and flush succeed.
     */
    public interface SaveCallback {
        public void onSaveResult(boolean code);
    }
}
