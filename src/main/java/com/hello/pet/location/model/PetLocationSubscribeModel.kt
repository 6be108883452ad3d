/*
 * Holds the state of one location request: a timeout, the result listener, and Boolean? flags
 * recording whether a location was delivered, whether the request timed out, whether permission
 * was rejected, and whether the app-permission or GPS guide was shown. Each bind and set method
 * stores its argument and returns the same instance, so a request can be built in one chained
 * expression. The fetch methods read the values back. Nothing in this class changes a flag by
 * itself; the holder of the instance decides when each flag flips.
 */
package com.hello.pet.location.model

import com.hello.pet.location.listener.IPetLocationInterface

class PetLocationSubscribeModel {
    // 超时时间
    private var timeOut: Long? = 0

    //监听结果
    private var iPetLocationListener: IPetLocationInterface? = null

    //是否已更新定位值
    private var isAlreadyUpdateLocation: Boolean? = false

    //是否已超时
    private var isAlreadyTimeOut: Boolean? = false

    //有没有拒绝授权
    private var isHasRejectAuth: Boolean? = false

    //显示过应用权限弹窗
    private var isHasShowAppAuthAlert: Boolean? = false

    //显示gps打开引导
    private var isHasShowGpsAuthAlert: Boolean? = false

    fun fetchTimeOut(): Long? {
        return timeOut
    }

    fun fetchIsAlreadyUpdateLocation(): Boolean? {
        return isAlreadyUpdateLocation
    }

    fun fetchHasShowAppAuthAlert(): Boolean? {
        return isHasShowAppAuthAlert
    }

    fun fetchHasShowGpsAuthAlert(): Boolean? {
        return isHasShowGpsAuthAlert
    }

    fun fetchIsAlreadyTimeout(): Boolean? {
        return isAlreadyTimeOut
    }

    fun fetchHasRejectAuth(): Boolean? {
        return isHasRejectAuth
    }

    fun fetchResultCallBack(): IPetLocationInterface? {
        return iPetLocationListener
    }

    /**
     * location timeOut
     *
     */
    fun bindTimeOut(timeOut: Long?): PetLocationSubscribeModel {
        // A null argument is stored as 0 and the field starts at 0, so timeOut never holds null
        // even though fetchTimeOut is typed Long?.
        this.timeOut = timeOut ?: 0
        return this
    }

    /**
     * location listener
     *
     */
    fun bindLocationListener(iPetLocationListener: IPetLocationInterface?): PetLocationSubscribeModel {
        this.iPetLocationListener = iPetLocationListener
        return this
    }

    /**
     * is already update location
     *
     */
    fun setIsAlreadyUpdateLocation(updateLocationStatus: Boolean): PetLocationSubscribeModel {
        // This is the only setter that takes a non-null Boolean, so this flag stays non-null once
        // it has been set.
        this.isAlreadyUpdateLocation = updateLocationStatus
        return this
    }

    /**
     * is time out already
     *
     */
    fun setIsAlreadyTimeout(isAlreadyTimeOut: Boolean?): PetLocationSubscribeModel {
        // Null is stored unchanged here and in the other Boolean? setters, so their fetch methods
        // can return null after such a call.
        this.isAlreadyTimeOut = isAlreadyTimeOut
        return this
    }

    /**
     * is has reject location auth
     *
     */
    fun setIsHasRejectAuth(reject: Boolean?): PetLocationSubscribeModel {
        this.isHasRejectAuth = reject
        return this
    }

    /**
     * has show app  location auth alert
     *
     */
    fun setHasShowAppAuthAlert(hasShowAppAuthAlert: Boolean?): PetLocationSubscribeModel {
        this.isHasShowAppAuthAlert = hasShowAppAuthAlert
        return this
    }

    /**
     * has show gps  location auth alert
     *
     */
    fun setHasShowGpsAuthAlert(hasShowGpsAuthAlert: Boolean?): PetLocationSubscribeModel {
        this.isHasShowGpsAuthAlert = hasShowGpsAuthAlert
        return this
    }

}
