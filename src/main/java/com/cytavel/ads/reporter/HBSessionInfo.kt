/*
 * Holds one timestamped node of a session, a key-value map plus a recorded time, and can compute
 * the gap to another node and write it into the map.
 */
package com.cytavel.ads.reporter

import kotlin.text.isNullOrBlank

open class HBSessionInfo(
    var sessionId: String,
) {

    val busInfo: HashMap<String, String> = HashMap()

    /**
     * -1 means not yet recorded; calcDuration treats any negative time as missing.
     */
    private var time: Long = -1

    private var duration: Long = -1

    fun appendBusInfo(key: String, value: String): HBSessionInfo {
        busInfo[key] = value
        return this
    }

    fun appendBusInfoAll(busInfo: Map<String, String>?): HBSessionInfo {
        if (!busInfo.isNullOrEmpty()) {
            (this.busInfo as MutableMap<String, String>).putAll(busInfo)
        }
        return this
    }


    fun recordTime(key: String? = null): HBSessionInfo {
        this.time = System.currentTimeMillis()
        // A null or blank key still updates the time but adds no entry.
        if (key.isNullOrBlank().not()) {
            appendBusInfo(key!!, time.toString())
        }
        return this
    }

    // 计算 本节点与 other 时间正负
    // 距离耗时
    fun calcDuration(other: HBSessionInfo, key: String? = null): HBSessionInfo {
        // Both times must be recorded and this node must not be earlier. This 1500 with other 1200
        // gives 300, stored as "300"; this 1200 with other 1500 gives -1, and no entry is written.
        val endTime = if (isValidTime() && other.isValidTime()) {
            if (this.time >= other.time) {
                this.time - other.time
            } else {
                -1L
            }
        } else {
            -1L
        }
        duration = endTime
        if (key.isNullOrBlank().not() && isValidDuration()) {
            appendBusInfo(key!!, duration.toString())
        }
        return this
    }

    private fun isValidTime(): Boolean {
        return time >= 0
    }

    private fun isValidDuration(): Boolean {
        return duration >= 0
    }

    override fun toString(): String {
        return "[$sessionId] $duration \t>> $busInfo"
    }

}
