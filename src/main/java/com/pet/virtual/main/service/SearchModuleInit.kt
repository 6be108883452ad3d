/*
 * Registration checks first: a new PetSearchDataService is registered only when nothing is found
 * under the key, so repeated init calls keep the instance that is already there.
 */
package com.pet.virtual.main.service

import com.hello.pet.support.servicemanager.IPetDataService
import com.hello.pet.support.servicemanager.PetServiceManager

/**
 * Registers the search data service once, under "PET_SEARCH_SERVICE".
 */
object SearchModuleInit {
    @JvmStatic
    fun init() {
        if (PetServiceManager.getService(PetSearchDataService.PET_SEARCH_SERVICE) == null) {
            PetServiceManager.register(PetSearchDataService.PET_SEARCH_SERVICE, PetSearchDataService() as IPetDataService)
        }
    }
}
