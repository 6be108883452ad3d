/*
 * Process-wide holder of pet land state: operable and forbidden flags, a one-shot flag for the
 * new-user coin check, and two registries of land listeners. isForbidOperate asks every registered
 * IPetLandService, and dispatchLandForbidStatus pushes a status to every registered notify
 * service. The sets hold strong references, so each add needs a matching remove.
 */
package com.hello.pet.support.service.land

object PetConfigService {

    //是否可操作
    var isOperable: Boolean = true

    var isForbidden: Boolean = false

    // 新用户领金币是否已检查过
    private var earnCoinChecked: Boolean = false

    fun setEarnCoinChecked(checked: Boolean) {
        earnCoinChecked = checked
    }

    fun isEarnCoinChecked(): Boolean = earnCoinChecked

    /**
     * Registering the same instance twice leaves one entry, because the sets compare by equals.
     */
    private val landServices: MutableSet<com.hello.pet.support.service.land.IPetLandService> =
        mutableSetOf()
    private val landNotifyServices: MutableSet<com.hello.pet.support.service.land.IPetLandNotifyService> =
        mutableSetOf()

    var recommendFragmentService: com.hello.pet.support.service.land.IPetRecommendFragmentService? =
        null

    fun addLandService(iPetLandService: com.hello.pet.support.service.land.IPetLandService) {
        landServices.add(iPetLandService)
    }

    fun removeLandService(iPetLandService: com.hello.pet.support.service.land.IPetLandService) {
        if (landServices.contains(iPetLandService)) {
            landServices.remove(iPetLandService)
        }
    }

    fun addLandNotifyService(iPetLandService: com.hello.pet.support.service.land.IPetLandNotifyService) {
        landNotifyServices.add(iPetLandService)
    }

    fun removeLandNotifyService(iPetLandNotifyService: com.hello.pet.support.service.land.IPetLandNotifyService) {
        if (landNotifyServices.contains(iPetLandNotifyService)) {
            landNotifyServices.remove(iPetLandNotifyService)
        }
    }

    /**
     * 当值为true，则说明有禁止操作
     */
    fun isForbidOperate(): Boolean? {
        var isForbidOperate = false
        // Asks every service without stopping early; a null answer counts as not forbidden, and an
        // empty set gives false.
        landServices.forEach {
            if (it.fetchIsForbidOperate() == true) {
                isForbidOperate = true
            }
        }

        return isForbidOperate
    }

    /**
     * 通知所有实现了IPetLandNotifyService的接口状态改变
     */
    fun dispatchLandForbidStatus(isForbidOperate: Boolean) {
        // Broadcasts the value exactly as passed; it neither updates isForbidden nor consults
        // isForbidOperate.
        landNotifyServices.forEach {
            it.notifyLandForbidStatus(isForbidOperate)
        }
    }
}
