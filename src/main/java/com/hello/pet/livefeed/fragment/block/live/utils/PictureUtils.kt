/*
 * Drives an Activity-based flow that picks or shoots an image, crops it, and uploads it. pickImage
 * and openCamera first request runtime permissions through AndPermission, then launch the gallery
 * or the camera under one shared request code. The host Activity must forward its results to
 * onActivityResult, which turns the returned intent data or the stored camera Uri into a file path
 * and hands it to startCrop. startCrop writes the crop to a fresh cache file whose path is kept in
 * cropPath, and a successful uploadUserAvatarFile later replaces cropPath with the path the upload
 * returns. All state sits in companion fields, so each new pick, capture or crop overwrites what
 * the previous one stored.
 */
package com.hello.pet.livefeed.fragment.block.live.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.cheyaoshi.cropimage.Crop
import com.cytavel.bundlelibrary.permission.PermissionRationaleHelper
import com.cytavel.bundlelibrary.util.GetImagePathUtil
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.publicbundle.utils.FileUtils
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.postcard.service.IPostcardPublishService
import com.cytavel.routerprotocol.service.postcard.service.UploadStateListener
import com.yanzhenjie.permission.AndPermission
import io.rong.imkit.picture.widget.longimage.Utils
import java.io.File
import java.util.UUID

/**
 * 上传图片
 */
class PictureUtils {
    companion object {
        /**
         * takePhoto sets this to the camera output Uri and startCrop overwrites it with the crop
         * source; onActivityResult treats a non-null value as a camera result.
         */
        private var cameraUri: Uri? = null

        /**
         * Target path of the last camera capture; pickFromGallery resets it to null, and
         * onActivityResult falls back to it when a Uri resolves to an empty path.
         */
        private var imagePath: String? = null

        /**
         * Exposed through getCameraPermissions, but openCamera itself requests only the camera
         * permission.
         */
        private val cameraPermissions = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
        )

        private val cameraPermission = Manifest.permission.CAMERA

        private val recordAudioPermission = Manifest.permission.RECORD_AUDIO

        private val readStoragePermission = Manifest.permission.READ_EXTERNAL_STORAGE

        /**
         * The gallery and the camera both launch with this code, so onActivityResult tells them
         * apart by the intent data, not by the code.
         */
        internal val requestCode: Int = 9329

        /**
         * Holds the crop output path after startCrop, then the uploaded path after a successful
         * upload.
         */
        internal var cropPath: String? = null

        /**
         * Used as a file-name prefix: it is joined to the cache path and a UUID with no separator,
         * giving cachePath + "headImg" + uuid + ".png".
         */
        private val avatarDir = "headImg"

        private val cameraDir = "cameraImg"

        fun setCropPath(path: String?) {
            cropPath = path
        }

        fun getCameraPermissions(): Array<String> {
            return cameraPermissions
        }

        fun getCameraPermission(): String {
            return cameraPermission
        }

        fun getRecordAudioPermission(): String {
            return recordAudioPermission
        }

        fun getReadStoragePermission(): String {
            return readStoragePermission
        }

        fun getRequestCode(): Int {
            return requestCode
        }

        fun getCropPath(): String? {
            return cropPath
        }

        /**
         * 打开相册
         */
        fun pickImage(context: Context) {
            // The gallery opens only from the granted callback, so it never launches without
            // read-storage permission.
            AndPermission.with(context)
                .runtime()
                .permission(getReadStoragePermission())
                .onGranted { perms -> onStorageGranted(context, perms) }
                .onDenied { perms -> onStorageDenied(context, perms) }
                .start()
        }

        /**
         * 存储权限申请成功
         */
        private fun onStorageGranted(context: Context, perms: List<String>) {
            launchGallery(context)
        }

        /**
         * 读取存储权限被拒绝
         */
        private fun onStorageDenied(context: Context, perms: List<String>) {
            // On a permanent denial, the rationale dialog's callback re-checks the permission,
            // since the user may have granted it meanwhile. Any other denial goes to the
            // cancellation hook, whose body is empty, so the flow simply ends.
            if (AndPermission.hasAlwaysDeniedPermission(context, getReadStoragePermission())) {
                PermissionRationaleHelper.showRationaleDialog(
                    context,
                    perms
                ) { recheckStoragePermission(context) }
            } else {
                onCaptureCancelled()
            }
        }

