/*
 * Holds the closing figures of a live room (viewer, statement, fans and reward counts, duration,
 * cover) as nullable strings, and makes them Parcelable so they can travel in a Bundle or Intent.
 * The parcel carries values by position only, so writeToParcel and createFromParcel must keep the
 * same field order.
 */
package com.hello.pet.livefeed.repo.response

import android.os.Parcel
import android.os.Parcelable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Jackson skips input keys that have no matching property instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PetUserLiveCloseResponse(
    var id: String? = null,
    var viewerCount: String? = null,
    var statementCount: String? = null,
    var fansCount: String? = null,
    var rewardCount: String? = null,
    var liveDuration: String? = null,
    var roomCover: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(viewerCount)
        parcel.writeString(statementCount)
        parcel.writeString(fansCount)
        parcel.writeString(rewardCount)
        parcel.writeString(liveDuration)
        parcel.writeString(roomCover)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PetUserLiveCloseResponse> = object : Parcelable.Creator<PetUserLiveCloseResponse> {
            override fun createFromParcel(parcel: Parcel): PetUserLiveCloseResponse {
                // Arguments are positional: each readString fills the property written at the same
                // index by writeToParcel, and a written null reads back as null.
                return PetUserLiveCloseResponse(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<PetUserLiveCloseResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
