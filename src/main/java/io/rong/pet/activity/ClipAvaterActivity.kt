/*
 * Lets the user position a picture under a circular clip view, crops the covered area, and uploads
 * it as a group avatar. init wires the touch listener and waits until the clip view has been laid
 * out before calling initSrcPic, because the initial fit reads both views' sizes. A single Matrix
 * holds the shared state. The gesture detector's onScroll posts clamped translations into it,
 * onTouch scales it during pinches and after lift-off, and every touch event applies it to the
 * ImageView. On confirm, the code crops from the view's drawing cache, writes a JPEG to the cache
 * directory, and uploads it through the router's publish service. It then reports the returned
 * path through AvaterViewModel and through the group detail screen's model.
 */
package io.rong.pet.activity

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.postcard.service.IPostcardPublishService
import com.cytavel.routerprotocol.service.postcard.service.UploadStateListener
import io.rong.pet.util.crop.clip.ClipView
import io.rong.pet.util.crop.util.BitmapUtil
import io.rong.pet.util.crop.util.CommonUtil
import io.rong.pet.vm.AvaterViewModel
import io.rong.pet.vm.GroupInfoDetailModel
import java.io.File
import java.io.IOException
import java.io.OutputStream
import kotlin.math.abs

class ClipAvaterActivity : BaseActivity(), View.OnTouchListener {
    private val bt_ok: View? by lazy {
        findViewById<View>(R.id.tv_clip_cvsation_comfirm)
    }
    private lateinit var srcPic: ImageView
    private lateinit var iv_back: ImageView
    private lateinit var clipview: ClipView
    /**
     * Holds the scroll deltas from the latest onScroll call; they are clamped there and then
     * applied as a negative translation.
     */
    private var mDistanceX = 0f
    private var mDistanceY = 0f
    private var bitmap: Bitmap? = null
    private var mGestuerDetector: GestureDetector? = null
    /**
     * Width and height passed to zoomBitmap for the output, read from the "side_length" extra, or
     * 200 when the extra is absent.
     */
    private var side_length = 0
    private var scaleActionUp = 1.0000f
    /**
     * Screen-space rectangle of the displayed picture. It is recomputed on each scroll and read
     * again when a finger lifts.
     */
    private var showBitmapRectF: RectF? = RectF()
    /**
     * Clip rectangle captured during onScroll. This field and showBitmapRectF stay empty until the
     * first scroll.
     */
    private var circleRectF = Rect()
    private var mPortraitUrl = ""
    private var mOperateName = ""
    private var mOperateId = ""
    private var mGroupId = ""
    /**
     * Remote path returned by a successful upload. It is written before the success callback runs,
     * and that callback passes it to modifiAvater.
     */
    var headImgPath = ""
    private var compressFilePath: String? = ""
    private val TAG = "ClipAvaterActivity"
    override fun getContentView(): Int {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.navigationBarColor = Color.parseColor("#fcfcfc")
        window.statusBarColor = Color.parseColor("#fcfcfc")
        return R.layout.layout_clip_header
    }

