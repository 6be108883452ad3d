/*
 * Helpers for a swipe captcha screen: they fetch a Bitmap from a URL, or turn Base64 text or raw
 * image bytes into one, and check whether the activity and the network can still be used. The
 * Bitmap loaders run their blocking work on Dispatchers.IO inside the caller's CoroutineSupport
 * scope. They report failure as null instead of throwing. A non-null result from convertBase64 is
 * the ByteArray that getImageBitMapJop takes.
 */
package com.cytavel.swipecaptchaimpl.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.text.TextUtils
import android.util.Base64

import com.bumptech.glideMock.Glide
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection

import kotlin.coroutines.resume

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class SwipeCaptchaUtils {
    companion object {
        /**
         * 根据网络图片url异步获取Bitmap
         * @param url 预览图
         *
         * @return bitmap 异步成功的结果
         */
        @JvmStatic
        suspend fun getBitmap(url: String?, coroutine: CoroutineSupport): Bitmap? {
            // Suspends the caller until the IO job resumes it. The result is null when connecting
            // or reading throws an IOException, or when the stream is not a decodable image.
            return suspendCancellableCoroutine { continuation ->
                coroutine.launch(Dispatchers.IO) {
                    var bitmap: Bitmap? = null
                    var connection: URLConnection? = null
                    try {
                        connection = URL(url).openConnection()
                        connection.connect()
                        bitmap = connection.getInputStream().use { BitmapFactory.decodeStream(it) }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } finally {
                        (connection as? HttpURLConnection)?.disconnect()
                    }
                    // Resumes only after the finally block has run, so the connection is already
                    // closed by then.
                    continuation.resume(bitmap)
                }
            }
        }

        /**
         * base64解密
         * @param  base64Data 源数据
         * @return  字节数组
         */
        @JvmStatic
        fun convertBase64(base64Data: String ): ByteArray? {
            if (TextUtils.isEmpty(base64Data)) {
                return null
            }
            var decoderBytes: ByteArray? = null
            try {
                // Every occurrence of the PNG data-URI prefix is removed first, so a bare Base64
                // payload and a full data URI decode to the same bytes. Malformed input is caught
                // and yields null.
                decoderBytes = Base64.decode(base64Data.replace("data:image/png;base64,", ""),
                        Base64.DEFAULT)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return decoderBytes
        }

        @JvmStatic
        fun getImageBitMapJop(mContext: Activity, coroutine: CoroutineSupport, imageByteArray: ByteArray) : Deferred<Bitmap?>{
            // Runs on IO because getSyncBitmap blocks. The caller awaits the Deferred to get the
            // Bitmap or null.
            return coroutine.async(Dispatchers.IO) {
                return@async getSyncBitmap(imageByteArray, mContext)
            }
        }

        fun getSyncBitmap(byteArray: ByteArray, context: Context): Bitmap? {
            var bitmap: Bitmap? = null
            try {
                // submit().get() blocks the current thread until Glide finishes decoding, and any
                // exception it throws ends as a null result.
                bitmap = Glide.with(context).asBitmap().load(byteArray).submit().get()
            } catch (e: java.lang.Exception) {
                // Decoding failed; null is returned
            }
            return bitmap
        }

        /**
         * 检查activity是否关闭
         * @param mActivity Activity
         * @return  Boolean
         */
        @JvmStatic
        fun checkActivityClose(mActivity: Activity): Boolean {
            return mActivity.isDestroyed || mActivity.isFinishing
        }

        /**
         * 判断网络是否可用
         * @param  context Context
         * @return  Boolean
         */
        fun isNetConnected(context: Context): Boolean {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                    ?: return false
            val netInfo = manager.activeNetworkInfo
            // A null manager or no active network yields false. Otherwise both isConnected and the
            // CONNECTED state must hold.
            return netInfo != null && netInfo.isConnected && netInfo.state == NetworkInfo.State.CONNECTED
        }
    }
}
