/*
 * A base activity that holds the shared camera-recording setup for the face-auth screens: runtime
 * permissions, a background camera thread, preview and video size choice, and MediaRecorder setup.
 * Subclasses supply onRequestPermissionsDenied, which is called both after a denied request and
 * after a return from the settings screen without the permissions. The camera calls depend on one
 * order: startBackgroundThread creates backgroundHandler, a subclass assigns mediaRecorder,
 * sensorOrientation and videoSize, and only then can setUpMediaRecorder prepare the recorder.
 * nextVideoAbsolutePath is created once and then reused on every later setup.
 */
package com.cytavel.facebundle.custom

import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.media.MediaRecorder
import android.os.Handler
import android.os.HandlerThread
import android.util.Size
import android.util.SparseIntArray
import android.view.Surface
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.hello.pet.R
import com.cytavel.facebundle.custom.widget.AutoFitTextureView
import com.cytavel.facebundle.custom.widget.RoundView
import com.cytavel.security.widget.showPermissionConfirmDialog
import com.yanzhenjie.permission.AndPermission
import java.io.File
import java.util.Collections
import java.util.LinkedList

abstract class BaseFaceAct : FragmentActivity(){
    protected val TAG = "BaseFaceAct,xxxx"
    protected abstract fun onRequestPermissionsDenied()

    protected open fun initData() {}

    protected var isRecordingVideo = false

    /**
     * The lateinit views and videoSize must be assigned by a subclass before first use;
     * setUpMediaRecorder reads videoSize directly.
     */
    protected lateinit var textureView: AutoFitTextureView
    protected lateinit var circlePreview: RoundView
    protected lateinit var videoSize: Size
    // 相机相关
    private var backgroundThread: HandlerThread? = null
    protected var backgroundHandler: Handler? = null
    protected var nextVideoAbsolutePath: String? = null
    protected var mediaRecorder: MediaRecorder? = null
    protected var captureSession: CameraCaptureSession? = null
    protected var mCameraDevice: CameraDevice? = null

    /**
     * This is compared only with 90 and 270 in setUpMediaRecorder; any other value leaves the
     * orientation hint unset.
     */
    protected var sensorOrientation = 0
    private val ORIENTATION_90 = 90
    private val ORIENTATION_270 = 270
    /**
     * Maps display rotation to recording orientation for a sensor mounted at 90 degrees, e.g.
     * ROTATION_0 gives a hint of 90.
     */
    private val orientations = SparseIntArray().apply {
        append(Surface.ROTATION_0, 90)
        append(Surface.ROTATION_90, 0)
        append(Surface.ROTATION_180, 270)
        append(Surface.ROTATION_270, 180)
    }
    /**
     * The same mapping for a 270-degree sensor, e.g. ROTATION_0 gives a hint of 270.
     */
    private val inverseOrientations = SparseIntArray().apply {
        append(Surface.ROTATION_0, 270)
        append(Surface.ROTATION_90, 180)
        append(Surface.ROTATION_180, 90)
        append(Surface.ROTATION_270, 0)
    }
    protected var permissionConfirmDialog: Dialog? = null //权限弹框
    private val videoFileName = "_HELLO_BIO_AUTH.mp4"

    protected fun requestVideoPermissions() {
        ActivityCompat.requestPermissions(this, Constants.getVideoPermissions(), Constants.getRequestVideoPermissionsCode())
    }

    protected fun showPermissionConfirmDialog() {
        // The guard stops a second dialog while one is showing, because onRequestPermissionsDenied
        // can call back into this method.
        if (permissionConfirmDialog == null || !permissionConfirmDialog!!.isShowing) {
            val title: String = getString(R.string.hello_auth_face_no_permission)
            val msg: String = getString(R.string.hello_auth_face_ask_permission_tips)

            val cancelTest: String = getString(R.string.hello_face_auth_cancel)
            val confirmText: String = getString(R.string.hello_face_auth_confirm)
            permissionConfirmDialog = showPermissionConfirmDialog(title, msg, cancelTest, confirmText, leftBtnClickListener = null, rightBtnClickListener = View.OnClickListener {
                // The confirm button opens the app's permission settings; on return the
                // permissions are checked again, and the dialog is cleared only when all are
                // granted.
                AndPermission.with(this@BaseFaceAct).runtime().setting().onComeback {
                    if (hasPermissionsGranted(Constants.getVideoPermissions())) {
                        permissionConfirmDialog?.dismiss()
                        permissionConfirmDialog = null
                    } else {
                        onRequestPermissionsDenied()
                    }
                }.start()
            })

        }
    }


