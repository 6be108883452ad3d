/*
 * Builds WeChat share requests for mini program cards, webpage links and images, and sends them
 * through one lazily created IWXAPI instance held by this object. Every public share entry point
 * creates and registers that instance on first use and checks that WeChat is installed before
 * doing anything else. Thumbnails pass through the same pipeline: crop (for cards), scaleBitmap to
 * a fixed box, then compressToSize to stay under a KB limit. Image sharing writes the bitmap to a
 * JPEG file on an IO coroutine, then switches to the main thread to turn the file into a content
 * URI readable by WeChat and send the request.
 */
package com.hello.pet.support.share

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.os.Build
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.hello.pet.support.utils.BitmapUtil
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.ui.widget.HMUIToast
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.yanzhenjie.permission.FileProvider
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.nio.ByteBuffer
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 微信分享工具类
 */
object WxShareUtil {

    //server平台分享参数 iv_miniprogram_type：0:正式版本 1:开发版 2:体验版
    private const val miniProgramUserName: String = "YOUR_MINI_PROGRAM_ID"
    private const val appId: String = "YOUR_WECHAT_APP_ID"
    /**
     * Shared by every share method and never reset, so after the first successful creation all
     * later calls reuse the same registered instance.
     */
    private var api: IWXAPI? = null

