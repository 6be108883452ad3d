/*
 * Starts an upload through the shared UploadClient, fetching the storage config first when none is
 * cached, and reports the outcome through the optional listener. On success the listener receives
 * the launched async task through asyncTaskLaunched; an invalid config or a failed fetch goes to
 * uploadFailure instead.
 */
package com.pet.circle.main.upload

import android.content.Context
import android.util.Log
import com.cytavel.routerprotocol.service.postcard.service.OssConfigInValidException
import com.cytavel.routerprotocol.service.postcard.service.UpdateOssConfigListener
import com.cytavel.routerprotocol.service.postcard.service.UploadStateListener

object FileUploader {

    /**
     * Takes the same arguments and adds no behavior; the suffix is always derived from filePath.
     */
    fun uploadFile(context: Context, dir: String, filePath: String, uploadStateListener: UploadStateListener?) {
        uploadFileWithSuffix(context, dir, filePath, uploadStateListener)
    }

    fun uploadFileWithSuffix(context: Context, dir: String, filePath: String, uploadStateListener: UploadStateListener?) {
        Log.d("pet", "upload file to dir = $dir")
        val client = UploadClient.instance
        if (client.ossConfig == null) {
            // With no cached config, the upload continues only inside this callback, which runs
            // after the background fetch rather than on the caller's thread.
            client.updateConfig(object : UpdateOssConfigListener {
                override fun success() {
                    if (client.checkKeyValid()) {
                        uploadStateListener?.asyncTaskLaunched(client.putFile(context, dir, filePath, getSuffixFromFile(filePath), uploadStateListener))
                    } else {
                        // Clearing the incomplete config makes the next call fetch it again
                        // instead of reusing it.
                        client.ossConfig = null
                        uploadStateListener?.uploadFailure(OssConfigInValidException())
                    }
                }

                override fun failed(msg: String) {
                    uploadStateListener?.uploadFailure(Exception(msg))
                }
            })
        } else {
            if (client.checkKeyValid()) {
                uploadStateListener?.asyncTaskLaunched(client.putFile(context, dir, filePath, getSuffixFromFile(filePath), uploadStateListener))
            } else {
                client.ossConfig = null
                uploadStateListener?.uploadFailure(OssConfigInValidException())
            }
        }
    }

    /**
     * Takes everything from the last dot, so "/pics/cat.jpg" gives ".jpg"; a path with no dot, or
     * with only a leading one as in ".hidden" (index 0), gives "".
     */
    private fun getSuffixFromFile(path: String): String {
        try {
            val start = path.lastIndexOf(".")
            if (start > 0) {
                return path.substring(start)
            }
        } catch (e: Exception) {
            // no usable suffix, fall back to an empty one
        }
        return ""
    }
}
