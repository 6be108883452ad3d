/*
 * Hosts the flow for opening a live stream and showing the user's live room. onCreate reads
 * parameters from intent extras and then the URI query, inflates the layout and checks camera and
 * audio permissions. Once those permissions are held, setupFragment either starts the user live
 * play at once (source "liveShare") or adds PetOpenLiveBlockFragment to fl_open_fragment.
 * startUserLivePlay loads the room through a block data service and, on success, adds
 * PetUserLiveBlockFragment to fl_live_fragment. Back presses go to the user live fragment and
 * activity results go to the open live fragment, while each lifecycle callback is wrapped in
 * tracing calls.
 */
package com.hello.pet.livefeed.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.fastjson.JSON
import com.efs.sdk.launch.LaunchManager
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.BlockDataServiceFactory
import com.hello.pet.livefeed.dataservice.model.BlockBuildConfig
import com.hello.pet.livefeed.fragment.block.PetOpenLiveBlockFragment
import com.hello.pet.livefeed.fragment.block.PetUserLiveBlockFragment
import com.hello.pet.livefeed.fragment.block.live.utils.PermissionLiveUtil
import com.hello.pet.livefeed.fragment.block.live.utils.PictureUtils
import com.hello.pet.livefeed.utils.PetBarUtils
import com.hello.pet.support.utils.PetDialogUtil
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.umeng.pagesdk.PageManger
import com.yanzhenjie.permission.AndPermission
import kotlin.jvm.JvmStatic

class PetOpenLiveActivity : AppCompatActivity() {

    private var fragmentContainer: FrameLayout? = null

    /**
     * Read from the "cathouseId" or "catHouseId" extra or query parameter and passed to both
     * fragments.
     */
    private var catHouseId: String? = null

    /**
     * The value "liveShare" skips the open live fragment; the value is also passed on in the block
     * extras as key_ad_source.
     */
    private var mFromSource: String? = null

    private var catHouseName: String? = null

    /**
     * Stays null on the "liveShare" path; endLiveRoomPage, onActivityResult and the play callback
     * all check it.
     */
    private var openLiveBlockFragment: PetOpenLiveBlockFragment? = null

    private var mLiveId: String? = null

    private var mStreamLink: String? = null

    /**
     * Set only once a room has loaded; until then back presses use the default handling.
     */
    private var mUserLiveBlockFragment: PetUserLiveBlockFragment? = null

    private var mBlockExtras: Map<String, Any?>? = null

    private var mFrontCamera: Boolean? = null

    /**
     * Defaults to 1 when neither the extra nor the query gives a live type.
     */
    private var mLiveType: Int = 1