    /**
     * 注册API到微信App
     */
    fun register(context: Context) {
        // Same lazy creation as in the share methods, so calling this ahead of time is optional;
        // it only moves the registration earlier.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, appId, true)
            api?.registerApp(appId)
        }
    }

    private fun createTransactionId(tag: String?): String {
        // Appends the current time in milliseconds to the tag, e.g. tag "img" at 12345 ms gives
        // "img12345"; a null tag gives just "12345".
        return tag?.let { "$tag${System.currentTimeMillis()}" } ?: System.currentTimeMillis().toString()
    }

    /**
     * 分享小程序或网页
     */
    fun shareMiniProgram(
        context: Context,
        webpageUrl: String? = "https://www.xxx.com",
        path: String? = null,
        title: String? = null,
        description: String? = null,
        bitmap: Bitmap? = null
    ) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, appId, true)
            api?.registerApp(appId)
        }

        // Only an explicit false counts as not installed; a null api would make this comparison
        // false and fall through to sending.
        if (api?.isWXAppInstalled == false) {
            HMUIToast.toast(context, "您还未安装微信客户端")
        } else {
            // A share type of "0" selects the mini program card; any other value, including an
            // unexpected one, falls back to the webpage card.
            val shareType = PetSharePreload.instance.getShareType113()
            var target: ByteArray? = null
            val msg: WXMediaMessage.IMediaObject = if (shareType == "0") {
                // 小程序卡片
                WXMiniProgramObject().apply {
                    this.webpageUrl = webpageUrl
                    if (EnvironmentManger.getInstance().getEnv() == "pro") {
                        this.miniprogramType = 0
                    } else {
                        this.miniprogramType = 2
                    }
                    this.userName = miniProgramUserName
                    this.path = path
                }.also { target = bitmap?.let { bitMap -> BitmapUtil.centerCropTo45(bitMap)?.run { compressToSize(scaleBitmap(this, 500, 400), 100) } } }
            } else {
                // 网页卡片
                WXWebpageObject().apply {
                    this.webpageUrl = webpageUrl
                }.also { target = bitmap?.let { bitMap -> BitmapUtil.cropToSquare(bitMap)?.run { compressToSize(scaleBitmap(this, 160, 160), 30) } } }
            }

            val message = WXMediaMessage(msg).apply {
                if (shareType == "0") {
                    this.title = title
                    this.description = description
                } else {
                    // For webpage cards only, a switch value of "1" swaps title and description,
                    // so the description text becomes the main line.
                    if (PetSharePreload.instance.getMainSubtitleSwitch() == "1") {
                        this.title = description
                        this.description = title
                    } else {
                        this.title = title
                        this.description = description
                    }
                }

                this.thumbData = target
            }

            val req = SendMessageToWX.Req().apply {
                transaction = createTransactionId("miniProgram")
                this.message = message
                // Both card kinds go to a single chat, unlike shareWebpage, which posts to the
                // timeline.
                scene = SendMessageToWX.Req.WXSceneSession
            }
            api?.sendReq(req)
        }
    }

    /**
     * 分享网页
     */
    fun shareWebpage(
        context: Context,
        webpageUrl: String? = null,
        title: String? = null,
        bitmap: Bitmap? = null
    ) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, appId, true)
            api?.registerApp(appId)
        }

        if (api?.isWXAppInstalled == false) {
            HMUIToast.toast(context, "您还未安装微信客户端")
        } else {
            val msg = WXWebpageObject().apply {
                this.webpageUrl = webpageUrl
            }

            val message = WXMediaMessage(msg).apply {
                this.title = title
                // Description is always blank here, so only the title shows next to the thumbnail.
                this.description = ""
                bitmap?.let {
                    BitmapUtil.cropToSquare(it)?.run {
                        // Assigned through this@apply because inside run the receiver is the
                        // cropped bitmap; when the crop returns null no thumbnail is set.
                        this@apply.thumbData = compressToSize(scaleBitmap(this, 160, 160), 30)
                    }
                }
            }

            val req = SendMessageToWX.Req().apply {
                transaction = System.currentTimeMillis().toString()
                this.message = message
                scene = SendMessageToWX.Req.WXSceneTimeline
            }

            api?.sendReq(req)
        }
    }

    /**
     * 分享图片到朋友
     */
    fun sharePicToSession(context: Context, picBitMap: Bitmap) {
        sharePicWithScene(context, picBitMap, SendMessageToWX.Req.WXSceneSession)
    }

    /**
     * 分享图片到朋友圈
     */
    fun sharePicToTimeline(context: Context, picBitMap: Bitmap) {
        sharePicWithScene(context, picBitMap, SendMessageToWX.Req.WXSceneTimeline)
    }

    @OptIn(DelicateCoroutinesApi::class)
    private fun sharePicWithScene(context: Context, bitmap: Bitmap, scene: Int) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, appId, true)
            api?.registerApp(appId)
        }

        if (api?.isWXAppInstalled == false) {
            HMUIToast.toast(context, "您还未安装微信客户端")
        } else {
            // File writing runs off the main thread; the outer coroutine returns early when no
            // file could be produced.
            GlobalScope.launch(Dispatchers.IO) {
                Logger.debug("sharePic--> start")
                val file = saveBitmapFile(context, bitmap)
                if (file == null) {
                    HMUIToast.toast(context, "您还未安装微信客户端")
                    return@launch
                }

                // Building the URI, thumbnail and request happens on the main thread after the
                // file exists.
                launch(Dispatchers.Main) {
                    val shareUriStr = getShareUriString(context, file)
                    val wxImageObj = WXImageObject().apply {
                        this.imagePath = shareUriStr
                    }

                    val msg = WXMediaMessage(wxImageObj)

                    // The thumbnail comes from the uncropped bitmap, so a non-square image is
                    // stretched to 160x160.
                    val thumbBmp = scaleBitmap(bitmap, 160, 160)
                    msg.thumbData = compressToSize(thumbBmp, 30)
                    // The scaled copy is only needed for its bytes, so it is recycled right after
                    // compression.
                    if (!thumbBmp.isRecycled) {
                        thumbBmp.recycle()
                    }

                    val req = SendMessageToWX.Req().apply {
                        transaction = createTransactionId("img")
                        this.message = msg
                        this.scene = scene
                    }

                    val result = api?.sendReq(req)
                    // A null api or a false return from sendReq both show the failure toast.
                    if (result != true) {
                        HMUIToast.toast(context, "分享失败")
                    }
                    Logger.debug("sharePic--> end, result = $result")
                }
            }
        }
    }

    /**
     * 图片下载
     */
    fun loadImage(context: Context, url: String?, function: ((Bitmap?) -> Unit)? = null) {
        // Null or empty URLs call back synchronously with null, without starting Glide.
        if (url.isNullOrEmpty()) {
            Logger.debug("share--> url is null")
            function?.invoke(null)
        } else {
            Glide.with(context)
                .load(url)
                .asBitmap()
                .into(object : SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                        try {
                            // A recycled bitmap calls the callback with null and returns.
                            if (resource != null && resource.isRecycled) {
                                function?.invoke(null)
                                return
                            }
                            Logger.debug("share--> onResourceReady")
                            function?.invoke(resource)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Logger.debug("share--> Exception=$e")
                            function?.invoke(null)
                        }
                    }

                    override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                        Logger.debug("share--> Exception=$e")
                        function?.invoke(null)
                    }
                })
        }
    }

    /**
     * 将Bitmap压缩为不超过指定大小(KB)的字节数组
     */
    @Suppress("SameParameterValue")
    fun compressToSize(bitmap: Bitmap?, size: Long): ByteArray {
        // Returns an empty array when bitmap is null, since nothing is ever written to the stream.
        val byteArrayOutputStream = ByteArrayOutputStream()
        var compressQuality = 100
        // The first attempt is lossless PNG; JPEG is used only if that is over the limit.
        bitmap?.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)

        // Size is measured in whole KB by integer division, so with size 30 up to 31743 bytes
        // passes. JPEG qualities run 100, 90, down to 20; once quality reaches 10 the loop stops
        // and returns the last output even if it is still too big.
        while ((byteArrayOutputStream.toByteArray().size) / 1024 > size && compressQuality != 10) {
            byteArrayOutputStream.reset()
            bitmap?.compress(Bitmap.CompressFormat.JPEG, compressQuality, byteArrayOutputStream)
            compressQuality -= 10
        }
        return byteArrayOutputStream.toByteArray()
    }

    /**
     * 缩放图片
     */
    fun scaleBitmap(bitmapOrg: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        val width = bitmapOrg.width
        val height = bitmapOrg.height

        // 计算缩放比例.
        return if (width != 0 && height != 0) {
            // X and Y factors are computed separately, so the output is exactly newWidth x
            // newHeight and the aspect ratio changes unless it already matches, e.g. 1000x800 to
            // 500x400 scales both by 0.5.
            val matrix = Matrix().apply { postScale(newWidth / width.toFloat(), newHeight / height.toFloat()) }
            Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix, true)
        } else {
            // A zero-sized bitmap is returned as is, avoiding division by zero.
            bitmapOrg
        }
    }

    /***
     * 位图转字节流
     */
    @Suppress("unused")
    fun bitmapToBytes(bitmap: Bitmap): ByteArray {
        // Copies raw pixels in the bitmap's own config into a buffer of byteCount bytes; the
        // result is not an encoded image file.
        val buffer: ByteBuffer = ByteBuffer.allocate(bitmap.byteCount)
        bitmap.copyPixelsToBuffer(buffer)
        return buffer.array()
    }

    /**
     * 将传递过来的Bitmap对象保存为一个JPG图片文件，用于分享
     */
    private fun saveBitmapFile(context: Context, bitmap: Bitmap): File? {
        Logger.debug("bitmapSaveFile --> start")
        val fileName = "shareImg_${System.currentTimeMillis()}.jpg"
        var os: OutputStream? = null
        var targetFile: File? = null
        try {
            // Stored in the app-specific external files directory under "shareData"; the directory
            // is created on first use.
            val directory = File(context.getExternalFilesDir(null), "shareData")
            if (!directory.exists()) {
                directory.mkdirs()
            } else {
                // Every existing regular file in the directory is deleted before writing, so only
                // the newest shared image is kept.
                directory.listFiles()?.forEach {
                    if (it.isFile) {
                        it.delete()
                    }
                }
            }

            targetFile = File(directory, fileName)
            // 将要保存图片的路径
            os = BufferedOutputStream(FileOutputStream(targetFile))
            // JPEG quality 70 is used for the file WeChat receives; the thumbnail is compressed
            // separately.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, os)
            os.flush()
        } catch (e: IOException) {
            Logger.debug("bitmapSaveFile--> Exception=$e")
        } finally {
            if (os != null) {
                try {
                    os.close()
                } catch (e: Exception) {
                    Logger.debug("bitmapSaveFile--> Failed to close OutputStream，Exception=$e")
                }
            }
        }
        Logger.debug("bitmapSaveFile --> end,targetFile = ${targetFile?.path}")
        // Null only when an IOException is thrown before targetFile is assigned.
        return targetFile
    }

    private fun getShareUriString(context: Context, file: File?): String? {
        return if (file != null && file.exists()) {
            // The authority is the app package name plus ".wechatShare" and must match a
            // FileProvider declared by the app.
            val wxContentUri = FileProvider.getUriForFile(context, "${context.packageName}.wechatShare", file)
            // Grants read access on this URI to the WeChat package so it can open a file that is
            // otherwise private to the app.
            context.grantUriPermission("com.tencent.mm", wxContentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            wxContentUri.toString()
        } else {
            null
        }
    }

    /**
     * 判断已安装微信支持的OpenSDK版本是否达到0x27000D00
     */
    @Suppress("unused")
    private fun isTimelineSupported(): Boolean {
        // Throws if api has not been created yet, because of the non-null assertion.
        return api!!.wxAppSupportAPI >= 0x27000D00
    }

    /**
     * 版本是否大于等于安卓11
     */
    @Suppress("unused")
    private fun isAndroidROrLater(): Boolean {
        // True on Android 11 (API 30, VERSION_CODES.R) and later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
    }
}
