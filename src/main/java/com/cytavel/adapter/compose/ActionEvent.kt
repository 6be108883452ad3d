/*
 * Carries an action name and an optional Bundle of arguments between views. It can also travel
 * through a Parcel, where the string is written before the bundle and read back in that same
 * order.
 */
package com.cytavel.adapter.compose

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

data class ActionEvent constructor(
    var action: String? = null,
    var bundle: Bundle? = null
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel wrote them, so swapping either side would
     * misread the parcel.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readParcelable<Bundle>(Bundle::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(action)
        writeParcelable(bundle, 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActionEvent> = object : Parcelable.Creator<ActionEvent> {
            override fun createFromParcel(source: Parcel): ActionEvent = ActionEvent(source)
            override fun newArray(size: Int): Array<ActionEvent?> = arrayOfNulls(size)
        }

        const val LOAD_END = "LOAD_END_ACTION"
    }
}
