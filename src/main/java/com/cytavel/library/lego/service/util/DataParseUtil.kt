/*
 * Turns a raw list of module maps into ModuleEntity objects, each wrapping a HiResponse built from
 * the map's code, msg and data. findModuleData builds on parseModules and returns the data of one
 * module only when its response is successful.
 */
package com.cytavel.library.lego.service.util

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.networking.http.core.HiResponse

class DataParseUtil {
    companion object {
        /**
         * 拿到模块数据
         * @param subModuleKey 子模块key
         */
        fun findModuleData(subModuleKey: String, moduleData: Any?, needCache: Boolean): Any? {
            // Only the first module with a matching key is checked. The result stays null when no
            // module matches, when its moduleData is not a HiResponse, or when the response is not
            // successful.
            var response: Any? = null
            parseModules(moduleData, needCache).firstOrNull {
                subModuleKey == it.moduleKey
            }?.let {
                val hiResponse = it.moduleData as? HiResponse<*>
                if (hiResponse?.isSuccess == true) {
                    response = hiResponse.data
                }
            }

            return response
        }

        /**
         * 解析请求的json数据
         */
        fun parseModules(moduleData: Any?, needCache: Boolean): MutableList<ModuleEntity> {
            val result = mutableListOf<ModuleEntity>()
            (moduleData as? List<*>)?.forEach { item ->
                // 非Map的条目同样生成一个空模块
                val moduleMap = item as? Map<String, Any>
                val moduleEntity = ModuleEntity()
                // A missing key becomes an empty string, so such entries can match only an empty
                // subModuleKey.
                moduleEntity.moduleKey = moduleMap?.get("key")?.toString() ?: ""
                val response = HiResponse<Any>()
                response.code = parseCode(moduleMap?.get("code")?.toString())
                moduleEntity.needCache = needCache
                response.msg = moduleMap?.get("msg")?.toString()
                response.data = moduleMap?.get("data")
                moduleEntity.moduleData = response
                result.add(moduleEntity)
            }
            return result
        }

        private fun parseCode(code: String?): Int {
            if ("0.0" == code) {
                return 0
            }
            return try {
                code?.toInt() ?: -1
            } catch (e: Exception) {
                code?.toDouble()?.toInt() ?: -1
            }
        }
    }
}
