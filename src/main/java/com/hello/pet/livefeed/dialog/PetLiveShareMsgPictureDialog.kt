/*
 * Shows one chat message's picture or video in a centered dialog, with the sender's avatar,
 * nickname, comment and time, and offers four actions: share as a mini program card through
 * WxShareUtil, open the /pet/publish flow, share to a group chat through PetFeedManager, and save
 * to the gallery. bindData reads the media type from the message, where 1 means image and any
 * other value is handled as video, and picks the URL. It then loads the cover with Glide, wires
 * the click handlers, and starts a PetExoPlayerImpl only for video. The cover bitmap captured by
 * the Glide listener is reused as the share thumbnail and as the watermark preview when saving.
 * Downloads land in one directory under externalCacheDir, which bindData empties, and
 * onDialogDismiss cancels coroutines and downloads and releases the player.
 */
package com.hello.pet.livefeed.dialog

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.video.VideoSize
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.feed.PetFeedManager
import com.hello.pet.livefeed.repo.PetLiveFeedNetClient
import com.hello.pet.livefeed.repo.request.PetLiveMsgVideoShareReportRequest
import com.hello.pet.livefeed.widget.GlideRoundImage
import com.hello.pet.support.alert.wukong.model.DynamicShareData
import com.hello.pet.support.share.PetSharePreload
import com.hello.pet.support.share.WxShareUtil
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.utils.ClearCacheUtil
import com.hello.pet.support.utils.PetDialogUtil
import com.hello.pet.support.utils.PetOssUtils
import com.hello.petplayer.IPlayer
import com.hello.petplayer.PlayerParams
import com.hello.petplayer.impl.PetExoPlayerImpl
import com.hello.petplayer.impl.PetPlayStatus
import com.hello.petplayer.impl.callback.PetPlayListener
import com.hello.petplayer.ubt.PetVideoUbt
import com.hello.petplayer.utils.download.PetDownloadUtil
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DateTimeUtils
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.pet.config.PetProtocolConfig
import com.cytavel.ui.app.dialog.HMUIAlertDialog
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.HMUIDialogHelperV2
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.userbundle.business.login.LoginActivity
import com.makeramen.roundedimageview.RoundedImageView
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor
import java.io.File
import java.util.Date
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.runOnUiThread

/**
 * 描述：喵窝 分享视频/图片
 *
 */
class PetLiveShareMsgPictureDialog(context: Context, blockChatMessageItemData: BlockChatMessageItemData?, dynamicShareData: DynamicShareData) : PetLiveDialog<BlockChatMessageItemData>(context, blockChatMessageItemData) {
    /**
     * Looked up in bindData before initVideoPlayer runs, so it must not be moved after the
     * initVideoPlayer call; it receives the underlying player there.
     */
    private var iv_share_picture: PlayerView? = null
    /**
     * Set only when Glide finishes loading the cover. While it is null, sharing fetches a fallback
     * thumbnail and saveMedia passes a null watermark width and preview.
     */
    private var coverBitmap: Bitmap? = null
    /**
     * Created only in initVideoPlayer, so for images it stays null and every player?. call does
     * nothing; getDuration then yields null.
     */
    private var player: IPlayer? = null
    private var timestamp: Long = 0
    /**
     * For images it falls back to imgPath when mediaInfo.url is missing; for video it has no
     * fallback. The save button passes this field, not a value recomputed at click time.
     */
    private var url: String? = null
    /**
     * Used to look up the trace id for click tracking; an empty string is sent when no trace
     * manager exists for it.
     */
    var recTraceId: String? = null
    val TAG = "PetLiveShareMsgPictureDialog"
    /**
     * The same instance is handed to PlayerParams, so the fields filled in initVideoPlayer are the
     * ones the player's tracking sees.
     */
    private var videoInfo: PetVideoUbt.VideoInfo? = PetVideoUbt.VideoInfo()
    /**
     * Filled from onVideoSizeChanged and left at 0 until the player reports a size, so publishing
     * a video before that sends 0 for width and height.
     */
    private var videoWidth: Int? = 0
    private var videoHeight: Int? = 0
    /**
     * 1 means image; any other value is treated as video. Click handlers reassign it from the
     * data, and saveMedia reads it for the MIME type and the isVideo flag.
     */
    private var type: Int = 1;

