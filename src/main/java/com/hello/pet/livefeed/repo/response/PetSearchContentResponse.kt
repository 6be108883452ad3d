/*
 * Holds search text and an optional association list, mapped from JSON and also sent through
 * Parcel or Java serialization. writeToParcel and createFromParcel must keep the same order: the
 * text, then a presence flag, then the size and each item.
 */
package com.hello.pet.livefeed.repo.response

import android.os.Parcel
import android.os.Parcelable
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetSearchContentResponse(
    var text: String? = "",
    var associationList: List<AssociationList>? = null
) : Parcelable, Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        val list = associationList
        // A leading flag marks whether the list is present
        if (list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size tells the reader how many items to read back.
            parcel.writeInt(list.size)
            for (item in list) {
                item.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PetSearchContentResponse> {
        override fun createFromParcel(parcel: Parcel): PetSearchContentResponse {
            val text = parcel.readString()
            val list: ArrayList<AssociationList>?
            if (parcel.readInt() == 0) {
                list = null
            } else {
                val size = parcel.readInt()
                list = ArrayList(size)
                for (i in 0 until size) {
                    // Each item is rebuilt through AssociationList's static CREATOR field, found
                    // by reflection, so getField throws if that class has no such public field.
                    @Suppress("UNCHECKED_CAST")
                    list.add((AssociationList::class.java.getField("CREATOR").get(null) as Parcelable.Creator<AssociationList>).createFromParcel(parcel))
                }
            }
            return PetSearchContentResponse(text, list)
        }

        override fun newArray(size: Int): Array<PetSearchContentResponse?> {
            return arrayOfNulls(size)
        }
    }

}