        /**
         * 重现申请权限
         */
        private fun recheckStoragePermission(context: Context) {
            // Runs after the rationale dialog and opens the gallery only if the permission is now
            // held.
            if (AndPermission.hasPermissions(context, getReadStoragePermission())) {
                launchGallery(context)
            } else {
                onCaptureCancelled()
            }
        }

        /**
         * 打开相机
         */
        fun openCamera(context: Context) {
            // Skips the request when the camera permission is already held and goes straight to
            // the capture.
            if (!AndPermission.hasPermissions(context, getCameraPermission())) {
                AndPermission.with(context)
                    .runtime()
                    .permission(getCameraPermission())
                    .onGranted { perms -> onCameraGranted(context, perms) }
                    .onDenied { perms -> onCameraDenied(context, perms) }
                    .start()
            } else {
                launchCamera(context)
            }

        }

        /**
         * 拍照权限申请成功
         */
        private fun onCameraGranted(context: Context, perms: List<String>) {
            launchCamera(context)
        }

        /**
         * 拍照权限申请失败
         */
        private fun onCameraDenied(context: Context, perms: List<String>) {
            // Mirrors the storage path: a permanent denial shows the rationale dialog, and any
            // other denial ends the flow.
            if (AndPermission.hasAlwaysDeniedPermission(context, getCameraPermission())) {
                PermissionRationaleHelper.showRationaleDialog(
                    context,
                    perms
                ) { recheckCameraPermission(context) }
            } else {
                onPickCancelled()
            }
        }

        /**
         * 重现申请权限
         */
        private fun recheckCameraPermission(context: Context) {
            if (AndPermission.hasPermissions(context, getCameraPermission())) {
                launchCamera(context)
            } else {
                onPickCancelled()
            }
        }

        /**
         * 相机权限被拒绝后的处理
         */
        private fun onPickCancelled() {

        }

        /**
         * 存储权限被拒绝后的处理
         */
        private fun onCaptureCancelled() {

        }

        /**
         * 拍照获取图片
         */
        private fun takePhoto(context: Context) {
            try {
                // A random UUID gives every capture its own file, and imagePath keeps that path
                // for onActivityResult's fallback.
                val path =
                    FileUtils.getCachePath(context) + cameraDir + UUID.randomUUID()
                        .toString() + ".png"
                // The result is a content Uri on Android N and later and a file Uri before that;
                // it is null if building it fails.
                cameraUri = if (context == null) null else getUriFromFile(context, File(path))
                imagePath = path
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // The read and write grants let the camera app write to a FileProvider content Uri
                // it does not own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                // With EXTRA_OUTPUT the camera writes the image to that Uri, so the result intent
                // need not carry data, and onActivityResult then takes the cameraUri branch.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
                (context as Activity).startActivityForResult(intent, getRequestCode())
            } catch (e: Exception) {
                // Any failure, including a context that is not an Activity, is only printed, and
                // no result comes back.
                e.printStackTrace()
            }

        }

