/*
 * Reads and clears a list of InfoFlowTag cached as a JSON array in default shared preferences
 * under CONFIG_TAG_KEY.
 */
package com.hello.pet.livefeed.utils

import android.content.Context
import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.hello.pet.livefeed.repo.response.InfoFlowTag
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle

class PetTagUtils {
    companion object {
        const val CONFIG_TAG_KEY = "config_tag"

        /**
         * Returns null for a null context, an empty cached value or a parse failure; parse errors
         * are dropped without logging.
         */
        fun getCachedTags(context: Context?): List<InfoFlowTag>? {
            if (context == null) {
                return null
            }
            try {
                val spHandle = SPHandle.getDefault(context)
                val cachedTagJson = spHandle.getString(CONFIG_TAG_KEY)
                if (!TextUtils.isEmpty(cachedTagJson)) {
                    val localTags = JSON.parseArray(cachedTagJson, InfoFlowTag::class.java)
                    Logger.debugWithTag("细分tag", "tag获取缓存数据--${localTags?.size}")
                    return localTags
                }
            } catch (e: Exception) {
            }
            return null
        }

        fun clearCachedTags(context: Context?) {
            context?.let {
                // Clearing stores an empty string instead of removing the key, which getCachedTags
                // treats as no cache.
                SPHandle.getDefault(it).putString2(CONFIG_TAG_KEY, "")
            }
        }
    }
}
