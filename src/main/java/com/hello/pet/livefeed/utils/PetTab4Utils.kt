/*
 * Reads the fourth tab's name and link from the config center. It expects a JSON string under
 * android_miaowa_config in the "live" config, holding a tab4 object with name and link fields. The
 * link is URI-decoded before it is returned. A missing or empty value, or any exception, falls
 * back to the built-in name and link.
 */
package com.hello.pet.livefeed.utils

import android.net.Uri
import android.text.TextUtils

import com.alibaba.fastjson.JSONObject
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.publicbundle.logger.Logger

// 通过config_center获取配置中心的数据
object PetTab4Utils {
    private const val TAB4_KEY = "tab4"
    private const val NAME_KEY = "name"
    private const val LINK_KEY = "link"
    private const val DEFAULT_NAME = "集市"
    private const val DEFAULT_LINK = "pages/market/market-home/market-home"

    fun getTab4Config(): Tab4Config {
        try {
            val miaowaConfig = ConfigCenterManager.getInstance().getConfig("live")
            val tab4Config = miaowaConfig.getString("android_miaowa_config", "")
            Logger.debugWithTag("街猫全局wisdom配置", "获取到结果--$tab4Config")
            if (!TextUtils.isEmpty(tab4Config)) {
                // Example: {"tab4":{"name":"Shop","link":"pages%2Fshop"}} yields
                // Tab4Config("Shop", "pages/shop") after Uri.decode.
                val json = JSONObject.parseObject(tab4Config)
                val tab4Json = json?.getJSONObject(TAB4_KEY)
                // Both name and link must be present and non-empty; otherwise control falls
                // through to the defaults.
                tab4Json?.getString(NAME_KEY)?.let { name ->
                    tab4Json.getString(LINK_KEY)?.let { link ->
                        if (name.isNotEmpty() && link.isNotEmpty()) {
                            return Tab4Config(name, Uri.decode(link))
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger.errorWithTag("街猫全局wisdom配置", "获取wisdom配置异常--${e.message}")
        }
        // The default link is returned as is, without decoding.
        return Tab4Config(DEFAULT_NAME, DEFAULT_LINK)
    }
}
