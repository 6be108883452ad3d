/*
 * Holds the metadata of one recorded audio fragment as a serializable record and derives the
 * object-storage key the fragment is uploaded under. uploadStatus takes one of the companion
 * constants and starts as not uploaded. getOssPath reads a global config flag on every call, so
 * one entity can yield different keys if that flag changes between calls.
 */
package com.cytavel.middle.securitycenter.db

import com.cytavel.middle.securitycenter.config.AudioConfigManager
import com.cytavel.middle.securitycenter.util.DateTimeUtils
import java.io.Serializable

/**
 * 音频录制记录实体
 */
class AudioRecordEntity(

    /**
     * 数据库记录Id
     */
    var id: Long = 0,

    /**
     * 订单id
     */
    val orderId: String,

    /**
     * 录制引导订单id
     */
    val driverOrderGuid: String?,

    /**
     * 用户id
     */
    val userId: String,

    /**
     * 角色类型
     */
    val roleType: Int = 1,

    /**
     * 订单状态
     */
    val orderStatus: Int,

    /**
     * 分段id
     */
    var fragmentIndex: Int = 1,

    /**
     * 录音文件路径
     */
    var path: String = "",

    /**
     * 录音开始时间
     */
    var recordStartTime: Long = 0,

    /**
     * 分段开始时间
     */
    var splitStartTime: Long = 0,

    /**
     * 录音时长
     */
    var duration: Int = 0,

    /**
     * oss的上传结果
     */
    var ossResult: String = "",

    /**
     * 上传状态
     */
    var uploadStatus: Int = STATUS_UN_UNLOAD
): Serializable {

    /**
     * The key format depends on the config flag. The simple form is sound/<userId>_<formatted
     * start time>_<fragmentIndex>.m4a. The full form adds role, order id and the raw start time,
     * e.g. roleType 2, userId "u1", orderId "o9", recordStartTime 1000 and fragmentIndex 3 give
     * sound/driver_u1_o9_1000_3.m4a.
     */
    fun getOssPath(): String {
        val isSimpleFile = AudioConfigManager.getInstance().isSimpleFile()
        val recordTimeStr = DateTimeUtils.formatTime(recordStartTime)
        return if (isSimpleFile) {
            "sound/${userId}_${recordTimeStr}_$fragmentIndex.m4a"
        } else {
            // Only roleType 2 maps to driver; every other value, including the default 1, maps to
            // pax.
            val roleTypeStr = if (roleType == 2) "driver" else "pax"
            "sound/${roleTypeStr}_${userId}_${orderId}_${recordStartTime}_$fragmentIndex.m4a"
        }
    }

    /**
     * Values used for uploadStatus.
     */
    companion object {

        /**
         * 还未上传
         */
        const val STATUS_UN_UNLOAD = 0

        /**
         * 已经上传
         */
        const val STATUS_UPLOADED = 1

        /**
         * 录制中
         */
        const val STATUS_OPEN = 2

        /**
         * 录制结束
         */
        const val STATUS_CLOSE = 3

    }
}
