/*
 * Saves a remote image or video to local storage and reports each outcome to the constructor
 * callback as a JSONObject with a success flag and a message. savePicture and saveVideo first
 * check storage permissions. With permission they download to a per-call cache file; without it
 * they report failure at once and show a dialog whose confirm action requests permission and then
 * retries the download. A finished download is passed to DownloadFileUtils.saveLocalFile on the UI
 * thread, success is reported, and the cache file is deleted in the background. The activity field
 * is set by each save call and later read by the permission request, so a save call must come
 * first.
 */
package com.cynorex.bifrost.main

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.Settings
import android.util.Base64

import com.alibaba.fastjson.JSONObject
import com.hello.pet.R
import com.hello.pet.support.utils.PetDialogUtil
import com.hello.petplayer.utils.download.PetDownloadUtil
import com.cytavel.magiccube.utils.runAsync
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.FileUtils
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.HMUIDialogHelperV2
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.luck.picture.lib.utils.DownloadFileUtils
import com.yanzhenjie.permission.AndPermission

import java.io.File

class MPassUtilService(
    var callback: ((JSONObject) -> Unit)
) {

    /**
     * Set by savePicture and saveVideo and read by requestStoragePermission, so the most recent
     * caller's activity is the one used.
     */
    private var activity: Activity? = null
    private val saveFileName = "pet_msg_dialog_save_media"

    /**
     * hasPermissions passes only when both of these permissions are held.
     */
    val permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    fun savePicture(context: Activity, params: JSONObject) {
        activity = context
        // A missing "url" key becomes an empty string rather than the text "null".
        val url = (params.get("url") ?: "").toString()
        // Each request gets its own cache name, so overlapping downloads do not share one file.
        // If externalCacheDir is null, the template gives a path under "null/".
        val savePath = "${context.externalCacheDir}/${saveFileName}_${System.nanoTime()}"
        if (AndPermission.hasPermissions(context, permissions)) {
            download(url, savePath, context, "image/jpeg")
        } else {
            // Failure is reported before the dialog appears, so if the user then grants
            // permission, the same callback also receives the later download result.
            callback.invoke(buildFailure("没有存储权限"))
            PetDialogUtil.showCameraServiceDialog(context,
                "「街猫」申请存储权限",
                "为您提供下载图片/视频功能，保存到本地",
                {
                    requestStoragePermission {
                        download(url, savePath, context, "image/jpeg")
                    }
                }, {})
        }
    }

    fun saveVideo(context: Activity, params: JSONObject) {
        activity = context
        val url = (params.get("url") ?: "").toString()
        val savePath = "${context.externalCacheDir}/${saveFileName}_${System.nanoTime()}"
        if (AndPermission.hasPermissions(context, permissions)) {
            download(url, savePath, context, "video/mp4")
        } else {
            callback.invoke(buildFailure("没有存储权限"))
            PetDialogUtil.showCameraServiceDialog(context,
                "「街猫」申请存储权限",
                "为您提供下载图片/视频功能，保存到本地",
                {
                    requestStoragePermission {
                        download(url, savePath, context, "video/mp4")
                    }
                }, {})
        }
    }

    /**
     * minType is passed unchanged to saveLocalFile as the MIME type, for example "image/jpeg" or
     * "video/mp4".
     */
    private fun download(url: String, savePath: String, activity: Activity, minType: String) {
        PetDownloadUtil.getInstance().download(url, savePath, object : PetDownloadUtil.OnDownloadListener {
            override fun onDownloadFailed() {
                callback?.invoke(buildFailure("保存失败"))
                activity?.let { }
            }

            override fun onDownloading(progress: Int) {
                activity?.let { }
            }

            override fun onDownloadSuccess(filePath: String) {
                activity?.runOnUiThread {
                    // Success is reported only from saveLocalFile's completion block. Only after
                    // that is the cached download deleted, off the UI thread through runAsync.
                    DownloadFileUtils.saveLocalFile(activity, filePath, minType) {
                        Logger.debugWithTag("下载视频", "保存地址1---$filePath")
                        callback?.invoke(buildSuccess())
                        // Remove the downloaded cache file once it has been copied to local storage
                        runAsync {
                            FileUtils.deleteFile(File(filePath))
                        }
                    }
                }
            }
        })
    }

    /**
     * Returns null for null input. Otherwise it decodes with Base64.DEFAULT, and BitmapFactory
     * returns null if the bytes are not a decodable image.
     */
    private fun decodeBase64(input: String?, activity: Activity): Bitmap? {
        if (input == null) {
            return null
        }
        val bitmapArray = Base64.decode(input, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.size)
    }

    /**
     * 请求读写存储权限
     */
    private fun requestStoragePermission(granted: () -> Unit) {
        // The rationale handler continues at once without showing anything. A grant runs the retry
        // lambda, and a denial opens the settings-guidance dialog.
        AndPermission.with(activity).runtime().permission(permissions)
            .onGranted { granted.invoke() }
            .onDenied { showPermissionDeniedDialog(activity) }
            .rationale { _, _, executor -> executor.execute() }.start()
    }

    /**
     * 权限被取消或者设置成不做提醒时，弹出对话框进引导去设置或返回
     */
    fun showPermissionDeniedDialog(context: Context?) {
        // With no context, it returns without calling the callback.
        if (context == null) {
            return
        }
        try {
            // The failure is reported before the dialog is built, so an exception swallowed below
            // still leaves the caller informed.
            callback.invoke(buildFailure("应用存储权限获取失败"))
            val builder = HMUIDialogHelperV2.Builder01(context)
            builder.setTitle("应用存储权限获取失败")
            builder.setMessage("请在设置页面，权限管理打开读写存储权限")
            val buttonParams = IDialogContentProvider.ButtonParams()
            buttonParams.setText("确定")
            buttonParams.setType(0)
            buttonParams.setBackgroundRes(R.drawable.pet_batter_mock_live_bt_hint)
            buttonParams.setTextSize(18)
            buttonParams.setBold(true)
            buttonParams.setHeight(50)
            buttonParams.setClickable(true)
            buttonParams.setTextColorRes(R.color.pet_live_batter_hint_dialog_bt_text_color)
            buttonParams.setOnClickListener { view ->
                HMUIDialogHelper.dismissDialog(view)
                val intent = Intent()
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                // The "package" URI points the settings screen at this app's own details page.
                // FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context.
                intent.data = Uri.fromParts("package", context.packageName, null)
                context.startActivity(intent)
            }
            builder.addButton(buttonParams)
            val hmuiAlertDialog = builder.build()
            hmuiAlertDialog.setCancelable(true)
            hmuiAlertDialog.setCanceledOnTouchOutside(true)
            hmuiAlertDialog.show()
        } catch (e: Exception) {
        }
    }

    private fun buildFailure(message: String): JSONObject {
        val json = JSONObject()
        json.put("success", false)
        json.put("message", message)
        return json
    }

    /**
     * The "data" key is added only for a non-null map. The download path passes nothing, so its
     * result holds only "success" and "message".
     */
    private fun buildSuccess(data: Map<String, Any>? = null): JSONObject {
        val json = JSONObject()
        json.put("success", true)
        data?.let {
            json.put("data", data)
        }
        json.put("message", "保存成功")
        return json
    }
}
