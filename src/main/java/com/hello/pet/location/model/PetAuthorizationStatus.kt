package com.hello.pet.location.model

/**
 * 权限状态
 */
enum class PetAuthorizationStatus {
    //app和gps都有权限
    ALL_AUTH,

    //app 没权限,gps有权限
    GPS_AUTH,

    //gps没权限,app有权限
    APP_LOCATION_AUTH,

    //app和gps都没权限
    NO_AUTH
}
