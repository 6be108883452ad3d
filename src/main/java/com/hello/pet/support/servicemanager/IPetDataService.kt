package com.hello.pet.support.servicemanager

/**
 * A data service registered in PetServiceManager; other modules reach it by key and send it
 * named actions.
 */
interface IPetDataService {
    fun getServiceName(): String

    fun routerInService(action: String?, params: Map<String, Any>?, callback: IPetRequestCallback?)
}
