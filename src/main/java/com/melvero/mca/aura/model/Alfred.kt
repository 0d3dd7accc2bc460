/*
 * Parcelable holder for a greeting and its element list; the parcel constructor reads the string,
 * then the typed list, matching the order writeToParcel writes them.
 */
package com.melvero.mca.aura.model

import android.os.Parcel
import android.os.Parcelable

/** Contains the Alfred greetings and elements */
data class Alfred(
    val greetings: String?,
    val elements: List<AlfredElement>?
) : JsonContent(), Parcelable {

  /**
   * Null fields come back as an empty string or an empty list, so nulls are not preserved across a
   * parcel round trip.
   */
  constructor(parcel: Parcel) : this(
      parcel.readString() ?: "",
      parcel.createTypedArrayList(AlfredElement.CREATOR) ?: emptyList()
  )

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(greetings)
    parcel.writeTypedList(elements)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<Alfred> {
    override fun createFromParcel(parcel: Parcel): Alfred {
      return Alfred(parcel)
    }

    override fun newArray(size: Int): Array<Alfred?> {
      return arrayOfNulls(size)
    }

    const val ALFRED_NAME = "alfred"
  }
}
