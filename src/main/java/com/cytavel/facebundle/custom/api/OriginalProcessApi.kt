package com.cytavel.facebundle.custom.api

import com.cytavel.facebundle.model.AuthProcessResp
import com.cytavel.facebundle.model.api.AuthProcessExtInfo
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.gateway.enviroment.defaultUrlOf
import com.cytavel.networking.http.core.HiResponse
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * The recording check's upload ("bio.auth.process") as one plain JSON post, for a screen that gets
 * the host's base request fields (base_net_json) and environment tag instead of the app's client.
 */
class OriginalProcessApi {

    private val gson = Gson()

    /** The base fields, overlaid with the action, the transaction and the encrypted video. */
    fun buildProcessJson(transactionId: String?, baseNetJson: String?, extInfo: AuthProcessExtInfo): String {
        val json = if (baseNetJson.isNullOrEmpty()) JsonObject() else JsonParser.parseString(baseNetJson).asJsonObject
        json.addProperty("action", ACTION)
        json.addProperty("transactionId", transactionId)
        json.add("extInfo", gson.toJsonTree(extInfo))
        return json.toString()
    }

    /** Null when no reply was read. */
    suspend fun requestAuthProcess(envTag: String?, json: String): HiResponse<AuthProcessResp>? =
        withContext(Dispatchers.IO) {
            if (!envTag.isNullOrEmpty()) EnvironmentManger.instance.environment = envTag
            val bizType = BizTypeEnum.PET.bizType
            val url = EnvironmentManger.instance.bizEnvironment(bizType).url ?: defaultUrlOf(bizType)
            try {
                val request = Request.Builder().url(url)
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)).build()
                val body = OkHttpClient().newCall(request).execute().use { it.body()?.string() }
                gson.fromJson<HiResponse<AuthProcessResp>>(body, object : TypeToken<HiResponse<AuthProcessResp>>() {}.type)
            } catch (e: Exception) {
                null
            }
        }

    companion object {
        const val ACTION = "bio.auth.process"
    }
}
