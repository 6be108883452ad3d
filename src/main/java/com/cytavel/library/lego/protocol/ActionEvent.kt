/*
 * Carries an action name and an optional Bundle across Parcel boundaries, with a companion CREATOR
 * that rebuilds each instance through the Parcel constructor.
 */
package com.cytavel.library.lego.protocol

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

data class ActionEvent(var action: String? = null, var bundle: Bundle? = null) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActionEvent> = object : Parcelable.Creator<ActionEvent> {
            override fun createFromParcel(source: Parcel): ActionEvent =
                    ActionEvent(source)

            override fun newArray(size: Int): Array<ActionEvent?> = arrayOfNulls(size)
        }
        const val LOAD_END = "LOAD_END_ACTION"
    }

    /**
     * Not written to the parcel and not a constructor property, so it is lost when the event is
     * parceled and it is ignored by equals and copy.
     */
    var data: HashMap<String, Any?>? = null

    /**
     * Reads the fields in the same order writeToParcel writes them.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readParcelable<Bundle>(Bundle::class.java.getClassLoader())) {

    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(action)
        writeParcelable(bundle, 0)
    }

    override fun describeContents() = 0

}
