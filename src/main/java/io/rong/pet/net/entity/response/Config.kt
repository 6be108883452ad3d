/*
 * Holds one configuration entry; every field is a nullable string defaulting to null.
 */
package io.rong.pet.net.entity.response

data class Config(
    var configName: String? = null,// 配置名称
    var configKey: String? = null,// 配置Key
    var configValue: String? = null,// 配置值
    var configValueDesc: String? = null,// 配置值描述
    var configType: String? = null
)
