/*
 * Holds one home-page stream entry parsed from JSON and makes it Parcelable by hand, so it can
 * pass between Android components. writeToParcel and CREATOR.createFromParcel must handle the same
 * fields in the same order, and each nullable number or flag is preceded by a 0/1 presence marker.
 */
package com.pet.business.repo.response

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

/**
 * @description 首页视频流实体
 */
data class HomeLiveModuleEntity(
    var id: String? = null,
    var name: String? = null,
    var occurrenceTimesToday: Int? = null,
    var feedToday: Int? = null,
    var lastFeedTime: String? = null,
    /**
     * 是否订阅
     */
    @JSONField(name = "isSubscribe")
    var hasSubscribe: Boolean? = null,
    /**
     * 是否发现过猫
     */
    @JSONField(name = "isCat")
    var hasCat: Int? = null,
    var streamLink: String? = null,
    var coverImage: String? = null,
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(name)
        // Null is written as a single 0, and a present value as 1 followed by the value, so 5
        // becomes 1, 5.
        if (occurrenceTimesToday == null) writeInt(0) else {
            writeInt(1)
            writeInt(occurrenceTimesToday!!)
        }
        if (feedToday == null) writeInt(0) else {
            writeInt(1)
            writeInt(feedToday!!)
        }
        writeString(lastFeedTime)
        if (hasSubscribe == null) writeInt(0) else {
            writeInt(1)
            // The Boolean is stored as an int, so true becomes 1, 1 and false becomes 1, 0.
            writeInt(if (hasSubscribe!!) 1 else 0)
        }
        if (hasCat == null) writeInt(0) else {
            writeInt(1)
            writeInt(hasCat!!)
        }
        writeString(streamLink)
        writeString(coverImage)
        // Ending the with block on Unit makes this expression-bodied function return Unit.
        Unit
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HomeLiveModuleEntity> = object :
            Parcelable.Creator<HomeLiveModuleEntity> {
            // Each nullable field reads a marker first: a 0 gives null without reading further,
            // otherwise the next int is the value.
            override fun createFromParcel(source: Parcel): HomeLiveModuleEntity =
                HomeLiveModuleEntity(
                    source.readString(),
                    source.readString(),
                    if (source.readInt() == 0) null else source.readInt(),
                    if (source.readInt() == 0) null else source.readInt(),
                    source.readString(),
                    if (source.readInt() == 0) null else source.readInt() != 0,
                    if (source.readInt() == 0) null else source.readInt(),
                    source.readString(),
                    source.readString()
                )

            override fun newArray(size: Int): Array<HomeLiveModuleEntity?> = arrayOfNulls(size)
        }
    }
}
