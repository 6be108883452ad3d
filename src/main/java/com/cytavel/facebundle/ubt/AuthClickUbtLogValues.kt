package com.cytavel.facebundle.ubt

import com.cytavel.facebundle.ubt.event.AuthClickEvent

/**
 * 人脸识别点击事件预设值
 */
object AuthClickUbtLogValues {
    // 人脸识别页面
    private const val PAGE_ID = "人脸识别SDK"

    /** 启动 */
    val FACE_AUTH_START
        get() = AuthClickEvent("人脸识别SDK_启动", PAGE_ID)

    /** 用户取消 */
    val FACE_AUTH_CANCEL
        get() = AuthClickEvent("人脸识别SDK_用户取消", PAGE_ID)

    /** 成功回调 */
    val FACE_AUTH_SUCCESS
        get() = AuthClickEvent("人脸识别SDK_成功回调", PAGE_ID)

    /** 错误回调 */
    val FACE_AUTH_FAILED
        get() = AuthClickEvent("人脸识别SDK_错误回调", PAGE_ID)

    /** 服务端成功回调 */
    val FACE_AUTH_SERVER_SUCCESS
        get() = AuthClickEvent("人脸识别SDK_成功回调_服务端", PAGE_ID)

    /** 服务端错误回调 */
    val FACE_AUTH_SERVER_FAILED
        get() = AuthClickEvent("人脸识别SDK_错误回调_服务端", PAGE_ID)
}
