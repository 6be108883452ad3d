/*
 * Runs a face check: it shows the front camera in a TextureView, records a short video during an
 * animated countdown once the start button is tapped, then encrypts and uploads the video and
 * finishes with a result Intent. The camera opens through startPreviewWhenReady or the texture
 * listener, then openCamera and stateCallback.onOpened, which builds a preview-only session;
 * recording replaces it with a session that also feeds a MediaRecorder. When the countdown ends,
 * its listener stops recording, releases the camera and then calls startRemoteVerify, whose
 * response picks success, finish with a status, or the retry dialog. cameraLock orders opening
 * against releasing, and while either dialog or the permission dialog is up, onPause and onResume
 * leave the camera alone so the dialog buttons decide when to restart.
 */
package com.cytavel.facebundle.custom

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
import com.cytavel.facebundle.custom.dialog.HelmetVerifyFailedDialog
import com.cytavel.facebundle.custom.dialog.OnHelmetVerifyFailedDialogClickListener
import com.cytavel.facebundle.custom.dialog.OnRetainVerifyDialogClickListener
import com.cytavel.facebundle.custom.dialog.RetainVerifyDialog
import com.cytavel.facebundle.custom.event.CFaceEventU
import com.cytavel.facebundle.custom.help.AnimatedCountTimer
import com.cytavel.facebundle.custom.help.OnCountDownListener
import com.cytavel.facebundle.model.HelloBioAuthExtInfo
import com.cytavel.facebundle.model.api.AuthProcessExtInfo
import com.cytavel.facebundle.model.api.AuthProcessRequest
import com.cytavel.facebundle.net.repo.AuthRepo
import com.cytavel.facebundle.util.EncryptU
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.security.widget.ShapeRelativeLayout
import java.io.File
import java.io.IOException
import java.io.Serializable
import java.util.ArrayList
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Also listens for global layout only to size the circular preview once, after the first layout
 * pass.
 */
class HelloFaceVerifyAct : BaseFaceAct(), ViewTreeObserver.OnGlobalLayoutListener {
  private lateinit var previewShadowRegion: ShapeRelativeLayout
  /**
   * Set in openCamera before the device opens; configureTransform and createPreviewSession read
   * it, so they must not run before openCamera.
   */
  private lateinit var previewSize: Size
  /**
   * Rebuilt on each new session, with TEMPLATE_PREVIEW for the preview and TEMPLATE_RECORD while
   * recording; updatePreviewRequest repeats whichever was built last.
   */
  private lateinit var previewRequestBuilder: CaptureRequest.Builder
  /**
   * These four come from the launching Intent and are passed back unchanged when a camera error
   * restarts the check.
   */
  private var requestTransactionId: String? = null
  private var rsaPublicKey: String? = null
  private var faceVerifyType: Int? = null
  private var faceVerifyExt: HelloBioAuthExtInfo? = null

  private lateinit var topVerifyTips: TextView

  /**
   * Non-null only while a countdown runs; onPause reads this to decide whether onResume restarts
   * the countdown.
   */
  private var countDownTimer: AnimatedCountTimer? = null
  private var resumeCountDown = false
  /**
   * Each dialog field is non-null only while that dialog is up; canResumeCamera reads both.
   */
  private var helmetVerifyFailedDialog: HelmetVerifyFailedDialog? = null
  private var retainVerifyDialog: RetainVerifyDialog? = null

  /**
   * Every callback releases cameraLock, which openCamera acquired before calling
   * CameraManager.openCamera; releaseCamera's acquire waits on that release.
   */
  private val stateCallback: CameraDevice.StateCallback = object : CameraDevice.StateCallback() {
    override fun onOpened(cameraDevice: CameraDevice) {
      cameraLock.release()
      this@HelloFaceVerifyAct.mCameraDevice = cameraDevice
      createPreviewSession()
      // Runs after previewSize was set by openCamera, using the view's current size.
      configureTransform(textureView.width, textureView.height)
    }

    override fun onDisconnected(cameraDevice: CameraDevice) {
      cameraLock.release()
      cameraDevice.close()
      this@HelloFaceVerifyAct.mCameraDevice = null
    }

    override fun onError(cameraDevice: CameraDevice, error: Int) {
      try {
        // Only this error code adds a toast; the close and restart below run for every error code.
        if (error == CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE) {
          showToast("正重新打开相机...请耐心等待")
        }
        cameraLock.release()
        cameraDevice.close()
        this@HelloFaceVerifyAct.mCameraDevice = null
        // Starts the check again with the same transaction id, key, extension and type read in
        // readIntentExtras; the result arrives in onActivityResult.
        HelloBioFaceAuthImpl.instance.startFaceVerify(
          this@HelloFaceVerifyAct,
          requestTransactionId,
          rsaPublicKey,
          faceVerifyExt,
          faceVerifyType
        )
      } catch (e: Throwable) {
        Log.i("xxxx,", "90 e is ${e.message}")
      }
    }
  }

