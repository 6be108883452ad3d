/*
 * Holds one cat label parsed from JSON, ignoring unknown keys, and can be passed between Android
 * components as a Parcelable. writeToParcel writes the four strings in declaration order, and
 * CREATOR reads them back in that same order.
 */
package com.hello.pet.livefeed.repo.response

import android.os.Parcel
import android.os.Parcelable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockFeedCatLabelEntity(
    var catLabelId: String? = null,
    var catHouseId: String? = null,
    var name: String? = null,
    var avatar: String? = null,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PetBlockFeedCatLabelEntity> {
            override fun createFromParcel(parcel: Parcel): PetBlockFeedCatLabelEntity = PetBlockFeedCatLabelEntity(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )
            override fun newArray(size: Int): Array<PetBlockFeedCatLabelEntity?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    /**
     * Keep this write order in step with createFromParcel's reads, or values land in the wrong
     * properties.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(catLabelId)
        out.writeString(catHouseId)
        out.writeString(name)
        out.writeString(avatar)
    }
}
