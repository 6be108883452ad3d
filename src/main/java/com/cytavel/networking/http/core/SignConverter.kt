/*
 * Every request and reply of a Retrofit built with this factory goes through it. Retrofit asks
 * requestBodyConverter once per service method, and the @MustLogin check is done at that point.
 * sign then runs for each call, reading the provider's URL and the current token at that moment.
 * Replies are read by the same companion GSON, so field renames from @JsonProperty or @JSONField
 * apply both ways. Instances are made only through create.
 */
package com.cytavel.networking.http.core

import com.alibaba.fastjson.annotation.JSONField
import com.cytavel.networking.http.exception.DataErrorException
import com.google.gson.FieldNamingStrategy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.codehaus.jackson.annotate.JsonProperty
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.support.MustLogin
import java.lang.reflect.Type

/**
 * Turns a request model into the gateway's JSON body (its fields, "action" and the login
 * "token", plus the extension params) addressed to the provider's URL, and reads the reply JSON
 * into the type the service method declares (HiResponse<T>).
 */
class SignConverter private constructor(
    private val provider: NetworkingProvider,
    private val authInfoProvider: AuthInfoProvider,
    private val config: Config
) : Converter.Factory() {

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody> {
        // The annotation check happens once, when the converter is built, so each request only
        // carries the resulting flag.
        val mustLogin = methodAnnotations.any { it is MustLogin }
        return Converter<Any?, RequestBody> { value -> sign(value, mustLogin) }
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> = Converter<ResponseBody, Any?> { body ->
        body.use {
            try {
                // The service method's declared type, such as HiResponse<UserAccountInfo?>,
                // decides what the stream is parsed into.
                GSON.fromJson<Any?>(it.charStream(), type)
            } catch (e: JsonParseException) {
                // Malformed JSON becomes DataErrorException, which is an IOException.
                throw DataErrorException(e.message, e)
            }
        }
    }

    private fun sign(value: Any?, mustLogin: Boolean): RequestBody {
        // A null body still becomes an object, so the token and extension params are still added.
        val tree: JsonElement = if (value == null) JsonObject() else GSON.toJsonTree(value)
        // A list or a plain value has no fields to add beside, so it is wrapped as {"data": ...}.
        val json = if (tree.isJsonObject) tree.asJsonObject else JsonObject().apply { add("data", tree) }
        // The model's own action is used first; the class's @ActionValue is used only when that
        // action is null or the value is not a BaseApiModel.
        val action = (value as? BaseApiModel)?.action
            ?: value?.javaClass?.getAnnotation(ActionValue::class.java)?.value
        // The action is set after serialization, so it overwrites any "action" field the model
        // produced.
        if (action != null) json.addProperty("action", action)
        // A token the model serialized itself counts only as a non-empty primitive; null, objects
        // and arrays are treated as absent.
        val ownToken = json.get("token")?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
        val token = ownToken.ifEmpty { authInfoProvider.getToken() }
        // When there is no token from either source, the "token" key is left out.
        if (token.isNotEmpty()) json.addProperty("token", token)
        // Extension params are asked for on every request, and the org.json object is converted to
        // Gson through its JSON text.
        config.extensionParamProvider.getExtensionParams()?.let { extra ->
            val parsed = JsonParser.parseString(extra.toString()).asJsonObject
            // Keys already in the body win, so model fields, the action and the token are never
            // overwritten by extension params.
            for ((k, v) in parsed.entrySet()) if (!json.has(k)) json.add(k, v)
        }
        // The flag is true only for a @MustLogin call with an empty token. For example, getToken()
        // returning "" and no token in the model gives true.
        return GatewayBody(provider.url(), action, json.toString(), mustLogin && token.isEmpty())
    }

    companion object {
        /** Field names follow a field's @JsonProperty / @JSONField name when it has one. */
        @JvmField
        val GSON: Gson = GsonBuilder()
            .setFieldNamingStrategy(FieldNamingStrategy { f ->
                f.getAnnotation(JsonProperty::class.java)?.value?.takeIf { it.isNotEmpty() }
                    ?: f.getAnnotation(JSONField::class.java)?.name?.takeIf { it.isNotEmpty() }
                    ?: f.name
            })
            .create()

        @JvmStatic
        fun create(provider: NetworkingProvider, authInfoProvider: AuthInfoProvider, config: Config): SignConverter =
            SignConverter(provider, authInfoProvider, config)
    }
}
