/*
 * Shows one crowdfunding block of the feed as a support page (applicant, map, tags, progress bar,
 * supporter avatars and a scrolling name strip) that can switch to a pay list of options. Data
 * arrives through refreshData, either from the current block or from blockDataService refreshes,
 * and refreshDataHandle rebuilds every section from the PetUserFundingDetail in a fixed order.
 * Paying goes from the pay list through a login guard to toPayOrder, then toPayPage hands a single
 * order to the pay component, whose result either opens the success page or rechecks whether the
 * target was reached. Two flags carry state across lifecycle calls: isShowPayPage reopens the pay
 * list after a login trip, and needRefresh skips one reload after the user opens an agreement or
 * apply-list page.
 */
package com.hello.pet.livefeed.fragment.block

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.amap.api.maps2d.CameraUpdate
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.model.BitmapDescriptor
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.MarkerOptions
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.adapter.PetBlockCrowdFundingAdapter
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.PetUserFundingDetail
import com.hello.pet.livefeed.feed.PetFeedManager
import com.hello.pet.livefeed.repo.model.PetBlockDynamicViewModel
import com.hello.pet.livefeed.repo.response.PayViewItemEntity
import com.hello.pet.livefeed.repo.response.PetBlockToPayOrderResp
import com.hello.pet.livefeed.utils.PetBlockUIHelper
import com.hello.pet.livefeed.utils.PetBlockUtils
import com.hello.pet.livefeed.widget.MutilsImage
import com.hello.pet.livefeed.widget.MyMapView
import com.hello.pet.livefeed.widget.RecyclerviewAtFunding
import com.hello.pet.support.ubt.PetRecTraceManager
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.vehicle.ui.utils.dp2px
import com.makeramen.roundedimageview.RoundedImageView
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The fragment keeps the marquee animator, the pay-list adapter, the last funding detail and block
 * data, and the strip's name index; onDestroyView clears them all through recycle.
 */
class PetCrowdFundingFragment : PetBaseBlockFragment() {

    /**
     * Scoped to this fragment, so the pay-info and pay-order queries share one view model instance
     * while the fragment lives.
     */
    internal val viewModel by lazy {
        ViewModelProvider(this)[PetBlockDynamicViewModel::class.java]
    }
    /**
     * Created once by supportDayAnimation and reused afterwards; onResume and onPause resume and
     * pause it.
     */
    private var mAnimator: ValueAnimator? = null
    var mPayListAdapter: PetBlockCrowdFundingAdapter? = null
    /**
     * Set before showPayPage runs and cleared inside its login guard, so it stays true only when
     * the user was sent to log in first; onResume then reopens the pay list through
     * continueHandle.
     */
    var isShowPayPage = false //是否展示的是支付列表页
    var mFundingDetail: PetUserFundingDetail? = null
    private var isHide = false
    /**
     * Next index into horseText for the name strip; supportDayHandle advances and wraps it.
     */
    private var mSupportIndex = 0
    private var mBlockRoomData: BlockRoomData? = null
    private lateinit var loginObserver: IAccountService.Observer
    /**
     * When false, the next onPause keeps the current view and the next onResume callback skips
     * refreshPageData once, then resets this to true.
     */
    private var needRefresh = true

    override fun getContentViewId(): Int {
        return R.layout.pet_crowd_funding_fragment
    }

    /**
     * Order matters: the map must get onCreate with the saved state before refreshData draws
     * markers on it, and the loading view stays up until refreshData either fills the page or
     * shows the no-network view.
     */
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        showLoadingView()

        mRootView.findViewById<MyMapView>(R.id.map_view)?.onCreate(savedInstanceState)

        refreshData(fetchCurrentBlockData())

