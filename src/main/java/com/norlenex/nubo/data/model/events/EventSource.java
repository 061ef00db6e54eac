/*
 * Holds the id, type and account of the source an event came from, read by Gson and passed through
 * Parcel; CameraEvent uses its id as the camera id.
 */
package com.norlenex.nubo.data.model.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Class to represent the source an event was generated from
 */
public class EventSource implements Parcelable
{
	@SerializedName("sourceId")
	private long sourceId;

	@SerializedName("type")
	private String type;

	@SerializedName("accountId")
	private int accountId;

	public EventSource()
	{
		// -1 marks a source whose id was never set; CameraEvent.setCameraId creates sources
		// through this constructor before assigning the id.
		this.sourceId = -1;
	}

	public int getAccountId()
	{
		return accountId;
	}

	public long getSourceId()
	{
		return sourceId;
	}

	public String getType()
	{
		return type;
	}

	public void setAccountId(final int accountId)
	{
		this.accountId = accountId;
	}

	public void setSourceId(final long sourceId)
	{
		this.sourceId = sourceId;
	}

	public void setType(final String type)
	{
		this.type = type;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeLong(sourceId);
		dest.writeString(type);
		dest.writeInt(accountId);
	}

	/**
	 * Reads in the same order writeToParcel writes: id, type, account.
	 */
	private EventSource(Parcel in)
	{
		this.sourceId = in.readLong();
		this.type = in.readString();
		this.accountId = in.readInt();
	}

	public static final Parcelable.Creator<EventSource> CREATOR = new Parcelable.Creator<EventSource>()
	{
		@Override
		public EventSource createFromParcel(Parcel in)
		{
			return new EventSource(in);
		}

		@Override
		public EventSource[] newArray(int size)
		{
			return new EventSource[size];
		}
	};
}