        /**
         * 根据文件获取Uri
         */
        private fun getUriFromFile(context: Context, file: File?): Uri? {
            var uri: Uri? = null
            if (file == null) {
                return null
            }
            try {
                uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    getFileProviderUri(context, file)
                } else {
                    Uri.fromFile(file)
                }
            } catch (e: Exception) {
                // If the file lies outside the provider's configured paths, getUriForFile throws,
                // and uri stays null.
                e.printStackTrace()
            }
            return uri
        }

        private fun getFileProviderUri(context: Context, file: File): Uri {
            // The package name is the authority, so a FileProvider must be registered under
            // exactly that authority.
            return FileProvider.getUriForFile(
                context,
                context.getApplicationInfo().packageName,
                file
            )
        }

        /**
         * 拍照
         */
        private fun launchCamera(context: Context) {
            takePhoto(context)
        }

        /**
         * 从相册选择图片
         */
        private fun launchGallery(context: Context) {
            pickFromGallery(context)
        }

        /**
         * 选择相册图片
         */
        private fun pickFromGallery(context: Context) {
            val intent = Intent(Intent.ACTION_PICK)
            intent.data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            intent.type = "image/*"
            // Clearing the stale camera path keeps a gallery result from falling back to an
            // earlier capture.
            imagePath = null
            try {
                (context as Activity).startActivityForResult(intent, getRequestCode())
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * 开始裁剪图片
         */
        fun onActivityResult(
            context: Context,
            requestCode: Int,
            resultCode: Int,
            intent: Intent?
        ) {
            // Results under other request codes are ignored.
            if (requestCode != getRequestCode()) {
            } else {
                // Any non-OK result, such as the user backing out, ends the flow without cropping.
                if (resultCode != Activity.RESULT_OK) {//如果取消了操作，直接返回

                } else {
                    if (intent != null && intent.data != null) {//如果有数据传入，说明是从相册中获取图片
                        // The resolved path can be empty for Uris that do not map to a file, which
                        // leads to the fallback below.
                        val path = GetImagePathUtil.getImagePath(context, intent.data)
                        if (TextUtils.isEmpty(path)) {//如果path为空，直接将路径避免为空值。防止程序崩溃
                            // imagePath holds the last camera capture path, or null once the
                            // gallery is opened. A null reaches startCrop's !! and is caught there.
                            startCrop(context, imagePath)
                        } else {
                            startCrop(context, path)
                        }
                    } else if (cameraUri != null) {//如果uri不为空，说明是从相机获取图片
                        // A FileProvider Uri may not resolve to a path; imagePath then supplies
                        // the exact file that takePhoto targeted.
                        val path = GetImagePathUtil.getImagePath(context, cameraUri)
                        if (TextUtils.isEmpty(path)) {
                            startCrop(context, imagePath)
                        } else {
                            startCrop(context, path)
                        }
                    }
                }
            }
        }

        /**
         * Crops the file at filePath into a new cache file at a 2:3 aspect, capped at the screen
         * size, and returns the result to the Activity.
         */
        fun startCrop(context: Context, filePath: String?) {
            try {
                // A null filePath throws here and lands in the catch below, so no crop starts.
                cameraUri = Uri.fromFile(File(filePath!!))
                // Each crop gets a fresh output file, and the host reads its path back through
                // getCropPath once the crop result arrives.
                setCropPath(FileUtils.getCachePath(context) + avatarDir + UUID.randomUUID() + ".png")
                Crop.getInstance()
                    .with(cameraUri)
                    .output(Uri.fromFile(File(getCropPath()!!)))
                    .withAspect(2, 3)
                    .withMaxSize(Utils.getScreenWidth(context), Utils.getScreenHeight(context))
                    .start(context as Activity)
            } catch (exception: Exception) {
                //上报问题埋点
                val exposeEvent =
                    ExposeEvent("usr", "usr_info", "usr_crop_image", "usr_crop_image", 1)
                // Any failure, such as a null path or a context that is not an Activity, is only
                // reported as a tracking event; the user sees no crop.
                HiUBT.getInstance().track(exposeEvent)
            }
        }

        /**
         * 上传用户头像
         */
        fun uploadUserAvatarFile(
            context: Context,
            filePath: String?,
            success: () -> Unit = {},
            error: () -> Unit = {}
        ) {
            // A null path fails at once, without contacting the upload service.
            if (filePath == null) {
                error()
                return
            }
            // If no service is registered, the safe call skips the upload, and neither success nor
            // error runs.
            val service: IPostcardPublishService? = HelloRouter.getService(
                IPostcardPublishService::class.java
            )
            // The file is uploaded under the "avatar" type, and the outcome arrives only through
            // this listener.
            service?.uploadFileToOSS(context, "avatar", filePath, object : UploadStateListener {
                override fun uploadFailure(e: Exception) {
                  error()
                }

                override fun uploadSuccess(path: String) {
                    // cropPath now holds the uploaded path instead of the local crop file, so
                    // getCropPath returns the remote path afterwards.
                    setCropPath(path)
                    success()
                }

                // Progress updates are ignored.
                override fun onUploadProgress(currentSize: Long, totalSize: Long, progress: Int) {}

                // The task handle is not kept, so this code cannot cancel the upload.
                override fun asyncTaskLaunched(task: OSSAsyncTask<PutObjectResult>) {

                }
            })

        }
    }

}
