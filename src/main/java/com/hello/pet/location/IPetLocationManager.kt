/*
 * Declares the keyed location contract: callers start, subscribe, unsubscribe, stop and remove
 * listeners by a string key, and can read the last result or check authorization.
 */
package com.hello.pet.location

import com.hello.pet.location.config.PetLocationConfig
import com.hello.pet.location.model.PetLocationResult
import com.hello.pet.location.model.PetLocationSubscribeModel

interface IPetLocationManager {

    fun checkAuthorization(function: (() -> Unit)?)

    fun getLastLocation(): PetLocationResult?

    fun startLocation(key: String, locationConfig: PetLocationConfig, model: PetLocationSubscribeModel?)

    /**
     * Returns a manager, so calls can be chained.
     */
    fun subscribe(key: String, petLocationSubscribeModel: PetLocationSubscribeModel): IPetLocationManager

    fun unsubscribe(key: String)

    fun stopLocation(key: String)

    fun release()

    /**
     * The default returns false, so an implementation that does not override this reports itself
     * unavailable.
     */
    fun isAvailable(): Boolean? = false

    fun removeListener(key: String)
}
