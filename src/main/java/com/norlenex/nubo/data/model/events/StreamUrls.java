/*
 * Wraps the HTTPS MP4 link of an event's recording, read from JSON by Gson and sent through a
 * Parcel as a single nullable string.
 */
package com.norlenex.nubo.data.model.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Class to associate event with video recording
 */
public class StreamUrls implements Parcelable
{
	@SerializedName("mp4Https")
	private String mp4Https;

	public String getMp4Https()
	{
		return this.mp4Https;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(mp4Https);
	}

	/**
	 * Private, so within this class only the CREATOR builds instances from a Parcel.
	 */
	private StreamUrls(Parcel in)
	{
		this.mp4Https = in.readString();
	}

	public static final Parcelable.Creator<StreamUrls> CREATOR = new Creator<StreamUrls>()
	{
		@Override
		public StreamUrls createFromParcel(Parcel in)
		{
			return new StreamUrls(in);
		}

		@Override
		public StreamUrls[] newArray(int size)
		{
			return new StreamUrls[size];
		}
	};
}
