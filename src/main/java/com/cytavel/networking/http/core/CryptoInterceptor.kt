/*
 * Chooses, for each request, one of three encryption interceptors and hands the chain to it. The
 * constructor always builds the static interceptor, and builds the dynamic and key-update pair
 * only when dynamic crypto is requested. intercept first checks the global crypto flag and whether
 * the request has a String tag and a body. It then checks the phone-state permission and the
 * stored privacy consent. Only when dynamic crypto is on and both checks pass does a server
 * fingerprint pick between the update and dynamic paths; otherwise the static path is used.
 */
package com.cytavel.networking.http.core

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Log
import com.cytavel.devicefingerprint.ServerFingerprint
import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.crypto.DynamicCryptoInterceptor
import com.cytavel.networking.crypto.StaticCryptoInterceptor
import com.cytavel.networking.crypto.UpdateDynamicCryptoInterceptor
import com.yanzhenjie.permission.AndPermission
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Throws IllegalArgumentException at construction when dynamic crypto is requested with an empty
 * secretUrl, so that misconfiguration fails before any request is sent.
 */
class CryptoInterceptor(context: Context, secretUrl: String, crypto: RequestCrypto, isDynamicCrypto: Boolean) : Interceptor {
    private val dynamicEnabled: Boolean  //是否开启了动态密钥加密方案
    private val staticInterceptor: StaticCryptoInterceptor
    private val applicationContext: Context
    /**
     * These lateinit fields are assigned only when dynamicEnabled is true, and intercept reaches
     * them only in that case; reading them otherwise would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var dynamicCryptoInterceptor: DynamicCryptoInterceptor
    private lateinit var updateDynamicCryptoInterceptor: UpdateDynamicCryptoInterceptor
    private val preferences: SharedPreferences//隐私协议相关

    init {
        this.dynamicEnabled = isDynamicCrypto
        this.staticInterceptor = StaticCryptoInterceptor(crypto)
        // Only the application context is kept, so a passed Activity is not retained by this
        // object.
        this.applicationContext = context.applicationContext
        this.preferences = context.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)
        if (isDynamicCrypto && TextUtils.isEmpty(secretUrl)) {
            throw  IllegalArgumentException("动态密钥加密方案必须在Config类里传入有效的secretUrl")
        }
        if (isDynamicCrypto) {
            Log.i("dddddd,", "CryptoInterceptor is called secretUrl is/" + secretUrl)
            this.dynamicCryptoInterceptor = DynamicCryptoInterceptor(context, secretUrl, crypto, isDynamicCrypto)  //新密钥方案的Interceptor
            this.updateDynamicCryptoInterceptor = UpdateDynamicCryptoInterceptor(context, secretUrl, crypto, isDynamicCrypto) //升级动态密钥方案的Interceptor
        }
    }


    private fun hasPhoneStatePermission(context: Context): Boolean {
        return AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)
    }


    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        Log.i("dddddd,", "intercept is called/" + FetchProxy.config.cryptoEnabled)
        // Checked per request, so toggling config.cryptoEnabled at runtime takes effect without
        // rebuilding the client.
        if (!FetchProxy.config.cryptoEnabled) {
            return chain.proceed(chain.request())
        }
        val request = chain.request()
        val requestBody = request.body()
        // A String tag marks a request for encryption. An untagged request passes through
        // untouched, and so does a tagged request without a body, such as a GET.
        val crypto = request.tag(String::class.java)
        if (crypto == null || requestBody == null) {
            return chain.proceed(chain.request())
        }
        Log.i("dddddd,", "intercept is really called/" + FetchProxy.config.cryptoEnabled)
        val ctx = applicationContext
        // Both the READ_PHONE_STATE permission and the stored consent flag must hold. The flag
        // defaults to false when the key was never written.
        val hasPrivacy = hasPhoneStatePermission(ctx)
        val userAgreePrivacy = preferences.getBoolean("sp_is_user_agree_privacy", false)
        //仅在isDynamicCrypto=true的时候生效
        if (dynamicEnabled && hasPrivacy && userAgreePrivacy) {
            //获取指纹以后,说明拿到指纹字段,开始使用新密钥方案
            Log.i("dddddd,", "CryptoInterceptor/dynamicCryptoInterceptor is called")
            //监听指纹变化,发现指纹变化后进行对密钥更新操作
            val isFingerprintNotEmpty = ServerFingerprint.hasFingerprint()
            // Each delegate gets the same chain and calls proceed itself. With a fingerprint
            // present the key-update interceptor runs; with none the dynamic interceptor runs.
            if (isFingerprintNotEmpty) {
                return updateDynamicCryptoInterceptor.intercept(chain)
            } else {
                return dynamicCryptoInterceptor.intercept(chain)
            }
        } else {
            //新密钥方案不开启、没有权限或者未同意隐私协议,就还是原来的静态密钥方案
            Log.i("dddddd,", "CryptoInterceptor/staticCryptoInterceptor is called")
            // Used when dynamic crypto is off, the permission is missing, or consent has not been
            // given.
            return staticInterceptor.intercept(chain)
        }
    }

}
