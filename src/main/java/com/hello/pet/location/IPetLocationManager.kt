package com.hello.pet.location

import com.hello.pet.location.config.PetLocationConfig
import com.hello.pet.location.model.PetLocationResult
import com.hello.pet.location.model.PetLocationSubscribeModel

interface IPetLocationManager {

    fun checkAuthorization(callback: () -> Unit)

    fun getLastLocation(): PetLocationResult?

    fun startLocation(
        unique: String?,
        config: PetLocationConfig?,
        subscribeModel: PetLocationSubscribeModel?)

    /**
     * Returns an IPetLocationManager, so further calls can be chained on the result.
     */
    fun subscribeLocation(
        unique: String?,
        subscribeModel: PetLocationSubscribeModel?): IPetLocationManager

    fun unsubscribeLocation(unique: String?)

    fun stopLocation(unique:String?)

    fun releaseLocation()

    /**
     * The default returns false, not null, so an implementation that does not override this
     * reports itself as unavailable.
     */
    fun isAvailable(): Boolean? = false

    fun removeLocationCallBack(unique:String?)
}
