/*
 * Drives a live-room carousel of activity entries, made of a ViewPager and a close image, fed by
 * block config fetched from the network on each resume. Fetched config is stored both here and in
 * PetBlockDataManager. checkShouldShow then registers an item with PetFloatingViewManager, whose
 * verifySuccess rebuilds and shows the pager and whose verifyFail hides it. Notices about the
 * full-window layout either hide the carousel or rebuild it. start runs a java.util Timer that
 * pages forward every five seconds, with isStart, timer and currentPosition shared by start, the
 * page listener, refreshConfigData, realOnPause and onDestroyView.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.fragment.block.live.adapter.PetMarketViewPagerAdapter
import com.hello.pet.livefeed.fragment.model.PetBlockDataManager
import com.hello.pet.livefeed.repo.PetLiveFeedNetClient
import com.hello.pet.livefeed.repo.request.BlockConfigDataRequest
import com.hello.pet.livefeed.repo.request.PetGeneralReportRequest
import com.hello.pet.livefeed.repo.response.PetBlockConfigDataResponse
import com.hello.pet.livefeed.repo.response.UserVipCardDisplayDto
import com.hello.pet.reward.PetRewardVideo
import com.hello.pet.support.floatdialog.PetFloatingItem
import com.hello.pet.support.floatdialog.PetFloatingViewDelegate
import com.hello.pet.support.floatdialog.PetFloatingViewManager
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.sp.SPHandle
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PetMonthCardBuyViewModule(container: ViewGroup, iPetFlowView: IPetFlowContext) :
    PetBaseViewModule(container, iPetFlowView) {

    var mPetMonthCard: ImageView? = null
    var cardCancelImg: ImageView? = null
    var mViewPager: ViewPager? = null

    var configData: PetBlockConfigDataResponse? = null
    private var userVipCardDisplayDto: UserVipCardDisplayDto? = null

    var mAdapter: PetMarketViewPagerAdapter? = null
    /**
     * Set by start once a task is scheduled and cleared wherever the timer is cancelled; while
     * true, start returns early so only one repeating task runs.
     */
    var isStart = false
    /**
     * Index of the selected page, written by pageChangeListener and read by the timer task to pick
     * the next page; reset to 0 together with the timer.
     */
    var currentPosition = 0
    /**
     * A cancelled java.util.Timer cannot schedule again, so every cancel here also sets this to
     * null and start creates a fresh one.
     */
    var timer: Timer? = null

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {

        }

        // Keeps currentPosition in step with swipes, so auto-advance continues from the page the
        // user chose.
        override fun onPageSelected(position: Int) {
            currentPosition = position
        }
    }


    override fun fetchModuleName(): String {
        return PetMonthCardBuyViewModule::class.java.simpleName
    }

    override fun fetchContentViewLayoutId(): Int {
        return R.layout.pet_month_card_buy_layout
    }

    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)
        // The big-window notice hides both views but leaves any running timer alone; the
        // small-window notice rebuilds through resetViewPager.
        if (petModuleData.dataType == "change_anchor_live_big_full_window_cat_come") {
            try {
                mViewPager?.visibility = View.GONE
                cardCancelImg?.visibility = View.GONE
            }catch (e:Exception){

            }
        } else if (petModuleData.dataType == "pet_live_month_card") {
            val data = petModuleData.data
            // A payload of another type leaves the stored value unchanged, but checkShouldShow
            // still runs.
            if (data is UserVipCardDisplayDto) {
                userVipCardDisplayDto = data
            }
            checkShouldShow()
        } else if (petModuleData.dataType == "change_anchor_live_small_full_window_cat_come") {
            resetViewPager()
        }
    }

    override fun resumeRefreshBlockData(
        blockData: Any?,
        dataType: PetRoomSubDataType
    ) {
    }

    override fun initView() {
        super.initView()
        mPetMonthCard = view.findViewById(R.id.pet_month_card_live_iv)
        cardCancelImg = view.findViewById(R.id.cardCancelImg)
        mViewPager = view.findViewById(R.id.pet_market_viewpager)

        // Closing sends a report and hides both views; the timer is not stopped, and a later
        // resetViewPager or refreshConfigData can show the views again.
        cardCancelImg?.clickWithTrigger {
            reportCancel()
            mViewPager?.visibility = View.GONE
            cardCancelImg?.visibility = View.GONE
        }
    }

    override fun realOnResume() {
        // The cached config lets checkShouldShow act at once; fetchConfigData replaces it when the
        // request succeeds and calls checkShouldShow again on the UI thread.
        configData = PetBlockDataManager.getInstance().configData
        fetchConfigData()
        checkShouldShow(true)
    }

    fun refreshConfigData() {
        var userId: String? = ""

        // Missing preferences or a missing key give an empty userId, which is still sent.
        userId = SPHandle.getNamed(
            context,
            "sp_miaowa_shareinfo"
        )?.getString("key_miaowa_id") ?: ""

        GlobalScope.launch {
            val req = BlockConfigDataRequest()

            req.userId = userId

            var res = PetLiveFeedNetClient.service.fetchBlockConfigData(req!!).awaitHiResponse()
            // On a failed response nothing is changed, so the previous config and views stay as
            // they were.
            if (res.isSuccess) {
                var config = res.data

                PetBlockDataManager.getInstance().refreshConfigData(config)

                configData = config
                userVipCardDisplayDto = config?.userVipCardDisplayDto
                PetRewardVideo.runOnUIThread {
                    mViewPager?.visibility = View.VISIBLE

                    // Clearing isStart and the timer first is what lets start schedule anew;
                    // without it start would return early while an old timer ran. start runs
                    // before the adapter is set, but its first tick comes 5000 ms later.
                    isStart = false
                    currentPosition = 0
                    timer?.cancel()
                    timer = null

                    start()

                    // Only an empty list hides the views; a null list gives a null size, fails
                    // this test and reaches the adapter branch.
                    if (configData?.activityEntranceList?.size == 0) {
                        mViewPager?.visibility = View.GONE
                        cardCancelImg?.visibility = View.GONE
                    } else {
                        mAdapter = PetMarketViewPagerAdapter(context, this@PetMonthCardBuyViewModule, configData?.activityEntranceList, mViewPager)
                        mViewPager?.adapter = mAdapter

                        // isCatSmallWindowStyle comes from the base module; false shows the
                        // carousel and any other value hides it.
                        if (isCatSmallWindowStyle == false) {

                            mViewPager?.visibility = View.VISIBLE
                            cardCancelImg?.visibility = View.VISIBLE
                        } else {
                            mViewPager?.visibility = View.GONE
                            cardCancelImg?.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the same request as refreshConfigData, but on success only hands control to
     * checkShouldShow instead of rebuilding the pager itself.
     */
    private fun fetchConfigData() {
        var userId = ""

        userId = SPHandle.getNamed(
            context,
            "sp_miaowa_shareinfo"
        )?.getString("key_miaowa_id") ?: ""

        GlobalScope.launch {
            val req = BlockConfigDataRequest()

            req.userId = userId

            var res = PetLiveFeedNetClient.service.fetchBlockConfigData(req!!).awaitHiResponse()
            if (res.isSuccess) {
                var config = res.data

                PetBlockDataManager.getInstance().refreshConfigData(config)

                configData = config
                userVipCardDisplayDto = config?.userVipCardDisplayDto
                PetRewardVideo.runOnUIThread {
                    checkShouldShow()
                }
            }
        }
    }

    /**
     * Resets all timer state so the next resume begins at page 0 with a new timer.
     */
    override fun realOnPause() {
        isStart = false
        currentPosition = 0
        timer?.cancel()
        timer = null
    }

    override fun onDestroyView() {
        isStart = false
        currentPosition = 0
        timer?.cancel()
        timer = null
    }

    /**
     * Reports the close tap; the response is awaited and discarded, so a failure does not affect
     * the views.
     */
    private fun reportCancel() {
        var userId = ""
        userId = SPHandle.getNamed(
            context,
            "sp_miaowa_shareinfo"
        )?.getString("key_miaowa_id") ?: ""
        var request =
            PetGeneralReportRequest()


        request.businessType = 29

        request.userId = userId
        var data: BlockRoomData? = fetchCurrentBlockData()
        // Null when there is no current block data.
        request.catHouseId =
            data?.catHouseId


        GlobalScope.launch {
            var reportDto = PetLiveFeedNetClient.service.reportPetGeneral(
                request
            ).awaitHiResponse()
        }
    }

    /**
     * Unlike refreshConfigData it does not reset isStart, so if a timer is already running start
     * returns and that timer keeps paging the new adapter. Any exception leaves the views in
     * whatever state they had reached.
     */
    private fun resetViewPager() {
        try {
            start()

            if (configData?.activityEntranceList?.size == 0) {
                mViewPager?.visibility = View.GONE
                cardCancelImg?.visibility = View.GONE
            } else {
                mAdapter = PetMarketViewPagerAdapter(
                    context,
                    this,
                    configData?.activityEntranceList,
                    mViewPager
                )
                mViewPager?.adapter = mAdapter

                // These unconditional calls are overridden by the branch below, which decides the
                // final state.
                mViewPager?.visibility = View.VISIBLE
                cardCancelImg?.visibility = View.VISIBLE

                if (isCatSmallWindowStyle == false) {
                    mViewPager?.visibility = View.VISIBLE
                    cardCancelImg?.visibility = View.VISIBLE
                } else {
                    mViewPager?.visibility = View.GONE
                    cardCancelImg?.visibility = View.GONE
                }
            }

            // The listener is registered once, so it is removed before being added again.
            mViewPager?.removeOnPageChangeListener(pageChangeListener)
            mViewPager?.addOnPageChangeListener(pageChangeListener)
        } catch (e: Exception) {

        }
    }

    /**
     * Each call builds a new PetFloatingItem and hands it to the manager, whose delegate callbacks
     * are how resume and month-card notices reach resetViewPager or hide the views.
     */
    fun checkShouldShow(isInResumt: Boolean = false) {
        var floatingItem = PetFloatingViewManager.getInstance()
        var item =  PetFloatingItem()
        item.name = "直播间底部运营位"
        item.level = 1001
        item.frame = Rect(291,594,351,670)
        item.delegate = object : PetFloatingViewDelegate {
            override fun verifySuccess(floatingItem: PetFloatingItem) {
                resetViewPager()
            }

            override fun verifyFail(floatingItem: PetFloatingItem) {
                mViewPager?.visibility = View.GONE
                cardCancelImg?.visibility = View.GONE
            }

        }
        floatingItem.addItem(item)
    }

    /**
     * Returns without scheduling when the list is null, has fewer than 2 entries, or a timer is
     * already running. Example: with 3 entries the first tick fires after 5000 ms and requests
     * page currentPosition + 1; onPageSelected then stores that page, so the next tick moves one
     * further.
     */
    fun start() {
        try {
            var itemSize =
                configData?.activityEntranceList ?: return

            if (itemSize.size < 2) {
                return
            }

            if (isStart) {
                return
            }
            isStart = true
            if (timer == null) {
                timer = Timer()
            }

            // Advance the pager to the next page every 5 seconds
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    try {

                        // TimerTask.run executes on the Timer's background thread, so the page
                        // change is posted to the UI thread.
                        PetRewardVideo.runOnUIThread {
                            try{
                                mViewPager?.setCurrentItem(currentPosition + 1, true)
                            }catch (e: Exception){

                            }
                        }
                    } catch (e: Exception) {

                    }
                }

            }, 5 * 1000, 5 * 1000 )
        } catch (e: Exception) {

        }
    }
}
