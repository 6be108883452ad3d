/*
 * Runs a face-verification screen. It opens the front camera into a rounded TextureView preview.
 * When the user taps start, it waits briefly, runs a count-down while MediaRecorder records a
 * clip, then encrypts the clip and sends it to a remote process API. Camera setup flows
 * openCameraWhenReady → openCamera → stateCallback.onOpened → createPreviewSession, and
 * startRecordingVideo replaces that session with one that also feeds the recorder. cameraLock,
 * mCameraDevice, captureSession and mediaRecorder are shared by the UI code and the camera
 * callbacks. The retain and helmet dialogs and onPause each cancel the count-down and release the
 * camera, and the outcome goes back to the caller through setResult.
 */
package com.cytavel.facebundle.custom

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.media.MediaRecorder
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.KeyEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.hello.pet.R
import com.cytavel.facebundle.custom.api.OriginalProcessApi
import com.cytavel.facebundle.custom.dialog.HelmetVerifyFailedDialog
import com.cytavel.facebundle.custom.dialog.OnHelmetVerifyFailedDialogClickListener
import com.cytavel.facebundle.custom.dialog.OnRetainVerifyDialogClickListener
import com.cytavel.facebundle.custom.dialog.RetainVerifyDialog
import com.cytavel.facebundle.custom.help.AnimatedCountTimer
import com.cytavel.facebundle.custom.help.OnCountDownListener
import com.cytavel.facebundle.model.HelloBioAuthExtInfo
import com.cytavel.facebundle.model.api.AuthProcessExtInfo
import com.cytavel.facebundle.util.EncryptU
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.security.widget.ShapeRelativeLayout
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Implements OnGlobalLayoutListener only to size the round preview and its shadow once, after the
 * first layout pass.
 */
