/*
 * Lets a group member view the current group avatar, pick a new image from the system gallery and
 * hand it to a cropping screen. init reads the group and operator extras and shows either the
 * portrait URL or a text placeholder built from the group name. It then ties the change row to a
 * storage permission check. Once permission is held, the gallery opens with REQUEST_PHOTO. The
 * returned URI is resolved to a file path and sent, with this activity's own intent and extras, to
 * ClipAvaterActivity before this screen finishes.
 */
package io.rong.pet.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.hello.pet.R
import com.hello.pet.support.utils.PetDialogUtil
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.permission.PermissionRationaleHelper
import com.cytavel.bundlelibrary.util.GetImagePathUtil
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imageloader.loadImage
import com.cytavel.publicbundle.utils.FileUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.pet.chat.utils.GroupUtil
import com.yanzhenjie.permission.AndPermission
import io.rong.pet.vm.AvaterViewModel
import io.rong.pet.vm.GroupInfoDetailModel
import java.io.File
import java.util.UUID

class AvaterActivity : BaseActivity(){
    private var mOperateName = ""
    private var mOperateId = ""
    private var mGroupId = ""

    private val viewModel: AvaterViewModel by lazy {
        ViewModelProvider(this).get(AvaterViewModel::class.java)
    }

    /**
     * Scoped to the activity held in GroupConversationDetailActivity's static field, so it reads
     * group details already loaded there; that field must hold a live activity when this value is
     * first read.
     */
    val vmGroupDetail: GroupInfoDetailModel by lazy {
        ViewModelProvider(GroupConversationDetailActivity.groupConversationDetailActivity)
            .get(GroupInfoDetailModel::class.java)
    }

    override fun getContentView(): Int {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.navigationBarColor = Color.parseColor("#fcfcfc")
        window.statusBarColor = Color.parseColor("#fcfcfc")
        return R.layout.rc_conversation_avater_activity
    }

    override fun init() {
        // toString on a missing extra yields the text "null" rather than null, which is why the
        // portrait check below also compares against that text.
        mGroupId = intent.getStringExtra(GROUP_ID).toString()
        mOperateId = intent.getStringExtra(OPERATE_ID).toString()
        mOperateName = intent.getStringExtra(OPERATE_NAME).toString()
        mPortraitUrl = intent.getStringExtra(PORTRAIT_URI).toString()
        if(!mPortraitUrl.equals("") && !mPortraitUrl.equals("null")){
            findViewById<TextView>(R.id.tv_group_change_avatar_none).visibility = View.GONE
            findViewById<RoundedImageView>(R.id.riv_group_change_avatar).visibility = View.VISIBLE
            findViewById<RoundedImageView>(R.id.riv_group_change_avatar).loadImage(mPortraitUrl)
        }else{
            findViewById<TextView>(R.id.tv_group_change_avatar_none).visibility = View.VISIBLE
            findViewById<RoundedImageView>(R.id.riv_group_change_avatar).visibility = View.GONE
            // Reads the current value once instead of observing it, so the placeholder shows
            // whatever group name was loaded before this screen opened, or nothing if none was.
            val homeGroup = vmGroupDetail.homePageLiveData.value
            if(GroupUtil.isFirstCharEmoji(homeGroup?.groupName)){
                val length = homeGroup?.groupName?.length ?: 0
                // substring(0,2) keeps two UTF-16 units, so an emoji stored as a surrogate pair
                // stays whole. For example, a 5-character name that starts with such an emoji
                // shows only that emoji, while a 1-character name shows empty text.
                if(length > 1){
                    findViewById<TextView>(R.id.tv_group_change_avatar_none).text = homeGroup?.groupName?.substring(0,2)
                }else{
                    findViewById<TextView>(R.id.tv_group_change_avatar_none).text = ""
                }
            }else{
                // take(1) shows only the first character, and a null name leaves the text null.
                findViewById<TextView>(R.id.tv_group_change_avatar_none).text = homeGroup?.groupName?.take(1)
            }
        }
        findViewById<LinearLayout>(R.id.ll_rc_conversation_avater_change).setOnClickListener {
            // If storage permission is already granted, the gallery opens at once. Otherwise an
            // explanation dialog comes first, and its confirm action starts the permission
            // request.
            if(AndPermission.hasPermissions(this,photoNecessaryPermissions)){
                photoPermission()
            }else{
                PetDialogUtil.showCameraServiceDialog(this,
                    "「街猫」申请存储权限",
                    "为您提供上传或保存图片/视频等功能，包括：发布猫友圈、更换个人或群聊头像、聊天发布图片或视频、申请猫屋拍摄安装地点、标记猫上传照片",
                    {
                        photoPermission()
                    },
                    {

                    })
            }
        }
        findViewById<ImageView>(R.id.iv_rc_avater_back).setOnClickListener {
            finish()
        }
    }

