/*
 * Shows a subscribe tip image in response to notify messages from other modules.
 * "showSubTipsWithImage" loads the image, records an exposure event and forwards the item with a
 * delay hint. "showSubscribeAnimatorWithImage" runs a fade-in and bounce, holds the group for 2
 * seconds through mainHandler, then fades it out, hides it and sends "tcpSubscribeAnimator".
 * "onFragmentShow" asks another module for a width and applies the reply to the tip group.
 * initView must run first, since the view fields stay null until it does, and onDestroyView clears
 * mainHandler so a pending fade-out cannot fire on a torn-down view.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.os.Handler
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.support.animation.PetAnimationHelper
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.visible
import java.util.HashMap
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

internal class PetLiveSubscribeBoardViewModule(container: ViewGroup, iPetFlowView: IPetFlowContext)
    : PetBaseViewModule(container, iPetFlowView) {

    /**
     * Both stay null until initView, so every use below goes through a null guard.
     */
    private var petSubTipImageGroup: ConstraintLayout? = null
    private var petSubTipImage: ImageView? = null

    override fun initView() {
        super.initView()
        petSubTipImageGroup = view.findViewById(R.id.pet_sub_tip_image_group)
        petSubTipImage = view.findViewById(R.id.pet_sub_tip_image)
    }

    override fun resumeRefreshBlockData(data: Any?, dataType: PetRoomSubDataType) {

    }

    override fun onDestroyView() {
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun realOnPause() {

    }

    override fun realOnResume() {

    }

    override fun fetchContentViewLayoutId(): Int {
        return R.layout.pet_live_subscribe_small_window_view_module_layout
    }

    override fun fetchModuleName(): String {
        return PetLiveSubscribeBoardViewModule::class.java.simpleName
    }

    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)
        // Comparing with true makes a null style flag behave like false, so the messages are still
        // handled.
        if(isCatSmallWindowStyle == true) return
        if(petModuleData.dataType == "showSubscribeAnimatorWithImage"){
            showSubscribeAnimatorWithImage(true)
        } else if( petModuleData.dataType == "onFragmentShow" ){
            // No width request is sent if initView did not find the tip group.
            petSubTipImageGroup?.let { tipGroup ->
                PetModuleData().apply {
                    dataType = "fetch_ll_subscribe_layout_width"
                    // The reply is read as Int?; a reply of 320 sets width 320, while a null reply
                    // sets width 0.
                    callBack = {
                        val tempData = it as Int?
                        tipGroup.layoutParams.width = tempData ?: 0
                    }
                }.also {
                    notifyData(it)
                }
            }
        } else if(petModuleData.dataType == "showSubTipsWithImage" ){
            (petModuleData.data as BlockChatMessageItemData).also {
                showSubTipsWithImage(it)
            }
        }
    }

    private fun showSubTipsWithImage(data: BlockChatMessageItemData){
        // Skips reporting and image loading when there is no context or the activity is already
        // destroyed.
        if (context != null) {
            if (isActivityDestroy) {
                return
            }
            val exposeEvent = PetExposeEvent("miaowa_homepage", "miaowa_app_tishikapian_show")
            val map = HashMap<String, String>()
            map["cat_house_id"] = data.catHouseId
            PetUbt.trackExposeHash(exposeEvent, map)
            // 3000 ms when the tip group is missing, else 1000 ms; this module does not wait on it
            // but passes it to the receiver in extraData.
            val delay = if(petSubTipImageGroup == null) 3000L else 1000L
            Glide.with(context)
                    .load(data.image)
                    .into(petSubTipImage)

            // Hands the whole chat item plus the delay to whichever module listens for this data
            // type.
            PetModuleData().apply {
                dataType = "showSubTipsWithImage_to_subscribe_view_module"
                this.data = data
                extraData = hashMapOf("delay" to delay)
            }.also {
                notifyData(it)
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it posts to the Looper of the thread that
     * constructs this module.
     */
    private val mainHandler: Handler = Handler()

    private fun showSubscribeAnimatorWithImage(begin: Boolean) {

        // The third and fourth float arguments run 0 to 1 when begin is true and 1 to 0 otherwise,
        // over 300 ms.
        PetAnimationHelper.animateView(petSubTipImageGroup, 1.0f, 1.0f,
                if (begin) 0.0f else  1.0f, if (begin) 1.0f else 0.0f, 300L,null) {
            if (begin){
                // The begin path chains 1.0 to 0.8 in 200 ms, then 0.8 back to 1.0 in 240 ms; only
                // after these does the group become visible and the 2000 ms fade-out get
                // scheduled.
                PetAnimationHelper.animateView(petSubTipImageGroup, 1.0f, 1.0f, 1.0f, 0.8f, 200L, DecelerateInterpolator()) {
                    PetAnimationHelper.animateView(petSubTipImageGroup, 1.0f, 1.0f, 0.8f, 1.0f, 240L, AccelerateInterpolator()) {
                        petSubTipImageGroup?.visible()
                        mainHandler.postDelayed({
                            // Calling with false runs the reverse 300 ms animation, which then
                            // reaches the hide branch.
                            showSubscribeAnimatorWithImage(false)
                        }, 2000)
                    }
                }
            } else {
                // After the reverse run, the group is hidden and other modules learn the sequence
                // ended.
                petSubTipImageGroup?.gone()

                PetModuleData().apply {
                    dataType = "tcpSubscribeAnimator"
                }.also {
                    notifyData(it)
                }
            }
        }
    }
}
