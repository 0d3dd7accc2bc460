/*
 * Carries the details for resuming playback across Android components as a Parcelable: content id,
 * PIN and whether it was checked, position, audio and subtitle. writeToParcel and the Parcel
 * constructor must write and read the fields in the same order, and CREATOR routes unparceling to
 * that constructor.
 */
package com.melvero.mca.go.player.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Extra content that can be sent to the Player when starting it
 */

public class PlayerContinuationExtras implements Parcelable
{
	public long    contentId;
	public String  pin;
	public boolean pinChecked;
	public int     position;
    public String audio;
    public String subtitle;

	public PlayerContinuationExtras(long contentId, String pin, boolean pinChecked, int position, String audio, String subtitle)
	{
		this.contentId  = contentId;
		this.pin        = pin;
		this.pinChecked = pinChecked;
		this.position   = position;
        this.audio      = audio;
        this.subtitle   = subtitle;
	}

	/**
	 * Android finds this field by name when rebuilding the object, so it must stay public, static
	 * and named CREATOR.
	 */
	public static final Parcelable.Creator<PlayerContinuationExtras> CREATOR
			= new Parcelable.Creator<PlayerContinuationExtras>() {
		@Override
		public PlayerContinuationExtras createFromParcel(Parcel in)
		{
			return new PlayerContinuationExtras(in);
		}

		@Override
		public PlayerContinuationExtras[] newArray(int size)
		{
			return new PlayerContinuationExtras[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeLong(contentId);
		parcel.writeString(pin);
		// The boolean is stored as one byte, 1 for true and 0 for false, which matches the
		// non-zero test on read.
		parcel.writeByte((byte) (pinChecked ? 1 : 0));
		parcel.writeInt(position);
		parcel.writeString(audio);
		parcel.writeString(subtitle);
	}

	/**
	 * Reads in exactly the write order: long, String, byte, int, String, String. A new field has
	 * to be appended in both places.
	 */
	public PlayerContinuationExtras(Parcel in)
	{
		contentId  = in.readLong();
		pin        = in.readString();
		pinChecked = in.readByte() != 0;
		position   = in.readInt();
        audio      = in.readString();
        subtitle   = in.readString();
	}

	@Override
	public String toString()
	{
		return "PlayerContinuationExtras [contentId=" + contentId + ", pin=" + pin + ", pinChecked=" + pinChecked + ", position=" + position + ", audio=" + audio + ", subtitle=" + subtitle + "]";
	}
	
}
