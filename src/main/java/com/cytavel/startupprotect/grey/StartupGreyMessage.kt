package com.cytavel.startupprotect.grey

/**
 * 描述：灰度策略数据
 */
data class StartupGreyMessage(
    var fromVersion: String? = null,
    var toVersion: String? = null,
    var geryWrapper: GreyConfigInterface? = null,
    var defaultValue: String? = null,
    var keyName: String? = null // 灰度的key
)
