/*
 * Provides network setup for the cube module. buildRetrofit reuses the gateway's shared Retrofit
 * for the platform business type. buildClient builds a separate OkHttp client from the caller's
 * interceptors, optional custom TLS and fixed timeouts.
 */
package com.cytavel.magiccube.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.magiccube.v2.configs.MagicCube
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit

class BaseConfig {
    companion object {
        /**
         * These values are in seconds, applied in buildClient.
         */
        const val READ_TIMEOUT: Long = 20L
        const val WRITE_TIMEOUT: Long = 30L
        const val CONNECT_TIMEOUT: Long = 10L

        var enabled: Boolean = false

        val cubeName = "MAGIC_CUBE"
    }

    fun buildRetrofit(): Retrofit {
        val retrofit = FetchManager.getInstance().getRetrofit(
            BizTypeEnum.PLATFORM.bizType
        )
        return retrofit
    }


    /**
     * 自定义client
     */
    fun buildClient(vararg interceptors: Interceptor): OkHttpClient {
        val client = OkHttpClient.Builder()
        //业务拦截器
        for (i in interceptors) {
            // Interceptors are added in argument order, which is the order OkHttp runs them; with
            // none passed only the defaults apply.
            client.addInterceptor(i)
        }
        // Custom SSL setup: verifies host names with the platform default together with the helper's socket factory
        if (MagicCube.isCustomSslEnabled() && SSLHelper.getSslSocketFactory() != null) {
            client.hostnameVerifier { s, sslSession ->
                javax.net.ssl.HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession)
            }
            client.sslSocketFactory(SSLHelper.getSslSocketFactory())
        }

        // A stalled connect fails after 10 seconds, a stalled read after 20, and a stalled write
        // after 30.
        client.readTimeout(READ_TIMEOUT, java.util.concurrent.TimeUnit.SECONDS)
            .writeTimeout(
                WRITE_TIMEOUT, java.util.concurrent.TimeUnit.SECONDS
            )
            .connectTimeout(CONNECT_TIMEOUT, java.util.concurrent.TimeUnit.SECONDS)

        return client.build()
    }
}
