/*
 * Holds one episode's name, default video URL and an int broadcast flag, and carries them between
 * Android components as a Parcelable. writeToParcel writes the fields as string, string, int, and
 * the Parcel constructor reads them back in that same order, so a new field must go at the same
 * position in both.
 */
package com.velvora.watchanime.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EpisodeProduct implements Parcelable
{
	private String name;
	private String defaultVideoURL;
	private int broadCastEnabled;
	/**
	 * Android looks up this static CREATOR to rebuild instances from a Parcel; getCreator hands
	 * out the same object.
	 */
	public static final Parcelable.Creator<EpisodeProduct> CREATOR = new Parcelable.Creator<EpisodeProduct>()
	{
		@Override
		public EpisodeProduct createFromParcel(Parcel in)
		{
			return new EpisodeProduct(in);
		}

		@Override
		public EpisodeProduct[] newArray(int size)
		{
			return new EpisodeProduct[size];
		}
	};

	public EpisodeProduct()
	{
		super();
	}

	/**
	 * The read order must match writeToParcel exactly, otherwise the name and URL strings would
	 * swap or the int read would be misaligned.
	 */
	public EpisodeProduct(Parcel in)
	{
		this.name = in.readString();
		this.defaultVideoURL = in.readString();
		this.broadCastEnabled = in.readInt();
	}

	public static Parcelable.Creator<EpisodeProduct> getCreator()
	{
		return CREATOR;
	}

	@Override
	public int describeContents()
	{
		// Zero means the parcel holds no special objects such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeString(this.getName());
		parcel.writeString(this.getDefaultVideoURL());
		parcel.writeInt(this.getBroadCastEnabled());
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDefaultVideoURL()
	{
		return defaultVideoURL;
	}

	public void setDefaultVideoURL(String defaultVideoURL)
	{
		this.defaultVideoURL = defaultVideoURL;
	}

	public int getBroadCastEnabled()
	{
		return broadCastEnabled;
	}

	public void setBroadCastEnabled(int broadcast)
	{
		this.broadCastEnabled = broadcast;
	}

}
