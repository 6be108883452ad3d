/*
 * Parcelable picture entry: writeToParcel and CREATOR.createFromParcel must handle the same fields
 * in the same order, url, width, height, then the cat label list.
 */
package com.hello.pet.livefeed.repo.response

import android.os.Parcel
import android.os.Parcelable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * One picture of a picture post, with its size and the cats tagged on it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockFeedPictureEntity(
    var url: String? = null,
    var width: Int? = null,
    var height: Int? = null,
    var catLabels: ArrayList<PetBlockFeedCatLabelEntity>? = null,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PetBlockFeedPictureEntity> {
            // Width and height go through readValue, so a null written by writeValue comes back as
            // null rather than 0; a null label list is written as such by writeTypedList and read
            // back as null.
            override fun createFromParcel(parcel: Parcel): PetBlockFeedPictureEntity = PetBlockFeedPictureEntity(
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.createTypedArrayList(PetBlockFeedCatLabelEntity.CREATOR),
            )
            override fun newArray(size: Int): Array<PetBlockFeedPictureEntity?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    /**
     * Reordering these writes without changing createFromParcel would shift every later field and
     * break unparceling.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(url)
        out.writeValue(width)
        out.writeValue(height)
        out.writeTypedList(catLabels)
    }
}
