/*
 * Scans the download directory for .mp4 files and turns each file name that matches the expected
 * naming pattern into a CameraEvent for the app's event manager. run does nothing without storage
 * permission. Otherwise listEventFiles collects bare file names, and toCameraEvents keeps only the
 * names that parseEventFileName accepts.
 */
package app.task;

import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.events.CameraEvent;

import d.m.a.i.permission.PermissionChecker;
import app.util2.DateFormats;
import app.util2.StoragePaths;
import app.log.AppLog;

import io.reactivex.annotations.NonNull;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraEventScanTask implements Runnable {

    private static final String TAG = "CheckDEventsTask";

    private final PermissionChecker permissionChecker;

    public CameraEventScanTask(PermissionChecker checker) {
        permissionChecker = checker;
    }

    @Override
    public void run() {
        if (permissionChecker.hasStoragePermission()) {
            M2Application.getEventManager().addEvents(toCameraEvents(listEventFiles()));
        }
    }

    @NonNull
    private List<String> listEventFiles() {
        List<String> list = new ArrayList<>();
        File dir = new File(StoragePaths.getDownloadDirectory(null));
        AppLog.logWarning(TAG, "getFileList: " + dir.getPath());
        if (dir.exists()) {
            // File.list returns names without the directory part, and returns null on an I/O
            // error; the null check below covers that case.
            String[] files = dir.list((parentDir, name) -> name.endsWith(".mp4"));
            if (files != null) {
                Collections.addAll(list, files);
            }
        }
        return list;
    }

    @NonNull
    private List<CameraEvent> toCameraEvents(List<String> list) {
        List<CameraEvent> result = new ArrayList<>();
        for (String file : list) {
            CameraEvent event = parseEventFileName(file);
            if (event == null) continue;
            result.add(event);
        }
        return result;
    }

    /**
     * Expects a 23-character timestamp prefix, then cameraId#eventId, an optional '-' suffix and
     * the extension. Example: prefix + "cam7#12-x.mp4" is cut at the last '-' to "cam7#12", giving
     * camera "cam7" and event 12.
     */
    private CameraEvent parseEventFileName(String path) {
        try {
            if (path.length() < 23) {
                return null;
            }

            String timestamp = path.substring(0, 23);
            String extra = path.substring(23).trim();

            // Cut off the part from the last '-', or else the file extension
            if (extra.indexOf('-') > 0) {
                extra = extra.substring(0, extra.lastIndexOf('-'));
            } else {
                // A name with no '.' makes lastIndexOf return -1, and substring then throws; that
                // exception is caught below and yields null.
                extra = extra.substring(0, extra.lastIndexOf('.'));
            }

            String[] ids = extra.split("#");
            // Needs exactly one '#'. For example, "cam7#" splits to a single element and "a#1#2"
            // to three, and both are rejected.
            if (ids.length != 2) {
                return null;
            }

            String cameraId = ids[0];
            int eventId;
            try {
                eventId = Integer.parseInt(ids[1]);
            } catch (NumberFormatException e) {
                return null;
            }

            // A prefix that doesn't match the file timestamp format throws ParseException and
            // yields null.
            long t = DateFormats.newFileTimestampFormat().parse(timestamp).getTime();

            // The bare file name, not a full path, is stored with the event.
            return new CameraEvent(eventId, cameraId, t, path);
        } catch (StringIndexOutOfBoundsException | ParseException e) {
            return null;
        }
    }
}
