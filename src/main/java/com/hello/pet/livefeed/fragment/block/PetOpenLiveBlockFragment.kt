/*
 * Runs the screen for starting a user live stream. It hosts a guide view module inside
 * cl_open_live_group. It reacts to module data updates by creating a live room through a block
 * data service and passes the returned room id and stream link to the hosting PetOpenLiveActivity.
 * It also handles picture-pick and crop results forwarded to it, compresses and uploads the
 * cropped image, and shows it as the anchor cover. guidViewModule is only set in addPageModule, so
 * the create callback, the crop result and the public helpers all need that method to have run
 * first.
 */
package com.hello.pet.livefeed.fragment.block

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import com.blankj.utilcode.util.SPUtils
import com.cheyaoshi.cropimage.Crop
import com.hello.pet.R
import com.hello.pet.livefeed.activity.PetOpenLiveActivity
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.BlockDataServiceFactory
import com.hello.pet.livefeed.dataservice.IBlockDataService
import com.hello.pet.livefeed.dataservice.model.BlockBuildConfig
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.fragment.block.live.module.PetOpenLiveGuidViewModule
import com.hello.pet.livefeed.fragment.block.live.ubt.PetUserLiveUbt
import com.hello.pet.livefeed.fragment.block.live.utils.PictureUtils
import com.hello.pet.livefeed.repo.request.PetOpenLiveCreateRequest
import com.hello.pet.livefeed.repo.response.PetOpenLiveCreateResponse
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.publicbundle.utils.FileUtils

import java.io.File

