/*
 * Hosts a container ad view as a feed block and removes the block when the ad cannot stay.
 * onViewCreated finds the container, sets its ad unit from the block data's advertisementSpaceId,
 * registers event callbacks and starts loading. A load failure sets adFail. The block is removed
 * at once if the fragment has a context and is shown to the user; otherwise onResume removes it.
 * Closing the ad sends a watched report in a coroutine and removes the block. While the ad has not
 * failed, onResume sends tracking and requests sub data, and onDestroyView releases the container.
 */
package com.hello.pet.livefeed.fragment.block

import android.os.Bundle
import android.view.View
import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveTabServiceInstance
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.repo.PetLiveFeedNetClient
import com.hello.pet.livefeed.repo.request.ReportWatchedRequest
import com.hello.pet.support.scope.PetScope
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.utils.PetAppUtils
import com.cytavel.ads.adapters.IAdsItemClosedAdapter
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import kotlinx.coroutines.launch

// Block hosting a container ad; the block is removed when the ad fails to load or is closed
class PetSingleThirdAdBlockFragment : PetBaseBlockFragment() {


    companion object {
        /**
         * Params are put in mData before the fragment is used; the block data read in the
         * lifecycle methods depends on them.
         */
        fun newInstance(params: Map<String, Any>): PetBaseBlockFragment {
            return PetSingleThirdAdBlockFragment().also {
                it.mData = params
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.pet_single_thrid_ad_block_layout
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // containerView is only set here, so it is null before the view exists, which is why every
        // use goes through ?.
        containerView = view.findViewById(R.id.containerView)
        containerView?.setEnableAdsSize(false)

        // If block data, blockData or advertisementSpaceId is missing, the unit id is an empty
        // string.
        containerView?.setAdUnitId(fetchCurrentBlockData()?.blockData?.advertisementSpaceId?:"")

        // The listener is registered before loadAd is reached, so events from this load reach
        // these callbacks.
        containerView?.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener {
            override fun onAdLoaded() {
                Logger.debugWithTag("","containerView---成功展示")
            }

            override fun onAdClicked(
                    position: Int,
                    creative: HBAdCreativeBean
            ) {
                Logger.debugWithTag("","${position}")
            }

            override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                // The string is built from position, fetchBlockPosition(), the error code and the
                // message.
                Logger.debugWithTag("","containerView--${position}---${fetchBlockPosition()}" + errorCode+"---message:${message}")
                adFail = true
                if(this@PetSingleThirdAdBlockFragment.context != null){
                    // Removal is skipped when the fragment is detached or not shown, but adFail
                    // stays set, so the next onResume removes the block.
                    if(isShowToUser){
                        PetLiveTabServiceInstance.removeBlock(fetchCurrentBlockData()?.localBlockId?:"",fetchCurrentBlockData()?.templateKey?:"")
                    }
                }
            }

            override fun onAdsItemClosed(adapter: IAdsItemClosedAdapter) {
                super.onAdsItemClosed(adapter)
                Logger.debugWithTag("","containerView---onAdsItemClosed")

                // The report runs in a new coroutine, and the block is removed right after it
                // starts, without waiting for the reply. Missing business id and device id are
                // sent as empty strings.
                PetScope().launch {
                    PetLiveFeedNetClient.service.reportWatched(ReportWatchedRequest().apply {
                        businessId = fetchCurrentBlockData()?.businessId?:""
                        advertType = 8
                        blockType = 5
                        userId=fetchUserId()
                        deviceId= PetAppUtils.getDeviceId(context!!)?:""
                        templateKey = fetchCurrentBlockData()?.templateKey
                    }).awaitHiResponse()
                }
                PetLiveTabServiceInstance.removeBlock(fetchCurrentBlockData()?.localBlockId?:"",fetchCurrentBlockData()?.templateKey?:"")
            }
        })?.loadAd()
    }

    private var containerView: HBContainerAdView? = null

    /**
     * Set only by onAdFailedToLoad and checked in onResume to choose between removing the block
     * and tracking it.
     */
    private var adFail: Boolean = false
    override fun refreshData(blockRoomData: BlockRoomData?) {

    }

    private var isFirst = true
    override fun onResume() {
        super.onResume()
        isCurrentBlockPosition()
        // A failed ad removes the block on every resume and sends no tracking for it.
        if (adFail) {
            Logger.debugWithTag("","${position}--" + this.currentBlockListPosition)
            PetLiveTabServiceInstance.removeBlock(fetchCurrentBlockData()?.localBlockId?:"",fetchCurrentBlockData()?.templateKey?:"")
        } else {
            isFirst = false
            blockDataService?.updateRoomField(
                PetRecTraceManager.getRecTraceManager(mAdSource)?.getTraceId(),
                mAdSource
            )
            val data = fetchCurrentBlockData()
            if (data != null) {
                PetRecTraceManager.getRecTraceManager(mAdSource)?.liveTrackInOutInfo(
                        blockType = "${fetchCurrentBlockData()?.blockData?.advertType?.toString()?:""}",//渠道
                        pageOrder = position ?: 0,//位置
                        businessId = data.businessId, //业务ID
                        hashMap = HashMap<String, String>().apply {
                            put("extra_info", data.extra_info ?: "")
                        }
                )
            }
            // The callback is empty, so returned sub data is not used by this block.
            blockDataService?.loadRoomSubData(fetchCurrentBlockData()){
                    type: PetRoomSubDataType, any: Any? ->
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The container is released with the view; the next onViewCreated assigns a new one.
        containerView?.release()
    }

    override fun levelPageUbt() {
        val data = fetchCurrentBlockData()
        if (data != null) {
            PetRecTraceManager.getRecTraceManager(mAdSource)?.liveTrackOutView(
                blockType = "",//渠道
                pageOrder= position?:0,//位置
                businessId = data.businessId //业务ID
            )
        }
    }
}