    override fun init() {
        initGesture()
        side_length = intent.getIntExtra("side_length", 200)
        // Calling toString() on a missing extra gives the text "null", so these fields are never
        // Kotlin null.
        mGroupId = intent.getStringExtra("GROUP_ID").toString()
        mOperateId = intent.getStringExtra("OPERATE_ID").toString()
        mOperateName = intent.getStringExtra("OPERATE_NAME").toString()
        mPortraitUrl = intent.getStringExtra("PORTRAIT_URI").toString()
        iv_back = findViewById(R.id.iv_clip_avater_back)
        srcPic = findViewById(R.id.iv_clip_avater)
        clipview = findViewById(R.id.cv_clip_circle)
        bt_ok?.setOnClickListener {
            generateUriAndReturn()
        }
        srcPic.setOnTouchListener(this)

        // The listener removes itself on its first call, so initSrcPic runs once, at a point where
        // srcPic and clipview have real sizes.
        clipview.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                clipview.viewTreeObserver.removeGlobalOnLayoutListener(this)
                initSrcPic()
            }
        })
        iv_back.setOnClickListener {
            finish()
        }
    }

    
    /**
     * Decodes the image at the intent's data URI, rotates it by the degree read from the file, and
     * fits it into the view. It returns without showing anything when the path cannot be resolved
     * or decoding yields null.
     */
    private fun initSrcPic() {
        val data = intent.data
        val sourceImagePath = CommonUtil.getRealFilePathFromUri(applicationContext, data)
        if (TextUtils.isEmpty(sourceImagePath)) return
        val digree = BitmapUtil.readPictureDegree(sourceImagePath!!)
        bitmap = BitmapUtil.decodeSampledBitmap(sourceImagePath, 720, 1280)
        if (bitmap == null) return
        bitmap = BitmapUtil.rotaingImageView(digree, bitmap!!)
        var scale: Float
        // Wide images are scaled to the view width, but never below the scale that covers the clip
        // rectangle's height. For example, 1280×720 in a 1080-wide view with an 800-high clip:
        // 1080/1280 = 0.84 loses to 800/720 = 1.11, giving 1422×800. Tall or square images only
        // fit the width.
        if (bitmap!!.width > bitmap!!.height) {
            scale = srcPic.width / bitmap!!.width.toFloat()
            val scaleY = clipview.clipRect.height() / bitmap!!.height.toFloat()
            if (scale < scaleY) {
                scale = scaleY
            }
        } else {
            scale = srcPic.width / bitmap!!.width.toFloat()
        }
        matrix.postScale(scale, scale)
        // Centres the scaled picture. With a 1080-wide view and a 1422-wide picture, dx = 540 −
        // 711 = −171, so equal parts overhang each side.
        val dx = srcPic.width / 2 - (bitmap!!.width * scale / 2f).toInt()
        val dy = srcPic.height / 2 - (bitmap!!.height * scale / 2f).toInt()
        matrix.postTranslate(dx.toFloat(), dy.toFloat())
        // MATRIX scale type makes the view draw exactly with imageMatrix, which the touch handling
        // below relies on.
        srcPic.scaleType = ImageView.ScaleType.MATRIX
        srcPic.imageMatrix = matrix
        srcPic.setImageBitmap(bitmap)
    }

    /**
     * Builds the detector whose onScroll limits dragging so the picture's edges are not moved
     * inside the clip rectangle.
     */
    fun initGesture() {
        mGestuerDetector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            // distanceX and distanceY are the previous position minus the current one, so a
            // negative X means the finger moved right.
            override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                mDistanceX = distanceX
                mDistanceY = distanceY
                //获取后去裁剪框矩形区域
                circleRectF = clipview.clipRect
                //获取图片宽高
                val realW = getRealWidth(srcPic)
                val realH = getRealHeight(srcPic)
                showBitmapRectF = RectF(0f, 0f, realW, realH)
                srcPic.drawable.bounds
                val curMatrix = srcPic.imageMatrix
                val drawable = srcPic.drawable
                // Maps the drawable's intrinsic rectangle through the view's current image matrix
                // to find where the picture sits on screen. This overwrites the RectF built just
                // above.
                showBitmapRectF?.set(0f, 0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
                curMatrix.mapRect(showBitmapRectF)
                //判断边界，左右不能移动过头
                if (mDistanceX < 0) {
                    Log.i("aaa", "------从左往右滑动图片------->$mDistanceX")
                    val diff = circleRectF.left - showBitmapRectF!!.left
                    Log.i("aaa", "------从左往右滑动图片------->$diff")
                    if (diff < abs(mDistanceX)) {
                        mDistanceX = -diff
                    }
                }
                // The remaining checks mirror the left-edge rule for the right, top and bottom
                // edges.
                if (mDistanceX > 0) {
                    Log.i("aaa", "------从右往左滑动图片------->$mDistanceX")
                    val diff = showBitmapRectF!!.right - circleRectF.right
                    if (diff < abs(mDistanceX)) {
                        mDistanceX = diff
                    }
                }
                if (mDistanceY < 0) {
                    Log.i("aaa", "------从上往下滑动图片------->$distanceY")
                    val diff = circleRectF.top - showBitmapRectF!!.top
                    if (diff < abs(mDistanceY)) {
                        mDistanceY = -diff
                    }
                }
                if (mDistanceY > 0) {
                    Log.i("aaa", "------从下往上滑动图片------->$distanceY")
                    val diff = showBitmapRectF!!.bottom - circleRectF.bottom
                    if (diff < abs(mDistanceY)) {
                        mDistanceY = diff
                    }
                }
                Log.i("aaa", "-----distanceX +  -distanceY------" + (-mDistanceX) + (-mDistanceY))
                // Only the matrix changes here; onTouch applies it to the view after the detector
                // returns.
                matrix.postTranslate(-mDistanceX, -mDistanceY)
                return true
            }
        })
    }

    private val matrix = Matrix()
    private val savedMatrix = Matrix()

    /**
     * Its avaterUpload data is observed in uploadAvatarFile, and any value it emits closes this
     * screen.
     */
    private val viewModel: AvaterViewModel by lazy {
        ViewModelProvider(this).get(AvaterViewModel::class.java)
    }

    /**
     * Uses the group detail activity's static instance as the ViewModelStoreOwner, so this returns
     * that screen's GroupInfoDetailModel and values set here reach its observers. It is resolved
     * lazily, on the first upload.
     */
    val viewModelGroupConversationDetailActivity: GroupInfoDetailModel by lazy {
        ViewModelProvider(GroupConversationDetailActivity.groupConversationDetailActivity)
            .get(GroupInfoDetailModel::class.java)
    }

    private var mode = 0
    /**
     * The detector sees each event first, so a drag's translation is already in matrix when the
     * mode branches run. The final assignment applies the matrix on every event, whatever the
     * mode.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {


        mGestuerDetector?.onTouchEvent(event)

        val view = v as ImageView

        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                savedMatrix.set(matrix)
                start[event.x] = event.y
                mode = DRAG
            }
            // 多点触摸
            MotionEvent.ACTION_POINTER_DOWN -> {
                oldDist = spacing(event)
                // The 10 px minimum keeps oldDist away from zero, because the pinch scale is
                // newDist divided by it.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix)
                    midPoint(mid, event)
                    mode = ZOOM
                }
            }
            // Lifting any finger resets the mode. The picture is then enlarged if it no longer
            // covers the clip rectangle or is smaller than the circle.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                mode = NONE
                // Before the first scroll both rectangles are empty, and an empty RectF contains
                // nothing, so notOut is false at that point.
                val notOut = showBitmapRectF!!.contains(
                    circleRectF.left.toFloat(),
                    circleRectF.top.toFloat(),
                    circleRectF.right.toFloat(),
                    circleRectF.bottom.toFloat()
                )
                //满足条件不允许图片自动放大
                val fixDiameter = clipview.circleDiameter
                // fixScale is above 1 only when the picture is narrower or shorter than the circle.
                // For example, a 600 px diameter over a 400 px smaller side gives 1.5, which the
                // code applies as 1.5 × 1.5 = 2.25 around the last pinch midpoint.
                val fixScale: Float = fixDiameter / minOf(getRealWidth(srcPic), getRealHeight(srcPic))
                //不满足条件自动放大，或手指抬起才会自动放大
                if (!notOut || getRealWidth(srcPic) < clipview.circleDiameter || getRealHeight(
                        srcPic
                    ) < clipview.circleDiameter
                ) {
                    // The enlargement pivots on mid, which stays at (0,0) until a pinch has
                    // happened.
                    if (fixScale > 1) {
                        matrix.postScale(fixScale * 1.5f, fixScale * 1.5f, mid.x, mid.y)
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> if (mode == DRAG) {
                view.imageMatrix = matrix
            } else if (mode == ZOOM) {
                val newDist = spacing(event)
                if (newDist > 10f) {
                    // Each move rescales the snapshot taken when the pinch started, instead of
                    // compounding. Fingers that start 200 px apart and are now 300 apart give 1.5
                    // overall. Resetting to savedMatrix also drops any translation that onScroll
                    // posted during the pinch.
                    matrix.set(savedMatrix)
                    val scale = newDist / oldDist
                    matrix.postScale(scale, scale, mid.x, mid.y)
                }
            }
        }
        view.imageMatrix = matrix
        return true
    }

    private val start = PointF()
    private val mid = PointF()
    private var oldDist = 1f

    /**
     * 获取当前图片ImageView的宽度和高度
     */
    private fun getRealWidth(mImgPic: ImageView): Float {
        // Multiplies the drawable's bounds width by the first entry of matrix, its horizontal
        // scale.
        val rawWidth = mImgPic.drawable.bounds.width()
        val matrixValue = FloatArray(9)
        matrix.getValues(matrixValue)
        val scaleX = matrixValue[0]
        return rawWidth * scaleX
    }

    private fun getRealHeight(mImgPic: ImageView): Float {
        val rawHeight = mImgPic.drawable.bounds.height()
        val matrixValue = FloatArray(9)
        matrix.getValues(matrixValue)
        val scaleY = matrixValue[0]
        return rawHeight * scaleY
    }

    /**
     * 两个手指间的距离
     */
    private fun spacing(event: MotionEvent): Float {
        // Reads pointer indexes 0 and 1, so it is only called while a second finger is down.
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        return Math.sqrt((x * x + y * y).toDouble()).toFloat()
    }

    /**
     * 两个手指的中点
     */
    private fun midPoint(point: PointF, event: MotionEvent) {
        val x = event.getX(0) + event.getX(1)
        val y = event.getY(0) + event.getY(1)
        point[x / 2] = y / 2
    }

    /**
     * The crop is cut from what the view draws, so it already carries the user's pan and zoom. The
     * drawing cache is cut to the clip rectangle and zoomed to side_length on each side. Any
     * exception, such as a clip rectangle reaching past the cache bitmap, yields null.
     */
    private fun getZoomedCropBitmap(): Bitmap? {
        srcPic.isDrawingCacheEnabled = true
        srcPic.buildDrawingCache()
        val clipRect = clipview.clipRect
        var cacheBitmap: Bitmap? = null
        var resultBit: Bitmap? = null
        resultBit = try {
            cacheBitmap = Bitmap.createBitmap(
                srcPic.drawingCache,
                clipRect.left,
                clipRect.top,
                clipRect.width(),
                clipRect.height()
            )
            BitmapUtil.zoomBitmap(cacheBitmap, side_length, side_length)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // The intermediate crop is recycled and the cache destroyed whether or not zooming
        // succeeded.
        cacheBitmap?.recycle()
        srcPic.destroyDrawingCache()
        return resultBit
    }
    private fun generateUriAndReturn() {
        val zoomedCropBitmap = getZoomedCropBitmap()
        if (zoomedCropBitmap == null) {
            Log.e(TAG, "zoomedCropBitmap == null")
            return
        }
        // The timestamped name gives each confirmation its own file in the app cache directory.
        val mSaveUri = Uri.fromFile(File(cacheDir, "cropped_" + System.currentTimeMillis() + ".jpg"))

        if (mSaveUri != null) {
            var outputStream: OutputStream? = null
            try {
                outputStream = contentResolver.openOutputStream(mSaveUri)
                outputStream?.let { os ->
                    zoomedCropBitmap.compress(Bitmap.CompressFormat.JPEG, 90, os)
                }
            } catch (ex: IOException) {
                Log.e(TAG, "Cannot open file: $mSaveUri", ex)
            } finally {
                try {
                    outputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            // This runs even when writing failed, because write errors are only logged above.
            compressFilePath = mSaveUri.path.toString()
            uploadAvatarFile()
        }
    }

    private fun uploadAvatarFile() {
        // Starts the upload and then publishes the local path to the detail screen's model at
        // once, before the upload finishes. The observer finishes the activity on any avaterUpload
        // value. It posts the remote path and a toast only when that value reports success.
        compressFilePath?.run {
            uploadUserAvatarFile(this,
                success = {
                    hideLoading()
                    viewModel.modifiAvater(mGroupId, headImgPath, mOperateId, mOperateName)
                },
                error = {
                    hideLoading()
                    toast("头像上传失败")
                })
            viewModelGroupConversationDetailActivity.editAvatar.value = compressFilePath
            viewModel.avaterUpload.observe(this@ClipAvaterActivity) {
                if (it.success) {
                    viewModelGroupConversationDetailActivity.editAvatarRemoteUrl.value = headImgPath
                    toast("恭喜，更换成功")
                }
                finish()
            }
        }
    }

    /**
     * 通用上传
     */
    private fun uploadUserAvatarFile(
        originFilePath: String?,
        success: () -> Unit = {},
        error: () -> Unit = {}
    ) {
        // A null path fails immediately through error.
        if (originFilePath == null) {
            error.invoke()
            return
        }
        //图片上传
        val uploadService = HelloRouter.getService(IPostcardPublishService::class.java)
            // If the router returns no service, the safe call skips the upload and neither
            // callback runs.
            uploadService?.uploadFileToOSS(
                this,
                "chatavatar",
                originFilePath,
                object : UploadStateListener {
                    override fun uploadFailure(e: Exception) {
                        error.invoke()
                    }
                    override fun uploadSuccess(path: String) {
                        //拿到服务器的id后将信息回传服务器
                        headImgPath = path
                        // headImgPath must be set before success runs, because the success lambda
                        // reads it for modifiAvater.
                        success.invoke()
                    }

                    override fun asyncTaskLaunched(task: OSSAsyncTask<PutObjectResult>?) {

                    }
                    override fun onUploadProgress(
                        currentSize: Long,
                        totalSize: Long,
                        progress: Int
                    ) {
                        //TODO 文件上传进度回调
                    }
                })

    }


    /**
     * Values of mode: NONE after a finger lifts, DRAG from the first touch, and ZOOM once a second
     * finger lands more than 10 px away.
     */
    companion object {
        //不同状态的表示：
        private const val NONE = 0
        private const val DRAG = 1
        private const val ZOOM = 2
    }
}
