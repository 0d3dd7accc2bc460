/*
 * Parcelable holder for the channel and subchannel ids that ThematicActivity reads from its launch
 * intent, both -1 when unset.
 */
package com.melvero.mca.go.thematic.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ThematicExtras implements Parcelable {

	public long channelId = -1L;
	public long subChannelId = -1L;
    
    public ThematicExtras() {
    	// Nada
    }

    public static ThematicExtras create(long channelId, long subChannelId) {
    	ThematicExtras extra = new ThematicExtras();
    	extra.channelId = channelId;
    	extra.subChannelId = subChannelId;
        return extra;
    }
    
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	    dest.writeLong(channelId);
	    dest.writeLong(subChannelId);
	}
	
	public static final Creator<ThematicExtras> CREATOR = new Creator<ThematicExtras>() {
		    public ThematicExtras createFromParcel(Parcel source) {
		        return new ThematicExtras(source);
		    }
		
		    public ThematicExtras[] newArray(int size) {
		        return new ThematicExtras[size];
		    }
    };
	
    /**
     * Reads the two longs in the same order that writeToParcel writes them; changing one order
     * without the other swaps the ids.
     */
    public ThematicExtras(Parcel source) {
    	channelId = source.readLong();
    	subChannelId = source.readLong();
	}
}
