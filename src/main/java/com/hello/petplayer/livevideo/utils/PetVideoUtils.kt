/*
 * Grabs still frames from video. extractFrame decodes one frame from a path synchronously with
 * MediaMetadataRetriever. captureSurfaceFrame copies a SurfaceView's current pixels via PixelCopy,
 * center-crops them and hands the result to a callback later. Failures are logged and swallowed,
 * so callers see only null or a callback that never fires.
 */
package com.hello.petplayer.livevideo.utils

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.text.TextUtils
import android.view.PixelCopy
import android.view.SurfaceView
import com.hello.pet.support.utils.BitmapUtil
import com.cytavel.publicbundle.logger.Logger

class PetVideoUtils {

    companion object {
        fun init() {
        }

        /**
         * Returns null for a null or empty path and whenever setDataSource or decoding throws;
         * time is the microsecond position getFrameAtTime expects, and the retriever is released
         * in finally on every path.
         */
        fun extractFrame(videoPath: String?, time: Long): Bitmap? {
            if (TextUtils.isEmpty(videoPath)) {
                return null
            }
            var bitmap: Bitmap? = null
            val mmr = MediaMetadataRetriever()
            try {
                mmr.setDataSource(videoPath)
                bitmap = mmr.getFrameAtTime(time)
            } catch (e: Throwable) {
                e.message.apply {
                    Logger.debugWithTag("mock视频", "捕获点播视频 截图失败--$this")
                }

                e.printStackTrace()
            } finally {
                try {
                    mmr.release()
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                }

            }
            return bitmap
        }

        fun captureSurfaceFrame(
            surfaceView: SurfaceView,
            width: Int,
            height: Int,
            callback: ((bitmap: Bitmap) -> Unit)?
        ) {
            try {
                // The buffer takes the SurfaceView's own size; width and height only set the crop
                // target applied after the copy.
                val bitmap = Bitmap.createBitmap(
                    surfaceView.width,
                    surfaceView.height,
                    Bitmap.Config.ARGB_8888
                )
                Logger.debugWithTag("mock视频", "录制的视频宽高：$width----$height")

                val handlerThread = HandlerThread("pixel_copier")
                handlerThread.start()
                handlerThread.quit()
                // Below API 24 PixelCopy is unavailable, so nothing is copied and the callback is
                // never invoked.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Handler() binds the result to the calling thread's Looper, so this must run
                    // on a Looper thread; otherwise the constructor throws and the catch below
                    // only logs it.
                    PixelCopy.request(
                        surfaceView, bitmap,
                        { copyResult ->
                            if (copyResult == PixelCopy.SUCCESS) {
                                Logger.debugWithTag("mock视频", "像素级拷贝成功--$copyResult")
                                // The cropped copy shadows the full-size buffer; the callback runs
                                // only when the copy succeeded and the crop is non-null.
                                val bitmap = BitmapUtil.centerCrop(bitmap, width, height)
                                bitmap?.apply {
                                    callback?.invoke(this)
                                } ?: Logger.debugWithTag("mock视频", "裁剪完成后null")
                            } else {
                                Logger.debugWithTag("mock视频", "像素级拷贝失败")
                            }
                        }, Handler()
                    )
                }

            } catch (e: Exception) {
                e.printStackTrace()
                Logger.debugWithTag("mock视频", "像素级拷贝异常-${e.message}")
            }
        }
    }
}
