/*
 * Models one camera event parsed by Gson from the API, plus local-only state (download progress,
 * camera name, time zone, recording file name) set afterwards through setters, and carries it
 * between Android components via Parcel. The camera id is resolved through the nested EventSource,
 * which is created on demand from the flat cameraId field when the response had no source. Display
 * name, priority and the unknown-type fallback are all derived from the type string. The Parcel
 * constructor must read fields in the same order that writeToParcel writes them.
 */
package com.norlenex.nubo.data.model.events;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.DownloadProgress;

import app.download.EventDownloader;
import app.taldalio.device.DetectionEvent;
import nubo.camera.events.EventTypeUtils;
import timezone.TimeFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraEvent implements Parcelable
{

	private static final String FILE_EXTENSION = ".mp4";
	/**
	 * Substituted by getType when type is null, and compared against in isUnknownType.
	 */
	private static final String UNKNOWN_TYPE = "unknown";

	/**
	 * Gson accepts either "eventId" or "id" when reading; the alternate name is used only for
	 * input.
	 */
	@SerializedName(value = "eventId", alternate = "id")
	private long eventId;

	@SerializedName(value = "type", alternate = "eventType")
	private String type;

	@SerializedName("timestamp")
	private Date timestamp;

	@SerializedName("duration")
	private String duration;

	@SerializedName("faceId")
	private String faceId;

	@SerializedName("source")
	private EventSource source;

	@SerializedName("streamUrls")
	private StreamUrls streamUrls;

	/**
	 * Also read from a "read" key; equals compares it, so toggling the flag changes equality.
	 */
	@SerializedName(value = "recordingPlayed", alternate = "read")
	private boolean recordingPlayed;

	@SerializedName("category")
	private String category;

	// Non API based properties
	private DownloadProgress downloadProgress;
	private String cameraName;
	private String timeZone;
	private String fileName;
	/**
	 * Used by getDateString to produce eight digits (year, month, day) in the device's default
	 * time zone, not the event's timeZone.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.US);

	/**
	 * Flat camera id from the API; getCameraId copies it into a new EventSource only when source
	 * is absent, and setCameraId never updates this field.
	 */
	@SerializedName("cameraId")
	private long cameraId;

	@SerializedName("accountId")
	private int accountId;

	/**
	 * Leaves eventId at 0 and source null, so getCameraId later builds a source from the cameraId
	 * field, which is also 0 here.
	 */
	public CameraEvent(String type, long timestamp)
	{
		this.type = type;
		this.timestamp = new Date(timestamp);
	}

	public void setDuration(final String duration)
	{
		this.duration = duration;
	}

	public void setFaceId(final String faceId)
	{
		this.faceId = faceId;
	}

	public void setFileName(final String fileName)
	{
		this.fileName = fileName;
	}

	public void setRecordingPlayed(final boolean read)
	{
		this.recordingPlayed = read;
	}

	public void setTimeZone(final String timeZone)
	{
		this.timeZone = timeZone;
	}

	public void setTimestamp(final long timestamp)
	{
		this.timestamp = new Date(timestamp);
	}

	public void setType(final String type)
	{
		this.type = type;
	}

	/**
	 * Copies the played flag and file name from another CameraEvent
	 */
	public void copyPlaybackDetails(final CameraEvent participant)
	{
		this.recordingPlayed = participant.isRecordingPlayed();
		this.fileName = participant.getFileName();
	}

	/**
	 * Prefers the nested source; if it is missing, a new one is created with the flat cameraId.
	 * For example, a response with cameraId 42 and no source returns 42, and that source is kept
	 * for later calls.
	 */
	public long getCameraId()
	{
		if (this.source == null)
		{
			this.source = new EventSource();
			this.source.setSourceId(this.cameraId);
		}
		return this.source.getSourceId();
	}

	/**
	 * Returns camera name.
	 */
	public String getCameraName()
	{
		return this.cameraName;
	}

	public String getCategory()
	{
		return this.category;
	}

	public String getDateString()
	{
		return DATE_FORMAT.format(this.timestamp);
	}

	/**
	 * Looks up the detection definition for this type. If the event has a category and that
	 * definition translates it, the translation is returned; otherwise the generic name for the
	 * type is. This reads the raw type field, so a null type is not turned into unknown here.
	 */
	public String getDisplayName()
	{
		DetectionEvent analytic = M2Application.getEventManager().getEntries().get(this.type);

		if (this.category != null && analytic != null && analytic.getCategoriesTranslated() != null
				&& analytic.getCategoriesTranslated().containsKey(this.category))
		{
			return analytic.getCategoriesTranslated().get(this.category);
		}
		return EventTypeUtils.getEventDisplayName(this.type);
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (!(o instanceof CameraEvent))
			return false;

		CameraEvent that = (CameraEvent) o;
		// Events are equal when their ids and played flags match. The file name is compared only
		// when this event has one, so an event with a null file name matches one with any file
		// name.
		if (this.eventId != that.eventId)
			return false;
		if (this.recordingPlayed != that.recordingPlayed)
			return false;
		if (this.fileName != null && !this.fileName.equals(that.fileName))
			return false;

		return true;
	}

	/**
	 * Returns the download progress of the event.
	 */
	public DownloadProgress getDownloadProgress()
	{
		// Lazily created
		if (this.downloadProgress == null)
		{
			this.downloadProgress = new DownloadProgress(EventDownloader.DownloadStatus.NotStarted, this.eventId);
		}
		return this.downloadProgress;
	}

	/**
	 * Returns event duration.
	 */
	public String getDuration()
	{
		return this.duration;
	}

	/**
	 * Returns the type of the CameraEvent.
	 */
	public String getType()
	{
		// Replaces a null type in place, so after the first call the field itself holds unknown.
		if (this.type == null)
		{
			this.type = UNKNOWN_TYPE;
		}
		return this.type;
	}

	@Override
	public int hashCode()
	{
		// Uses only eventId, which equals also requires to match, so equal events always share a
		// hash.
		return Long.valueOf(this.eventId).hashCode();
	}

	public String getFaceId()
	{
		return this.faceId;
	}

	/**
	 * Returns the file name of the video recording
	 */
	public String getFileName()
	{
		return this.fileName;
	}

	/**
	 * For camera name Porch and event 17 this builds "<date> Porch#17.mp4", with the date printed
	 * by TimeFormat in the event's own time zone; a null camera name becomes the text null.
	 */
	public String getRecordingFileName()
	{
		// Format the timestamp in the camera's time zone and append the camera name and eventId
		final String eventDate = TimeFormat.getDateTimeFormatter().withZone(TimeFormat.getDateTimeZone(this.timeZone)).print(this.timestamp.getTime());

		return eventDate + " " + this.cameraName + "#" + this.eventId + FILE_EXTENSION;
	}

	/**
	 * Returns the event id.
	 */
	public long getEventId()
	{
		return this.eventId;
	}

	/**
	 * Returns the event priority
	 */
	public int getPriority()
	{
		return EventTypeUtils.getEventPriority(this.type);
	}

	/**
	 * Returns the stream urls.
	 */
	public StreamUrls getStreamUrls()
	{
		return this.streamUrls;
	}

	/**
	 * Returns the camera's time zone.
	 */
	public String getTimeZone()
	{
		return this.timeZone;
	}

	/**
	 * Returns the timestamp of the event in milliseconds
	 */
	public long getTimestampMillis()
	{
		return this.timestamp.getTime();
	}

	/**
	 * Returns the timestamp of the event as a Date object
	 */
	public Date getTimestamp()
	{
		return this.timestamp;
	}

	/**
	 * Returns the timestamp of the CameraEvent.
	 */
	public long getTime()
	{
		return this.timestamp.getTime();
	}

	/**
	 * Returns if the event has been downloaded
	 */
	public boolean isDownloaded()
	{
		// Goes through getDownloadProgress, so an event with no progress yet reports not
		// downloaded instead of failing.
		return this.getDownloadProgress().getStatus() == EventDownloader.DownloadStatus.Completed;
	}

	/**
	 * Returns if the event is of an unknown type or not.
	 */
	public boolean isUnknownType()
	{
		return getType().equals(UNKNOWN_TYPE);
	}

	@NonNull
	@Override
	public String toString()
	{
		// Reads the source id if present, else the flat cameraId, without creating a source the
		// way getCameraId does.
		return String.format(Locale.US, "CameraEvent{ _cameraId=%d, _type=%s, timestamp=%s }", this.source != null ? this.source.getSourceId() : this.cameraId, this.type, this.timestamp);
	}

	public boolean isLocal()
	{
		return false;
	}

	public boolean isRecordingPlayed()
	{
		return this.recordingPlayed;
	}

	/**
	 * Writes only into source, creating one (which starts at -1) if needed; the flat cameraId
	 * field keeps its old value.
	 */
	public void setCameraId(final long cameraId)
	{
		if (this.source == null)
		{
			this.source = new EventSource();
		}
		this.source.setSourceId(cameraId);
	}

	public void setCameraName(final String cameraName)
	{
		this.cameraName = cameraName;
	}

	public void setCategory(final String category)
	{
		this.category = category;
	}

	public void setDownloadProgress(final DownloadProgress downloadStatus)
	{
		this.downloadProgress = downloadStatus;
	}

	/**
	 * Type stays null, so getType reports unknown for events built this way.
	 */
	public CameraEvent(final long eventId, final String name, final long timestamp, final String fileName)
	{
		this.eventId = eventId;
		this.timestamp = new Date(timestamp);
		this.cameraName = name;
		this.fileName = fileName;
	}

	/**
	 * Reordering either this or writeToParcel shifts every later value. Download progress is not
	 * carried and is recreated as not started on first access.
	 */
	public CameraEvent(Parcel in)
	{
		this.eventId = in.readLong();
		this.type = in.readString();
		this.timestamp = new Date(in.readLong());
		this.duration = in.readString();
		this.source = in.readParcelable(EventSource.class.getClassLoader());
		this.streamUrls = in.readParcelable(StreamUrls.class.getClassLoader());
		this.cameraName = in.readString();
		this.timeZone = in.readString();
		this.fileName = in.readString();
		this.cameraId = in.readLong();
		this.accountId = in.readInt();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeLong(eventId);
		dest.writeString(type);
		// The timestamp travels as epoch milliseconds and is rebuilt into a Date on read.
		dest.writeLong(timestamp.getTime());
		dest.writeString(duration);
		// writeParcelable accepts null and readParcelable then returns null, so a missing source
		// or streamUrls survives the round trip.
		dest.writeParcelable(source, 0);
		dest.writeParcelable(streamUrls, 0);
		dest.writeString(cameraName);
		dest.writeString(timeZone);
		dest.writeString(fileName);
		dest.writeLong(cameraId);
		dest.writeInt(accountId);
	}

	public static final Parcelable.Creator<CameraEvent> CREATOR = new Parcelable.Creator<CameraEvent>()
	{
		@Override
		public CameraEvent createFromParcel(Parcel in)
		{
			return new CameraEvent(in);
		}

		@Override
		public CameraEvent[] newArray(int size)
		{
			return new CameraEvent[size];
		}
	};
}
