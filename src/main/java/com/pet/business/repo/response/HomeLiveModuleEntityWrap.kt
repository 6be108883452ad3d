package com.pet.business.repo.response

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.annotation.JSONField

data class HomeLiveModuleEntityWrap(
    @JSONField(name = "isSubscribe")
    var hasSubscribe: Boolean? = null,
    var houseList: MutableList<HomeLiveModuleEntity>? = null
): Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt().let {
            if (it == 0) null else parcel.readInt() != 0
        },
        parcel.takeIf {
            it.readInt() != 0
        }?.let {
            MutableList(it.readInt()) {
                HomeLiveModuleEntity.CREATOR.createFromParcel(parcel)
            }
        }
    )

    // Each nullable field is written after a 0/1 presence flag.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        hasSubscribe.let {
            if (it == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(if (it) 1 else 0)
            }
        }
        houseList?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach {
                it.writeToParcel(parcel, flags)
            }
        } ?: let {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HomeLiveModuleEntityWrap> {
        override fun createFromParcel(parcel: Parcel): HomeLiveModuleEntityWrap {
            return HomeLiveModuleEntityWrap(parcel)
        }

        override fun newArray(size: Int): Array<HomeLiveModuleEntityWrap?> {
            return arrayOfNulls(size)
        }
    }
}