        initListener()
    }

    private fun initListener() {
        // The flag is raised first so that, if showPayPage sends the user to log in, onResume
        // knows to reopen the pay list on return.
        mRootView.findViewById<Button>(R.id.btn_support)?.setOnClickListener {
            isShowPayPage = true
            showPayPage()
        }

        mRootView.findViewById<View>(R.id.include_pay_list)
            .findViewById<TextView>(R.id.tv_read_agree)?.setOnClickListener {
            mRootView.findViewById<View>(R.id.include_pay_list).findViewById<CheckBox>(R.id.cb_agree)
                ?.let {
                    it.isChecked = !it.isChecked
                }
        }

        mRootView.findViewById<View>(R.id.include_pay_list)
            .findViewById<Button>(R.id.btn_go_pay)?.setOnClickListener {
                // orders the selected option and pays it
                PetBlockUIHelper.runIfLoggedIn(context, PayListCreateOrderAction(this))
            }

        // See-more and know-more both open the same apply list through one merged click handler.
        val views = arrayOf<View>(
            mRootView.findViewById<View>(R.id.include_pay_list)
                .findViewById<Button>(R.id.btn_see_more),
            mRootView.findViewById<View>(R.id.include_pay_list)
                .findViewById<TextView>(R.id.tv_know_more)
        )
        PetBlockUtils.mergeClick(*views) {
            context?.let {
                // Leaving for the apply list must not reset the page on return, so the next pause
                // and resume skip their reload.
                needRefresh = false
                PetBlockUIHelper.openCatHouseApplyList(it)
            }
        }

        mRootView.findViewById<View>(R.id.include_pay_list)
            .findViewById<TextView>(R.id.tv_user_agreement)?.setOnClickListener {
                if (context != null) {
                    // Same one-shot reload skip as the apply list, for the user agreement web
                    // page.
                    needRefresh = false
                    val linkUrl =
                        "https://m.example/mf/spa/u_nyajbn/latest/MA2303134012569897978038385.html?activityCode=MA2303134012569897978038385"
                    WebStarter.from(context).url(linkUrl).start()
                }
            }

        mRootView.findViewById<View>(R.id.include_pay_list)
            .findViewById<TextView>(R.id.tv_privacy_policy)?.setOnClickListener {
                if (context != null) {
                    // Same one-shot reload skip, for the privacy policy web page.
                    needRefresh = false
                    val linkUrl =
                        "https://m.example/mf/spa/u_nykxdz/latest/MA2301123834000894560569511.html?activityCode=MA2301123834000894560569511&citycode=021&adcode=021"
                    WebStarter.from(context).url(linkUrl).start()
                }
            }
    }

    /**
     * Looks up the payable order for a trade order id; on success the response goes straight to
     * the pay component, on failure the server message is shown, or a generic network message when
     * it is null.
     */
    fun toPayOrder(tradeOrderId: String?) {
        viewModel?.queryToPayOrder(tradeOrderId) { b, s, data ->
            if (b) {
                Logger.debugWithTag("", "funding-->toPayOrder data = $data")
                toPayPage(data)
            } else {
                toast(s ?: "网络开小差，请稍后再试")
            }
        }
    }

    /**
     * Builds a pay request with exactly one order entry whose amount equals the total pay money,
     * and does nothing when the response is missing or the fragment is detached; every field goes
     * through a string template, so a null field turns into the text "null".
     */
    private fun toPayPage(b: PetBlockToPayOrderResp?) {
        if (b == null || context == null) {
            return
        }
        val model = AllPayCoreModel()
        model.businessType = "${b.businessType}"
        model.businessScene = "${b.businessScene}"

        val list = ArrayList<OrderInfoBean>()
        val bean = OrderInfoBean()
        bean.businessType = "${b.businessType}"
        bean.orderId = "${b.tradeOrderId}"
        bean.guid = "${b.payNo}"
        bean.type = "1"
        bean.amount = "${b.payPrice}"
        list.add(bean)
        model.orderInfoBean = list
        model.payMoney = "${b.payPrice}"

        HelloAllPay.pay(
            mActivity, model,
            object : AggregateResultListener {
                // The success page shows the currently selected pay option's coin quantity and sku
                // name; if no option is selected, the return@let skips opening it.
                override fun onSuccess() {
                    Logger.debugWithTag("", "funding--> success")
                    context?.let {
                        val selectIndex =
                            mPayListAdapter?.getSelectedIndex() ?: return@let
                        val selectData = mPayListAdapter?.dataList?.get(selectIndex)

                        PetBlockUIHelper.openPaySuccess(
                            it, mFundingDetail?.id, mFundingDetail?.name,
                            "${b.payPrice}", "${selectData?.coinQuantity}",
                            selectData?.paySkuName, true,
                            PetBlockUtils.getMiaowaNickname(it)
                        )
                    }
                }

                override fun onFail(code: Int, result: String?) {
                    Logger.debugWithTag("", "funding--> code=$code result=$result")
                    // Code -1003 ends the flow without any message; any other failure refreshes
                    // the block first, because the target may have been reached while paying, and
                    // only shows the failure text when it has not.
                    if (code != -1003) {
                        checkFundingStatus({
                            fundingFinished(it)
                        }, {
                            result?.let { message -> toast(message) }
                        })
                    }
                }
            })
    }

    fun showPayPage() {
        PetBlockUIHelper.runIfLoggedIn(context) {
            isShowPayPage = false
            viewModel?.queryPayInfo(mFundingDetail?.id) { success, _, data ->
                if (success) {
                    initRecycle(data?.payViewItemList)
                    showPayList()
                }
            }
        }
    }

    /**
     * Re-fetches the block through blockDataService and calls exactly one of the two callbacks;
     * both default to doing nothing.
     */
    fun checkFundingStatus(
        finish: ((BlockRoomData?) -> Unit) = {},
        noFinish: ((BlockRoomData?) -> Unit) = {}
    ) {
        // Funding counts as finished when the target minus the current number is zero or less,
        // e.g. target 90 and current 90 give 0, so finish runs; a missing fundingDetail always
        // goes to noFinish.
        blockDataService?.refresh(mBlockRoomData, 1) { _, data ->
            val fundingDetail = data?.fundingDetail
            // 剩余天数不大于0视为众筹已达成
            if (fundingDetail != null &&
                fundingDetail.crowdFundingTargetNum - fundingDetail.crowdFundingNum <= 0
            ) {
                finish(data)
            } else {
                noFinish(data)
            }
        }
    }

    /**
     * Switches to the pay list in its finished form: the pay and know-more actions are hidden,
     * only see-more stays, the bar is pinned at 100 without a thumb, and every option's status is
     * cleared so none looks selected.
     */
    fun fundingFinished(data: BlockRoomData?) {
        showPayList()

        mRootView.findViewById<View>(R.id.include_pay_list).findViewById<TextView>(R.id.tv_know_more)
            .visibility = View.GONE
        mRootView.findViewById<View>(R.id.include_pay_list).findViewById<Button>(R.id.btn_go_pay)
            .visibility = View.GONE
        mRootView.findViewById<View>(R.id.include_pay_list).findViewById<Button>(R.id.btn_see_more)
            .visibility = View.VISIBLE

        mRootView.findViewById<TextView>(R.id.tv_top_title)?.setText("该猫屋支持已达成")

        mRootView.findViewById<TextView>(R.id.tv_differ_day).text = "已达成"
        mRootView.findViewById<SeekBar>(R.id.seek_bar).progress = 100
        mRootView.findViewById<SeekBar>(R.id.seek_bar).thumb = null
        mRootView.findViewById<TextView>(R.id.tv_support_text)
            .setText(data?.fundingDetail?.supportText)

        mPayListAdapter?.dataList?.forEach {
            it.status = false
        }
        mPayListAdapter?.notifyDataSetChanged()
    }

    fun showPayList() {
        // Launched on the main dispatcher so that calls from pay or network callbacks can touch
        // views; the list container is set to alpha 0 first and then fades to 1 over 500 ms.
        lifecycleScope.launch(Dispatchers.Main) {
            mRootView.findViewById<LinearLayout>(R.id.ll_view1).alpha = 0F
            //支付列表页面
            ValueAnimator.ofFloat(0F, 1F)?.apply {
                addUpdateListener {
                    mRootView.findViewById<LinearLayout>(R.id.ll_view1).alpha =
                        it.animatedValue as Float
                }
                duration = 500
                interpolator = LinearInterpolator()
            }?.start()

            mRootView.findViewById<TextView>(R.id.tv_top_title)?.setText("部署要确保3只猫90天不挨饿哦")
            mRootView.findViewById<View>(R.id.include_pay_list)?.visibility = View.VISIBLE
            mRootView.findViewById<Button>(R.id.btn_support)?.visibility = View.GONE
            mRootView.findViewById<LinearLayout>(R.id.ll_tags)?.visibility = View.GONE
            mRootView.findViewById<ConstraintLayout>(R.id.cl_map_view)?.visibility = View.GONE
            mRootView.findViewById<LinearLayout>(R.id.ll_support_day)?.visibility = View.GONE
        }
    }

    /**
     * Inverse of showPayList; it also restores the pay-list buttons that fundingFinished hid, so a
     * later pay list starts from its normal state.
     */
    private fun showSupportPage() {
        //支持页面
        mRootView.findViewById<TextView>(R.id.tv_top_title)?.setText("一起支持参与新猫屋建设!")
        mRootView.findViewById<View>(R.id.include_pay_list)?.visibility = View.GONE
        mRootView.findViewById<Button>(R.id.btn_support)?.visibility = View.VISIBLE
        mRootView.findViewById<LinearLayout>(R.id.ll_tags)?.visibility = View.VISIBLE
        mRootView.findViewById<ConstraintLayout>(R.id.cl_map_view)?.visibility = View.VISIBLE
        mRootView.findViewById<LinearLayout>(R.id.ll_support_day)?.visibility = View.VISIBLE
        mRootView.findViewById<SeekBar>(R.id.seek_bar).thumb =
            context?.let {
                ContextCompat.getDrawable(
                    it,
                    R.drawable.pet_block_crowd_funding_thumb_bg
                )
            }

        //列表页面都没有的内容赋默认值
        mRootView.findViewById<View>(R.id.include_pay_list).findViewById<TextView>(R.id.tv_know_more)
            .visibility = View.VISIBLE
        mRootView.findViewById<View>(R.id.include_pay_list).findViewById<Button>(R.id.btn_go_pay)
            .visibility = View.VISIBLE
        mRootView.findViewById<View>(R.id.include_pay_list).findViewById<Button>(R.id.btn_see_more)
            .visibility = View.GONE
    }

    /**
     * Builds the pay-option grid; an empty or null list shows a toast and leaves the previous
     * adapter in place.
     */
    fun initRecycle(dataList: ArrayList<PayViewItemEntity>?) {
        if (dataList.isNullOrEmpty()) {
            toast("支付列表为空")
            return
        }
        if (context == null) {
            return
        }

        // The new adapter is stored before adapterSelectDefault runs, because that method selects
        // through mPayListAdapter.
        val adapter = PetBlockCrowdFundingAdapter(context!!, dataList)
        mPayListAdapter = adapter

        //支付列表数据赋值
        adapterSelectDefault(dataList)
        // Two columns, so more than 6 options means more than 3 rows.
        val gridLayoutManager = GridLayoutManager(context, 2)
        mRootView.findViewById<View>(R.id.include_pay_list)
            .findViewById<RecyclerviewAtFunding>(R.id.rv_pay_list).layoutManager =
            gridLayoutManager

        mRootView.findViewById<View>(R.id.include_pay_list)
            .findViewById<RecyclerviewAtFunding>(R.id.rv_pay_list).adapter = adapter

        mPayListAdapter?.setOnItemClickListener(object :
            PetBlockCrowdFundingAdapter.OnItemClickListener {
            // selectItem handles the single-choice state inside the adapter; the full notify
            // redraws both the old and the new selection.
            override fun onItemClick(position: Int) {
                mPayListAdapter?.selectItem(position)
                mPayListAdapter?.notifyDataSetChanged()
            }
        })

        mRootView.findViewById<View>(R.id.include_pay_list)
            .findViewById<RecyclerviewAtFunding>(R.id.rv_pay_list).viewTreeObserver.addOnGlobalLayoutListener {
                if (dataList.size > 6) {
                    val firstItemView = gridLayoutManager.findViewByPosition(0)
                    if (firstItemView != null) {
                        // Posted so the first item's height is read after it has been measured.
                        firstItemView.post {
                            mRootView.findViewById<View>(R.id.include_pay_list)
                                .findViewById<RecyclerviewAtFunding>(R.id.rv_pay_list).setScroll(true)
                            val height = (firstItemView.height + 10.dp2px()) * 3
                            val layoutParams =
                                mRootView.findViewById<View>(R.id.include_pay_list)
                                    .findViewById<RecyclerviewAtFunding>(R.id.rv_pay_list).layoutParams
                            layoutParams.height = height
                            mRootView.findViewById<View>(R.id.include_pay_list)
                                .findViewById<RecyclerviewAtFunding>(R.id.rv_pay_list).layoutParams =
                                layoutParams
                        }
                    }
                } else {
                    mRootView.findViewById<View>(R.id.include_pay_list)
                        .findViewById<RecyclerviewAtFunding>(R.id.rv_pay_list).setScroll(false)
                }
            }
    }

    /**
     * Preselects the first option whose status is true; the return leaves the whole method, so
     * later true entries are ignored, and with no true entry nothing is selected.
     */
    private fun adapterSelectDefault(dataList: ArrayList<PayViewItemEntity>?) {
        dataList?.forEachIndexed { index, payViewItemEntity ->
            if (payViewItemEntity.status == true) {
                mPayListAdapter?.selectItem(index)
                return
            }
        }
    }

    /**
     * The block data is stored even when it has no funding detail, so later refreshes and
     * checkFundingStatus still have something to pass to the data service.
     */
    override fun refreshData(blockRoomData: BlockRoomData?) {
        mBlockRoomData = blockRoomData

        val fundingDetail = blockRoomData?.fundingDetail
        if (fundingDetail != null) {
            // A block without fundingDetail shows the no-network view instead of an empty page.
            refreshDataHandle(fundingDetail)
        } else {
            errorDataHandle()
        }
    }

    /**
     * Every refresh resets to the support layout before filling it, so a refresh that arrives
     * while the pay list is open brings back the support page.
     */
    private fun refreshDataHandle(fundingDetail: PetUserFundingDetail) {
        Logger.debugWithTag("", "funding--> $fundingDetail")

        hideLoadingView()
        hideNoNetView()

        showSupportPage()

        // Stored before anything else can use it, because showPayPage queries pay info with this
        // id and the success page reads its id and name.
        mFundingDetail = fundingDetail

        //众筹人信息
        applyInfoHandle(fundingDetail)

        //地图信息
        mapViewHandle(fundingDetail)

        //tag标签
        tagHandle(fundingDetail)

        //地址
        mRootView.findViewById<TextView>(R.id.tv_location)?.setText(fundingDetail.name)

        //支持人头像
        supportDetails(fundingDetail)

        //众筹进度
        seekBarHandle(fundingDetail)

        //众筹信息
        mRootView.findViewById<TextView>(R.id.tv_support_text)?.setText(fundingDetail.supportText)

        //跑马灯
        supportDayAnimation(fundingDetail)
    }

    private fun errorDataHandle() {
        //错误数据处理
        hideLoadingView()

        showNoNetView()
    }

    /**
     * Retries by reloading the block from the data service; the result comes back through
     * refreshData.
     */
    override fun noNetRetry() {
        showLoadingView()
        hideNoNetView()
        refreshPageData()
    }

    /**
     * The avatar load is skipped when detached, but the name is set either way.
     */
    private fun applyInfoHandle(fundingDetail: PetUserFundingDetail) {
        if (context != null) {
            Glide.with(context!!).load(fundingDetail.applyUserDetail?.avatar).dontAnimate()
                .into(mRootView.findViewById<RoundedImageView>(R.id.iv_avatar))
        }
        mRootView.findViewById<TextView>(R.id.tv_apply_name)
            ?.setText(fundingDetail.applyUserDetail?.userName)
    }

    /**
     * Draws one marker built from an inflated layout and centres the map on it at zoom 13 with
     * gestures and zoom controls off, so the map only works as a picture; nothing is drawn when
     * the fragment is detached.
     */
    private fun mapViewHandle(fundingDetail: PetUserFundingDetail) {
        if (context != null) {

            val latLng =
                LatLng(fundingDetail.latitude, fundingDetail.longitude)
            val marker =
                LayoutInflater.from(context)
                    .inflate(R.layout.pet_funding_location_icon_layout, null)

            marker.findViewById<TextView>(R.id.tv_location_name)
                .setText(
                    if (fundingDetail.name.length > 17
                    ) {
                        fundingDetail.name.substring(0, 17) + "..."
                    } else {
                        fundingDetail.name
                    }
                )
            marker.findViewById<TextView>(R.id.tv_location_detail)
                .setText(
                    if (fundingDetail.address.length > 12
                    ) {
                        fundingDetail.address.substring(0, 12) + "..."
                    } else {
                        fundingDetail.address
                    }
                )

            // fromView renders the inflated layout into the marker bitmap, so the texts must be
            // set before this call.
            val icon: BitmapDescriptor = BitmapDescriptorFactory.fromView(marker)
            val option = MarkerOptions().`position`(latLng).icon(icon)
            mRootView.findViewById<MyMapView>(R.id.map_view)?.map?.addMarker(option)
            //构造CameraUpdate对象
            val mapStatusUpdate: CameraUpdate =
                CameraUpdateFactory.newLatLngZoom(
                    latLng,
                    13f
                )
            //改变地图状态
            mRootView.findViewById<MyMapView>(R.id.map_view)?.map?.moveCamera(mapStatusUpdate)

            //禁止手势
            mRootView.findViewById<MyMapView>(R.id.map_view)?.map?.uiSettings?.isZoomControlsEnabled =
                false
            mRootView.findViewById<MyMapView>(R.id.map_view)?.map?.uiSettings?.setAllGesturesEnabled(
                false
            )
        }
    }

    /**
     * The bar is display-only: input is disabled, the range is 0 to 100, and toInt cuts off the
     * fraction, e.g. 45.9 percent shows as 45.
     */
    private fun seekBarHandle(fundingDetail: PetUserFundingDetail) {
        mRootView.findViewById<SeekBar>(R.id.seek_bar).isEnabled = false
        mRootView.findViewById<SeekBar>(R.id.seek_bar).max = 100
        mRootView.findViewById<SeekBar>(R.id.seek_bar).progress =
            fundingDetail.crowdPercentage.toInt()
        // The gap between target and current number is shown as the remaining day count; zero or
        // less means reached.
        val differDay = fundingDetail.crowdFundingTargetNum - fundingDetail.crowdFundingNum
        if (differDay > 0) {
            mRootView.findViewById<SeekBar>(R.id.seek_bar).thumb =
                context?.let {
                    ContextCompat.getDrawable(
                        it,
                        R.drawable.pet_block_crowd_funding_thumb_bg
                    )
                }
            try {
                // 保留两位小数并去掉末尾的0
                val formattedNumber = "%.2f".format(differDay)
                val differDay1 = BigDecimal(formattedNumber).stripTrailingZeros().toPlainString()
                mRootView.findViewById<TextView>(R.id.tv_differ_day).text = "还差${differDay1}天"
            } catch (e: Exception) {
                mRootView.findViewById<TextView>(R.id.tv_differ_day).text = "还差${differDay}天"
            }
        } else {
            mRootView.findViewById<SeekBar>(R.id.seek_bar).thumb = null
            mRootView.findViewById<TextView>(R.id.tv_differ_day).text = "已达成"
        }
    }

    /**
     * Takes the supporters from the end of the list backwards, at most 6, so the last entries come
     * first.
     */
    private fun supportDetails(fundingDetail: PetUserFundingDetail) {
        val list = ArrayList<String>()
        fundingDetail.supportDetails?.reversed()?.toList()?.take(6)?.forEach {
            list.add(it.avatar)
        }

        val count = 6
        mRootView.findViewById<MutilsImage>(R.id.mutils_image).addViews(list, count)
    }

    /**
     * All four tag views are hidden first, so tags from an earlier refresh do not stay visible;
     * the first four tags are then filled in order and any further tags are ignored.
     */
    private fun tagHandle(fundingDetail: PetUserFundingDetail) {
        if (fundingDetail.tags.isNullOrEmpty()) {
            mRootView.findViewById<LinearLayout>(R.id.ll_tags).visibility = View.GONE
        } else {
            mRootView.findViewById<LinearLayout>(R.id.ll_tags).visibility = View.VISIBLE
            mRootView.findViewById<TextView>(R.id.tv_tag1).visibility = View.GONE
            mRootView.findViewById<TextView>(R.id.tv_tag2).visibility = View.GONE
            mRootView.findViewById<TextView>(R.id.tv_tag3).visibility = View.GONE
            mRootView.findViewById<TextView>(R.id.tv_tag4).visibility = View.GONE
            fundingDetail.tags?.forEachIndexed { index, s ->
                when (index) {
                    0 -> {
                        mRootView.findViewById<TextView>(R.id.tv_tag1).setText(s)
                        mRootView.findViewById<TextView>(R.id.tv_tag1).visibility = View.VISIBLE
                        // Ends only this element's step, like continue, and moves on to the next
                        // tag.
                        return@forEachIndexed
                    }

                    1 -> {
                        mRootView.findViewById<TextView>(R.id.tv_tag2).setText(s)
                        mRootView.findViewById<TextView>(R.id.tv_tag2).visibility = View.VISIBLE
                        return@forEachIndexed
                    }

                    2 -> {
                        mRootView.findViewById<TextView>(R.id.tv_tag3).setText(s)
                        mRootView.findViewById<TextView>(R.id.tv_tag3).visibility = View.VISIBLE
                        return@forEachIndexed
                    }

                    3 -> {
                        mRootView.findViewById<TextView>(R.id.tv_tag4).setText(s)
                        mRootView.findViewById<TextView>(R.id.tv_tag4).visibility = View.VISIBLE
                        return@forEachIndexed
                    }

                    else -> {

                    }
                }
            }
        }
    }

    /**
     * Runs a strip of supporter names that slides across the screen; without horseText the strip
     * is hidden and no animator is created.
     */
    private fun supportDayAnimation(fundingDetail: PetUserFundingDetail) {
        if (fundingDetail.horseText.isNullOrEmpty()) {
            mRootView.findViewById<LinearLayout>(R.id.ll_support_day).visibility = View.GONE
            return
        }
        // The two nested posts make the reads wait until layout has run, so the top and bottom
        // values are real.
        mRootView.findViewById<LinearLayout>(R.id.ll_bottom_view)?.post {
            val bottomViewTop = mRootView.findViewById<LinearLayout>(R.id.ll_bottom_view).top

            mRootView.findViewById<LinearLayout>(R.id.ll_support_day)?.post {
                val supportDayTop = mRootView.findViewById<LinearLayout>(R.id.ll_support_day).top
                // A tag's bottom inside the strip plus the strip's top gives its bottom in the
                // parent; a missing tag view counts as 0.
                val supportTag1 =
                    mRootView.findViewById<View>(R.id.include_support_tag1)?.bottom?.plus(
                        supportDayTop
                    ) ?: 0
                val supportTag2 =
                    mRootView.findViewById<View>(R.id.include_support_tag2)?.bottom?.plus(
                        supportDayTop
                    ) ?: 0
                val supportTag3 =
                    mRootView.findViewById<View>(R.id.include_support_tag3)?.bottom?.plus(
                        supportDayTop
                    ) ?: 0
                Logger.debugWithTag(
                    "",
                    "funding--> bottomViewTop=$bottomViewTop supportTag1=$supportTag1 supportTag2=$supportTag2 supportTag3=$supportTag3"
                )
                // Each tag stays visible only when it ends at or above the bottom view's top, so
                // tags that would overlap the bottom view are hidden before names are filled.
                if (bottomViewTop >= supportTag1) {
                    mRootView.findViewById<View>(R.id.include_support_tag1).visibility = View.VISIBLE
                } else {
                    mRootView.findViewById<View>(R.id.include_support_tag1)?.visibility = View.GONE
                }
                if (bottomViewTop >= supportTag2) {
                    mRootView.findViewById<View>(R.id.include_support_tag2).visibility = View.VISIBLE
                } else {
                    mRootView.findViewById<View>(R.id.include_support_tag2).visibility = View.GONE
                }
                if (bottomViewTop >= supportTag3) {
                    mRootView.findViewById<View>(R.id.include_support_tag3).visibility = View.VISIBLE
                } else {
                    mRootView.findViewById<View>(R.id.include_support_tag3)?.visibility = View.GONE
                }

                // Fills the visible tags starting from the first name; the returned index is where
                // the next repeat continues.
                mSupportIndex = supportDayHandle(fundingDetail, 0)

                mRootView.findViewById<LinearLayout>(R.id.ll_support_day)?.alpha = 1F

                //创建属性动画对象
                if (context == null) {
                    return@post
                }
                val screenWidth = ScreenUtils.getScreenWidth(context!!)
                // The animator is built only once, so later refreshes reuse it with its first
                // width and its first fundingDetail, and start is only called here.
                if (mAnimator == null) {
                    // Moves the strip's x from the screen width to minus its own width, sliding it
                    // fully in from the right and out to the left every 5 seconds, forever.
                    mAnimator =
                        ValueAnimator.ofInt(
                            screenWidth,
                            -(mRootView.findViewById<LinearLayout>(R.id.ll_support_day)?.width
                                ?: 0)
                        )?.apply {
                            addUpdateListener {
                                val animatedValue = it.animatedValue as Int
                                mRootView.findViewById<LinearLayout>(R.id.ll_support_day)?.x =
                                    animatedValue.toFloat()
                            }
                            addListener(object : Animator.AnimatorListener {
                                override fun onAnimationStart(animation: Animator) {
                                }

                                override fun onAnimationEnd(animation: Animator) {
                                }

                                override fun onAnimationCancel(animation: Animator) {
                                }

                                // Each restart shows the next names, so the strip carries new
                                // names on every pass.
                                override fun onAnimationRepeat(animation: Animator) {
                                    Logger.debugWithTag(
                                        "",
                                        "funding--> repeat = $animation"
                                    )
                                    supportDayHandle(fundingDetail, mSupportIndex)
                                }
                            })
                            this.duration = 5000
                            repeatMode = ValueAnimator.RESTART
                            repeatCount = ValueAnimator.INFINITE
                            interpolator = LinearInterpolator()
                        }
                    if (mAnimator?.isRunning == false) {
                        mAnimator?.start()
                    }
                }
            }
        }
    }

    /**
     * Gives each visible tag, in order 1 to 3, the next name, wrapping to the start of the list
     * and returning the index after the last name used. E.g. with 5 names and 3 visible tags, a
     * call from 0 shows names 0, 1, 2 and returns 3; the next call shows 3, 4, 0 and leaves 1.
     */
    private fun supportDayHandle(
        fundingDetail: PetUserFundingDetail,
        supportIndex: Int
    ): Int {
        mSupportIndex = supportIndex
        if (!fundingDetail.horseText.isNullOrEmpty()) {
            if (mRootView.findViewById<View>(R.id.include_support_tag1).visibility == View.VISIBLE) {
                if (mSupportIndex >= (fundingDetail.horseText?.size ?: 0)) {
                    mSupportIndex = 0
                }
                val nickname = fundingDetail.horseText?.get(mSupportIndex)
                mRootView.findViewById<View>(R.id.include_support_tag1)
                    .findViewById<TextView>(R.id.tv_name)?.text = nickname
                mSupportIndex++
            }
            if (mRootView.findViewById<View>(R.id.include_support_tag2).visibility == View.VISIBLE) {
                if (mSupportIndex >= (fundingDetail.horseText?.size ?: 0)) {
                    mSupportIndex = 0
                }
                val nickname = fundingDetail.horseText?.get(mSupportIndex)

                mRootView.findViewById<View>(R.id.include_support_tag2)
                    .findViewById<TextView>(R.id.tv_name)?.text = nickname
                mSupportIndex++
            }
            if (mRootView.findViewById<View>(R.id.include_support_tag3).visibility == View.VISIBLE) {
                if (mSupportIndex >= (fundingDetail.horseText?.size ?: 0)) {
                    mSupportIndex = 0
                }
                val nickname = fundingDetail.horseText?.get(mSupportIndex)
                mRootView.findViewById<View>(R.id.include_support_tag3)
                    .findViewById<TextView>(R.id.tv_name)?.text = nickname
                mSupportIndex++
            }
        }
        return mSupportIndex
    }

    private fun avatorhandle() {
        val list = ArrayList<String>()
        list.add("https://t7.baidu.com/it/u=4256280520,1252070511&fm=193&f=GIF")
        list.add("https://t7.baidu.com/it/u=3790649070,1089002020&fm=193&f=GIF")
        list.add("https://t7.baidu.com/it/u=3632012520,3010336236&fm=193&f=GIF")
        list.add("https://t7.baidu.com/it/u=3632012520,3010336236&fm=193&f=GIF")
        mRootView.findViewById<MutilsImage>(R.id.mutils_image).addViews(list, 6)
    }

    override fun onResume() {
        super.onResume()
        // Only the block at the current feed position resumes its map, animation and tracking.
        if (!isCurrentBlockPosition()) {
            return
        }
        // Removes the marker drawn by mapViewHandle; it comes back only when a later refresh
        // reaches mapViewHandle again.
        mRootView.findViewById<MyMapView>(R.id.map_view)?.map?.clear()
        mRootView.findViewById<MyMapView>(R.id.map_view)?.onResume()
        if (mAnimator != null) {
            mAnimator?.resume()
        }
        // A pending pay request after a login trip skips the sub-data load and reopens the pay
        // list instead.
        if (isShowPayPage) {
            continueHandle()

            fetchCurrentBlockData()?.let {
                PetRecTraceManager.getRecTraceManager(mAdSource)
                    ?.liveTrackInOutInfo(
                        it.type.toString(),
                        position ?: 0,
                        businessId = it.businessId,
                        hashMap = HashMap<String, String>().apply {
                            put("extra_info", it.extra_info ?: "")
                        }
                    )
            }
        } else {
            blockDataService?.let { dataService ->
                dataService.loadRoomSubData(fetchCurrentBlockData()) { r, d ->
                    if (d is BlockRoomData) {
                        PetRecTraceManager.getRecTraceManager(mAdSource)
                            ?.liveTrackInOutInfo(
                                d.type.toString(),
                                position ?: 0,
                                businessId = d.businessId,
                                hashMap = HashMap<String, String>().apply {
                                    put("extra_info", d.extra_info ?: "")
                                }
                            )
                        if (isCurrentBlockPosition()) {
                            if (currentTabPosition == 1 && position == 0) {
                                firstLoadPageFinish()
                            }
                        }
                    }
                    if (needRefresh) {
                        refreshPageData()
                    } else {
                        needRefresh = true
                    }
                }
            }
        }
        // Passing a null first argument together with this block's cat house id to the feed's
        // media recorder.
        PetFeedManager.getInstance()
            .switchMediaRecorder(null, fetchCurrentBlockData()?.catHouseId)
    }

    /**
     * The refresh callback may arrive off the main thread, so refreshData is moved onto the main
     * dispatcher before it touches views.
     */
    fun refreshPageData() {
        blockDataService?.let {
            it.refresh(
                mBlockRoomData,
                callback = { _, data ->
                    lifecycleScope.launch(Dispatchers.Main) {
                        refreshData(data)
                    }
                })
        }
    }

    override fun onPause() {
        super.onPause()
        mRootView.findViewById<MyMapView>(R.id.map_view)?.onPause()
        if (mAnimator != null) {
            mAnimator?.pause()
        }
        fetchCurrentBlockData()?.let {
            PetRecTraceManager.getRecTraceManager(mAdSource)
                ?.liveTrackOutView(
                    it.type.toString(), position ?: 0,
                    businessId = it.businessId
                )
        }
        // Redraws from the current block data when leaving, unless the user is only going to an
        // agreement or apply-list page.
        if (needRefresh) {
            refreshData(fetchCurrentBlockData())
        }
    }

    /**
     * loginObserver is lateinit and set in onViewCreated, which runs before this; recycle then
     * clears the fields so a new view starts with no adapter, animator or index.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        accountService?.unregisterObserver(loginObserver)
        mRootView.findViewById<MyMapView>(R.id.map_view)?.onMyDestroy()
        recycle()
    }

    private fun recycle() {
        mFundingDetail = null
        mPayListAdapter = null
        mSupportIndex = 0
        mBlockRoomData = null
        mAnimator = null
        needRefresh = true
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mRootView.findViewById<MyMapView>(R.id.map_view)?.onLowMemory()
    }

    /**
     * Any exception from the map while saving state is swallowed, so saving the fragment's own
     * state is not cut short.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        try {
            mRootView.findViewById<MyMapView>(R.id.map_view)?.onSaveInstanceState(outState)
        } catch (e: Exception) {
        }
    }

    companion object {
        /**
         * The block data goes into the mData field; the Bundle set as arguments stays empty.
         */
        fun newInstance(data: Map<String, Any?>): PetCrowdFundingFragment {
            val fragment = PetCrowdFundingFragment()
            val args = Bundle()
            fragment.arguments = args
            fragment.mData = data
            return fragment
        }
    }

    /**
     * Reopens the pay list only when checkLogin returns true; the 800 ms wait runs on the IO
     * dispatcher and showPayPage is then called back on the main thread.
     */
    private fun continueHandle() {
        if (PetBlockUIHelper.checkLogin() == true) {
            lifecycleScope.launch(Dispatchers.IO) {
                delay(800)
                withContext(Dispatchers.Main) {
                    showPayPage()
                }
            }
        }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        Logger.debugWithTag("block信息流", "PetPictureFragment---onFragmentHide")
        isHide = true
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        Logger.debugWithTag("block信息流", "PetPictureFragment---onFragmentShow")
        isHide = false
    }

    override fun onTopTagShowStatusChange(show: Boolean) {
        super.onTopTagShowStatusChange(show)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here and unregistered in onDestroyView. A cancelled or failed login clears
        // isShowPayPage, so onResume does not reopen the pay list; login and logout both reload
        // the room list.
        loginObserver = object : IAccountService.Observer {
            override fun onLoginCancel() {
                isShowPayPage = false
            }

            override fun onLoginFailure() {
                isShowPayPage = false
            }

            override fun onLoginSuccess() {
                Logger.debugWithTag("funding", "funding-->登录成功--推荐")
                blockDataService?.loadRoomList(requireContext())
            }

            override fun onLogout() {
                blockDataService?.loadRoomList(requireContext())
                Logger.debugWithTag("funding", "funding-->退出登录--推荐")
            }
        }
        accountService?.registerObserver(loginObserver)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
