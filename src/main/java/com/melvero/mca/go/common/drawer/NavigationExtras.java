/*
 * Carries navigation parameters between Android components as a Parcelable: menu position,
 * channel, screen type, title and whether the user triggered it. create fills an instance from a
 * BrowseScreen value, while writeToParcel and the Parcel constructor must handle the fields in the
 * same order, and CREATOR rebuilds instances through that constructor.
 */
package com.melvero.mca.go.common.drawer;

import android.os.Parcel;
import android.os.Parcelable;

import app.drawer.analytics.BrowseScreen;

public class NavigationExtras implements Parcelable {
	/**
	 * Both ints keep -1 unless set, and create always leaves channelId at -1.
	 */
	public int menuIndex = -1;
	public int channelId = -1;
	public String navigationType = null;
	public String title;
	public boolean isUserTriggered = false;

	public NavigationExtras() {
	}

	public static NavigationExtras create(BrowseScreen navType, String title, int menuIndex, boolean isUserTriggered) {
		NavigationExtras navExtras = new NavigationExtras();

		// Only the enum constant's name is stored, so renaming a constant changes the string that
		// readers compare against; a null navType throws here.
		navExtras.navigationType = navType.name();
		navExtras.title = title;

		navExtras.channelId = -1;
		navExtras.menuIndex = menuIndex;
		navExtras.isUserTriggered = isUserTriggered;

		return navExtras;
	}

	@Override
	public String toString() {
		return "NavigationExtras [menuIndex=" + menuIndex + ", channelId=" + channelId + ", navigationType=" + navigationType + ", title=" + title + ", isUserTriggered=" + isUserTriggered
				+ "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(menuIndex);
		out.writeInt(channelId);
		out.writeString(navigationType);
		out.writeString(title);
		// The boolean travels as byte 1 or 0 and is read back as true for any nonzero byte.
		out.writeByte((byte) (isUserTriggered ? 1 : 0));
	}

	/**
	 * Reads must follow writeToParcel's order exactly: two ints, two strings, one byte; a field
	 * added to one side must be added to the other.
	 */
	public NavigationExtras(Parcel in) {
		menuIndex = in.readInt();
		channelId = in.readInt();
		navigationType = in.readString();
		title = in.readString();
		isUserTriggered = in.readByte() != 0;
	}

	public static final Parcelable.Creator<NavigationExtras> CREATOR = new Parcelable.Creator<NavigationExtras>() {
		@Override
		public NavigationExtras createFromParcel(Parcel in) {
			return new NavigationExtras(in);
		}

		@Override
		public NavigationExtras[] newArray(int size) {
			return new NavigationExtras[size];
		}
	};
}