    /**
     * Directory name under externalCacheDir used by saveMedia and clearCacheImages;
     * downloadMediaFile writes the same name inline.
     */
    private val SAVE_FILE_NAME = "pet_msg_dialog_save_media"

    /**
     * Dereferenced with !! when sharing to a friend, so it must be non-null by the time that
     * button is tapped.
     */
    internal var shareData: DynamicShareData? = dynamicShareData
    /**
     * Scope of the share-report request; onDialogDismiss cancels it, so a report still in flight
     * when the dialog closes is dropped.
     */
    private var coroutineSupport: CoroutineSupport? = CoroutineSupport()

    /**
     * Both permissions are checked together before saving or group sharing, and requested together
     * by requestStoragePermission.
     */
    val mPermissionList = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * Fills every view from the message and registers all handlers; it has to run after
     * contentView is inflated, since every lookup goes through it.
     */
    override fun bindData(data: BlockChatMessageItemData?) {
        // A missing mediaInfo or type gives 1, so a message with only imgPath is handled as an
        // image.
        type = data?.mediaInfo?.type ?: 1
        if (type == 1) {
            url = data?.mediaInfo?.url ?: data?.imgPath
        } else {
            url = data?.mediaInfo?.url
        }
        Log.d("live", "handleViewData data = $data, url = ${data?.mediaInfo?.url}")
        // Loads the cover, or imgPath if there is none, with rounded corners of radius 4; both
        // listener methods return false, so Glide still places the bitmap into iv_share_icon.
        Glide.with(context).load(data?.mediaInfo?.cover ?: data?.imgPath)
            ?.asBitmap()?.transform(GlideRoundImage(context, 4))
            ?.listener(object : RequestListener<String?, Bitmap?> {
                override fun onException(
                    e: Exception?,
                    model: String?,
                    target: Target<Bitmap?>?,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }

                override fun onResourceReady(
                    resource: Bitmap?,
                    model: String?,
                    target: Target<Bitmap?>?,
                    isFromMemoryCache: Boolean,
                    isFirstResource: Boolean
                ): Boolean {
                    coverBitmap  =  resource
                    // The icon is shown only while no video is playing, so a cover that arrives
                    // late does not hide a running video; for images player is null, so it is
                    // always shown.
                    if(player == null || player?.isPlaying() == false){
                        contentView.findViewById<RoundedImageView>(R.id.iv_share_icon)?.visibility = View.VISIBLE
                    }
                    return false
                }

            })?.into(contentView.findViewById<RoundedImageView>(R.id.iv_share_icon));
        iv_share_picture = contentView.findViewById<PlayerView>(R.id.iv_share_picture);
        contentView.findViewById<TextView>(R.id.tv_user_nick_name).text = data?.nickname
        contentView.findViewById<TextView>(R.id.tv_comment).text = data?.message
        // createTime is read as epoch milliseconds; if it is missing or not numeric, the current
        // time is shown instead.
        contentView.findViewById<TextView>(R.id.tv_date).text = DateTimeUtils.format2(
            Date( data?.createTime?.toLongOrNull() ?: System.currentTimeMillis()),
            "yyyy-MM-dd HH:mm:ss"
        )
        Glide.with(context).load(data?.avatar ?: "")?.asBitmap()?.dontAnimate()
            ?.into(contentView.findViewById<RoundedImageView>(R.id.iv_user_head))
        contentView.findViewById<ImageView>(R.id.iv_close_window).setOnClickListener {
            dismiss()
        }
        // Shares a mini program card: tracks the click, requires login, builds the web fallback
        // URL and the mini program path from shareData, then shares with the cover or a fallback
        // thumbnail.
        contentView.findViewById<ImageView>(R.id.share_to_friend_img).setOnClickListener {
            type = data?.mediaInfo?.type ?: 1
            PetUbt.trackClickHash(
                PetClickEvent("app_livepicshare_1", "app_livepicshare"),
                HashMap<String, String>().apply {
                    put("type", "${type}")
                    put("rec_trace_id", (PetRecTraceManager.getRecTraceManager(recTraceId))?.getTraceId() ?: "")
                }
            )
            var loginService: IAccountService? =
                HelloRouter.getService<IAccountService>(IAccountService::class.java)
            // When there is no account service or the user is not logged in, only the login screen
            // opens; no share happens and no report is sent.
            if (loginService == null || !loginService.isLogin) {
                //未登陆，则走登录流程
                LoginActivity.start(context)
                return@setOnClickListener
            }
            var shareDataTemp = shareData
            var getQuery = buildShareQuery(shareDataTemp!!)
            var webUrl = PetSharePreload.instance.buildUrl("domainFormat") + getQuery
            //分享跳转小程序路径拼接参数
            var gotoMinPath =
                "/pages/index/index" + buildPublishQuery(shareData!!)
            // With no cover yet, a fallback image is loaded and the share happens in its callback.
            // getShareType113 equal to "0" asks for a 500x400 resize, and any other value asks for
            // 160x160.
            if (coverBitmap == null) {
                var imgUrl = if(PetSharePreload.instance.getShareType113() == "0"){
                    val url: String =
                        "https://m.share.example/resource/cloud/23756/-DJEQ_share.jpg?x-oss-process=image/quality,q_80"
                    PetOssUtils.buildResizedImageUrl(
                        url,
                        500,
                        400
                    )
                }else{
                    val url: String =
                        "https://m.share.example/resource/cloud/23756/-DJEQ_share.jpg?x-oss-process=image/quality,q_80"
                    PetOssUtils.buildResizedImageUrl(
                        url,
                        160,
                        160
                    )
                }
                WxShareUtil.loadImage(context, imgUrl) { bitmap ->
                    WxShareUtil.shareMiniProgram(
                        context, webUrl, gotoMinPath,
                        shareData?.title, shareData?.desc, bitmap
                    )
                }

            } else {
                WxShareUtil.shareMiniProgram(
                    context, webUrl, gotoMinPath,
                    shareData?.title,shareData?.desc, coverBitmap
                )
            }
            //上报分享
            reportVideoShared()

        }
        // Opens the publish flow. Images go through a protocol URL opened by WebStarter, and
        // videos go through a router request carrying duration and size from the player.
        contentView.findViewById<ImageView>(R.id.pet_friend_img).setOnClickListener {
            type = data?.mediaInfo?.type ?: 1
            PetUbt.trackClickHash(
                PetClickEvent("app_miaowa_live_pic_myq", "app_livepicshare"),
                HashMap<String, String>().apply {
                    put("type", "${type}")
                    put("rec_trace_id", (PetRecTraceManager.getRecTraceManager(recTraceId))?.getTraceId() ?: "")
                }
            )
            var loginService: IAccountService? =
                HelloRouter.getService<IAccountService>(IAccountService::class.java)
            if (loginService == null || !loginService.isLogin) {
                //未登陆，则走登录流程
                LoginActivity.start(context)
                return@setOnClickListener
            }
            // This local url shadows the field, so the value used by the save button is not
            // changed here.
            var url: String? = null
            if (type == 1) {
                val params: HashMap<String, String?> = hashMapOf(
                    "catHouseId" to data?.catHouseId,
                    "catHouseName" to data?.catHouseName,
                    "img" to data?.mediaInfo?.url,
                    "from" to "miaowa_homepage" + data?.catHouseId,
                    "sceneSource" to "2",
                )

                url = PetProtocolConfig.buildProtocolUrl("/pet/publish", params)
                WebStarter.with(context).setUrl(url).start()
                // Reassigned only so the log line shows the media URL rather than the protocol
                // URL.
                url = data?.mediaInfo?.url
                Log.d("live", "data = $data, url = $url")
            } else {
                HelloRouter.createPathRequest(context, "/pet/publish")
                    .putExtra("catHouseId", data?.catHouseId)
                    .putExtra("catHouseName", data?.catHouseName ?: "")
                    .putExtra("video_url_during_key", player?.getDuration())
                    .putExtra("video_width_key", videoWidth)
                    .putExtra("video_height_key", videoHeight)
                    .putExtra("from", "miaowa_homepage" + data?.catHouseId)
                    .putExtra("video_url_key", data?.mediaInfo?.url)
                    .putExtra("sceneSource", "2")
                    .putExtra("img", data?.mediaInfo?.cover)
                    .start()
            }

        }

        // Checks login first; tracking for this button happens later, inside downloadImageUrl or
        // downloadVideoCover through trackShareEvent.
        contentView.findViewById<ImageView>(R.id.share_to_group_chat_img).setOnClickListener {
            var loginService: IAccountService? =
                HelloRouter.getService<IAccountService>(IAccountService::class.java)
            if (loginService == null || !loginService.isLogin) {
                //未登陆，则走登录流程
                LoginActivity.start(context)
                return@setOnClickListener
            }
            type = data?.mediaInfo?.type ?: 1
            Logger.debug("live share --> mediaType = $type")
            if (type == 1) {
                // For an image, the image URL itself is downloaded as the cover and the video URL
                // is empty.
                downloadImageUrl(data?.mediaInfo?.url ?: data?.imgPath ?: "",type)
            }else{
                downloadVideoCover(data?.mediaInfo?.url ?: "", data?.mediaInfo?.cover ?: data?.imgPath ?: "",type)
            }
        }

        // Saves the media to the gallery, showing an explanation dialog and a permission request
        // first when storage access is missing; the cancel action of that dialog does nothing.
        contentView.findViewById<ImageView>(R.id.save_to_local_img).setOnClickListener {
            type = data?.mediaInfo?.type ?: 1
            PetUbt.trackClickHash(
                PetClickEvent("app_miaowa_live_pic_download", "app_livepicshare"),
                HashMap<String, String>().apply {
                    put("type", "${type}")
                    put("rec_trace_id", (PetRecTraceManager.getRecTraceManager(recTraceId))?.getTraceId() ?: "")
                }
            )
            //判断是否有权限？
            if (!AndPermission.hasPermissions(context, mPermissionList)) {
                PetDialogUtil.showCameraServiceDialog(
                    context as Activity, "「街猫」申请存储权限",
                    "为您提供下载图片/视频功能，保存到本地", {
                        //获取存储权限
                        requestStoragePermission {
                            // Saves the url field chosen in bindData, which for video is
                            // mediaInfo.url.
                            saveMedia(url)
                        }
                    }, {})
            } else {
                saveMedia(url)
            }
        }

        var iv_restart_video: ImageView? = contentView.findViewById(R.id.iv_restart_video)
        // Replays from the beginning: reset, seek to 0, prepare and start, then hides the restart
        // button that statusEnded showed.
        iv_restart_video?.setOnClickListener {
            player?.reset()
            player?.seekTo(0)
            //自动播放视频
            player?.prepare()
            player?.start()
            contentView?.findViewById<ImageView>(R.id.iv_restart_video)?.visibility = View.GONE
        }
        // Only videos get a player; images keep the Glide cover in iv_share_icon.
        if (type != 1) {
            initVideoPlayer()
        }
        // Empties the download directory on every bind, removing files left by earlier saves or
        // shares.
        clearCacheImages()
        var iv_share: LinearLayout? = contentView.findViewById<LinearLayout>(R.id.ll_share)
        // Posting defers requestLayout until after the current layout pass, so the share row is
        // measured again once content is set.
        iv_share?.post{
            contentView.findViewById<LinearLayout>(R.id.ll_share).requestLayout()
        }
    }

