package com.hello.pet.support.service.land

/** Told when the land block starts or stops forbidding operations. */
interface IPetLandNotifyService {
    fun notifyLandForbidStatus(isForbidOperate: Boolean)
}
