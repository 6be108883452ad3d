/*
 * Holds the object-storage config fetched from the server and a lazily built OSS client, and
 * uploads local files under random object names. updateConfig must have stored a config before
 * putFile runs, because the client is built from the config's endpoint, uploads go to its bucket,
 * and the result URL uses its static domain. checkKeyValid lets callers confirm that order before
 * uploading. A config update that changes the endpoint drops the client, so the next putFile
 * rebuilds it.
 */
package com.pet.circle.main.upload

import android.content.Context
import android.util.Log
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.cytavel.magiccube.utils.hasText
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.routerprotocol.service.postcard.service.UpdateOssConfigListener
import com.cytavel.routerprotocol.service.postcard.service.UploadStateListener
import com.pet.circle.main.api.MTRetrofit
import com.pet.circle.main.api.PostCardService
import com.pet.circle.main.model.OssConfigModel
import com.pet.circle.main.model.OssConfigRequest
import com.pet.circle.main.model.PetOssGetSignatureRequest
import java.io.File
import java.util.UUID
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UploadClient {

    companion object {
        val instance: UploadClient by lazy(LazyThreadSafetyMode.NONE) {
            UploadClient()
        }

        /**
         * Timeouts are in milliseconds, so 15 * 1000 gives 15 seconds both for connecting and for
         * socket reads.
         */
        private const val CONNECTION_TIMEOUT = 15 * 1000
        private const val SOCKET_TIMEOUT = 15 * 1000
        private const val MAX_CONCURRENT_REQUEST = 5
        private const val MAX_ERROR_RETRY = 2
    }

    /**
     * Public so callers can clear it; while it is null, the next updateConfig fetches again.
     */
    var ossConfig: OssConfigModel? = null
    private var ossClient: OSSClient? = null

    /**
     * Does nothing, and never calls the listener, when a config is already held. Otherwise it
     * fetches in a GlobalScope coroutine, so success and failed run on a background thread.
     */
    fun updateConfig(listener: UpdateOssConfigListener? = null) {
        if (ossConfig == null) {
            GlobalScope.launch {
                val response = MTRetrofit.instance().getService(PostCardService::class.java)
                        .getOssConfig((OssConfigRequest()))
                        .awaitHiResponse()
                if (response.isSuccess() && response.data != null) {
                    val data: OssConfigModel = response.data!!
                    // drop the cached client when the endpoint changes
                    if (ossConfig != null) {
                        // The client is kept only when a config was already held and its public
                        // endpoint equals the new one; in every other case it is cleared so that
                        // putFile rebuilds it.
                        if (!ossConfig?.endPointPublic?.equals(data.endPointPublic)!!) {
                            ossClient = null
                        }
                    } else {
                        ossClient = null
                    }
                    ossConfig = data
                    listener?.success()
                } else {
                    listener?.failed(response.msg)
                }
            }
        }
    }

    /**
     * Returns true only when a config exists and its endpoint, bucket name and static domain are
     * all non-blank.
     */
    fun checkKeyValid(): Boolean {
        if (null == ossConfig) return false
        return !ossConfig!!.endPointPublic.isNullOrBlank() && !ossConfig!!.bucketName.isNullOrBlank() && !ossConfig!!.staticDomain.isNullOrBlank()
    }

    /**
     * Replaces any existing client and takes the endpoint from ossConfig, so it must follow a
     * successful updateConfig.
     */
    fun initClient(context: Context) {
        val conf = ClientConfiguration()
        conf.connectionTimeout = CONNECTION_TIMEOUT
        conf.socketTimeout = SOCKET_TIMEOUT
        conf.maxConcurrentRequest = MAX_CONCURRENT_REQUEST
        conf.maxErrorRetry = MAX_ERROR_RETRY
        // content is signed by the server, an empty signature is returned on failure
        val credentialProvider: OSSCustomSignerCredentialProvider = object : OSSCustomSignerCredentialProvider() {
            // The SDK calls this with the content to sign. It blocks the calling thread on a
            // synchronous server call through execute().
            override fun signContent(content: String): String {
                var sig = ""
                try {
                    val res = PostCardService.instance()
                            .petOssConentSignRequest(PetOssGetSignatureRequest()
                                    .apply { this.content = content })
                            .execute()
                    if (res.isSuccessful) {
                        sig = res.body()?.data?.signature ?: ""
                    }
                } catch (e: Exception) {
                    Log.e("UploadClient", "signContent request failed", e)
                }
                return sig
            }
        }
        ossClient = OSSClient(context.applicationContext, ossConfig?.endPointPublic, credentialProvider, conf)
    }

    fun getUUID(): String {
        return UUID.randomUUID().toString()
    }

    fun putFile(context: Context, dir: String, filePath: String, suffix: String, uploadListener: UploadStateListener?): OSSAsyncTask<PutObjectResult>? {
        if (null == ossClient) {
            initClient(context)
        }
        // For example, dir "avatar" and suffix ".jpg" give "avatar/<uuid>.jpg", since
        // File.separator is "/" on Android; an empty dir and suffix leave just the UUID.
        var objectName: String = getUUID()
        if (hasText(suffix))
            objectName += suffix
        if (dir.isNotEmpty()) {
            objectName = dir + File.separator + objectName
        }
        // The bucket is read from the current config, so a null config yields a null bucket name.
        val put = PutObjectRequest(ossConfig?.bucketName, objectName, filePath)
        put.progressCallback = object : OSSProgressCallback<PutObjectRequest> {
            override fun onProgress(request: PutObjectRequest?, currentSize: Long, totalSize: Long) {
                uploadListener?.uploadProgress(currentSize, totalSize)
            }
        }
        // Returns null only if ossClient is still null; otherwise it returns the SDK task, which
        // the caller can hold to cancel the upload or wait on it.
        return ossClient?.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {

            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                // The static domain and the object name are joined directly, with nothing inserted
                // between them.
                val remoteUrl: String = "${ossConfig?.staticDomain}$objectName"
                uploadListener?.uploadSuccess(remoteUrl)
            }

            // A client-side error is reported in preference to a service error; when neither is
            // present, a generic Exception with a fixed message is reported.
            override fun onFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
                if (clientException != null) {
                    uploadListener?.uploadFailure(clientException)
                } else if (serviceException != null) {
                    uploadListener?.uploadFailure(serviceException)
                } else {
                    uploadListener?.uploadFailure(Exception("上传失败"))
                }
            }

        })
    }
}