    /**
     * Callers pass "1" for an image share and "2" for a video share.
     */
    private fun trackShareEvent(shareType: String) {
        PetUbt.trackClickHash(
            PetClickEvent("miaowa_app_live_pic_groupshare_cli", "app_livepicshare"),
            HashMap<String, String>().apply {
                put("type", shareType)
            }
        )
    }

    /**
     * Tracks the image group share, then either downloads right away or, without storage
     * permission, shows the explanation dialog and downloads only after the permission is granted.
     */
    private fun downloadImageUrl(imgUrl: String,mediaType: Int) {
        trackShareEvent("1")
        //判断是否有存储权限？
        if (!AndPermission.hasPermissions(context, mPermissionList)) {
            PetDialogUtil.showCameraServiceDialog(
                context as Activity, "「街猫」申请存储权限",
                "为您提供下载图片/视频功能，分享到私聊/群聊", {
                    //获取存储权限
                    requestStoragePermission()
                    { downloadShare(imgUrl,"",mediaType) }
                }, {}
            )
            return
        }
        downloadShare(imgUrl,"",mediaType)
    }
    /**
     * Same permission flow as downloadImageUrl, but it downloads the cover and passes the remote
     * video URL along for the group share.
     */
    private fun downloadVideoCover(videoUrl: String, coverPathUrl: String,mediaType: Int ) {
        trackShareEvent("2")
        //判断是否有存储权限？
        if (!AndPermission.hasPermissions(context, mPermissionList)) {
            PetDialogUtil.showCameraServiceDialog(
                context  as Activity, "「街猫」申请存储权限",
                "为您提供下载图片/视频功能，分享到私聊/群聊", {
                    //获取存储权限
                    requestStoragePermission() {
                        downloadShare(coverPathUrl,videoUrl,mediaType)
                    }
                }, {}
            )
            return
        }
        downloadShare(coverPathUrl,videoUrl,mediaType)
    }

