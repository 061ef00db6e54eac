package app.util2;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps what the user saves: downloaded event clips and summaries, and pictures
 * taken from live video. Both are folders named after the app in the shared storage, so the
 * user finds them outside the app and they survive a reinstall.
 */
public final class StoragePaths {

    private static final String APP_FOLDER = "Nubo";

    private StoragePaths() {
    }

    /**
     * The folder of downloaded clips. The context may be null.
     */
    public static String getDownloadDirectory(Context context) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                APP_FOLDER).getPath();
    }

    public static String getPicturesDirectory(Context context) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                APP_FOLDER).getPath();
    }

    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
