package com.cytavel.middle.securitycenter.horizontal.camera

import android.content.Context
import android.hardware.Camera
import android.view.SurfaceHolder

/** The one camera the security centre previews with (back camera), opened on demand. */
class CameraManager private constructor() {
    private var camera: Camera? = null

    /** Opens the camera if needed and previews into the holder at the preview size closest to the wanted one. */
    @Suppress("DEPRECATION")
    fun startPreview(context: Context, holder: SurfaceHolder, width: Int, height: Int) {
        try {
            val cam = camera ?: Camera.open().also { camera = it } ?: return
            cam.stopPreview()
            val params = cam.parameters
            params.supportedPreviewSizes?.minByOrNull { Math.abs(it.width - width) + Math.abs(it.height - height) }?.let {
                params.setPreviewSize(it.width, it.height)
                cam.parameters = params
            }
            cam.setPreviewDisplay(holder)
            cam.startPreview()
        } catch (e: Exception) {
            e.printStackTrace()
            releaseCamera()
        }
    }

    @Suppress("DEPRECATION")
    fun releaseCamera() {
        camera?.let {
            it.stopPreview()
            it.release()
        }
        camera = null
    }

    companion object {
        private val INSTANCE = CameraManager()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