    /**
     * Downloads only the cover; the same local file is given as both imagePath and coverPath,
     * while the video stays a remote URL. The context must be an AppCompatActivity, or the cast
     * throws.
     */
    internal fun downloadShare(coverPathURL: String,videoUrl: String,mediaType: Int) {
        downloadMediaFile(coverPathURL, { imageFilePath ->
            PetFeedManager.getInstance().shareImgVideoGroupChat(
                activity = context as AppCompatActivity,
                imagePath = imageFilePath,
                videoUrl = videoUrl,
                coverPath = imageFilePath,
                shareType = mediaType
            )
        }, {
            // Shown when the cover download fails.
            context.runOnUiThread {
                Toast.makeText(context, "封面下载失败", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * 上报分享
     */
    private fun reportVideoShared() {
        // The response's isSuccess value is discarded; the call is made only for its side effect.
        coroutineSupport?.launch {
            PetLiveFeedNetClient.service.reportPetLiveMsgVideoShare(
                PetLiveMsgVideoShareReportRequest().apply {
                    // An empty businessId is sent when the message has no id.
                    businessId = data?.id ?: ""
                }
            ).awaitHiResponse().isSuccess()
        }
    }

    /**
     * 构造分享小程序URL参数
     */
    private fun buildShareQuery(shareData: DynamicShareData): String {
        // The current time makes each generated query string differ, for example two shares a
        // second apart differ only in currTime.
        val time = "&currTime=" + System.currentTimeMillis();
        return "?shareUserId=" + shareData.shareUserId +
                "&shareType=" + shareData.shareType +
                "&blockType=" + shareData.blockType +
                "&shareForm=" + shareData.shareForm +
                "&businessId=" + shareData.businessId +
                "&catHouseId=" + shareData.catHouseId +
                "&catHouseName=" + shareData.catHouseName +
                time;

    }


    /**
     * Query appended to the mini program page path: sharer, cat house and source page.
     */
    private fun buildPublishQuery(shareData: DynamicShareData): String {
        return "?shareUserId=" + shareData.shareUserId +
                "&catHouseId=" + shareData.catHouseId +
                "&fromPageId=" + shareData.fromPageId;
    }

    override fun show() {
        // Gravity is set before super.show so the window opens centered.
        dialog.window?.setGravity(Gravity.CENTER)
        super.show()
    }

    /**
     * 下载媒体文件
     */
    private fun downloadMediaFile(url: String?, onSuccess: (filePath: String) -> Unit, onFailure: () -> Unit) {
        // A null, empty or non-http URL returns without starting a download or calling either
        // callback.
        if (url.isNullOrEmpty() || TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return
        }
        // Same directory as SAVE_FILE_NAME, so clearCacheImages removes these files too.
        val saveAbsolutePath: String = "${context.externalCacheDir}/pet_msg_dialog_save_media"
        PetDownloadUtil.getInstance().download(url, saveAbsolutePath, object : PetDownloadUtil.OnDownloadListener {
            override fun onDownloadSuccess(filePath: String) {
                if (context == null) {
                    return
                }
                // Callbacks run on the UI thread because onSuccess starts the share screen and
                // onFailure shows a toast.
                context.runOnUiThread {
                    onSuccess(filePath)
                }
            }

            override fun onDownloading(progress: Int) {
                if (context == null) {
                    return
                }
                Logger.debugWithTag("下载视频", "正在下载进度：$progress")
                context?.runOnUiThread {

                }
            }

            override fun onDownloadFailed() {
                if (context == null) {
                    return
                }
                context?.runOnUiThread {
                    onFailure()
                }
            }

        })
    }

    /**
     * Downloads url and hands the file to savePictureToGallery; for a null, empty or non-http URL
     * it returns without any feedback.
     */
    internal fun saveMedia(url: String?) {
        if (url.isNullOrEmpty() || TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return
        }
        // The MIME type follows the current type: 1 gives image/jpeg, and anything else gives
        // video/mp4.
        var mimeType = if (type == 1) {
            "image/jpeg"
        } else {
            "video/mp4"
        }
        val fileName = SAVE_FILE_NAME
        val saveAbsolutePath: String = context.externalCacheDir.toString() + "/" + fileName
        // Captured by the listener so that only the first progress report, not each one, shows the
        // saving toast.
        var savingToastShown = false
        PetDownloadUtil.getInstance().download(url, saveAbsolutePath, object : PetDownloadUtil.OnDownloadListener {
            override fun onDownloadSuccess(filePath: String) {
                if (context == null) {
                    return
                }
                context?.runOnUiThread {
                    // contentView must be a FrameLayout, or the cast throws; the cover width
                    // serves as the watermark width and is null when no cover loaded.
                    PetLiveFeedUtil.savePictureToGallery(
                        context,
                        filePath,
                        mimeType,
                        SAVE_FILE_NAME,
                        activityView = contentView as FrameLayout,
                        waterMarkWidth = coverBitmap?.width,
                        imagePreview = coverBitmap,
                        isVideo = type != 1
                    )
                }
            }

            override fun onDownloading(progress: Int) {
                if (context == null) {
                    return
                }
                Logger.debugWithTag("下载视频", "正在下载进度：$progress")
                if (savingToastShown) {
                    return
                }
                savingToastShown = true
                context?.runOnUiThread {
                    // Shown once, on the first progress report.
                    Toast.makeText(context, "正在保存到本地...", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onDownloadFailed() {
                if (context == null) {
                    return
                }
                context?.runOnUiThread {
                    Toast.makeText(context, "文件下载失败", Toast.LENGTH_SHORT).show()
                }
            }

        })
    }

    /**
     * 获取存储权限
     */
    internal fun requestStoragePermission(permissionCheckSuccess: () -> Unit) {
        // On grant it runs the callback; on denial it shows the dialog that leads to the settings
        // screen. The rationale step continues the request at once without showing anything.
        AndPermission.with(context).runtime().permission(
            mPermissionList
        ).onGranted(object : Action<MutableList<String>?> {
            override fun onAction(data: MutableList<String>?) {
                //获取到权限
                permissionCheckSuccess()
            }
        }).onDenied(object : Action<MutableList<String>?> {
            override fun onAction(data: MutableList<String>?) {
                showStoragePermissionDialog(context)
            }
        }).rationale(object : Rationale<List<String>?> {
            override fun showRationale(
                context: Context?,
                data: List<String>?,
                executor: RequestExecutor?
            ) {
                executor?.execute()
            }
        }).start()
    }

    /**
     * 存储权限获取失败弹框
     * @param context Context
     */
    fun showStoragePermissionDialog(context: Context?) {
        // A null context shows nothing.
        if (context == null) {
            return
        }
        val permissionDialog: HMUIDialogHelperV2.Builder01? = HMUIDialogHelperV2.Builder01(context)
        permissionDialog?.setTitle("应用存储权限获取失败")
        permissionDialog?.setContent("请在设置页面，权限管理打开读写存储权限")
        val leftBtn = IDialogContentProvider.ButtonParams()
        leftBtn.setText("确定")
        leftBtn.setTextStyle(0)
        leftBtn.setBackgroundRes(R.drawable.pet_batter_mock_live_bt_hint)
        leftBtn.setTextSize(18)
        leftBtn.setTextBold(true)
        leftBtn.setHeight(50)
        leftBtn.setClickable(true)
        leftBtn.setTextColorRes(R.color.pet_live_batter_hint_dialog_bt_text_color)
        // Dismisses the dialog, then opens this app's details page in system settings;
        // FLAG_ACTIVITY_NEW_TASK allows starting it from a non-Activity context.
        leftBtn.setOnClickListener {
            HMUIDialogHelper.dismiss(it)
            val intent: Intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.setData(Uri.fromParts("package", context.getPackageName(), null))
            context.startActivity(intent)
        }
        permissionDialog?.addButton(leftBtn)
        // build() runs on a Builder01 created just above, so the !! is applied to a builder that
        // is never null.
        val alertDialog: HMUIAlertDialog = permissionDialog?.build()!!
        alertDialog.setCancelable(true)
        alertDialog.setCanceledOnTouchOutside(true)
        alertDialog.show()
    }

    /**
     * Builds the player for the video, attaches it to iv_share_picture, and registers the listener
     * that switches between cover, video and restart button; bindData must have found
     * iv_share_picture first.
     */
    private fun initVideoPlayer() {
        // Recreated if it was cleared, so the fields below always have a target.
        if (null == videoInfo) {
            videoInfo = PetVideoUbt.VideoInfo()
        }
        videoInfo?.apply {
            catHouseId = data?.catHouseId ?: ""
        }
        videoInfo?.apply {
            nickname = data?.nickname
        }
        videoInfo?.apply {
            scene = 5
        }
        videoInfo?.apply {
            videoUrl = data?.mediaInfo?.url
        }
        videoInfo?.apply {
            startTime = System.currentTimeMillis()
        }
        context.let {
            // With bufferForPlaybackMs at 1000 and minBufferMs at 5000, playback may start after
            // about one second of buffered media while the player keeps filling a larger buffer.
            player = PetExoPlayerImpl(
                it, PlayerParams().apply {
                    autoPlay = false
                    cacheEnabled = true
                    cacheAllowed = true
                    this.videoInfo = this@PetLiveShareMsgPictureDialog.videoInfo
                    minBufferMs = 5000
                    bufferForPlaybackMs = 1000
                }
            )
            // Connects the underlying player to the view; without it, audio would play with no
            // picture.
            iv_share_picture?.player = player?.getPlayer()
            player?.let {
                it.setDataSource(data?.mediaInfo?.url ?: "")
                it.setPlayWhenReady(true)
            }
            // Repeat is off so playback reaches statusEnded, which is where the restart button is
            // shown.
            player?.getPlayer()?.repeatMode = Player.REPEAT_MODE_OFF
            player?.addListener(object :PetPlayListener{
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    super.onPlayerStateChanged(playWhenReady, playbackState)
                    // Only when the player is set to play and reports statusReady does the video
                    // view replace the cover icon.
                    if (playWhenReady && playbackState == PetPlayStatus.statusReady) {
                        // The cover is hidden and the video shown only once the player is ready
                        // with play requested, so a blank view never replaces the cover.
                        contentView?.findViewById<RoundedImageView>(R.id.iv_share_icon)?.visibility = View.GONE
                        contentView?.findViewById<PlayerView>(R.id.iv_share_picture)?.visibility = View.VISIBLE
                        Logger.debugWithTag("mock视频", "--1-视频流准备完成播放")
                    }

                    //视频缓冲中
                    if (playbackState == PetPlayStatus.statusBuffering) {
                        Logger.debugWithTag(TAG, "正在缓存视频----1--playWhenReady:-$playWhenReady")
                    }
                    //视频播放完成
                    if (playbackState == PetPlayStatus.statusEnded) {
                        Logger.debugWithTag(TAG, "视频播放完成----1--playWhenReady:-$playWhenReady")
                        // 要重放则start一下
                        contentView?.findViewById<ImageView>(R.id.iv_restart_video)?.visibility = View.VISIBLE
                        // After the end, it seeks to 1 ms, pauses and prepares again, so the first
                        // frame is ready and the restart button or a tap can replay it.
                        player?.seekTo(1)
                        player?.setPlayWhenReady(false)
                        player?.prepare()
                    }
                }

                override fun onPlayerError(error: PlaybackException) {
                    super.onPlayerError(error)
                    Logger.debugWithTag("mock视频", "--1-video 错误--${error.message}---${error.errorCodeName}")
                    // On a playback error, the cover icon is shown again so the dialog is not left
                    // blank.
                    contentView?.findViewById<RoundedImageView>(R.id.iv_share_icon)?.visibility = View.VISIBLE
                }

                override fun onVideoSizeChanged(videoSize: VideoSize) {
                    super.onVideoSizeChanged(videoSize)
                    Logger.debugWithTag("分享视频","视频的宽高---${videoSize.width}---${videoSize.height}")
                    //获取视频宽高
                    videoWidth = videoSize.width
                    videoHeight = videoSize.height
                }

            })
        }
        // Zoom fills the view by cropping, and the controller is turned off entirely. Keeping
        // content on reset avoids a black flash when restarting, and shutter color 0 makes the
        // shutter transparent.
        iv_share_picture?.apply {
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            controllerAutoShow = false
            hideController()
            useController = false
            controllerHideOnTouch = true
            controllerAutoShow = false
            setShowRewindButton(false)
            setShowFastForwardButton(false)
            setShowNextButton(false)
            setShowPreviousButton(false)
            setShowMultiWindowTimeBar(false)
            setKeepContentOnPlayerReset(true)
            setShutterBackgroundColor(0)
        }
        // Tapping the video restarts it from the beginning.
        iv_share_picture?.setOnClickListener {
            player?.seekTo(0)
            player?.start()
        }
        //自动播放视频
        player?.setPlayWhenReady(true)
        player?.prepare()
        // Start time is reset right before start so playback tracking measures from the actual
        // start.
        videoInfo?.startTime = System.currentTimeMillis()
        player?.start()
    }

    /**
     * 隐藏弹框
     */
    override fun onDialogDismiss() {
        // Hides the video, cancels the report coroutine, stops and releases the player, and
        // cancels downloads on the shared PetDownloadUtil instance.
        super.onDialogDismiss()
        Logger.debugWithTag("分享优化","视频消失")
        contentView?.findViewById<PlayerView>(R.id.iv_share_picture)?.visibility = View.INVISIBLE
        coroutineSupport?.cancelChildren()
        coroutineSupport?.cancel()
        player?.stop()
        player?.release()
        PetDownloadUtil.getInstance().cancel()
    }

    override fun getLayoutId(): Int {
        return R.layout.pet_live_msg_share_picture_layout
    }

    override fun isUserEnterAnimator(): Boolean {
        return false
    }

    override fun isMatchWidth(): Boolean {
        return false
    }
    /**
     * 清理缓存文件
     */
    private fun clearCacheImages() {
        // Runs in GlobalScope on the IO dispatcher, so it is not cancelled when the dialog is
        // dismissed.
        GlobalScope.launch(Dispatchers.IO) {
            val fileName = SAVE_FILE_NAME
            val source: String = context.externalCacheDir.toString() + "/" + fileName
            val sourceFile = File(source)
            ClearCacheUtil.deleteDirContents(sourceFile)
        }
    }
}