class HelloFaceVerifyActP : BaseFaceAct(), ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Overlay shown for the loading and success states and hidden whenever a dialog opens;
     * onGlobalLayout makes it a square with fully rounded corners.
     */
    private lateinit var previewShadowRegion: ShapeRelativeLayout

    /**
     * Set in openCamera; configureTransform and createPreviewSession read it, so they must not run
     * before openCamera has chosen a size.
     */
    private lateinit var previewSize: Size

    /**
     * Rebuilt by createPreviewSession with the preview template and by startRecordingVideo with
     * the record template; updatePreview sends whichever builder was built last.
     */
    private lateinit var previewRequestBuilder: CaptureRequest.Builder

    /**
     * At most one of these two dialogs is non-null, because each show method dismisses and clears
     * the other; isNoDialogShowing also relies on them being null once closed.
     */
    private var retainDialog: RetainVerifyDialog? = null
    private var helmetDialog: HelmetVerifyFailedDialog? = null

    /**
     * The intent values below are read once in onCreate and used by bindViews, the failure dialog
     * and startRemoteVerify.
     */
    private var transactionId: String? = null
    private var rsaPublicKey: String? = null
    /**
     * Decides what happens after a failed remote check: the default type finishes the screen, and
     * any other type shows the helmet dialog.
     */
    private var verifyType: Int? = null
    private var verifyExt: HelloBioAuthExtInfo? = null
    private var baseNetJson: String? = null
    private var envTag: String? = null

    private lateinit var topVerifyTips: TextView

    private var countDownTimer: AnimatedCountTimer? = null
    private var countDownJob: Job? = null
    /**
     * Records in onPause whether a count-down or recording was in progress, so onResume restarts
     * the count-down from its beginning instead of only reopening the preview.
     */
    private var resumeCountDown = false

    /**
     * Number of automatic reopen attempts left after camera errors; stateCallback.onError takes
     * one per error and stops scheduling reopens at zero.
     */
    private var cameraRetryCount: Int = 100

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.security_activity_face_verify)
        // The locked orientation keeps the display rotation steady, which configureTransform reads
        // when the camera opens.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED

        // Extras must be read before bindViews, because bindViews reads verifyExt for the entry
        // image.
        readIntentExtras()
        bindViews()
    }

    override fun onDestroy() {
        // Cancelling first also stops any recording still running before the activity is torn
        // down.
        cancelCountDown()
        super.onDestroy()
    }

    private fun readIntentExtras() {
        transactionId = intent.getStringExtra(EXTRA_TRANSACTION_ID)
        rsaPublicKey = intent.getStringExtra(EXTRA_RSA_PUBLIC_KEY)
        // Never null after this line, because getIntExtra falls back to the default type when the
        // extra is absent.
        verifyType = intent.getIntExtra(EXTRA_VERIFY_TYPE, Constants.FACE_VERIFY_TYPE_DEFAULT)
        // The safe cast yields null when the extra is missing or has another type, so every use of
        // verifyExt is null-aware.
        verifyExt = intent.getSerializableExtra(EXTRA_VERIFY_EXT) as? HelloBioAuthExtInfo
        baseNetJson = intent.getStringExtra(EXTRA_BASE_NET_JSON)
        envTag = intent.getStringExtra(EXTRA_ENV_TAG)
    }

    private fun bindViews() {
        textureView = findViewById(R.id.texture_preview)
        circlePreview = findViewById(R.id.circle_preview)

        topVerifyTips = findViewById(R.id.tv_verify_tips)
        previewShadowRegion = findViewById(R.id.rl_preview_shadow)

        val helmetImgUrl = verifyExt?.adImgUrl
        val helmetIconView = findViewById<ImageView>(R.id.iv_helmet_entry)

        // The image is loaded only when a URL was supplied; otherwise the view keeps whatever the
        // layout gives it.
        if (!helmetImgUrl.isNullOrEmpty()) {
            Glide.with(this)
                .load(helmetImgUrl)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(helmetIconView)
        }

        val startFilmTextView = findViewById<View>(R.id.tv_start_film)
        startFilmTextView.setOnClickListener {
            // Starting needs the video permissions, an open device and a configured session;
            // captureSession is only set in the preview session's onConfigured, so a tap made
            // while the camera is still opening shows a toast instead.
            if (hasPermissionsGranted(Constants.VIDEO_PERMISSIONS)) {
                if (mCameraDevice != null && captureSession != null) {
                    startVerifyCountDown()
                    startFilmTextView.visibility = View.GONE
                    helmetIconView.visibility = View.GONE
                } else {
                    showToast("camera is not Available...请耐心等待")
                }
            } else {
                requestVideoPermissions()
            }
        }

        findViewById<View>(R.id.iv_finish_back).setOnClickListener {
            showRetainVerifyDialog()
        }

        // onGlobalLayout removes this listener on its first call, so the sizing runs only once.
        textureView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    /**
     * Shown after a failed remote check when verifyType is not the default. Cancel finishes with
     * the returned auth status as the failure code. Retry restarts the count-down, which reopens
     * the camera, because this method released it.
     */
    private fun showHelmetVerifyFailedDialog(code: Int?) {
        retainDialog?.dismiss()
        retainDialog = null
        hideStartFilmButton()
        cancelCountDown()
        helmetDialog = HelmetVerifyFailedDialog(verifyExt?.helmetVerifyFailedImg).apply {
            setOnHelmetVerifyFailedDialogClickListener(object :
                OnHelmetVerifyFailedDialogClickListener {
                override fun onCancelClick() {
                    helmetDialog = null
                    finishVerification(code)
                }

                override fun onRetryClick() {
                    helmetDialog = null
                    startVerifyCountDown()
                }
            })
        }.also { it.show(supportFragmentManager, "showHelmetVerifyFailedDialog") }
        // The overlay is hidden and the camera released while the dialog is up;
        // startVerifyCountDown reopens the camera later because mCameraDevice is then null.
        previewShadowRegion.setVisibility(View.GONE)

        releaseCamera()
    }

    /**
     * Raised by the back button and the back key. Quit finishes with a null code, which
     * setResultAndFinish reports as a user cancel. Continue restarts the count-down and reopens
     * the camera.
     */
    private fun showRetainVerifyDialog() {
        helmetDialog?.dismiss()
        helmetDialog = null
        hideStartFilmButton()
        cancelCountDown()
        retainDialog = RetainVerifyDialog().apply {
            setOnRetainVerifyDialogClickListener(object : OnRetainVerifyDialogClickListener {
                override fun onQuitClick() {
                    retainDialog = null
                    finishVerification(null)
                }

                override fun onContinueClick() {
                    retainDialog = null
                    startVerifyCountDown()
                }
            })
        }.also { it.show(supportFragmentManager, "showRetainVerifyDialog") }
        previewShadowRegion.setVisibility(View.GONE)

        releaseCamera()
    }

    private fun hideStartFilmButton() {
        findViewById<View>(R.id.tv_start_film).visibility = View.GONE
    }

    private fun showStartFilmButton() {
        findViewById<View>(R.id.tv_start_film).visibility = View.VISIBLE
    }

    /**
     * Cancelling the job stops a count-down that is still in its 1500 ms delay before the timer or
     * recorder start; the recorder is stopped only when a recording is under way.
     */
    private fun cancelCountDown() {
        countDownJob?.cancel()
        countDownTimer?.cancel()
        countDownTimer = null
        if (isRecordingVideo) {
            stopRecordingVideo()
        }
    }

    /**
     * Shows the overlay with the spinner while the clip is read, encrypted and sent.
     */
    private fun showLoadingState() {
        previewShadowRegion.setVisibility(View.VISIBLE)
        val loadingBar = findViewById<View>(R.id.bar_loading)
        val verifyResultView = findViewById<View>(R.id.iv_verify_succeed)
        loadingBar.visibility = View.VISIBLE
        verifyResultView.visibility = View.GONE
    }

    /**
     * Suspends so the success image stays on screen for about one second before the screen
     * finishes with a success result.
     */
    private suspend fun showFaceVerifySucceed(code: Int?) {
        previewShadowRegion.setVisibility(View.VISIBLE)
        val loadingBar = findViewById<View>(R.id.bar_loading)
        val verifyResultView = findViewById<ImageView>(R.id.iv_verify_succeed)
        loadingBar.visibility = View.GONE
        verifyResultView.visibility = View.VISIBLE

        val successImg = verifyExt?.checkSucceedImg
        Glide.with(this)
            .load(
                if (successImg.isNullOrEmpty()) "https://cdn.example/icon_check_succeed.png" else successImg
            )
            .diskCacheStrategy(DiskCacheStrategy.RESULT)
            .into(verifyResultView)

        delay(timeMillis = 1000)

        setResultAndFinish(true, code)
    }

    /**
     * The activity result is always RESULT_OK, and the outcome is carried in the extras. For
     * example, success=false with code=null gives CODE_USER_CANCEL and "use cancel", while
     * success=false with code=2 gives code 2 and "verify failed".
     */
    private fun setResultAndFinish(success: Boolean, code: Int?) {
        val intent = Intent()
        intent.putExtra(Constants.RESULT_KEY_SUCCEED, success)
        if (success) {
            intent.putExtra(Constants.RESULT_KEY_CODE, code)
            intent.putExtra(Constants.RESULT_KEY_MESSAGE, "verify succeed")
        } else {
            if (code == null) {
                intent.putExtra(Constants.RESULT_KEY_CODE, Constants.CODE_USER_CANCEL)
                intent.putExtra(Constants.RESULT_KEY_MESSAGE, "use cancel")
            } else {
                intent.putExtra(Constants.RESULT_KEY_CODE, code)
                intent.putExtra(Constants.RESULT_KEY_MESSAGE, "verify failed")
            }
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Always reports failure; a null code turns into the user-cancel result.
     */
    private fun finishVerification(code: Int?) {
        releaseCamera()
        setResultAndFinish(false, code)
    }

    private fun releaseCamera() {
        // The camera is closed before the background thread stops, so session teardown can still
        // use that thread's handler.
        closeCamera()
        // 释放背景线程
        stopBackgroundThread()
    }

    /**
     * If the surface already exists, the camera opens now at the view's size; otherwise
     * surfaceTextureListener opens it once the surface becomes available.
     */
    private fun openCameraWhenReady() {
        if (textureView.isAvailable) {
            openCamera(textureView.width, textureView.height)
        } else {
            textureView.surfaceTextureListener = surfaceTextureListener
        }
    }

    private fun createPreviewSession() {
        // Does nothing until the device is open and the surface exists; onOpened calls this again
        // after a successful open.
        if (null == mCameraDevice || !textureView.isAvailable) return
        try {
            // Any earlier session is closed before the new preview session is built.
            closePreviewSession()
            val texture = textureView.surfaceTexture
            previewRequestBuilder = mCameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            // The buffer takes the chosen preview size, so the frames match the aspect ratio and
            // transform set up in openCamera.
            texture?.setDefaultBufferSize(previewSize.width, previewSize.height)
            val previewSurface = Surface(texture)
            previewRequestBuilder.addTarget(previewSurface)
            mCameraDevice?.createCaptureSession(
                listOf(previewSurface),
                object : CameraCaptureSession.StateCallback() {
                    override fun onConfigured(session: CameraCaptureSession) {
                        // Storing the session here is what lets the start button begin the
                        // count-down.
                        captureSession = session
                        updatePreview()
                    }

                    override fun onConfigureFailed(session: CameraCaptureSession) {
                        showToast("Failed")
                    }
                },
                backgroundHandler
            )
        } catch (e: CameraAccessException) {
            Logger.warn(e.toString())
        }
    }

    /**
     * Starts a repeating request on the current session using the last-built request builder; both
     * session callbacks call it once they are configured.
     */
    private fun updatePreview() {
        if (null == mCameraDevice) return
        try {
            applyAutoControlMode(previewRequestBuilder)
            captureSession?.setRepeatingRequest(previewRequestBuilder.build(), null, backgroundHandler)
        } catch (e: CameraAccessException) {
            Logger.warnWithTag(TAG, e.toString())
        }
    }

    private fun applyAutoControlMode(builder: CaptureRequest.Builder?) {
        builder?.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO)
    }

    /**
     * Builds the preview's transform matrix. Only rotations 90 and 270 change the matrix; other
     * rotations apply an identity matrix. bufferRect swaps width and height because the sensor
     * buffer is rotated relative to the view.
     */
    private fun configureTransform(viewWidth: Int, viewHeight: Int) {
        val rotation = windowManager.defaultDisplay.rotation
        val matrix = Matrix()
        val viewRect = RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())

        val bufferRect = RectF(0f, 0f, previewSize.height.toFloat(), previewSize.width.toFloat())
        val centerX = viewRect.centerX()
        val centerY = viewRect.centerY()

        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY())
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL)
            // The larger ratio wins so the buffer fills the view. For a 1080x756 view and a
            // 1280x720 preview, 756/720=1.05 beats 1080/1280≈0.84, so the scale is 1.05.
            val scale1 = (viewHeight.toFloat() / previewSize.height).coerceAtLeast(viewWidth.toFloat() / previewSize.width)
            matrix.postScale(scale1, scale1, centerX, centerY)
            // ROTATION_90 has value 1, giving 90*(1-2) = -90 degrees; ROTATION_270 has value 3,
            // giving +90 degrees.
            matrix.postRotate((90 * (rotation - 2)).toFloat(), centerX, centerY)
        }
        textureView.setTransform(matrix)
    }

    @SuppressLint("MissingPermission")
    private fun openCamera(width: Int, height: Int) {
        // Missing permissions trigger the request and stop here; the camera is opened again on a
        // later resume or tap.
        if (hasPermissionsGranted(Constants.VIDEO_PERMISSIONS).not()) {
            requestVideoPermissions()
            return
        }
        if (isFinishing) return
        val manager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
        try {
            // The permit taken here is released in stateCallback (onOpened, onDisconnected or
            // onError), or in the catch blocks below if the open fails first. closeCamera waits on
            // the same permit, so a close cannot run between
            // requesting the device and getting its callback.
            if (!cameraLock.tryAcquire(5500, TimeUnit.MILLISECONDS)) {
                showToast("Time out waiting to lock camera opening 281")
                return
            }
            // The first listed camera is the fallback, and the first front-facing camera found
            // replaces it.
            val cameraIdList = manager.cameraIdList
            if (cameraIdList.size == 0) {
                showToast("Cannot get available cameraList 276")
                throw RuntimeException("Cannot get available cameraList")
            }
            var cameraId: String = manager.cameraIdList[0]
            for (id in manager.cameraIdList) {
                val characteristics: CameraCharacteristics = manager.getCameraCharacteristics(id)
                val orientation = characteristics.get(CameraCharacteristics.LENS_FACING)
                if (orientation != null && orientation == CameraCharacteristics.LENS_FACING_FRONT) {
                    cameraId = id
                    break
                }
            }
            val characteristics = manager.getCameraCharacteristics(cameraId)
            val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
            if (map == null) {
                showToast("Cannot get available preview/video sizes 299")
                throw RuntimeException("Cannot get available preview/video sizes")
            }
            // Falls back to 0 when the characteristic is absent.
            sensorOrientation = characteristics[CameraCharacteristics.SENSOR_ORIENTATION] ?: 0
            // The video size is chosen first, because choosing the preview size takes it as an
            // argument.
            videoSize = chooseVideoSize(map.getOutputSizes(MediaRecorder::class.java))
            previewSize = chooseOptimalSize(
                map.getOutputSizes(SurfaceTexture::class.java),
                width,
                height,
                videoSize
            )
            val orientation = resources.configuration.orientation
            // In portrait the ratio is swapped, e.g. a 1280x720 preview becomes
            // setAspectRatio(720, 1280).
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                textureView.setAspectRatio(previewSize.width, previewSize.height)
            } else {
                textureView.setAspectRatio(previewSize.height, previewSize.width)
            }
            configureTransform(width, height)
            // A new recorder is made on each open; closeCamera releases it and sets the field back
            // to null.
            mediaRecorder = MediaRecorder()
            // With a null handler, the device callbacks arrive on the looper of the calling
            // thread.
            manager.openCamera(cameraId, stateCallback, null)
        } catch (e: CameraAccessException) {
            cameraLock.release()
            showToast("Cannot access the camera 314")
        } catch (e: NullPointerException) {
            cameraLock.release()
            showToast("NullPointerException 317")
        } catch (e: RuntimeException) {
            cameraLock.release()
            Logger.warn(e.toString())
        } catch (e: InterruptedException) {
            showToast("InterruptedException 321")
            Logger.warn("Interrupted while trying to lock camera opening.")
        }
    }

    /**
     * The job runs on the main thread, so it can touch views. Its 1500 ms delay gives a camera
     * opened here time to reach onOpened and configure a session. The job is stored so
     * cancelCountDown can stop it during that delay.
     */
    private fun startVerifyCountDown() {
        countDownJob = GlobalScope.launch(Dispatchers.Main) {
            if (mediaRecorder == null || mCameraDevice == null) {
                openCameraWhenReady()
            }

            delay(timeMillis = 1500)
            // Without permissions the count-down and recording are skipped; openCamera has already
            // asked for them.
            if (hasPermissionsGranted(Constants.VIDEO_PERMISSIONS).not()) {
                return@launch
            }

            val countDownView = findViewById<TextView>(R.id.tv_count_down)
            countDownTimer = AnimatedCountTimer(countDownView, CountDownListener(this@HelloFaceVerifyActP))
            countDownTimer?.start()

            // Recording starts alongside the visual count-down, and CountDownListener stops it
            // when the timer ends.
            startRecordingVideo()
        }
    }

    /**
     * When the timer ends, stops the recording, hides the count-down and start views, then uploads
     * the clip. The activity is looked up through a weak reference, and nothing happens if it is
     * gone.
     */
    private inner class CountDownListener(activity: HelloFaceVerifyActP) : OnCountDownListener {

        private val activityWeakRef: WeakReference<HelloFaceVerifyActP> = WeakReference<HelloFaceVerifyActP>(activity)

        override fun onCountDownFinished() {
            activityWeakRef.get()?.apply {
                stopRecordingVideo()
                findViewById<TextView>(R.id.tv_count_down).apply {
                    setText("0")
                    visibility = View.GONE
                }
                findViewById<View>(R.id.tv_start_film).visibility = View.GONE
                startRemoteVerify()
            }
        }
    }

    /**
     * Acquiring the permit waits for any open still in progress, since its callback releases the
     * permit. The device, session and recorder are then cleared, and the finally block returns the
     * permit.
     */
    private fun closeCamera() {
        try {
            cameraLock.acquire()
            closePreviewSession()
            mCameraDevice?.close()
            mCameraDevice = null
            mediaRecorder?.release()
            mediaRecorder = null
        } catch (e: InterruptedException) {
            showToast("InterruptedException 321")
        } finally {
            cameraLock.release()
        }
    }

    override fun onPause() {
        // When a dialog is up, the dialog has already cancelled the count-down and released the
        // camera, so the pause leaves things as they are.
        if (isNoDialogShowing()) {
            resumeCountDown = countDownJob?.isActive == true || isRecordingVideo
            if (resumeCountDown) cancelCountDown()
            releaseCamera()
        }
        super.onPause()
    }

    private fun isNoDialogShowing(): Boolean {
        // A null permission dialog counts as not showing.
        return retainDialog == null && helmetDialog == null && !(permissionConfirmDialog?.isShowing ?: false)
    }

    override fun onResume() {
        super.onResume()
        // 背景线程准备
        if (isNoDialogShowing()) {
            // The background thread is restarted before the camera or count-down, because the
            // session callbacks are posted to backgroundHandler.
            startBackgroundThread()
            if (resumeCountDown) {
                resumeCountDown = false
                startVerifyCountDown()
            } else {
                openCameraWhenReady()
            }
        }
    }

    override fun onRequestPermissionsDenied() {
        // The confirm dialog shown here also blocks the onPause and onResume camera handling while
        // it is open.
        showPermissionConfirmDialog()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key asks for confirmation through the retain dialog instead of finishing
        // directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showRetainVerifyDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onGlobalLayout() {
        textureView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        // 设置预览控件大小以及圆角
        val params = circlePreview.getLayoutParams()
        val screenWidth = resources.displayMetrics.widthPixels
        // Integer maths, e.g. a 1080-pixel-wide screen gives a height of 1080*7/10 = 756 and a
        // corner radius of 378.
        val height = screenWidth * 7 / 10
        params.width = screenWidth
        params.height = height
        circlePreview.setLayoutParams(params)
        circlePreview.setRadius(height / 2)

        val shadowParams = previewShadowRegion.getLayoutParams()
        // The shadow becomes a height-by-height square, 756x756 in that example, with a radius of
        // 378.0, so it is a circle.
        shadowParams.width = height
        shadowParams.height = height
        previewShadowRegion.setLayoutParams(shadowParams)
        previewShadowRegion.setCornerRadius(height.toFloat() / 2)
    }

    /**
     * Replaces the preview session with a record-template session that feeds both the preview and
     * recorder surfaces. The recorder only starts once that session is configured.
     */
    private fun startRecordingVideo() {
        if (null == mCameraDevice || !textureView.isAvailable) return
        try {
            closePreviewSession()
            // Recorder setup runs before its surface is read, and the IOException clause below
            // covers failures during that setup.
            setUpMediaRecorder()
            val texture = textureView.surfaceTexture
            val previewSurface = Surface(texture)
            val recorderSurface = mediaRecorder!!.surface
            val surfaces: MutableList<Surface> = ArrayList()
            surfaces.add(previewSurface)
            surfaces.add(recorderSurface)

            // Set up the record request for the preview and recorder surfaces
            previewRequestBuilder = mCameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_RECORD)
            previewRequestBuilder.addTarget(previewSurface)
            previewRequestBuilder.addTarget(recorderSurface)

            // Start a capture session
            // Once the session starts, we can update the UI and start recording
            mCameraDevice?.createCaptureSession(
                surfaces,
                object : CameraCaptureSession.StateCallback() {
                    override fun onConfigured(session: CameraCaptureSession) {
                        captureSession = session
                        updatePreview()
                        runOnUiThread {
                            // The flag is set together with start(), so cancelCountDown and
                            // onPause know a recording must be stopped.
                            isRecordingVideo = true
                            // Start recording
                            mediaRecorder?.start()
                        }
                    }

                    override fun onConfigureFailed(session: CameraCaptureSession) {
                        showToast("Failed")
                    }
                },
                backgroundHandler
            )
        } catch (e: CameraAccessException) {
            Log.e(TAG, e.toString())
        } catch (e: IOException) {
            Log.e(TAG, e.toString())
        }
    }

    /**
     * The flag is cleared first, so it stays false even if stop() throws. stop() fails when little
     * or nothing was recorded, and that error is only logged. reset() returns the recorder to its
     * initial state for the next recording.
     */
    private fun stopRecordingVideo() {
        try {
            isRecordingVideo = false
            mediaRecorder?.apply {
                stop()
                reset()
            }
            topVerifyTips.setText(R.string.hello_face_data_film_end)
        } catch (e: Throwable) {
            Log.i("xxxx,", "stopRecordingVideo error is ${e.message}")
        }
    }

    /**
     * Uploads the clip at nextVideoAbsolutePath. It returns without a request if the path is null,
     * the file is missing or its bytes cannot be read.
     */
    private fun startRemoteVerify() {
        showLoadingState()

        val nextPath = nextVideoAbsolutePath ?: return
        val nextFile = File(nextPath)
        if (nextFile.exists().not()) return

        val byteVideo = EncryptU.readBytes(nextFile) ?: return
        // Each upload gets a fresh password. The video is AES-encrypted with it, and the password
        // itself is RSA-encrypted with the key from the intent.
        val password = EncryptU.generatePassword()

        GlobalScope.launch(Dispatchers.Main) {
            topVerifyTips.setText(R.string.hello_face_data_film_process)

            // 请求远程接口
            if (transactionId == null) return@launch
            val api = OriginalProcessApi()
            // The request body combines the transaction id, the caller's base JSON and the
            // encrypted video plus key.
            val remoteJsonStr = api.buildProcessJson(
                transactionId,
                baseNetJson,
                AuthProcessExtInfo().apply {
                    videoStr = EncryptU.aesEncrypt(byteVideo, password)
                    userEncryptAESKey = EncryptU.rsaEncrypt(password, rsaPublicKey)
                }
            )
            val authProcessApi = OriginalProcessApi()
            val authProcessResp = authProcessApi.requestAuthProcess(envTag, remoteJsonStr)
            // If the user opened the retain dialog while the request ran, the response is ignored,
            // and that dialog's buttons decide what happens next.
            if (retainDialog?.dialog?.isShowing == true) return@launch
            // A missing or unsuccessful response is shown as a toast. The start button returns and
            // the camera reopens, so the user can record again.
            if (authProcessResp == null || !authProcessResp.isSuccess) {
                showToast("code is ${authProcessResp?.code} message is ${authProcessResp?.msg}")

                previewShadowRegion.setVisibility(View.GONE)
                showStartFilmButton()

                openCameraWhenReady()
            } else if (authProcessResp.data?.authStatus != 1) {
                if (verifyType == Constants.FACE_VERIFY_TYPE_DEFAULT) {
                    finishVerification(authProcessResp.data?.authStatus)
                } else {
                    showHelmetVerifyFailedDialog(authProcessResp.data?.authStatus)
                }
            } else {
                // A status of 1 shows the success image, then finishes with a success result.
                showFaceVerifySucceed(authProcessResp.data?.authStatus)
            }
            // The tip text returns to the camera hint after the branches that keep the screen
            // open.
            topVerifyTips.setText(R.string.hello_face_data_camera_tips)
        }
    }

    /**
     * Nothing to load; the screen takes its data from the intent in onCreate.
     */
    override fun initData() {
    }

    /**
     * Intent extra keys that callers use to pass the transaction, key, verify type, extension
     * info, base JSON and environment tag.
     */
    companion object {
        const val EXTRA_TRANSACTION_ID = "request_transactionId"
        const val EXTRA_RSA_PUBLIC_KEY = "rsa_public_key"
        const val EXTRA_VERIFY_TYPE = "face_verify_type"
        // 扩展信息
        const val EXTRA_VERIFY_EXT = "face_verify_ext"
        const val EXTRA_BASE_NET_JSON = "base_net_json"
        const val EXTRA_ENV_TAG = "env_tag"
    }

    /**
     * 打开相机的回调
     */
    private val stateCallback: CameraDevice.StateCallback = object : CameraDevice.StateCallback() {
        // Releasing the permit first lets a waiting closeCamera go ahead. The preview session and
        // transform are then built for the newly opened device.
        override fun onOpened(currentCameraDevice: CameraDevice) {
            // This method is called when the camera is opened.  We start camera preview here.
            cameraLock.release()
            mCameraDevice = currentCameraDevice
            createPreviewSession()
            configureTransform(textureView.width, textureView.height)
        }

        // The permit is released and the device closed and cleared; no reopen is scheduled here.
        override fun onDisconnected(currentCameraDevice: CameraDevice) {
            cameraLock.release()
            currentCameraDevice.close()
            mCameraDevice = null
        }

        // Releases the permit, closes and clears the device, then retries openCameraWhenReady
        // after 1000 ms while retries remain. Starting from 100, the hundredth error leaves the
        // counter at 0, and later errors schedule no reopen.
        override fun onError(currentCameraDevice: CameraDevice, error: Int) {
            try {
                if (error == 2) {
                    showToast("正重新打开相机...请耐心等待")
                }
                cameraLock.release()
                currentCameraDevice.close()
                mCameraDevice = null
                if (cameraRetryCount > 0) {
                    --cameraRetryCount
                    textureView.postDelayed({ openCameraWhenReady() }, 1000)
                }
            } catch (e: Throwable) {
                Log.i("xxxx,", "90 e is ${e.message}")
            }
        }
    }

    /**
     * Used only when the surface was not ready. Its availability callback opens the camera at the
     * new surface size, and returning true from onSurfaceTextureDestroyed lets the TextureView
     * release the SurfaceTexture itself.
     */
    private val surfaceTextureListener: TextureView.SurfaceTextureListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            openCamera(width, height)
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            return true
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        }
    }

    /**
     * A single permit that pairs each camera open with its callback and keeps closeCamera out of
     * that window; it is created with the activity, before any method uses it.
     */
    private val cameraLock = Semaphore(1)

}