    protected fun hasPermissionsGranted(permissions: Array<String>): Boolean {
        // Returns false at the first permission not granted; an empty array returns true.
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == Constants.getRequestVideoPermissionsCode()) {
            // A result is handled only when its length matches the requested permission list; a
            // short result, for example after a cancelled request, is ignored.
            if (grantResults.size == Constants.getVideoPermissions().size) {
                for (result in grantResults) {
                    // The first denial reports once and stops the loop; granted entries before it
                    // have already dismissed the dialog.
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        onRequestPermissionsDenied()
                        break
                    } else {
                        permissionConfirmDialog?.dismiss()
                    }
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    // 相机 配置相关
    protected fun startBackgroundThread() {
        // Calling this twice has no effect, so the existing handler and its queued work are kept.
        if (backgroundThread == null) {
            backgroundThread = HandlerThread("CameraBackground").also { it.start() }
            backgroundThread?.looper?.let {
                backgroundHandler = Handler(it)
            }
        }
    }

    protected fun stopBackgroundThread() {
        // quitSafely lets messages already due finish, and join waits for the thread to end before
        // the fields are cleared; if the join is interrupted, both fields stay set.
        backgroundThread?.quitSafely()
        try {
            backgroundThread?.join()
            backgroundThread = null
            backgroundHandler = null
        } catch (e: InterruptedException) {
        }
    }

    /**
     * 优先取宽高都在 480~1079 之间的尺寸，其次取一边为 720、另一边不超过 1280 的尺寸
     * 都找不到取第一个
     */
    protected fun chooseVideoSize(choices: Array<Size>): Size {
        // The first size within 480..1079 on both sides wins at once. Otherwise sizes with a 720
        // side and the other side up to 1280 go to the front of the list, so the last one seen is
        // returned. An empty array reaches choices[0] and throws.
        if (choices.isNotEmpty()) {
            val preferredSizeList = LinkedList<Size>()
            for (size in choices) {
                if (size.width in 480..1079 && size.height in 480..1079) {
                    return size
                }
                // 720*1280
                if (size.width == 720 && size.height <= 1280) {
                    preferredSizeList.addFirst(size)
                } else if (size.height == 720 && size.width <= 1280) {
                    preferredSizeList.addFirst(size)
                } else {
                    preferredSizeList.addLast(size)
                }
            }
            if (preferredSizeList.isNotEmpty()) {
                return preferredSizeList[0]
            }
        }
        return choices[0]
    }

    protected fun chooseOptimalSize(choices: Array<Size>, width: Int, height: Int, aspectRatio: Size): Size {
        val w = aspectRatio.width
        val h = aspectRatio.height
        val bigEnough = mutableListOf<Size>()
        for (option in choices) {
            // The aspect test uses integer division, e.g. a 4:3 ratio accepts 1280x960 because
            // 1280*3/4 = 960.
            if (option.height == option.width * h / w && option.width >= width && option.height >= height) {
                bigEnough.add(option)
            }
        }
        return if (bigEnough.isNotEmpty()) {
            // Returns the smallest of the matching sizes by CompareSizesByArea; with no match, the
            // first choice is used.
            Collections.min(bigEnough, CompareSizesByArea())
        } else {
            choices[0]
        }
    }

    /**
     * The lock is the activity instance, so two calls cannot configure the same recorder at once.
     */
    @Synchronized
    protected fun setUpMediaRecorder() {
        // The path is created only once, so later setups write to the same file.
        if (nextVideoAbsolutePath.isNullOrEmpty()) {
            nextVideoAbsolutePath = createVideoFile(this)
        }
        // Any failure, including from prepare(), is passed on to the caller, so an unprepared
        // recorder is never used silently.
        try {
            val rotation = windowManager.defaultDisplay.rotation
            if (rotation in Surface.ROTATION_0..Surface.ROTATION_270) {
                when (sensorOrientation) {
                    ORIENTATION_90 -> mediaRecorder?.setOrientationHint(orientations[rotation])
                    ORIENTATION_270 -> mediaRecorder?.setOrientationHint(inverseOrientations[rotation])
                }
            }
            // If mediaRecorder is null, no setup step runs and no error is raised. Source, then
            // format, then the file, size and encoder, then prepare, is the order MediaRecorder
            // requires.
            mediaRecorder?.apply {
                setVideoSource(MediaRecorder.VideoSource.SURFACE)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setOutputFile(nextVideoAbsolutePath)
                // The limit is 917,504 bytes.
                setMaxFileSize(896 * 1024L)
                //添加设置最大录制大小
                setVideoFrameRate(12)
                setVideoSize(videoSize.width, videoSize.height)
                setVideoEncoder(MediaRecorder.VideoEncoder.H264)
                prepare()
            }
        } catch (t: Throwable) {
            throw t
        }
    }

    private fun createVideoFile(context: Context?): String {
        // The file is deleted if it exists, so each new path starts empty.
        val name = "1+" + videoFileName
        val dir = context?.getExternalFilesDir(null)
        val file = File(dir, name)
        if (file.exists()) {
            file.delete()
        }
        // If no external files directory is available, only the bare file name is returned.
        return dir?.let { file.absolutePath } ?: name
    }

    protected fun closePreviewSession() {
        captureSession?.close()
        captureSession = null
    }

    private var toast : Toast? = null

    protected open fun showToast(toast: String) {
        runOnUiThread(Runnable {
            // The parameter shadows the field, so the field is reached through this. One Toast is
            // reused: it is cancelled, given the new text and shown again.
            if (this.toast == null) {
                this.toast = Toast.makeText(this, toast, Toast.LENGTH_SHORT)
            } else {
                this.toast!!.cancel()
                this.toast!!.setText(toast)
            }
            this.toast!!.show()
        })
    }
}
