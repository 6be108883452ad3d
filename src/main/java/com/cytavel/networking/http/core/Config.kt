/*
 * Holds the networking library's settings as mutable properties with defaults, to be filled in
 * before the library is initialised. The `isX` getters mirror the matching flags. The nested
 * default providers supply null extension params and empty auth strings when the caller sets none.
 * `debugFlag` lives in the companion object, so it is shared across instances.
 */
package com.cytavel.networking.http.core

import org.json.JSONObject
import retrofit2.Converter
import java.util.concurrent.ExecutorService
import okhttp3.Dns
import okhttp3.Interceptor
import okhttp3.OkHttpClient

class Config {

    var appId = ""
    var clientType = "62"
    /** The gateway's code of this app's system, sent by dynamic cards and push tags. */
    var systemCode = "Mi2"
    /**
     * Read on every request by CryptoInterceptor through FetchProxy.config; when false, requests
     * go out without encryption.
     */
    var cryptoEnabled = true
    var cacheEnabled = true
    var debug = false
    var userAgent = ""
    var authInfoProvider: AuthInfoProvider = DefaultAuthInfoProvider()
    var token: String? = null
    var callListener: HttpCallListener? = null
    var traceListener: TraceListener? = null


    var okHttpClient: OkHttpClient? = null

    var interceptors: MutableList<Interceptor> = mutableListOf()
    var netInterceptors: MutableList<Interceptor> = mutableListOf()
    var cryptoInterceptors: MutableList<Interceptor?> = mutableListOf()
    var extraInterceptors: MutableList<Interceptor?> = mutableListOf()
    var fallbackEnabled = true
    var retryEnabled = false
    var dns: Dns? = null
    var executor: ExecutorService? = null
    var converterFactory: Converter.Factory? = null
    var verbose: Boolean = true
    var isAddCryptoInterceptor = false
    var secretUrl = ""
    var isDebugMode = false
    /**
     * Computed on each read from the backing var, so setting `debug` later also changes `isDebug`.
     */
    val isDebug get() = debug
    val isCryptoEnabled get() = cryptoEnabled
    val isFallbackEnabled get() = fallbackEnabled
    val isRetryEnabled get() = retryEnabled

    var extensionParamProvider: ExtensionParamProvider = DefaultExtensionParamProvider()

    companion object {
        // One value shared by every Config instance; null means unset, which is distinct from
        // false.
        var debugFlag: Boolean? = null
    }

    class DefaultExtensionParamProvider : ExtensionParamProvider {
        override fun getExtensionParams(): JSONObject? {
            return null
        }
    }

    /**
     * Returns empty strings rather than null for token, user id and device id.
     */
    class DefaultAuthInfoProvider : AuthInfoProvider {
        override fun getToken(): String {
            return ""
        }

        override fun getUserId(): String {
            return ""
        }

        override fun getDeviceId(): String {
            return ""
        }
    }


}
