/*
 * Links two user ids with a numeric relation code whose known values are the companion constants.
 */
package com.pet.virtual.main.model.entity

class UserRelationStatusDetail {

    var userId :String = ""
    var followeeUserId :String = ""

    /**
     * Defaults to 10, matching TYPE_UNFOCUS.
     */
    var code :Int = 10         //代表各个状态标记
    var desc :String = ""
    var canChat :Int = 0
    companion object{
        const val TYPE_UNFOCUS = 10  //未关注
        const val TYPE_FOCUS = 20    //已经关注
        const val TYPE_BYFOCUS = 30  //被关注
        const val TYPE_BOTH_FOCUS = 40   //互相关注
        const val TYPE_BLOCK = 50
    }
}
