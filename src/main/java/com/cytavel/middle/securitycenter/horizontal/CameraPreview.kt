/*
 * Shows the camera preview on a transparent SurfaceView and leaves the camera work to the shared
 * CameraManager singleton. Each surfaceChanged starts the preview with the width and height given
 * to the constructor, not the surface's own size. surfaceDestroyed releases the camera.
 */
package com.cytavel.middle.securitycenter.horizontal

import android.content.Context
import android.graphics.PixelFormat
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.cytavel.middle.securitycenter.horizontal.camera.CameraManager

/**
 * 相机的预览view, 横屏版本的
 *
 * */
class CameraPreview(context: Context, expectWidth: Int, expectHeight: Int, expectLeftMargin: Int) :
    SurfaceView(context), SurfaceHolder.Callback {

    private val previewWidth = expectWidth

    private val previewHeight = expectHeight

    private val leftMargin = expectLeftMargin

    init {
        val holder = this.holder;
        holder.setFormat(PixelFormat.TRANSPARENT) // 设置背景透明
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        holder.addCallback(this)
    }

    /**
     * Nothing starts here; the preview waits for surfaceChanged, which comes after creation and
     * may come again, calling startPreview each time.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {

    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        CameraManager.getInstance().releaseCamera()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, w: Int, h: Int) {
        CameraManager.getInstance()
            .startPreview(context, holder, previewWidth, previewHeight)
    }
}
