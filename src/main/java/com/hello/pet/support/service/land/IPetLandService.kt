package com.hello.pet.support.service.land

/**
 * 土地服务类
 */
interface IPetLandService {
    //获取是否禁止状态
    fun fetchIsForbidOperate(): Boolean?
}
