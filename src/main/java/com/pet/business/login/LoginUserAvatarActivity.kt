/*
 * Lets a user review and edit their nickname, introduction and avatar, then sends only the changed
 * fields to the profile service. Starting values come from intent extras, and empty ones fall back
 * to entries in the "sp_miaowa_shareinfo" preferences. The avatar is picked from the gallery or
 * taken with the camera (after a permission check), both under REQUEST_PHOTO. handleActivityResult
 * and toCropPhoto then send it to cropping, and the crop output is compressed with Luban into
 * compressFilePath. On submit, a compressed file is uploaded first, and its remote path replaces
 * headImgPath before saveUserInfo runs. headImgPath is the shared state for the whole avatar flow,
 * and tempHeadImgPath keeps the starting value to compare against.
 */
package com.pet.business.login

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.core.content.FileProvider

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.cheyaoshi.cropimage.Crop
import com.hello.pet.R
import com.hello.pet.support.utils.PetDialogUtil
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.permission.PermissionRationaleHelper
import com.cytavel.bundlelibrary.util.GetImagePathUtil
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.imageloader.loadImage
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.FileUtils
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.postcard.service.IPostcardPublishService
import com.cytavel.routerprotocol.service.postcard.service.UploadStateListener
import com.cytavel.userbundle.business.certificatephone.listener.UserCameraPopListener
import com.cytavel.userbundle.business.certificatephone.view.UserCameraPopup
import com.cytavel.userbundle.utils.UserUtils
import com.pet.business.repo.PetNetClient
import com.pet.business.repo.request.UpdateProfileRequest
import com.yanzhenjie.permission.AndPermission

import kotlinx.android.synthetic.main.login_new_user_info.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

import java.io.File
import java.util.UUID

class LoginUserAvatarActivity : BaseActivity() {

    /**
     * Starting nickname from the intent or preferences; saveUserInfo compares the edited text
     * against it to decide whether to send a nickname.
     */
    private var nickName: String? = null
    /**
     * Starting introduction; if the edited text equals it, saveUserInfo sends no description.
     */
    private var userIntroduction: String? = null
    private var headImgUrl: String? = null
    /**
     * Holds the starting avatar, then the crop output file path, then the remote path set by a
     * successful upload.
     */
    internal var headImgPath: String? = null
    /**
     * Snapshot of the starting avatar; saveUserInfo sends no avatar when headImgPath still equals
     * it.
     */
    private var tempHeadImgPath: String? = null
    /**
     * Set only by a successful Luban compression; null means there is no new avatar to upload on
     * submit.
     */
    private var compressFilePath: String? = null
    override fun getContentView(): Int {
        return R.layout.login_new_user_info
    }

    internal val cameraNecessaryPermissions = Manifest.permission.CAMERA
    internal val photoNecessaryPermissions = Manifest.permission.READ_EXTERNAL_STORAGE

    /**
     * Gallery picks and camera captures share this one request code, and handleActivityResult
     * tells them apart by whether the result carries data.
     */
    private val REQUEST_PHOTO = 0x2471 // 拍照、图库返回
    /**
     * File the camera was told to write to; used as a fallback when the capture URI resolves to no
     * path.
     */
    private var currentPhotoPath: String? = null
    /**
     * Source image for cropping: the camera output URI, a picked URI with no resolvable path, or a
     * file URI built in toCropPhoto.
     */
    private var imageUri: Uri? = null
    private val USER_IMAGE_NAME = "headImg"
    private val CAMERA_IMAGE_NAME = "cameraImg"
    /**
     * Source tag added to click events; it becomes null when the intent has no SOURCE extra, and
     * the events then send "".
     */
    private var mFromSource: String? = ""

    override fun init() {
        // Views are set up before data, so the text watchers are already registered when initData
        // fills the fields, and the clear buttons show for prefilled text.
        this.initView()
        this.initData()
        trackPageViewEvent()
    }

