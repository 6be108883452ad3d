/*
 * Carries debug settings and load timestamps for a web page between Android components as a
 * Parcelable. The secondary constructor reads fields in exactly the order writeToParcel writes
 * them, and CREATOR rebuilds instances from a Parcel through that constructor.
 */
package com.cytavel.bundlelibrary.phWeb.debug

import android.os.Parcel
import android.os.Parcelable

class DebugParams() : Parcelable {
    var url:String ?= null
    var title:String ?= null
    var showTopBar:Boolean = false
    var showProgressView:Boolean = false
    var needDefaultErrorPage:Boolean = false
    var loadingUrl:String ?= null
    /**
     * Nullable but defaults to 0; it is written with writeValue so that a null survives the round
     * trip.
     */
    var loadingRes:Int ?= 0
    var resourceOptimizeOpen:Boolean = false
    var containerReuseOpen:Boolean = false
    var preRequestConfig: String ?= null
    var offlineStatus:Int ?= 0
    var enableX5WebView:Boolean ?= false
    var loadStartTimes:Long = 0L
    var inWebViewTimes:Long = 0L
    var loadSuccessTimes:Long = 0L

    /**
     * Reads must follow the write order in writeToParcel field by field; swapping or adding one
     * without the other shifts every later read.
     */
    constructor(parcel: Parcel) : this() {
        url = parcel.readString()
        title = parcel.readString()
        // Booleans travel as one byte, 1 for true and 0 for false, so any non-zero byte reads as
        // true.
        showTopBar = parcel.readByte() != 0.toByte()
        showProgressView = parcel.readByte() != 0.toByte()
        needDefaultErrorPage = parcel.readByte() != 0.toByte()
        loadingUrl = parcel.readString()
        // readValue returns the boxed value that was tagged on write; the safe cast yields null
        // rather than throwing if the type differs.
        loadingRes = parcel.readValue(Int::class.java.classLoader) as? Int
        resourceOptimizeOpen = parcel.readByte() != 0.toByte()
        containerReuseOpen = parcel.readByte() != 0.toByte()
        preRequestConfig = parcel.readString()
        offlineStatus = parcel.readValue(Int::class.java.classLoader) as? Int
        enableX5WebView = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        loadStartTimes = parcel.readLong()
        inWebViewTimes = parcel.readLong()
        loadSuccessTimes = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(title)
        parcel.writeByte(if (showTopBar) 1 else 0)
        parcel.writeByte(if (showProgressView) 1 else 0)
        parcel.writeByte(if (needDefaultErrorPage) 1 else 0)
        parcel.writeString(loadingUrl)
        parcel.writeValue(loadingRes)
        parcel.writeByte(if (resourceOptimizeOpen) 1 else 0)
        parcel.writeByte(if (containerReuseOpen) 1 else 0)
        parcel.writeString(preRequestConfig)
        parcel.writeValue(offlineStatus)
        parcel.writeValue(enableX5WebView)
        parcel.writeLong(loadStartTimes)
        parcel.writeLong(inWebViewTimes)
        parcel.writeLong(loadSuccessTimes)
    }

    /**
     * 0 means the contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DebugParams> {
        override fun createFromParcel(parcel: Parcel): DebugParams {
            return DebugParams(parcel)
        }

        override fun newArray(size: Int): Array<DebugParams?> {
            return arrayOfNulls(size)
        }
    }


}