  private val surfaceTextureListener: TextureView.SurfaceTextureListener =
    object : TextureView.SurfaceTextureListener {
      // The camera opens only once the texture exists; startPreviewWhenReady installs this
      // listener when it does not yet.
      override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
        openCamera(width, height)
      }

      override fun onSurfaceTextureSizeChanged(
        texture: SurfaceTexture,
        width: Int,
        height: Int
      ) = Unit

      // Returning true lets TextureView release the SurfaceTexture itself.
      override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean = true

      override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) = Unit

    }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.security_activity_face_verify)
    // Locks the current orientation, so the aspect ratio and transform worked out in openCamera
    // stay valid.
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
    // Extras must be read before bindViews, which reads faceVerifyExt for the entry image.
    readIntentExtras()
    bindViews()

    CFaceEventU.instance.trackPageView()
  }

  override fun onDestroy() {
    super.onDestroy()

    CFaceEventU.instance.trackPageViewOut()
  }

  private fun readIntentExtras() {
    requestTransactionId = intent.getStringExtra(EXTRA_TRANSACTION_ID)
    rsaPublicKey = intent.getStringExtra(EXTRA_RSA_PUBLIC_KEY)
    // Falls back to FACE_VERIFY_TYPE_DEFAULT when the extra is missing.
    faceVerifyType = intent.getIntExtra(EXTRA_FACE_VERIFY_TYPE, Constants.FACE_VERIFY_TYPE_DEFAULT)
    // Null when the extra is missing or holds a different type.
    faceVerifyExt = intent.getSerializableExtra(EXTRA_FACE_VERIFY_EXT) as? HelloBioAuthExtInfo
  }

  private fun bindViews() {
    textureView = findViewById(R.id.texture_preview)
    circlePreview = findViewById(R.id.circle_preview)
    topVerifyTips = findViewById(R.id.tv_verify_tips)
    previewShadowRegion = findViewById(R.id.rl_preview_shadow)

    val helmetEntryUrl = faceVerifyExt?.adImgUrl
    val helmetEntryView = findViewById<ImageView>(R.id.iv_helmet_entry)
    // Loads the entry image only for a non-empty URL.
    if (!helmetEntryUrl.isNullOrEmpty()) {
      Glide.with(this)
        .load(helmetEntryUrl)
        .diskCacheStrategy(DiskCacheStrategy.RESULT)
        .into(helmetEntryView)
    }


    findViewById<View>(R.id.tv_start_film).let { startButton ->
      startButton.setOnClickListener {
        // A tap without permission only requests it; denial reaches onRequestPermissionsDenied.
        if (!hasPermissionsGranted(Constants.VIDEO_PERMISSIONS)) {
          requestVideoPermissions()
          return@setOnClickListener
        }
        // captureSession is set only in a session's onConfigured, so a tap before the preview is
        // running gets just a toast.
        if (mCameraDevice == null || captureSession == null) {
          showToast("camera is not Available...请耐心等待")
          return@setOnClickListener
        }

        startVerifyCountDown()

        // The button and entry image hide only after a tap passes both checks above.
        startButton.visibility = View.GONE
        helmetEntryView.visibility = View.GONE

        CFaceEventU.instance.trackFaceActionClick()
      }
    }

    findViewById<View>(R.id.iv_finish_back).setOnClickListener {
      showRetainDialog()
    }
    // Sizing waits for layout so that display metrics and layout params are in place.
    textureView.viewTreeObserver.addOnGlobalLayoutListener(this)
  }

  override fun onGlobalLayout() {
    // Removing the listener first makes the sizing run once. Example: a 1080-pixel-wide screen
    // gives a 1080×756 circle (1080*7/10) with radius 378, and a 756×756 shadow region with corner
    // radius 378.0.
    textureView.viewTreeObserver.removeOnGlobalLayoutListener(this)

    // 设置 圆形头像 目标大小
    circlePreview.layoutParams.apply {
      width = resources.displayMetrics.widthPixels
      height = width * 7 / 10
      circlePreview.layoutParams = this
    }
    circlePreview.setRadius(circlePreview.layoutParams.height / 2)

    // 设置 圆形头像阴影区域 目标大小
    previewShadowRegion.layoutParams.apply {
      val outSize = circlePreview.layoutParams.height
      this.width = outSize
      this.height = outSize
      previewShadowRegion.layoutParams = this
    }
    previewShadowRegion.setCornerRadius(circlePreview.layoutParams.height.toFloat() / 2)

  }

  /**
   * Requests permission and returns when it is missing, and does nothing while the activity is
   * finishing.
   */
  private fun openCamera(width: Int, height: Int) {
    if (!hasPermissionsGranted(Constants.VIDEO_PERMISSIONS)) {
      requestVideoPermissions()
      return
    }
    if (this@HelloFaceVerifyAct.isFinishing) return
    val manager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
    try {
      // Waits up to 5.5 s for the lock, which then stays held until a stateCallback method or a
      // catch branch below releases it.
      if (!cameraLock.tryAcquire(5500L, TimeUnit.MILLISECONDS)) {
        showToast("Time out waiting to lock camera opening 281")
        return
      }
      if (manager.cameraIdList.isEmpty()) {
        showToast("Cannot get available cameraList 276")
        // This and the similar throw below are caught by the RuntimeException branch, which
        // releases the lock and logs.
        throw RuntimeException("Cannot get available cameraList")
      }

      // Starts from the first id and switches to the first front-facing one, so ids ["0","1"] with
      // "1" facing front give "1".
      var cameraId = manager.cameraIdList[0]
      for (id in manager.cameraIdList) {
        val characteristics = manager.getCameraCharacteristics(id)
        // Use the front facing camera if there is one.
        val facing = characteristics.get(CameraCharacteristics.LENS_FACING)
        if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
          cameraId = id
          break
        }
      }

      val characteristics = manager.getCameraCharacteristics(cameraId)
      val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
      if (map == null) {
        showToast("Cannot get available preview/video sizes 399")
        throw RuntimeException("Cannot get available preview/video sizes")
      }
      // Becomes 0 when the characteristic is absent.
      sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0

      videoSize = chooseVideoSize(map.getOutputSizes(MediaRecorder::class.java))
      // The preview size is chosen from the texture's output sizes, the view's size and the chosen
      // video size.
      previewSize = chooseOptimalSize(
        map.getOutputSizes(SurfaceTexture::class.java),
        width,
        height,
        videoSize
      )
      // In portrait the two sides are passed swapped, so a 1280×720 preview gives
      // setAspectRatio(720, 1280).
      if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        textureView.setAspectRatio(previewSize.width, previewSize.height)
      } else {
        textureView.setAspectRatio(previewSize.height, previewSize.width)
      }
      configureTransform(width, height)
      // A fresh recorder on each open; releaseCamera releases and nulls it, and
      // startVerifyCountDown treats null as a closed camera.
      mediaRecorder = MediaRecorder()
      // A null handler delivers stateCallback on the calling thread's looper.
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
   * The last step of the countdown. Stopping the recorder before releasing the device finalizes
   * the video file that startRemoteVerify then reads.
   */
  private class StartVerifyCountDownListener(private val host: HelloFaceVerifyAct) : OnCountDownListener {
    override fun onCountDownFinished() {
      // Cleared first so that a later cancelCountDown or onPause sees no running countdown.
      host.countDownTimer = null
      host.stopRecordingVideo()
      host.releaseCameraAndThread()
      host.startRemoteVerify()
    }
  }

  private fun startVerifyCountDown() {
    GlobalScope.launch(Dispatchers.Main) {

      // After a dialog or onPause released the camera, the preview is reopened first.
      if (mediaRecorder == null || mCameraDevice == null) {
        startPreviewWhenReady()
      }

      // 开启拍摄倒计时前，稍微延时下（毕竟是非同步操作）
      delay(1500)

      // Leaving or losing permission during the wait stops before the countdown starts.
      if (isFinishing || !hasPermissionsGranted(Constants.VIDEO_PERMISSIONS)) return@launch

      // The timer draws into tv_count_down and calls StartVerifyCountDownListener when it ends.
      countDownTimer =
        AnimatedCountTimer(
          findViewById<View>(R.id.tv_count_down) as TextView,
          StartVerifyCountDownListener(this@HelloFaceVerifyAct)
        )
      countDownTimer?.start()
      startRecordingVideo()
    }


  }

  /**
   * acquire waits for any open in progress to release the lock, then tears down session, device
   * and recorder in that order; finally gives the permit back.
   */
  private fun releaseCamera() {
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

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    // The restarted check's result finishes this page with RESULT_OK and that result as data.
    if (requestCode == Constants.REQUEST_CODE_FACE_VERIFY) {
      setResult(Activity.RESULT_OK, data)
      finish()
    }
  }

  /**
   * Skipped while a dialog is up, since those dialogs already released the camera. Otherwise it
   * notes whether a countdown was running and cancels it, which also stops recording.
   */
  override fun onPause() {
    if (canResumeCamera()) {
      resumeCountDown = countDownTimer != null
      if (resumeCountDown) cancelCountDown()
      releaseCameraAndThread()
    }
    super.onPause()
  }

  /**
   * True only when no dialog field is set and the permission dialog from the base class is not
   * showing.
   */
  private fun canResumeCamera() = retainVerifyDialog == null &&
    helmetVerifyFailedDialog == null &&
    permissionConfirmDialog?.isShowing != true

  /**
   * Restarts the background thread; a countdown interrupted by onPause starts again from the
   * beginning with a new recording, otherwise only the preview reopens.
   */
  override fun onResume() {
    super.onResume()
    if (canResumeCamera()) {
      startBackgroundThread()
      if (resumeCountDown) {
        resumeCountDown = false
        startVerifyCountDown()
      } else {
        startPreviewWhenReady()
      }
    }
  }

  override fun onRequestPermissionsDenied() {
    showPermissionConfirmDialog()
  }

  /**
   * Back opens the retain dialog instead of leaving; other keys use the default handling.
   */
  override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

    if (keyCode == KeyEvent.KEYCODE_BACK) {
      showRetainDialog()
      return true
    }
    return super.onKeyDown(keyCode, event)
  }

  /**
   * Dismisses the helmet dialog first, so at most one dialog field is set. The retain dialog then
   * replaces any countdown or recording; Continue restarts the countdown, which reopens the camera
   * because mediaRecorder is null by then.
   */
  private fun showRetainDialog() {
    helmetVerifyFailedDialog?.dismiss()
    helmetVerifyFailedDialog = null

    hideStartFilm()

    cancelCountDown()

    retainVerifyDialog = RetainVerifyDialog().apply {
      setOnRetainVerifyDialogClickListener(object : OnRetainVerifyDialogClickListener {
        override fun onQuitClick() {
          retainVerifyDialog = null
          finishVerify()

          // The boolean passed to trackFaceRetain tells quitting (false) from continuing (true).
          CFaceEventU.instance.trackFaceRetain(false)
        }

        override fun onContinueClick() {
          retainVerifyDialog = null
          startVerifyCountDown()

          CFaceEventU.instance.trackFaceRetain(true)
        }

      })
    }
    retainVerifyDialog?.show(supportFragmentManager, "showRetainVerifyDialog")

    previewShadowRegion.visibility = View.GONE

    // Released last, after the dialog is shown, so canResumeCamera already returns false when
    // onPause follows.
    releaseCameraAndThread()
  }

  /**
   * Same sequence as showRetainDialog. Cancel finishes with the server's authStatus, and Retry
   * records again.
   */
  private fun showHelmetVerifyFailedDialog(authStatus: Int?) {
    retainVerifyDialog?.dismiss()
    retainVerifyDialog = null

    hideStartFilm()

    cancelCountDown()

    // The dialog image comes from the extension and is null when faceVerifyExt is null.
    helmetVerifyFailedDialog = HelmetVerifyFailedDialog(faceVerifyExt?.helmetVerifyFailedImg).apply {
      setOnHelmetVerifyFailedDialogClickListener(object : OnHelmetVerifyFailedDialogClickListener {
        override fun onCancelClick() {
          helmetVerifyFailedDialog = null
          finishVerify(authStatus)
        }

        override fun onRetryClick() {
          helmetVerifyFailedDialog = null
          startVerifyCountDown()
        }
      })
    }
    helmetVerifyFailedDialog?.show(supportFragmentManager, "showHelmetVerifyFailedDialog")

    previewShadowRegion.visibility = View.GONE

    releaseCameraAndThread()
  }

  private fun hideStartFilm() {
    findViewById<View>(R.id.tv_start_film).visibility = View.GONE
  }

  private fun showStartFilm() {
    findViewById<View>(R.id.tv_start_film).visibility = View.VISIBLE
  }

  private fun cancelCountDown() {
    countDownTimer?.cancel()
    countDownTimer = null

    // Stops the recorder only when the flag shows it was started.
    if (isRecordingVideo) stopRecordingVideo()
  }

  private fun showLoading() {
    previewShadowRegion.visibility = View.VISIBLE

    findViewById<View>(R.id.bar_loading).visibility = View.VISIBLE
    findViewById<View>(R.id.iv_verify_succeed).visibility = View.GONE
  }

  /**
   * Suspends so the success icon stays up for one second before the activity finishes.
   */
  private suspend fun showFaceVerifySucceed(authStatus: Int? = null) {
    previewShadowRegion.visibility = View.VISIBLE
    findViewById<View>(R.id.bar_loading).visibility = View.GONE

    findViewById<ImageView>(R.id.iv_verify_succeed).let {
      it.visibility = View.VISIBLE
      val checkSucceedUrl = faceVerifyExt?.checkSucceedImg
      // Uses a fixed image when the extension gives no success image.
      Glide.with(this)
        .load(if (checkSucceedUrl.isNullOrEmpty()) "https://resource.example/icon_check_succeed.png" else checkSucceedUrl)
        .diskCacheStrategy(DiskCacheStrategy.RESULT)
        .into(it)
    }

    delay(1000)

    finishWithResult(true, authStatus)
  }

  /**
   * The result code is always RESULT_OK, and RESULT_KEY_SUCCEED holds the real outcome. For
   * example, (true, 1) gives code 1 "verify succeed", (false, null) gives CODE_USER_CANCEL,
   * (false, -1) gives CODE_CAMERA_OPEN_FAILURE, and (false, 3) gives code 3 "verify failed".
   */
  private fun finishWithResult(faceVerifySucceed: Boolean, authStatus: Int? = null) {
    val intent = Intent()

    intent.putExtra(Constants.RESULT_KEY_SUCCEED, faceVerifySucceed)
    when {
      faceVerifySucceed -> {
        // The cast to Serializable? picks a putExtra overload that accepts a null Int.
        intent.putExtra(Constants.RESULT_KEY_CODE, authStatus as Serializable?)
        intent.putExtra(Constants.RESULT_KEY_MESSAGE, "verify succeed")
      }

      authStatus == null -> {
        intent.putExtra(Constants.RESULT_KEY_CODE, Constants.CODE_USER_CANCEL)
        intent.putExtra(Constants.RESULT_KEY_MESSAGE, "use cancel")
      }

      authStatus == -1 -> {
        intent.putExtra(Constants.RESULT_KEY_CODE, Constants.CODE_CAMERA_OPEN_FAILURE)
        intent.putExtra(Constants.RESULT_KEY_MESSAGE, "camera open failure")
      }

      else -> {
        intent.putExtra(Constants.RESULT_KEY_CODE, authStatus)
        intent.putExtra(Constants.RESULT_KEY_MESSAGE, "verify failed")
      }
    }
    setResult(Activity.RESULT_OK, intent)
    finish()
  }

  /**
   * Releases the camera and background thread before setting a failure result.
   */
  private fun finishVerify(authStatus: Int? = null) {
    releaseCameraAndThread()
    finishWithResult(false, authStatus)
  }

  private fun releaseCameraAndThread() {
    releaseCamera()
    stopBackgroundThread()
  }

  /**
   * Opens now if the texture exists; otherwise the listener opens the camera when it becomes
   * available.
   */
  private fun startPreviewWhenReady() {
    if (textureView.isAvailable) {
      openCamera(textureView.width, textureView.height)
    } else {
      textureView.surfaceTextureListener = surfaceTextureListener
    }
  }

  /**
   * One permit: openCamera holds it until the device callback, and releaseCamera holds it during
   * teardown.
   */
  private val cameraLock = Semaphore(1)

  /**
   * Replaces any session with a preview-only one on the texture's Surface. Its callbacks run on
   * backgroundHandler, and onConfigured sets captureSession, which the start button needs.
   */
  private fun createPreviewSession() {
    if (mCameraDevice == null || !textureView.isAvailable) return
    try {
      closePreviewSession()
      val texture = textureView.surfaceTexture

      // We configure the size of default buffer to be the size of camera preview we want.
      texture?.setDefaultBufferSize(previewSize.width, previewSize.height)

      // This is the output Surface we need to start preview.
      previewRequestBuilder = mCameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
      val previewSurface = Surface(texture)
      previewRequestBuilder.addTarget(previewSurface)
      mCameraDevice?.createCaptureSession(
        listOf(previewSurface),
        object : CameraCaptureSession.StateCallback() {
          override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
            captureSession = cameraCaptureSession
            updatePreviewRequest()
          }

          override fun onConfigureFailed(cameraCaptureSession: CameraCaptureSession) {
            showToast("Failed")
          }
        },
        backgroundHandler
      )
    } catch (e: CameraAccessException) {
      Logger.warn("$e")
    }
  }

  /**
   * Shared by both sessions' onConfigured, so it repeats the preview or record request, whichever
   * was built last.
   */
  private fun updatePreviewRequest() {
    if (mCameraDevice == null) return
    try {
      setAutoControlMode(previewRequestBuilder)
      captureSession?.setRepeatingRequest(
        previewRequestBuilder.build(),
        null,
        backgroundHandler
      )
    } catch (e: CameraAccessException) {
      Logger.warnWithTag(TAG, e.toString())
    }

  }

  private fun setAutoControlMode(builder: CaptureRequest.Builder?) {
    builder?.set(
      CaptureRequest.CONTROL_MODE,
      CameraMetadata.CONTROL_MODE_AUTO
    )
  }

  /**
   * Only display rotations of 90 and 270 get a scale and rotation; other rotations set an identity
   * matrix, which clears any earlier transform.
   */
  private fun configureTransform(viewWidth: Int, viewHeight: Int) {
    val activity: Activity = this
    val rotation: Int = activity.windowManager.defaultDisplay.rotation
    val matrix = Matrix()
    //负责显示的区域，宽就是屏幕宽度，高就是屏幕高度
    val viewRect = RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
    //被显示的图像，宽度一般比高度大
    val bufferRect = RectF(0f, 0f, previewSize.height.toFloat(), previewSize.width.toFloat())
    val centerX = viewRect.centerX()
    val centerY = viewRect.centerY()
    if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
      //将负责显示的区取一个和图像大小相同中心点相同的矩形（如果直接用bufferRect显示，图像比显示区大，所以要缩放）
      bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY())
      //调用matrix的方法，取viewRect相对于bufferRect大小的变换矩阵
      matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL)
      // Scale to cover the view: a 1080×1920 view with a 1280×720 preview gives max(1920/720,
      // 1080/1280) ≈ 2.67.
      val scale = Math.max(
        viewHeight.toFloat() / previewSize.height,
        viewWidth.toFloat() / previewSize.width
      )
      //对viewRect进行相对于它中心点放大
      matrix.postScale(scale, scale, centerX, centerY)
      //基于中心旋转
      matrix.postRotate((90 * (rotation - 2)).toFloat(), centerX, centerY)
    }
    textureView.setTransform(matrix)
  }

  /**
   * Swaps the preview session for one that feeds both the texture and the MediaRecorder Surface;
   * the recorder's Surface exists only after setUpMediaRecorder.
   */
  private fun startRecordingVideo() {
    if (mCameraDevice == null || !textureView.isAvailable) return
    try {
      closePreviewSession()
      setUpMediaRecorder()
      val texture = textureView.surfaceTexture
      val previewSurface = Surface(texture)
      val recorderSurface = mediaRecorder!!.surface
      val surfaces = ArrayList<Surface>().apply {
        add(previewSurface)
        add(recorderSurface)
      }
      previewRequestBuilder = mCameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_RECORD).apply {
        addTarget(previewSurface)
        addTarget(recorderSurface)
      }

      mCameraDevice?.createCaptureSession(
        surfaces,
        object : CameraCaptureSession.StateCallback() {
          override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
            captureSession = cameraCaptureSession
            updatePreviewRequest()
            // The flag and recorder start move to the UI thread, so isRecordingVideo is true only
            // after start() was reached.
            runOnUiThread {
              isRecordingVideo = true
              mediaRecorder?.start()
            }
          }

          override fun onConfigureFailed(cameraCaptureSession: CameraCaptureSession) {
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
   * Clears the flag first. Errors from stop or reset, such as stopping a recorder that captured no
   * data, are caught and logged.
   */
  private fun stopRecordingVideo() {
    try {
      isRecordingVideo = false
      mediaRecorder?.stop()
      mediaRecorder?.reset()
      topVerifyTips.setText(R.string.hello_face_data_film_end)
    } catch (e: Throwable) {
      Log.i("xxxx,", "stopRecordingVideo error is ${e.message}")
    }
  }

  /**
   * Uploads only when the recorded file exists and its bytes were read. The video is AES-encrypted
   * with a new password, and that password is RSA-encrypted with the key from the Intent.
   */
  private fun startRemoteVerify() {
    showLoading()

    val videoAbsolutePath = nextVideoAbsolutePath
    if (videoAbsolutePath != null && File(videoAbsolutePath).exists()) {
      val byteVideo = EncryptU.readBytes(File(videoAbsolutePath))
      if (byteVideo != null) {
        val password = EncryptU.generatePassword()
        GlobalScope.launch(Dispatchers.Main) {
          topVerifyTips.setText(R.string.hello_face_data_film_process)

          // Without a transaction id the coroutine returns before sending any request.
          val transactionId = requestTransactionId ?: return@launch
          val authProcessResp = AuthRepo.fetchAuthProcess(
            AuthProcessRequest().apply {
              this.transactionId = transactionId
              extInfo = AuthProcessExtInfo().apply {
                videoStr = EncryptU.aesEncrypt(byteVideo, password)
                userEncryptAESKey = EncryptU.rsaEncrypt(password, rsaPublicKey)
              }
            }
          )

          // If the retain dialog opened during the request, the response is dropped and that
          // dialog's buttons decide what happens next.
          if (this@HelloFaceVerifyAct.retainVerifyDialog?.dialog?.isShowing == true) return@launch
          if (authProcessResp.isSuccess) {
            // An authStatus of 1 counts as success. For other statuses, only
            // FACE_VERIFY_TYPE_DEFAULT finishes with that status. Any other type shows the
            // helmet-failed dialog.
            if (authProcessResp.data?.authStatus == 1) {
              showFaceVerifySucceed(authProcessResp.data?.authStatus)
            } else if (this@HelloFaceVerifyAct.faceVerifyType == Constants.FACE_VERIFY_TYPE_DEFAULT) {
              finishVerify(authProcessResp.data?.authStatus)
            } else {
              showHelmetVerifyFailedDialog(authProcessResp.data?.authStatus)
            }
          } else {
            // On a failed request, the start button and preview come back so the user can record
            // again.
            showToast("code is ${authProcessResp.code} message is ${authProcessResp.msg}")

            // 请求失败，需要重新拍摄，所以需要把预览展示框隐藏掉
            this@HelloFaceVerifyAct.previewShadowRegion.visibility = View.GONE

            // 显示 开启拍摄 按钮
            showStartFilm()

            startPreviewWhenReady()
          }

          // Runs after every branch except the early returns above.
          topVerifyTips.setText(R.string.hello_face_data_camera_tips)
        }
      }
    }
  }

  /**
   * The base class's initData hook does nothing here.
   */
  override fun initData() {}

  /**
   * Intent extra keys read by readIntentExtras; callers must use these names.
   */
  companion object {
    const val EXTRA_TRANSACTION_ID = "request_transactionId"
    const val EXTRA_RSA_PUBLIC_KEY = "rsa_public_key"
    const val EXTRA_FACE_VERIFY_TYPE = "face_verify_type"
    const val EXTRA_FACE_VERIFY_EXT = "face_verify_ext"
  }
}
