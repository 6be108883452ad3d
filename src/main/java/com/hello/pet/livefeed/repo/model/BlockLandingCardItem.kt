/*
 * Mutable holder for one landing card's cat-house fields, plus an optional decoded Bitmap kept
 * beside the image string.
 */
package com.hello.pet.livefeed.repo.model

import android.graphics.Bitmap

class BlockLandingCardItem {
    var catHouseId: String = ""
    var catHouseName:String =""
    var image:String=""
    var title:String=""
    var cityName:String =""
    var distance:String?=null
    var subscribeNum:Int=0
    /**
     * Matched against the companion constants: 2 means same city, 0 a normal item, and 1 satisfies
     * neither helper.
     */
    var sameCityFlag:Int=0
    var imageBitmap:Bitmap?=null
    companion object{
        const val TYPE_NORNAL=0
        const val TYPE_NEAR=1
        const val TYPE_CITY=2
    }

    fun isSameCity()=sameCityFlag==TYPE_CITY

    fun isNormalItem()=sameCityFlag==TYPE_NORNAL
}
