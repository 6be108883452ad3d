/*
 * Base for feed-block view modules. The constructor copies context, activity, root view, position,
 * tab index, ad source and data service from an IPetFlowContext, then inflates the subclass layout
 * into the container. Later lookups such as current block data or current position go back to the
 * flow context on every call instead of being cached. Window-style and guard-page flags are set by
 * onReceiveNotifyData, while notifyData sends updates outward through a listener bound with
 * bindUpdateControl.
 */
package com.hello.pet.livefeed.base.module

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.dataservice.IBlockDataService
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.ui.widget.HMUIToast

abstract class PetBaseViewModule : IPetViewModule {
    /**
     * Assigned by initView during construction, so it is set before any other member runs.
     */
    lateinit var view: View
        protected set
    var container: ViewGroup
    var iPetFlowView: IPetFlowContext
    protected val MODULE_TAG: String = "module_tag"
    var context: Context? = null
        protected set
    var activity: Activity? = null
        protected set
    protected var mRootView: FrameLayout
    var position: Int = 0
    protected var tabIndex: Int? = null
    protected var mAdSource: String? = null
    protected var blockDataService: IBlockDataService? = null
    /**
     * Only ever switched to true, by a notify with type current_page_is_guard_live.
     */
    var isGuardLivePage: Boolean? = false//守护直播页面标识
        protected set
    /**
     * Set true by the big-full-window notify and false by the small-full-window one.
     */
    var isCatSmallWindowStyle: Boolean? = false//是否是小风格布局
        protected set
    private var iPetUpdateBlockData: IPetUpdateBlockDataListener? = null


    /**
     * initView runs last, after the flow-context values are copied; as an open call from the base
     * constructor it executes before subclass property initializers, so overrides of initView and
     * fetchContentViewLayoutId must not rely on subclass fields.
     */
    constructor(container: ViewGroup, iPetFlowView: IPetFlowContext) {
        this.container = container
        this.iPetFlowView = iPetFlowView
        context = iPetFlowView!!.fetchContext()
        activity = iPetFlowView!!.fetchActivity()
        mRootView = iPetFlowView!!.fetchRootView()
        position = iPetFlowView!!.fetchBlockPosition()
        tabIndex = iPetFlowView!!.fetchTabIndex()
        mAdSource = iPetFlowView!!.fetchAdSource()
        blockDataService = iPetFlowView!!.fetchBlockDataService()
        initView()
    }


    /**
     * Until this is called, notifyData does nothing.
     */
    fun bindUpdateControl(iPetUpdateBlockData: IPetUpdateBlockDataListener) {
        this.iPetUpdateBlockData = iPetUpdateBlockData
    }

    fun isCurrentBlockPosition(): Boolean? {
        return iPetFlowView!!.isCurrentBlockPosition()
    }

    override fun hide() {
        if (view != null) {
            view?.hide()
        }
    }

    override fun show() {
        if (view != null) {
            view?.show()
        }
    }


    abstract override fun fetchModuleName(): String?

    abstract override fun realOnResume()

    abstract override fun resumeRefreshBlockData(data: Any?, dataType: PetRoomSubDataType)


    /**
     * Returns an empty string when the stored id is missing.
     */
    protected open fun fetchUserId(): String {
        val uid = SPHandle.getNamed(context, "sp_miaowa_shareinfo").getString("key_miaowa_id")
        return uid ?: ""
    }

    /**
     * Inflating with a null parent leaves the layout root's layout_ attributes unapplied; addView
     * then gives it the container's default params.
     */
    open fun initView() {
        view = LayoutInflater.from(context).inflate(fetchContentViewLayoutId(), null)
        container.addView(view)
    }


    /**
     * Activity 不存在或已销毁、或 context 为空时返回 true
     */
    open val isActivityDestroy: Boolean
        get() = iPetFlowView!!.fetchActivity() == null ||
                iPetFlowView!!.fetchActivity()?.isDestroyed == true || context == null

    fun fetchCurrentBlockData(): BlockRoomData? {
        return iPetFlowView!!.fetchCurrentBlockData()
    }

    fun fetchDataService(): IBlockDataService? {
        return iPetFlowView!!.fetchBlockDataService()
    }

    fun fetchCurrentBlockPosition(): Int? {
        return iPetFlowView!!.fetchCurrentBlockPosition()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    }

    /**
     * Any other dataType leaves both flags unchanged; subclasses that override this should call
     * super to keep them updated.
     */
    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        if (petModuleData?.dataType == "current_page_is_guard_live") {
            isGuardLivePage = true
        } else if (petModuleData?.dataType == "change_anchor_live_big_full_window") {
            isCatSmallWindowStyle = true
        } else if (petModuleData?.dataType == "change_anchor_live_small_full_window") {
            isCatSmallWindowStyle = false
        }
    }

    /**
     * Forwards to the bound listener; without one the data is dropped.
     */
    open fun notifyData(petModuleData: PetModuleData) {
        iPetUpdateBlockData?.onUpdateData(petModuleData)
    }

    /**
     * Shows nothing when the activity is null or finishing or msg is null or empty; any exception
     * from the toast is swallowed.
     */
    open fun toast(msg: String? = null) {
        if (activity != null && !activity!!.isFinishing()) {
            if (!TextUtils.isEmpty(msg)) {
                try {
                    HMUIToast.toast(activity!!, msg)
                } catch (e: Exception) {

                }
            }
        }
    }


    /**
     * Called from the constructor through initView, so it must return without using subclass
     * state.
     */
    abstract fun fetchContentViewLayoutId(): Int

}
