/*
 * Immutable snapshot of a download: its status, the camera event it concerns, a progress value and
 * an optional error text, passable between components as a Parcelable.
 */
package com.norlenex.nubo.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.download.EventDownloader.DownloadStatus;

public class DownloadProgress implements Parcelable {

    public final static Parcelable.Creator CREATOR = new Creator() {

        @SuppressWarnings({
                "unchecked"
        })
        public DownloadProgress createFromParcel(Parcel in) {
            return new DownloadProgress(in);
        }

        public DownloadProgress[] newArray(int size) {
            return (new DownloadProgress[size]);
        }

    };

    private final DownloadStatus status;

    private final long cameraEventId;

    private final int progress;

    private final String error;

    public DownloadProgress(DownloadStatus status) {
        // Shorter constructors fill in defaults down the chain: event id -1, progress 0, error
        // null.
        this(status, -1);
    }

    public DownloadProgress(DownloadStatus status, long cameraEventId) {
        this(status, cameraEventId, 0);
    }

    public DownloadProgress(DownloadStatus status, long cameraEventId, int progress) {
        this(status, cameraEventId, progress, null);
    }

    public DownloadProgress(DownloadStatus status, long cameraEventId, int progress, String error) {
        this.status = status;
        this.cameraEventId = cameraEventId;
        this.progress = progress;
        this.error = error;
    }

    public DownloadProgress(Parcel in) {
        // Status travels as its ordinal, so both ends must share the same DownloadStatus constant
        // order; an index outside values() throws ArrayIndexOutOfBoundsException.
        this.status = DownloadStatus.values()[(in.readInt())];
        this.cameraEventId = in.readLong();
        this.progress = in.readInt();
        // readString gives back null when writeString wrote a null error.
        this.error = in.readString();
    }

    public long getCameraEventId() {
        return cameraEventId;
    }

    public String getError() {
        return error;
    }

    public int getProgress() {
        return progress;
    }

    public DownloadStatus getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // status must be non-null here because ordinal() is called on it; the write order below
        // matches the read order in the Parcel constructor.
        dest.writeInt(status.ordinal());
        dest.writeLong(cameraEventId);
        dest.writeInt(progress);
        dest.writeString(error);
    }
}
