/*
 * Describes a zone (name, account, address, contacts, status) and its cameras, held both as an id
 * list and as nested Camera objects; it is parsed by Gson and sent between components by Parcel.
 * The zone and each nested Camera write and read their fields in matching order. Lists go through
 * writeList and readArrayList, so a null list stays null. startStreamForCamera has no JSON
 * annotation and is toggled through its setter.
 */
package com.norlenex.nubo.data.model.zone;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norlenex.nubo.data.model.Address;

import java.util.List;

public class Zone implements Parcelable
{

	@SerializedName("zoneId")
	private Long zoneId;

	@SerializedName("name")
	private String name;

	@SerializedName("accountId")
	private Long accountId;

	@SerializedName("address")
	private Address address;

	/**
	 * Filled from the JSON key "phone" (singular) as a list of strings.
	 */
	@SerializedName("phone")
	private List<String> phones = null;

	@SerializedName("email")
	private String email;

	@SerializedName("status")
	private String status;

	@SerializedName("cameraIds")
	private List<Long> cameraIds = null;

	@SerializedName("cameras")
	private List<Camera> cameras = null;

	@SerializedName("eventTime")
	private Long eventTime;

	private boolean startStreamForCamera;

	/**
	 * Fields are read in the order writeToParcel writes them; wrapped types go through readValue,
	 * so null ids and times come back as null.
	 */
	public Zone(Parcel in)
	{
		this.zoneId = (Long) in.readValue(Long.class.getClassLoader());
		this.name = (String) in.readValue(String.class.getClassLoader());
		this.accountId = (Long) in.readValue(Long.class.getClassLoader());
		this.address = (Address) in.readValue(Address.class.getClassLoader());
		// Lists are null until read, so let the parcel create them
		this.phones = in.readArrayList(String.class.getClassLoader());
		this.email = (String) in.readValue(String.class.getClassLoader());
		this.status = (String) in.readValue(String.class.getClassLoader());
		this.cameraIds = in.readArrayList(Long.class.getClassLoader());
		this.cameras = in.readArrayList(Camera.class.getClassLoader());
		this.eventTime = (Long) in.readValue(Long.class.getClassLoader());
	}

	public Long getAccountId()
	{
		return accountId;
	}

	public Address getAddress()
	{
		return address;
	}

	public List<Long> getCameraIds()
	{
		return cameraIds;
	}

	public List<Camera> getCameras()
	{
		return cameras;
	}

	public String getEmail()
	{
		return email;
	}

	public Long getEventTime()
	{
		return eventTime;
	}

	public String getName()
	{
		return name;
	}

	public List<String> getPhones()
	{
		return phones;
	}

	public String getStatus()
	{
		return status;
	}

	public Long getZoneId()
	{
		return zoneId;
	}

	public boolean isStartStreamForCamera()
	{
		return startStreamForCamera;
	}

	public void setCameraIds(final List<Long> cameraIds)
	{
		this.cameraIds = cameraIds;
	}

	public void setStartStreamForCamera(final boolean startStreamForCamera)
	{
		this.startStreamForCamera = startStreamForCamera;
	}

	@Override
	public String toString()
	{
		// Gives Zone{ID=5::Name=Home} for zone 5 named Home; a null id prints as null.
		return "Zone{ID=" + this.zoneId + "::" + "Name=" + this.name + "}";
	}

	/**
	 * -1 stands for a zone with no id yet, while the name-only constructor leaves the id null
	 * instead.
	 */
	public Zone()
	{
		this.zoneId = -1L;
	}

	public Zone(final String name)
	{
		this.name = name;
	}

	public Zone(final Long zoneId, final String name)
	{
		this.zoneId = zoneId;
		this.name = name;
	}


	/**
	 * Camera entry inside a zone response. Every field is a nullable Integer or String, so missing
	 * JSON keys stay null.
	 */
	public static class Camera implements Parcelable
	{
		@SerializedName("cameraId")
		private Integer cameraId;

		@SerializedName("name")
		private String name;

		@SerializedName("deviceTypeId")
		private Integer deviceTypeId;

		@SerializedName("zoneId")
		private Integer zoneId;

		@SerializedName("accountId")
		private Integer accountId;

		public Integer getAccountId()
		{
			return this.accountId;
		}

		public Integer getCameraId()
		{
			return this.cameraId;
		}

		public Integer getDeviceTypeId()
		{
			return this.deviceTypeId;
		}

		public String getName()
		{
			return this.name;
		}

		public Integer getZoneId()
		{
			return this.zoneId;
		}

		/**
		 * Empty constructor, leaving every field null.
		 */
		public Camera()
		{

		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			dest.writeValue(cameraId);
			dest.writeValue(name);
			dest.writeValue(deviceTypeId);
			dest.writeValue(zoneId);
			dest.writeValue(accountId);
		}

		/**
		 * Reads the five values in the order writeToParcel writes them: camera id, name, device
		 * type, zone, account.
		 */
		public Camera(Parcel in)
		{
			this.cameraId = (Integer) in.readValue(Long.class.getClassLoader());
			this.name = (String) in.readValue(String.class.getClassLoader());
			this.deviceTypeId = (Integer) in.readValue(Long.class.getClassLoader());
			this.zoneId = (Integer) in.readValue(Integer.class.getClassLoader());
			this.accountId = (Integer) in.readValue(Integer.class.getClassLoader());
		}

		public static final Parcelable.Creator<Camera> CREATOR = new Parcelable.Creator<Camera>()
		{
			@Override
			public Camera createFromParcel(Parcel in)
			{
				return new Camera(in);
			}

			@Override
			public Camera[] newArray(int size)
			{
				return new Camera[size];
			}
		};
	}


	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeValue(this.zoneId);
		dest.writeValue(this.name);
		dest.writeValue(this.accountId);
		dest.writeValue(this.address);
		// writeList also stores the list size or a null marker, which readArrayList in the Parcel
		// constructor uses to rebuild the list.
		dest.writeList(this.phones);
		dest.writeValue(this.email);
		dest.writeValue(this.status);
		dest.writeList(this.cameraIds);
		dest.writeList(this.cameras);
		dest.writeValue(this.eventTime);
	}

	/**
	 * Used by Android to rebuild Zone objects and arrays of them from a Parcel.
	 */
	public static final Parcelable.Creator<Zone> CREATOR = new Parcelable.Creator<Zone>()
	{
		@Override
		public Zone createFromParcel(Parcel in)
		{
			return new Zone(in);
		}

		@Override
		public Zone[] newArray(int size)
		{
			return new Zone[size];
		}
	};
}
