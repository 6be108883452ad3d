package com.hello.pet.location.model

/**
 * 定位结果权限类型
 */
enum class PetLocationResultType {
    //定位成功
    LOCATION_SUCCESS,

    //返回缓存值
    CACHE_LOCATION,

    //定位超时
    LOCATION_TIMEOUT,

    //定位失败
    LOCATION_ERROR,

    //没有定位权限,使用IP定位
    NO_AUTH_PARSE_IP
}
