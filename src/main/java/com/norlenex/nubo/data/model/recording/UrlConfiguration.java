/*
 * Holds the RTSP and MP4 links for one recording, filled by Gson from the JSON key above each
 * field and passed through Parcel with writeValue and readValue.
 */
package com.norlenex.nubo.data.model.recording;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Stream urls of a recording for the various protocols
 */
public class UrlConfiguration implements Parcelable
{
	@SerializedName("rtsp")
	private String rtsp;

	@SerializedName("rtspSsl")
	private String rtspSsl;

	@SerializedName("rtspHttp")
	private String rtspHttp;

	@SerializedName("rtspHttps")
	private String rtspHttps;

	@SerializedName("mp4Http")
	private String mp4Http;

	@SerializedName("mp4Https")
	private String mp4Https;

	public UrlConfiguration(Parcel in)
	{
		// Each readValue matches a writeValue in writeToParcel, in the same six-field order.
		// Because writeValue records a type tag, a null link is written and read back as null.
		this.rtsp = (String) in.readValue(String.class.getClassLoader());
		this.rtspSsl = (String) in.readValue(String.class.getClassLoader());
		this.rtspHttp = (String) in.readValue(String.class.getClassLoader());
		this.rtspHttps = (String) in.readValue(String.class.getClassLoader());
		this.mp4Http = (String) in.readValue(String.class.getClassLoader());
		this.mp4Https = (String) in.readValue(String.class.getClassLoader());
	}

	public String getMp4Http()
	{
		return this.mp4Http;
	}

	public String getMp4Https()
	{
		return this.mp4Https;
	}

	public String getRtsp()
	{
		return this.rtsp;
	}

	public String getRtspHttp()
	{
		return this.rtspHttp;
	}

	public String getRtspHttps()
	{
		return this.rtspHttps;
	}

	public String getRtspSsl()
	{
		return this.rtspSsl;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The order here defines the parcel layout, so a new link must be added at the same
		// position in the Parcel constructor.
		dest.writeValue(rtsp);
		dest.writeValue(rtspSsl);
		dest.writeValue(rtspHttp);
		dest.writeValue(rtspHttps);
		dest.writeValue(mp4Http);
		dest.writeValue(mp4Https);
	}

	public static final Parcelable.Creator<UrlConfiguration> CREATOR = new Creator<UrlConfiguration>()
	{
		@Override
		public UrlConfiguration createFromParcel(Parcel in)
		{
			return new UrlConfiguration(in);
		}

		@Override
		public UrlConfiguration[] newArray(int size)
		{
			return new UrlConfiguration[size];
		}
	};
}