import org.jetbrains.anko.runOnUiThread

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class PetOpenLiveBlockFragment : PetBaseBlockFragment() {

    /**
     * Holds the response of the last successful create call; its id and streamLink are what the
     * activity receives.
     */
    private var mCurrentOpenLiveData: PetOpenLiveCreateResponse? = null

    var mFromSource: String? = null

    var mHouseName: String? = null

    var mCatHouseId: String? = null

    /**
     * Reading this before addPageModule has run throws UninitializedPropertyAccessException.
     */
    private lateinit var guidViewModule: PetOpenLiveGuidViewModule

    /**
     * Copied into the guide module once, in addPageModule, so a later change here does not reach
     * the module.
     */
    var liveType = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SPUtils.getInstance().getString("skin_smooth_level","")
        SPUtils.getInstance().getString("skin_nature_level","")
        SPUtils.getInstance().getInt("skin_style",1)
    }

    override fun getContentViewId(): Int {
        return R.layout.pet_open_live_fragment_layout
    }

    override fun addPageModule() {
        super.addPageModule()
        // Needs the fragment view to exist, since view!! throws otherwise.
        guidViewModule = PetOpenLiveGuidViewModule(
            (view!!.findViewById(R.id.cl_open_live_group) as FrameLayout),
            this
        ).apply {
            this.liveType = this@PetOpenLiveBlockFragment.liveType
        }
        addViewModule(guidViewModule)
    }

    override fun onResume() {
        super.onResume()
        PetUserLiveUbt.liveStartPageViewEvent()
    }

    override fun onPause() {
        super.onPause()
        PetUserLiveUbt.liveStartPageViewOutEvent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // mCatHouseId is sent as it is at this moment, so it is null if it has not been set before
        // the view is created.
        PetUserLiveUbt.liveStartPageExposeEvent(fetchUserId(), mCatHouseId)
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {

    }

    override fun refreshData(blockRoomData: BlockRoomData?) {

    }

    /**
     * 开始直播
     */
    private fun createUserLivePlay(petModuleData: PetModuleData) {
        // Any exception raised while building the service or the request is printed and swallowed
        // here, so failureOpenLiveRoom is only reached through the callback's else branch.
        try {
            // The service is registered from BlockBuildConfig(3) and then looked up by the
            // returned name; a null name throws at !! and ends in the catch below.
            val serviceName =
                BlockDataServiceFactory.registerService(
                    BlockBuildConfig(
                        3
                    )
                )
            val iBlockDataService: IBlockDataService? =
                BlockDataServiceFactory.getService(serviceName!!)
            val lr = PetOpenLiveCreateRequest()
            lr.userId = fetchUserId()
            lr.businessId = mCatHouseId
            // Each field is read from the module's extraData map: a missing key or a null map
            // gives null, while a non-String value throws ClassCastException, which the catch
            // handles.
            lr.roomName = petModuleData.extraData?.get("roomName") as String?
            lr.roomAvatar = petModuleData.extraData?.get("roomAvatar") as String?
            lr.roomCover = petModuleData.extraData?.get("roomCover") as String?
            lr.introduce = petModuleData.extraData?.get("introduce") as String?
            lr.type = petModuleData.extraData?.get("type") as String?
            iBlockDataService?.createOpenLive(
                lr
            ) { isSuccess, errorMsg, obj ->
                if (isSuccess) {
                    // The response is stored first so the id and link come from it; the camera
                    // facing is read from the guide module at callback time, and the success event
                    // is sent with an empty message and code 1.
                    mCurrentOpenLiveData = obj
                    (activity as? PetOpenLiveActivity)?.startUserLivePlay(
                        mCurrentOpenLiveData?.id,
                        mCurrentOpenLiveData?.streamLink,
                        guidViewModule.isFrontCamera
                    )
                    PetUserLiveUbt.liveRoomOpenClickEvent("",1 ,fetchUserId(), mCatHouseId)
                } else {
                    guidViewModule.failureOpenLiveRoom()
                    // The module is reset on every failure, but the toast and the failure event
                    // with code 0 appear only for a non-empty errorMsg, so an empty message leaves
                    // the user with no text.
                    if (!TextUtils.isEmpty(errorMsg)) {
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT)
                            .show()
                        PetUserLiveUbt.liveRoomOpenClickEvent(errorMsg,0 ,fetchUserId(), mCatHouseId)
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun playCountDownAnim() {
        guidViewModule.playCountDownAnim()
    }

    fun failureOpenLiveRoom() {
        guidViewModule.failureOpenLiveRoom()
    }


    override fun onUpdateData(petModuleData: PetModuleData) {
        super.onUpdateData(petModuleData)
        val type = petModuleData.dataType
        // For start_user_live_play the hard cast requires the host to be PetOpenLiveActivity; any
        // dataType other than the two listed does nothing.
        when (type) {
            "create_user_live_play" -> {
                createUserLivePlay(petModuleData)
            }
            "start_user_live_play" -> {
                (activity as PetOpenLiveActivity).endLiveRoomPage()
                HiLogger.log(
                    PetOpenLiveActivity.TAG,
                    "START_USER_LIVE_PLAY "
                )
            }


        }
    }

    /**
     * 选择头像回调
     */
    fun onFragmentActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK results count. A pick result is passed to PictureUtils with the current
        // context. A crop result opens the camera in the module, shows loading and starts the
        // avatar update.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PictureUtils.requestCode) {
                context?.let {
                    PictureUtils.onActivityResult(
                        it,
                        requestCode,
                        resultCode,
                        data
                    )
                }
            } else if (requestCode == Crop.REQUEST_CROP) {
                guidViewModule.openCamera()
                showLoading(getString(R.string.update_person_head_image))
                updateUserAvatar()
            }
        }
    }

    private fun updateUserAvatar() {
        (try {
            // Compresses the file at PictureUtils.cropPath into the cache directory, then uploads
            // the compressed file. Loading is hidden on upload success, upload error, compression
            // error and a synchronous exception.
            Luban.with(context).load(PictureUtils.cropPath)
                .setTargetDir(FileUtils.getCacheDirPath(context))
                .setCompressListener(object : OnCompressListener {
                    override fun onStart() {
                        // 压缩开始前调用
                    }

                    override fun onSuccess(index: Int, compressFile: File?) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        if (checkActivityClose()) {
                            return
                        }
                        (context)?.let {
                            // The success and error UI work is posted with runOnUiThread on the
                            // context, so nothing runs if the context is null by then.
                            PictureUtils.uploadUserAvatarFile(
                                it, compressFile?.path,
                                success = {
                                    context?.runOnUiThread {
                                        hideLoading()
                                        // The cover is set from the cropped path, not from the
                                        // compressed file that was uploaded.
                                        guidViewModule.updateAnchorCover(PictureUtils.cropPath)
                                        PetUserLiveUbt.liveStartCoverClickEvent(fetchUserId(), mCatHouseId)
                                    }
                                },
                                error = {
                                    context?.runOnUiThread { hideLoading() }
                                    toast("修改封面失败")
                                })
                        }
                    }

                    override fun onError(index: Int, e: Throwable?) {
                        // 当压缩过程出现问题时调用
                        e?.printStackTrace()
                        hideLoading()
                    }
                }).launch()
        } catch (e: Exception) {
            hideLoading()
        })
    }

    private fun checkActivityClose(): Boolean {
        // A null activity counts as open: each elvis falls back to false, so false || false gives
        // false.
        return activity?.isDestroyed ?: false || activity?.isFinishing ?: false
    }
}
