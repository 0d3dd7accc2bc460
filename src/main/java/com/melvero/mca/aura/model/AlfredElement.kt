/*
 * Carries one element as an immutable value that Android can pass between components in a Parcel.
 * The secondary constructor reads the fields in the same order that writeToParcel writes them, and
 * CREATOR passes each parcel to that constructor.
 */
package com.melvero.mca.aura.model

import android.os.Parcel
import android.os.Parcelable

data class AlfredElement(
        val text: String,
        val display_text: String,
        val type: String,
        val is_suggestion: Boolean,
        val user_type: List<String>,
        val subscription_type: List<String>
) : Parcelable {
    /**
     * Null strings or lists are read back as empty values, so the fields stay non-null. The
     * Boolean travels as a single byte, where any nonzero value means true.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readByte() != 0.toByte(),
            parcel.createStringArrayList() ?: emptyList(),
            parcel.createStringArrayList() ?: emptyList())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(display_text)
        parcel.writeString(type)
        parcel.writeByte(if (is_suggestion) 1 else 0)
        parcel.writeStringList(user_type)
        parcel.writeStringList(subscription_type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AlfredElement> {
        override fun createFromParcel(parcel: Parcel): AlfredElement {
            return AlfredElement(parcel)
        }

        override fun newArray(size: Int): Array<AlfredElement?> {
            return arrayOfNulls(size)
        }
    }
}