    companion object {
        val TAG = PetOpenLiveActivity::class.simpleName

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, PetOpenLiveActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        try {
            // Done before super.onCreate, because super restores saved state from this bundle and
            // needs the class loader to unparcel the app's own classes.
            restoreBundleClassLoaders(this, savedInstanceState);
            super.onCreate(savedInstanceState)
            PetBarUtils.setStatusBarColor(this)
            // Must run before the permission check, which can call setupFragment at once, and
            // setupFragment reads these fields.
            readIntentParams()
            setContentView(R.layout.pet_open_live_activity_layout)
            // Must follow setContentView because setupFragment looks up views in the layout.
            checkCameraAndAudioPermission(this)
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    // Gives the saved state bundles this activity's class loader before they are restored
    private fun restoreBundleClassLoaders(context: Context, bundle: Bundle?) {
        bundle?.let { outState ->
            outState.classLoader = context.javaClass.classLoader
            // Each Bundle entry nested under the saved state registry key also gets the loader, so
            // nested saved state can be unparceled too.
            val registry =
                outState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key")
            registry?.keySet()?.forEach {
                val sub = registry[it]
                if (sub is Bundle) {
                    sub.classLoader = context.javaClass.classLoader
                }
            }
        }
    }


    private fun setupFragment() {
        fragmentContainer = findViewById<FrameLayout>(R.id.fl_open_fragment)
        // On this path the open container is hidden, the top bar gets no click listener and play
        // starts with the front camera.
        if (mFromSource == "liveShare") {
            fragmentContainer?.visibility = View.GONE
            startUserLivePlay(mLiveId, mStreamLink, true)
        } else {
            val topBar = findViewById<ImageView>(R.id.pet_live_top_bar)
            topBar?.setOnClickListener {
                finish()
            }
            try {
                supportFragmentManager.beginTransaction().let {
                    // The fields are set before the fragment is added, so the fragment already has
                    // them when it attaches.
                    openLiveBlockFragment = PetOpenLiveBlockFragment().apply {
                        mCatHouseId = catHouseId
                        mFromSource = this@PetOpenLiveActivity.mFromSource
                        mHouseName = catHouseName
                        liveType = mLiveType
                    }
                    it.add(R.id.fl_open_fragment, openLiveBlockFragment!!)
                    it.commit()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }


    private fun checkCameraAndAudioPermission(context: Context) {
        // If the permissions are already held, the fragment is set up without a dialog.
        val havePermission = AndPermission.hasPermissions(this, PictureUtils.getCameraPermissions())
        if (havePermission) {
            setupFragment()
        } else {
            // The dialog explains the camera and microphone use: confirming leads to the runtime
            // request, and dismissing finishes the activity.
            PetDialogUtil.showCameraServiceDialog(
                this,
                "「街猫」申请相机/麦克风权限",
                "为您提供上传或保存图片/视频等功能，包括：发布猫友圈、更换个人或群聊头像、聊天发布图片或视频、申请猫屋拍摄安装地点、标记猫上传照片、守护人直播画面",
                { checkPermissionsAndOpen() },
                { finish() }
            )
        }
    }

    private fun checkPermissionsAndOpen() {
        val havePermission = AndPermission.hasPermissions(this, PictureUtils.getCameraPermissions())
        // Checked again because the user may have changed the permissions while the dialog was
        // showing.
        if (!havePermission) {
            AndPermission
                .with(this)
                .runtime()
                .permission(*PictureUtils.getCameraPermissions())
                .onGranted {
                    setupFragment()
                }
                .onDenied { data ->
                    if (!AndPermission.hasPermissions(this, PictureUtils.getCameraPermission()) ||
                        !AndPermission.hasPermissions(
                            this,
                            PictureUtils.getRecordAudioPermission()
                        )
                    ) {
                        // The settings dialog appears when the camera or record-audio permission
                        // is still missing.
                        PermissionLiveUtil.showPermissionSettingDialog(this, data) {
                            requestPermissionAgain()
                        }
                    }
                }.start()
        } else {
            setupFragment()
        }
    }


    private fun requestPermissionAgain() {
        AndPermission.hasPermissions(this, PictureUtils.getCameraPermissions());
    }


    override fun onBackPressed() {
        // The user live fragment handles the back press first; when its onBackPress returns true,
        // the activity does not go back.
        mUserLiveBlockFragment?.let {
            if (!it.onBackPress()) {
                super.onBackPressed()
            }
        } ?: super.onBackPressed()
    }


    private fun readIntentParams() {
        // Extras take priority, and each query parameter below only fills a field that is still
        // null or empty.
        catHouseId = intent?.getStringExtra("cathouseId")
        if (catHouseId.isNullOrEmpty()) {
            catHouseId = intent?.getStringExtra("catHouseId")
        }
        mFromSource = intent?.getStringExtra("source")
        catHouseName = intent?.getStringExtra("cathouseName")
        mLiveId = intent?.getStringExtra("id")
        mStreamLink = intent?.getStringExtra("streamLink")
        // Falls back to 1 when the intent itself is null.
        mLiveType = intent?.getIntExtra("liveType", 1) ?: 1
        intent?.data?.let {
            try {
                if (catHouseId.isNullOrEmpty()) {
                    catHouseId = it.getQueryParameter("cathouseId")
                }
                if (catHouseId.isNullOrEmpty()) {
                    catHouseId = it.getQueryParameter("catHouseId")
                }
                if (mFromSource.isNullOrEmpty()) {
                    mFromSource = it.getQueryParameter("source")
                }
                if (catHouseName.isNullOrEmpty()) {
                    catHouseName = it.getQueryParameter("cathouseName")
                }
                if (mLiveId.isNullOrEmpty()) {
                    mLiveId = it.getQueryParameter("id")
                }
                if (mStreamLink.isNullOrEmpty()) {
                    mStreamLink = it.getQueryParameter("streamLink")
                }
                // Unlike the other fields, the query replaces the extra: "liveType=2" sets 2, no
                // parameter sets 1, and "liveType=abc" throws, so the catch leaves the value from
                // the extra.
                val liveTypeTemp =
                    it.getQueryParameter("liveType")?.toInt() ?: 1

                mLiveType = liveTypeTemp
            } catch (e: Exception) {
            }
        }
        HiLogger.d(
            TAG,
            "catHouseId = $catHouseId" + "mFromSource = $mFromSource" + "catHouseName =  $catHouseName"
        )
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results go only to the open live fragment and are dropped when it is null.
        openLiveBlockFragment?.onFragmentActivityResult(requestCode, resultCode, data)
    }


    /**
     * 开启直播预览
     */
    fun startUserLivePlay(liveId: String?, streamLink: String?, isFrontCamera: Boolean?) {
        try {
            mStreamLink = streamLink
            mFrontCamera = isFrontCamera
            val blockConfig = BlockBuildConfig(3)
            // A null key makes key!! throw; the catch below then shows the exception message as a
            // toast.
            val key = BlockDataServiceFactory.registerService(blockConfig)
            val service = BlockDataServiceFactory.getService(key!!)
            service?.startService(this)

            // A null live id is sent as an empty string, and the user id comes from shared
            // preferences.
            val mParamsMap = HashMap<String, String>().also {
                it["id"] = liveId ?: ""
                it["userId"] = getMiaowaId()
            }

            service?.loadRoomListWithParams(this, mParamsMap) { _, list ->
                Logger.debugWithTag("用户直播", "直播---${JSON.toJSONString(list ?: "")}")
                // A load fails when the list is empty or its first room has no live id; the open
                // live fragment is then told the room could not open.
                if (list.isNullOrEmpty() || list[0].userLiveData?.id.isNullOrEmpty()) {
                    Toast.makeText(
                        this,
                        "网络开小差，请稍后再试",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    openLiveBlockFragment?.failureOpenLiveRoom()
                } else {
                    // Only the first room is used, and the extras carry blockDataKey so the
                    // fragment can reach the same registered service.
                    val roomData = list[0]
                    mBlockExtras = LinkedHashMap<String, Any?>().apply {
                        this["data"] = roomData
                        this["position"] = 0
                        this["tabIndex"] = 0
                        this.put("blockDataKey", key)
                        this.put("isInSingleActivity", true)
                        this.put("key_ad_source", mFromSource)
                    }

                    supportFragmentManager.beginTransaction().let {
                        mUserLiveBlockFragment = PetUserLiveBlockFragment().apply {
                            mData = mBlockExtras
                            mCatHouseId = catHouseId
                            mStreamLink = streamLink
                            mIsFrontCamera = isFrontCamera ?: true
                            liveType = mLiveType
                        }
                        it.add(R.id.fl_live_fragment, mUserLiveBlockFragment!!)
                        // Allows state loss so that a callback arriving after onSaveInstanceState
                        // does not throw.
                        it.commitAllowingStateLoss()
                    }

                    // With an open live fragment, its countdown plays; on the "liveShare" path
                    // there is none, so the container is hidden right away.
                    openLiveBlockFragment?.let {
                        it.playCountDownAnim()
                    } ?: endLiveRoomPage()
                }
            }
        } catch (e: Throwable) {
            Toast.makeText(
                this,
                e.message,
                Toast.LENGTH_SHORT
            )
                .show()
        }
    }


    fun endLiveRoomPage() {
        HiLogger.d(TAG, "endLiveRoomPage")
        // With an open live fragment, the container is hidden 1500 ms later on the main looper;
        // without one, it is hidden at once.
        if (openLiveBlockFragment != null) {
            Handler(Looper.getMainLooper()).postDelayed({
                fragmentContainer?.visibility = View.GONE
                HiLogger.d(TAG, "mOpenLiveBlockFragment fl_open_fragment.visibility gone ")
            }, 1500)
        } else {
            fragmentContainer?.visibility = View.GONE
            HiLogger.d(TAG, "fl_open_fragment.visibility gone ")
        }
    }

    fun getMiaowaId(): String {
        // Returns an empty string when the key is missing.
        return SPHandle.getNamed(this, "sp_miaowa_shareinfo").getString("key_miaowa_id")
            ?: ""

    }


    override fun onPause() {
        // Each lifecycle callback below brackets its super call with begin and end tracing.
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        // The launch trace for resume passes false, unlike the other lifecycle callbacks.
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }
}