    private fun initData() {
        try {
            nickName = intent.getStringExtra(USER_NICKNAME)
            userIntroduction = intent.getStringExtra(USER_DESCRIPTION)
            mFromSource = intent.getStringExtra(SOURCE)
        } catch (e: Exception) {
        }
        // Both null and empty values fall back to preferences, so an empty extra acts the same as
        // a missing one.
        if (TextUtils.isEmpty(nickName)) {
            nickName = SPHandle.getNamed(this, "sp_miaowa_shareinfo").getString("key_miaowa_nickname_info")
        }

        userNickName.setText(nickName)
        if (TextUtils.isEmpty(userIntroduction)) {
            userIntroduction = SPHandle.getNamed(this, "sp_miaowa_shareinfo").getStringOrDefault("key_miaowa_discription_info", "")
        }

        etUserIntroduction.setText(userIntroduction)
        headImgPath = intent.getStringExtra(USER_AVATAR)
        if (TextUtils.isEmpty(headImgPath)) {
            headImgPath = SPHandle.getNamed(this, "sp_miaowa_shareinfo").getString("key_miaowa_avatar_info")
        }
        // Only a null path skips loading; a value from preferences is loaded as it is.
        if (headImgPath != null) {
            userHeadImg.loadImage(headImgPath!!)
        }
        // Snapshot taken after all fallbacks, so an avatar that is never changed compares equal in
        // saveUserInfo.
        tempHeadImgPath = headImgPath
    }

