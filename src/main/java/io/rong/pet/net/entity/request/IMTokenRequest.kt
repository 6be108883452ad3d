package io.rong.pet.net.entity.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Description:
 * IM 获取 token
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("pet.social.app.im.token.get")
data class IMTokenRequest(
    /**
     * 用户id
     */
    var userId: String? = null,
    /**
     *IM SDK类型和版本
     */
    var sdkVersion: String? = null,
    /**
     *设备ID
     */
    var deviceId: String? = null,
    /**
     *手机型号
     */
    var phoneModel: String? = null
)
