/*
 * Reply to the command request: a command number and two timing values held as strings; unknown
 * JSON fields are ignored.
 */
package com.hello.pet.livefeed.attribution

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown=true)
data class PetLockCommandRes(
    /**
     * 执行指令编码
     */
    var commandNo: String? = null,
    /**
     * 命令间隔时间
     */
    var intervalTime: String? = null,
    /**
     * 预计间隔时间
     */
    var overTime: String? = null
)
