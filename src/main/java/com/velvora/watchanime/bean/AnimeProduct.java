/*
 * Holds four strings for one show: name, description, image URL and episode URL. Its setters are
 * filled by the JSON reader. The order of the writeString calls is the parcel format, so a field
 * added or moved must be changed in writeToParcel and the Parcel constructor together, or later
 * fields arrive shifted.
 */
package com.velvora.watchanime.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable bean for one show; instances are rebuilt from a Parcel through CREATOR.
 */
public class AnimeProduct implements Parcelable
{
	private String name;
	private String description;
	private String imageUrl;
	private String showEpisodeURL;
	/**
	 * The platform finds this field by the exact name CREATOR when unparcelling; newArray gives
	 * typed arrays for parcelled lists and arrays.
	 */
	public static final Parcelable.Creator<AnimeProduct> CREATOR = new Parcelable.Creator<AnimeProduct>()
	{
		@Override
		public AnimeProduct createFromParcel(Parcel in)
		{
			return new AnimeProduct(in);
		}

		@Override
		public AnimeProduct[] newArray(int size)
		{
			return new AnimeProduct[size];
		}
	};

	/**
	 * Leaves every field null until the setters run.
	 */
	public AnimeProduct()
	{
		super();
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	public AnimeProduct(Parcel in)
	{
		this.name = in.readString();
		this.description = in.readString();
		this.imageUrl = in.readString();
		this.showEpisodeURL = in.readString();
	}

	@Override
	public int describeContents()
	{
		// Zero, because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		// Any field may still be null; writeString accepts null, and readString returns it as
		// null.
		parcel.writeString(this.getName());
		parcel.writeString(this.getDescription());
		parcel.writeString(this.getImageUrl());
		parcel.writeString(this.getShowEpisodeURL());
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public String getShowEpisodeURL()
	{
		return showEpisodeURL;
	}

	public void setShowEpisodeURL(String showEpisodeURL)
	{
		this.showEpisodeURL = showEpisodeURL;
	}

}
