package com.elvalio.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A guide picture of a device model (AppData.picList), passed to the guide screen in an Intent.
 */
public class PictureData implements Parcelable
{
	String pic_url;
	String title;

	public PictureData()
	{
	}

	protected PictureData(Parcel in)
	{
		pic_url = in.readString();
		title = in.readString();
	}

	public String getPic_url()
	{
		return pic_url;
	}

	public void setPic_url(String pic_url)
	{
		this.pic_url = pic_url;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(pic_url);
		dest.writeString(title);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public static final Creator<PictureData> CREATOR = new Creator<PictureData>()
	{
		@Override
		public PictureData createFromParcel(Parcel in)
		{
			return new PictureData(in);
		}

		@Override
		public PictureData[] newArray(int size)
		{
			return new PictureData[size];
		}
	};
}
