package com.cytavel.facebundle.ubt

import com.cytavel.facebundle.ubt.event.AuthPageEvent

/**
 * 人脸识别页面曝光预设值
 */
object AuthPageUbtLogValues {
    /** 启动成功页面 */
    val FACE_AUTH_START_SUCCESS
        get() = AuthPageEvent(moduleId = "risk_faceauth_startsuccess", contentId = "risk_faceauth_startsuccess")

    /** 启动失败页面 */
    val FACE_AUTH_START_FAILURE
        get() = AuthPageEvent(moduleId = "risk_faceauth_startfailure", contentId = "risk_faceauth_startfailure")

    /** 用户取消页面 */
    val FACE_AUTH_USER_CANCEL
        get() = AuthPageEvent(moduleId = "risk_faceauth_usercancel", contentId = "risk_faceauth_usercancel")

    /** 服务身份校验成功页面 */
    val FACE_AUTH_SERVER_SUCCESS
        get() = AuthPageEvent(moduleId = "risk_faceauth_serversuccess", contentId = "risk_faceauth_serversuccess")

    /** 服务身份校验失败页面 */
    val FACE_AUTH_SERVER_FAILURE
        get() = AuthPageEvent(moduleId = "risk_faceauth_serverfailure", contentId = "risk_faceauth_serverfailure")

    /** 身份校验成功页面 */
    val FACE_AUTH_SUCCESS
        get() = AuthPageEvent(moduleId = "risk_faceauth_success", contentId = "risk_faceauth_success")

    /** 身份校验失败页面 */
    val FACE_AUTH_FAILURE
        get() = AuthPageEvent(moduleId = "risk_faceauth_failure", contentId = "risk_faceauth_failure")
}
