/*
 * Stream link data parsed from JSON and passed between Android components as a Parcelable.
 * writeToParcel writes the fields and CREATOR rebuilds them, so a new field needs a matching write
 * and read at the same position.
 */
package com.hello.pet.livefeed.dataservice.model

import android.os.Parcel
import android.os.Parcelable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PetStreamLinkV2Data() : Parcelable {
  var streamLink: String? = null
  var streamLinkType: Int? = null
  var available: Boolean? = null
  var view: String = ""

  override fun describeContents(): Int {
    return 0
  }

  /**
   * The nullable Int and Boolean go through writeValue so that null survives the trip, while the
   * strings use writeString.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(1)
    parcel.writeString(streamLink)
    parcel.writeValue(streamLinkType)
    parcel.writeValue(available)
    parcel.writeString(view)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<PetStreamLinkV2Data> = object : Parcelable.Creator<PetStreamLinkV2Data> {
      override fun createFromParcel(parcel: Parcel): PetStreamLinkV2Data {
        // Reads the int and the fields writeToParcel wrote, keeping reads and writes in step.
        parcel.readInt()
        val data = PetStreamLinkV2Data()
        data.streamLink = parcel.readString()
        // readValue returns Any?, which is cast back to the nullable type; a null written earlier
        // comes back as null.
        data.streamLinkType = parcel.readValue(Int::class.java.classLoader) as Int?
        data.available = parcel.readValue(Boolean::class.java.classLoader) as Boolean?
        data.view = parcel.readString() ?: ""
        return data
      }

      override fun newArray(size: Int): Array<PetStreamLinkV2Data?> {
        return arrayOfNulls(size)
      }
    }
  }

}
