/*
 * Reads the "pet_game_center" JSON from the config center's "live" module and parses it with
 * fastjson into a list of game entries. There is no local fallback: an empty value, a parse error
 * or an accessor failure all make initCatConfig return null.
 */
package com.pet.virtual.main.catgarden.model

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.cytavel.configcenterclient.ConfigCenterManager

class GameConfig {

    companion object {
        fun initCatConfig(): GameConfig? {
            try {
                return try2InitByCloud()
            } catch (e: Exception) {
                return null
            }
        }


        private fun try2InitByCloud(): GameConfig? {
            val cloudConfigAccessor = ConfigCenterManager.getInstance().getModuleAccessor("live")

            return try {
                val configJson = cloudConfigAccessor.getString("pet_game_center", "")
                if (!TextUtils.isEmpty(configJson)) {
                    JSONObject.parseObject(
                        configJson,
                        GameConfig::class.java
                    )
                } else null
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * This stays empty unless the JSON supplies a game array.
     */
    var game: ArrayList<GameBaseConfig> = arrayListOf()
}
