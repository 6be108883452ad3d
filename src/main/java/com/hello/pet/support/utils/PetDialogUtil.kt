/*
 * Shows the modal dialogs used for location and camera permission prompts. Each method inflates a
 * layout, shows a dialog, and wires its buttons to caller callbacks that receive that dialog. The
 * two location permission and info dialogs use EasyBikeDialog, cannot be cancelled, and never
 * dismiss themselves, so the callbacks must close them. The location service and camera dialogs
 * use a plain Dialog, dismiss it before calling back, and return it to the caller.
 */
package com.hello.pet.support.utils

import android.app.Activity
import android.app.Dialog
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.hello.pet.R
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.publicbundle.utils.DeviceUtil

object PetDialogUtil {

    /**
     * User-facing descriptions of media upload, save and download uses; tipUploadSaveLive is
     * tipUploadSave with one extra item appended.
     */
    const val tipUploadSave = "为您提供上传或保存图片/视频等功能，包括：发布猫友圈、更换个人或群聊头像、聊天发布图片或视频、申请猫屋拍摄安装地点、标记猫上传照片"
    const val tipUploadSaveLive = "为您提供上传或保存图片/视频等功能，包括：发布猫友圈、更换个人或群聊头像、聊天发布图片或视频、申请猫屋拍摄安装地点、标记猫上传照片、守护人直播画面"
    const val tipDownloadShare = "为您提供下载图片/视频功能，分享到私聊/群聊"
    const val tipDownloadSave = "为您提供下载图片/视频功能，保存到本地"

    /**
     * User-facing titles for the camera, storage and camera-plus-microphone permission requests.
     */
    const val permissionCameraTitle = "「街猫」申请授权相机权限"
    const val permissionStorageTitle = "「街猫」申请存储权限"
    const val permissionCameraMicTitle = "「街猫」申请相机/麦克风权限"

    /**
     * Width is the full system screen width minus 64dp, e.g. 1080px at density 3 gives 1080 - 192
     * = 888px. The listeners are attached after show() and only forward the dialog, so the caller
     * owns dismissing it.
     */
    fun showLocationPermissionDialog(activity: Activity, confirm: (Dialog) -> Unit, cancel: (Dialog) -> Unit) {
        val view = LayoutInflater.from(activity).inflate(R.layout.pet_location_permission_dialog, null)
        val widthPixel = Resources.getSystem().displayMetrics.widthPixels.toLong()
        val builder = EasyBikeDialog.Builder(activity)
        builder.setCancelable(false)
        val bikeDialog = builder.create()
        bikeDialog.setContentView(view)
        bikeDialog.setWidth((widthPixel - DeviceUtil.dp2px(activity, 64F)).toInt())
        bikeDialog.setCancelable(false)
        bikeDialog.show()
        view.findViewById<View>(R.id.tv_confirm).setOnClickListener {
            confirm.invoke(bikeDialog)
        }
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener {
            cancel.invoke(bikeDialog)
        }
    }

    /**
     * Same as showLocationPermissionDialog, except the content view is handed to the builder
     * before create() rather than set on the created dialog.
     */
    fun showLocationInfoDialog(activity: Activity, confirm: (Dialog) -> Unit, cancel: (Dialog) -> Unit) {
        val view = LayoutInflater.from(activity).inflate(R.layout.pet_location_info_dialog, null)
        val widthPixel = Resources.getSystem().displayMetrics.widthPixels.toLong()
        val builder = EasyBikeDialog.Builder(activity)
        builder.setCancelable(false)
        builder.setContentView(view)
        val bikeDialog = builder.create()
        bikeDialog.setWidth((widthPixel - DeviceUtil.dp2px(activity, 64F)).toInt())
        bikeDialog.setCancelable(false)
        bikeDialog.show()
        view.findViewById<View>(R.id.tv_confirm).setOnClickListener {
            confirm.invoke(bikeDialog)
        }
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener {
            cancel.invoke(bikeDialog)
        }
    }

    /**
     * Only outside touches are blocked, so a back press still closes this dialog and neither
     * callback runs.
     */
    fun showLocationServiceDialog(activity: Activity, confirm: (Dialog) -> Unit, cancel: (Dialog) -> Unit): Dialog {
        val view = LayoutInflater.from(activity).inflate(R.layout.pet_location_service_dialog, null)
        val dialog = Dialog(activity)
        dialog.setContentView(view)
        // Clears the default window background so only the inflated layout is drawn.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        val webView = view.findViewById<WebView>(R.id.pet_location_service_webview)

        // apply returns the WebView itself, so the trailing settings call turns on JavaScript for
        // the same view. The WebViewClient keeps page loads inside this WebView.
        webView.apply {
            webViewClient = WebViewClient()
            // 隐藏滚动条
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
        }.settings.javaScriptEnabled = true
        // The nullable lookup means a layout without this button simply gets no listener.
        view.findViewById<View?>(R.id.pet_location_cancel_button)?.setOnClickListener {
            dialog.dismiss()
            cancel.invoke(dialog)
        }
        view.findViewById<View?>(R.id.pet_location_button)?.setOnClickListener {
            dialog.dismiss()
            confirm.invoke(dialog)
        }
        // Posting defers the load to a later turn of the UI thread's message queue, after the
        // dialog's show() call.
        webView?.post {
            loadWeb(webView)
        }
        return dialog

    }

    /**
     * Loads a bundled HTML page from the app's assets and logs the view's top padding first.
     */
    private fun loadWeb(webView: WebView) {
        Log.d("pet1", webView.paddingTop.toString())
        webView.loadUrl("file:///android_asset/lottie/location-web/data.html")
    }


    /**
     * prompt1 and prompt2 fill the two text views before showing. The close icon and the cancel
     * button both dismiss and then call cancel.
     */
    fun showCameraServiceDialog(activity: Activity, prompt1: String, prompt2: String, confirm: (Dialog) -> Unit, cancel: (Dialog) -> Unit): Dialog {
        val view =
            LayoutInflater.from(activity).inflate(R.layout.pet_camera_service_dialog, null)
        val uploadTextView = view.findViewById<TextView>(R.id.pet_camera_prompt1)
        val noteTextView = view.findViewById<TextView>(R.id.pet_camera_prompt2)
        uploadTextView.text = prompt1
        noteTextView.text = prompt2

        val dialog = Dialog(activity)
        dialog.setContentView(view)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // A dim amount of 1.0 fully darkens everything behind the dialog.
        dialog.window?.setDimAmount(1.0f)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        view.findViewById<View?>(R.id.pet_camera_cancel_button)?.setOnClickListener {
            dialog.dismiss()
            cancel.invoke(dialog)
        }
        view.findViewById<View?>(R.id.pet_camera_button)?.setOnClickListener {
            dialog.dismiss()
            confirm.invoke(dialog)
        }
        view.findViewById<View?>(R.id.pet_dialog_close)?.setOnClickListener {
            dialog.dismiss()
            cancel.invoke(dialog)
        }

        return dialog

    }

}
