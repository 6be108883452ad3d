/*
 * Sets up the user-relation data service at startup: initialises it with the context, registers it
 * with PetServiceManager, then preloads one template URL on a new thread.
 */
package com.pet.virtual.main.service

import android.content.Context
import android.util.Log
import com.hello.pet.support.servicemanager.IPetDataService
import com.hello.pet.support.servicemanager.PetServiceManager
import com.cytavel.magiccube.v2.configs.MagicCube
import com.pet.virtual.main.utils.ConfigData

object UserCenterInit {

    fun init(c: Context) {
        //初始化
        val petDataService = PetUserRelativeDataService()
        petDataService.init(c)

        PetServiceManager.register("USERRELATION_DATESERVICE", petDataService as IPetDataService)
        Log.d("uc", "UserCenterInit")

        //预拉取模板
        Thread {
            // Runs on a separate thread so the preload does not block init.
            MagicCube.preloadUrls(arrayListOf(ConfigData.USER_INFO_WUKONG_URL))
        }.start()
    }
}
