/*
 * Loads the cat garden layout with fastjson into cat status entries and named position lists. It
 * first tries a JSON string from the config center's "live" module and falls back to a bundled
 * asset file. It then passes the size and margin fields of each status entry through dpToPx.
 */
package com.pet.virtual.main.catgarden.model

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.hello.pet.support.utils.dpToPx
import com.cytavel.configcenterclient.ConfigCenterManager

class CatAllConfig {

    companion object {
        fun initCatConfig(context: Context): CatAllConfig? {
            try {
                // An empty cloud value or a cloud parse error gives null, which moves the load to
                // the asset file. If both fail, the result is null and the conversion loop is
                // skipped.
                val cloudConf = try2InitByCloud() ?: initByLocal(context)

                cloudConf?.let {
                    // Each call parses a fresh object, so each returned config has its values
                    // converted only once.
                    for (item in cloudConf.catStatus) {
                        item.height = dpToPx(item.height)
                        item.width = dpToPx(item.width)
                        item.bottomBarMarginTop = dpToPx(item.bottomBarMarginTop)
                        item.topBarMarginTop = dpToPx(item.topBarMarginTop)
                    }
                }

                return cloudConf
            } catch (e: Exception) {
                return null
            }
        }

        private fun initByLocal(context: Context): CatAllConfig? {
            return try {
                // The asset path is fixed, so the bundled file must exist at
                // config/pet_cat_garden_config.json for the fallback to work.
                val ins = context.assets.open("config/pet_cat_garden_config.json")
                val text = ins.readBytes()
                ins.close()
                Log.d("pet" , "int pet garden by local")
                return JSONObject.parseObject(String(text),
                    CatAllConfig::class.java)
            }catch (e : Exception){
                null
            }
        }

        private fun try2InitByCloud(): CatAllConfig? {
            // This is fetched outside the inner try, so an exception here reaches initCatConfig's
            // catch, which returns null without trying the local file.
            val cloudConfigAccessor = ConfigCenterManager.getInstance().getModuleAccessor("live")

            return try {
                val configJson = cloudConfigAccessor.getString("pet_cat_garden_config", "")
                Log.d("pet" , "int pet garden by cloud success")
                if (!TextUtils.isEmpty(configJson)) {
                    JSONObject.parseObject(
                        configJson,
                        CatAllConfig::class.java
                    )
                } else null
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * The list stays empty if the JSON has no catStatus array, and then nothing is converted.
     */
    var catStatus : ArrayList<CatStatusConfig> = ArrayList()

    var catPosition : HashMap<String, List<CatPosition>> = HashMap()

}