    companion object {
        const val PORTRAIT_URI = "PORTRAIT_URI"
        const val GROUP_ID = "GROUP_ID"
        const val OPERATE_ID = "OPERATE_ID"
        const val OPERATE_NAME = "OPERATE_NAME"
        const val AVATER_PATH = "avater_path"
    }

    private lateinit var mPortraitUrl:String

    private val USER_IMAGE_NAME = "headImg"

    private var headImgPath: String? = null
    private var imageUri: Uri? = null

    private val cameraNecessaryPermissions = Manifest.permission.CAMERA
    private val photoNecessaryPermissions = Manifest.permission.READ_EXTERNAL_STORAGE

    private var compressFilePath: String = ""


    private fun updateUserAvatar(uri: Uri?) {
    }

    fun photoPermission(){
        AndPermission.with(this)
            .runtime()
            .permission(photoNecessaryPermissions)
            .onGranted { data -> onPhotoPermissionSuccess() }
            .onDenied { data ->
                if (AndPermission.hasAlwaysDeniedPermission(this, photoNecessaryPermissions)) {
                    // 已经拒绝，再次请求权限时，提示用户手动打开权限
                    PermissionRationaleHelper.showRationaleDialog(this,data) {
                        // Reached after the rationale dialog for a permanently denied permission;
                        // the permission is checked again, because the user may have granted it
                        // from settings in the meantime.
                        if (AndPermission.hasPermissions(this, photoNecessaryPermissions)) {
                            onPhotoPermissionSuccess()
                        } else {
                            onPhotoPermissionFailed()
                        }
                    }
                } else {
                    // A denial that is not permanent goes straight to the failure path, with no
                    // rationale dialog.
                    onPhotoPermissionFailed()
                }
            }.start()
    }

    private fun onPhotoPermissionFailed() {
    }

    private fun onPhotoPermissionSuccess() {
        startSystemImageCaptureView()
    }

    /**
     * 访问图库（即访问系统相册）
     */
    private fun startSystemImageCaptureView() {
        val intent = Intent(Intent.ACTION_PICK)
        // 跳转到调用系统图库
        intent.data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        intent.type = "image/*"
        try{
            // Caught so that a device with no app able to handle the pick intent does not crash.
            startActivityForResult(intent, REQUEST_PHOTO)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    private val REQUEST_PHOTO = 1234

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any cancelled or failed result is dropped here, before the request code is checked.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == REQUEST_PHOTO&&resultCode == Activity.RESULT_OK) {
            handleActivityResult(requestCode,resultCode,data)
        }
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_PHOTO) {
            return
        }
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (data == null) {
            return
        }
        val uri = data!!.data
        if (uri != null) {
            // GetImagePathUtil turns the returned content URI into a file path, which toCropPhoto
            // then wraps as a file URI.
            toCropPhoto(GetImagePathUtil.getImagePath(this,uri))
            return
        }
    }

    private fun toCropPhoto(path: String) {
        try {
            imageUri = Uri.fromFile(File(path))
            // Each pick gets a unique file name made from the files directory, USER_IMAGE_NAME and
            // a random UUID.
            headImgPath = FileUtils.getFileDirPath(this) + USER_IMAGE_NAME + UUID.randomUUID() + ".png"
            if(imageUri == null){
                return
            }

            // Reuses this activity's own intent, so extras such as GROUP_ID and OPERATE_ID reach
            // ClipAvaterActivity unchanged; only the target class, the data and side_length
            // change.
            val intent1 = intent
            intent1.setClass(this, ClipAvaterActivity::class.java)
            intent1.data = imageUri
            intent1.putExtra("side_length",200)
            startActivity(intent1)
            // Finishing here removes this screen from the back stack, so leaving the crop screen
            // does not come back to it.
            finish()
        } catch (e: Exception) {
            // A failure while building or starting the crop intent is recorded as an analytics
            // event, and the screen stays open.
            val event = ExposeEvent("usr","usr_info","usr_crop_image","usr_crop_image",1)
            HiUBT.getInstance().track(event)
        }
    }

    private fun checkActivityClose(): Boolean {
        // True once the activity is finishing or already destroyed.
        return isDestroyed || isFinishing
    }

}