    private fun initView() {
        login_submit.apply {
            paint.isFakeBoldText = true
            setOnClickListener {
                // The upload and save run asynchronously, so the save click is tracked at once,
                // whatever the result.
                uploadAvatarFile()
                saveClickEvent()
            }
        }

        // Leaves without saving anything.
        login_cancel.setOnClickListener {
            finish()
            laterClickEvent()
        }

        userHeadImg.setOnClickListener {
            val popup = UserCameraPopup(this@LoginUserAvatarActivity)
            popup.setBackgroundColor(resources!!.getColor(R.color.hint_clickimage_background_color))
            popup.setTitle("请选择")
                    .setUserCameraPopClickListener(object : UserCameraPopListener {

                        override fun onPopPhotoClick() {
                            popup.dismiss()
                            // Without the storage permission, an explanation dialog is shown
                            // first; confirming it starts the runtime request, and cancelling does
                            // nothing.
                            if (!AndPermission.hasPermissions(this@LoginUserAvatarActivity, photoNecessaryPermissions)) {
                                PetDialogUtil.showCameraServiceDialog(this@LoginUserAvatarActivity,
                                        "「街猫」申请存储权限",
                                        "为您提供上传或保存图片/视频等功能，包括：发布猫友圈、更换个人或群聊头像、聊天发布图片或视频、申请猫屋拍摄安装地点、标记猫上传照片",
                                        { photoPermission() },
                                        { })
                            } else {
                                photoPermission()
                            }
                        }

                        override fun onPopCameraClick() {
                            popup.dismiss()
                            // Same flow as the gallery branch, but for the camera permission.
                            if (!AndPermission.hasPermissions(this@LoginUserAvatarActivity, cameraNecessaryPermissions)) {
                                PetDialogUtil.showCameraServiceDialog(this@LoginUserAvatarActivity,
                                        "「街猫」申请授权相机权限",
                                        "为您提供上传或保存图片/视频等功能，包括：发布猫友圈、更换个人或群聊头像、聊天发布图片或视频、申请猫屋拍摄安装地点、标记猫上传照片、守护人直播画面",
                                        { cameraPermission() },
                                        { })
                            } else {
                                cameraPermission()
                            }
                        }
                    }).showPopupWindow()
        }

        nicknameClose.setOnClickListener {
            userNickName.setText("")
            nicknameClose.visibility = View.GONE
        }

        introductionClose.setOnClickListener {
            etUserIntroduction.setText("")
            introductionClose.visibility = View.GONE
        }

        userNickName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Shows the clear button only while the nickname field has text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (userNickName.text != null && userNickName.text.isNotEmpty()) {
                    nicknameClose.visibility = View.VISIBLE
                } else {
                    nicknameClose.visibility = View.GONE
                }
            }
        })

        etUserIntroduction.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Shows the clear button only while the introduction field has text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (etUserIntroduction.text != null && etUserIntroduction.text.isNotEmpty()) {
                    introductionClose.visibility = View.VISIBLE
                } else {
                    introductionClose.visibility = View.GONE
                }
            }
        })

        backIv.setOnClickListener {
            finish()
            backClickEvent()
        }
    }

    internal fun photoPermission() {
        // Asks for storage access every time. If it is denied permanently, a rationale dialog is
        // shown, and its callback checks the permission again before picking or giving up.
        AndPermission.with(this).runtime()
                .permission(photoNecessaryPermissions)
                .onGranted {
                    onPhotoPermissionSuccess()
                }
                .onDenied {
                    if (AndPermission.hasAlwaysDeniedPermission(this, photoNecessaryPermissions)) {
                        PermissionRationaleHelper.showRationaleDialog(this, it) {
                            if (AndPermission.hasPermissions(this, photoNecessaryPermissions)) {
                                onPhotoPermissionSuccess()
                            } else {
                                onPhotoPermissionFailed()
                            }
                        }
                    } else {
                        onPhotoPermissionFailed()
                    }
                }
                .start()
    }

    private fun onPhotoPermissionSuccess() {
        startSystemImageCaptureView()
    }

    private fun onPhotoPermissionFailed() {
    }

    private fun startSystemImageCaptureView() {
        // Opens a picker over external images; an exception, such as no app handling the intent,
        // is only printed, and nothing else happens.
        val intent = Intent(Intent.ACTION_PICK)
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.setType("image/*")// 相片类型
        try {
            startActivityForResult(intent, REQUEST_PHOTO)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    internal fun cameraPermission() {
        // Unlike photoPermission, this skips the request when the camera permission is already
        // held.
        if (!AndPermission.hasPermissions(this, cameraNecessaryPermissions)) {
            AndPermission.with(this).runtime()
                    .permission(cameraNecessaryPermissions)
                    .onGranted {
                        onCameraPermissionSuccess()
                    }
                    .onDenied {
                        if (AndPermission.hasAlwaysDeniedPermission(this, cameraNecessaryPermissions)) {
                            PermissionRationaleHelper.showRationaleDialog(this, it) {
                                if (AndPermission.hasPermissions(this, cameraNecessaryPermissions)) {
                                    onCameraPermissionSuccess()
                                } else {
                                    onCameraPermissionFailed()
                                }
                            }
                        } else {
                            onCameraPermissionFailed()
                        }
                    }
                    .start()
        } else {
            onCameraPermissionSuccess()
        }
    }

    private fun onCameraPermissionFailed() {
    }

    private fun onCameraPermissionSuccess() {
        startSystemCameraView()
    }

    private fun startSystemCameraView() {
        try {
            // A random name means each capture gets its own file, for example
            // <cache>/cameraImg<uuid>.png. The URI and path are stored before launch because a
            // capture result usually carries no data.
            val photoName = CAMERA_IMAGE_NAME + UUID.randomUUID().toString()
            val picPath = (FileUtils.getCachePath(this) + "/")
            val savePhotoPath = (picPath + photoName + ".png")
            val picFile = File(savePhotoPath)
            imageUri = getUriForFile(this, picFile)
            currentPhotoPath = savePhotoPath

            // Read and write grants let the camera app write into the FileProvider URI.
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
            startActivityForResult(intent, REQUEST_PHOTO)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns null for a null file, or when building the URI throws; in that case EXTRA_OUTPUT is
     * put as null.
     */
    private fun getUriForFile(context: Context, file: File?): Uri? {
        var fileUri: Uri? = null
        if (file == null) {
            return null
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = getUriForFile24(context, file)
            } else {
                fileUri = Uri.fromFile(file)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return fileUri
    }

    private fun getUriForFile24(context: Context, file: File): Uri {
        // Uses the package name as the FileProvider authority.
        return FileProvider.getUriForFile(context, context.applicationInfo.packageName, file)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed results are ignored, so headImgPath and compressFilePath keep their
        // earlier values.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_PHOTO) {
                handleActivityResult(requestCode, resultCode, data)
            } else if (requestCode == Crop.REQUEST_CROP) { // crop result
                // The crop wrote to headImgPath (set in toCropPhoto), and that file is now
                // compressed while a loading view is shown.
                showLoading(getString(R.string.update_person_head_image))
                updateUserAvatar()
            }
        }
    }

    private fun updateUserAvatar() {
        try {
            // Compresses the cropped file into the cache directory. On success it shows the
            // preview and records compressFilePath; on error it only hides the loading view.
            Luban.with(this)
                    .load(headImgPath)
                    .setTargetDir((FileUtils.getCachePath(this) + "/"))
                    .setCompressListener(object : OnCompressListener {

                        override fun onError(index: Int, throwable: Throwable?) {
                            throwable?.printStackTrace()
                            hideLoading()
                        }

                        override fun onStart() {
                        }

                        override fun onSuccess(index: Int, compressFile: File?) {
                            // If the activity is closing, it returns before touching views or
                            // compressFilePath.
                            if (checkActivityClose()) {
                                return
                            }
                            hideLoading()
                            UserUtils.logFileSize(compressFile?.path)
                            userHeadImg.loadImage(compressFile?.path)
                            compressFilePath = compressFile?.path
                        }
                    }).launch()
        } catch (e: Exception) {
            // If building or launching compression throws, an exposure event is tracked as a
            // failure marker and loading is hidden.
            HiUBT.getInstance().track(ExposeEvent("usr", "usr_info",
                    "usr_head_image", "usr_head_image", 1))
            hideLoading()
        }
    }

    /**
     * Uploads a local file under the "avatar" key. A null path calls error at once; if no publish
     * service is found, neither callback runs.
     */
    private fun uploadUserAvatarFile(originFilePath: String?, success: () -> Unit = {}, error: () -> Unit = {}) {
        if (originFilePath == null) {
            error()
            return
        }
        val designedKey = "avatar"
        val publishService = HelloRouter.getService(IPostcardPublishService::class.java)
        publishService?.uploadFileToOSS(this, designedKey, originFilePath, object : UploadStateListener {
            override fun asyncTaskLaunched(task: OSSAsyncTask<PutObjectResult>?) {}
            override fun onUploadProgress(currentSize: Long, totalSize: Long, progress: Int) {}
            override fun uploadFailure(exception: java.lang.Exception) {
                error()
            }

            override fun uploadSuccess(path: String) {
                // headImgPath is overwritten before success runs, so saveUserInfo sees a value
                // different from tempHeadImgPath and sends the remote path.
                headImgPath = path
                success()
            }
        })
    }

    private fun uploadAvatarFile() {
        // With no compressed file, headImgPath is reset to the start value, discarding any crop
        // path, so no avatar is sent.
        if (compressFilePath == null) {
            headImgPath = tempHeadImgPath
            saveUserInfo()
        } else {
            uploadUserAvatarFile(compressFilePath, {
                saveUserInfo()
            }, {
                toast("头像上传失败")
            })
        }
    }

    private fun saveUserInfo() {
        // An empty nickname stops the save before any request.
        if (TextUtils.isEmpty(userNickName.text.toString())) {
            toast("昵称不能为空")
            return
        }
        // Unchanged fields are sent as null. For example, a start nickname "Tom" left as "Tom"
        // sends null, while "Tim" sends "Tim"; avatar and description follow the same rule.
        val imgPath = if (tempHeadImgPath == headImgPath) null else headImgPath
        Logger.debug("login--> imgPath=" + imgPath)

        val nickName = userNickName.text.toString()
        val realNickName = if (this.nickName == nickName) null else nickName
        Logger.debug("login--> nickName=" + realNickName)

        Logger.debug("login--> userIntroduction=" + userIntroduction)
        val desc = etUserIntroduction.text.toString()
        val realDesc = if (userIntroduction == desc) null else desc

        Logger.debug("login--> desc=" + realDesc)

        // The request runs in the activity's coroutine scope, and the result is handled on the
        // main thread because it touches views and finishes the activity.
        coroutine.launch {
            val service = PetNetClient.fetchPetService()
            val reqParams = UpdateProfileRequest()
            reqParams.avatar = imgPath
            reqParams.nickname = realNickName
            reqParams.description = realDesc
            val call = service.updateProfile(reqParams)
            val resp = call.awaitHiResponse()

            withContext(Dispatchers.Main) {
                if (resp.isSuccess) {
                    // On success, the current field values are cached, headImgPath (the remote
                    // path, or the unchanged start value), and the update flag under the same key
                    // as UPDATE_AVATAR_INFO.
                    SPHandle.getNamed(this@LoginUserAvatarActivity, "sp_miaowa_shareinfo").putString2("key_miaowa_nickname_info", userNickName.text.toString())
                    SPHandle.getNamed(this@LoginUserAvatarActivity, "sp_miaowa_shareinfo").putString2("key_miaowa_avatar_info", headImgPath)
                    SPHandle.getNamed(this@LoginUserAvatarActivity, "sp_miaowa_shareinfo").putString2("key_miaowa_discription_info", etUserIntroduction.text.toString())
                    SPHandle.getNamed(this@LoginUserAvatarActivity, "sp_miaowa_shareinfo").putBoolean2("key_miaowa_update_avatar_info", true)
                    finish()
                } else {
                    // On failure, the server message is shown and the screen stays open.
                    toast(resp.msg)
                }
            }
        }
    }

    private fun checkActivityClose(): Boolean {
        return isDestroyed || isFinishing
    }

    /**
     * Gallery and camera both return under REQUEST_PHOTO. A gallery pick carries its URI in data.
     * A capture written to EXTRA_OUTPUT usually returns no data, so imageUri from
     * startSystemCameraView is used instead. A picked URI that resolves to no path is cropped as
     * it is; a capture that resolves to none falls back to currentPhotoPath.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // These guards repeat the checks in onActivityResult, so a direct caller gets the same
        // filtering.
        if (requestCode != REQUEST_PHOTO) return
        if (resultCode != Activity.RESULT_OK) return
        if (data != null && data.data != null) {
            val realPath = GetImagePathUtil.getImagePath(this, data.data)
            if (TextUtils.isEmpty(realPath)) {
                imageUri = data.data
                this.toCropPhoto(null)
            } else {
                this.toCropPhoto(realPath)
            }
        } else {
            // If imageUri is null here (no capture was started), the result is dropped.
            imageUri?.let {
                val realPath = GetImagePathUtil.getImagePath(this, it)
                if (TextUtils.isEmpty(realPath)) {
                    this.toCropPhoto(this.currentPhotoPath)
                } else {
                    this.toCropPhoto(realPath)
                }
            }
        }
    }

    private fun toCropPhoto(realPath: String?) {
        try {
            // A resolved path becomes a file URI; otherwise imageUri keeps the picked or captured
            // URI. With a null currentPhotoPath, that is the capture URI.
            imageUri = if (realPath != null) Uri.fromFile(File(realPath)) else imageUri
            val headImgName = USER_IMAGE_NAME + UUID.randomUUID().toString()
            // Each crop gets a new output file, and headImgPath points at it so updateUserAvatar
            // compresses the cropped image.
            headImgPath = (FileUtils.getCachePath(this) + "/") + headImgName + ".png"
            Crop.getInstance().with(imageUri).output(Uri.fromFile(File(headImgPath!!))).start(this)
        } catch (e: Exception) {
            // If the crop cannot start, only an exposure event is tracked, and headImgPath keeps
            // the new, unwritten path.
            HiUBT.getInstance().track(ExposeEvent("usr", "usr_info",
                    "usr_crop_image", "usr_crop_image", 1))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops a pending save from touching views after destroy.
        coroutine.cancel()
        trackPageViewOutEvent()
    }

    /**
     * 埋点
     */
    private fun trackPageViewEvent() {
        val event = PageViewEvent("miaowa", "miaowa_app_setprofile") // 事件ID
        HiUBT.getInstance().track(event)
    }

    private fun trackPageViewOutEvent() {
        val event = PageViewOutEvent("miaowa", "miaowa_app_setprofile") // 事件ID
        HiUBT.getInstance().track(event)
    }

    private fun saveClickEvent() {
        val event = ClickButtonEvent("miaowa", "miaowa_app_setprofile", "miaowa_app_setprofile_save")
        // Every click event carries the same page ID and the launch source, or "" when none was
        // given.
        event.putBusinessInfo("source", mFromSource ?: "")
        HiUBT.getInstance().track(event)
    }

    private fun laterClickEvent() {
        val event = ClickButtonEvent("miaowa", "miaowa_app_setprofile", "miaowa_app_setprofile_later")
        event.putBusinessInfo("source", mFromSource ?: "")
        HiUBT.getInstance().track(event)
    }

    private fun backClickEvent() {
        val event = ClickButtonEvent("miaowa", "miaowa_app_setprofile", "miaowa_app_setprofile_back")
        event.putBusinessInfo("source", mFromSource ?: "")
        HiUBT.getInstance().track(event)
    }


    companion object {
        /**
         * The same preference key that saveUserInfo sets to true after a successful update.
         */
        const val UPDATE_AVATAR_INFO = "key_miaowa_update_avatar_info"

        const val URL_USER_AVATAR = "/login/userAvatar"
        const val USER_NICKNAME = "USER_NICKNAME"
        const val USER_AVATAR = "USER_AVATAR"
        const val USER_DESCRIPTION = "USER_DESCRIPTION"
        const val SOURCE = "SOURCE"

        /**
         * Passes only the nickname and avatar, so initData reads the introduction from preferences
         * and mFromSource stays null.
         */
        fun openActivity(context: Context, nickName: String?, avatar: String?) {
            val intent = Intent(context, LoginUserAvatarActivity::class.java)
            intent.putExtra(USER_NICKNAME, nickName)
            intent.putExtra(USER_AVATAR, avatar)
            context.startActivity(intent)
        }
    }
}
