/*
 * Switches a live-room block between a half-window layout and a small full-screen layout, and
 * keeps module visibility and the chat area in step with the choice. onUpdateData routes typed
 * events to setHalfWindowPlayStyle or setSmallFullWindowStyle and records the mode in
 * isCatSmallWindow and in the block data's anchorType. It also moves the view_line spacer when a
 * gift animation height arrives. The two layout methods mirror each other over two video
 * containers, each resized through changeChildViewLayout. One container's FloatLayout becomes a
 * small 116dp-tall window, the other fills the area down to fetchBottomViewY, and whichever holds
 * the small window is raised to z 1000.
 */
package com.hello.pet.livefeed.fragment.block

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space

import androidx.constraintlayout.widget.ConstraintLayout

import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveTabServiceInstance
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveBottomViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveGroupChatViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveRewardViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveSubscribeViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveVideoViewModule
import com.hello.pet.livefeed.widget.FloatLayout
import com.hello.pet.livefeed.widget.RecyclerviewAtViewPager2
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.ads.utils.DpUtils
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.visible

/**
 * 控制切换条VIEW界面block
 */

open class PetConvertLiveBlockFragment : PetLiveBlockFragmentV2() {
    // 是否处于半屏状态
    protected var isCatSmallWindow: Boolean? = false
    /**
     * Tag for this class's layout debug and error logs.
     */
    private val TAG = "切换控制"
    /**
     * 设置模块数据
     *
     * @param petModuleData 模块数据
     */
    override fun onUpdateData(petModuleData: PetModuleData) {
        // The base class handles the data first; the branches below react only to the four
        // layout-related dataType values and ignore all others.
        super.onUpdateData(petModuleData)
        // The "small_full_window" event selects the half-window layout and mode 0.
        // "big_full_window" selects the small full-screen layout and mode 1. The event name is
        // stored as anchorType to record the current mode.
        if (petModuleData.dataType == "change_anchor_live_small_full_window") {
            isCatSmallWindow = false
            PetLiveTabServiceInstance.setTabPosition(0)
            setHalfWindowPlayStyle()
            fetchCurrentBlockData()?.anchorType =
                "change_anchor_live_small_full_window"
        } else if (petModuleData.dataType == "change_anchor_live_big_full_window") {
            isCatSmallWindow = true
            PetLiveTabServiceInstance.setTabPosition(1)
            setSmallFullWindowStyle()
            fetchCurrentBlockData()?.anchorType =
                "change_anchor_live_big_full_window"
        } else if (petModuleData.dataType == "change_gift_anim_height") {
            // Expects data to be an Int pixel height; any other type makes this cast throw.
            val giftAnimHeight = petModuleData.data as Int
            Logger.debugWithTag(
                "礼物高度",
                "礼物值:$giftAnimHeight---${requireView().findViewById<ConstraintLayout>(R.id.ll_chat_container)?.top}---${requireView().findViewById<Space>(R.id.view_line)?.top}"
            )
            val lpChatView =
                requireView().findViewById<Space>(R.id.view_line)?.layoutParams as ConstraintLayout.LayoutParams?
            var startY =
                (requireView().findViewById<ConstraintLayout>(R.id.ll_chat_container)?.top ?: 0) - giftAnimHeight
            // Example: a chat container top of 800 px and a gift height of 300 give 500. A gift
            // taller than the container's top, such as 300 against a top of 200, gives -100, so
            // the 67dp default is used instead.
            if (startY < 0) {
                //直接填充默认高度
                startY = DpUtils.dp2px(67f) //消息默认高度
            }
            // The margin is therefore at least 28dp, and the fallback case yields 95dp, the same
            // spacer margin setSmallFullWindowStyle sets.
            startY += DpUtils.dp2px(28f) //顶部距离
            lpChatView?.bottomMargin = startY
            // Reassigning the params makes the spacer lay out again; when view_line is missing,
            // both the params and this call are skipped.
            requireView().findViewById<Space>(R.id.view_line)?.layoutParams = lpChatView
        } else if (petModuleData.dataType == "check_anchor_view") {
            val parent = requireView().findViewById<FrameLayout>(R.id.fl_pet_live_video_view_group2)?.getChildAt(0)
            // Reapplies the half-window layout only when group2 holds a FloatLayout whose first
            // child sits less than 30 px from its top and the block is not in small-full mode; a
            // null isCatSmallWindow counts as not small.
            if (parent is FloatLayout && parent.getChildAt(0).top < 30 && isCatSmallWindow != true) {
                setHalfWindowPlayStyle()
            }
        }
    }

    /**
     * 设置小全屏模式
     */
    protected open fun setSmallFullWindowStyle() {
        // Returns early once the view is destroyed or the fragment is detached, because every step
        // below depends on requireView.
        if (fetchIsDestroyView() || context == null) return
        requireView().findViewById<View>(R.id.anchor_top_bg)?.gone()
        hideNormalUserView()
        val screenWidth = ScreenUtils.getScreenWidth(context)
        val topmargin = DpUtils.dip2px(56f)
        // In this class fetchUserType always returns the normal-user value, so the top margin is
        // 100dp here; 56dp applies only when a subclass returns another type.
        val finalTopMargin =
            if (fetchUserType() == "person_type_normal_user") DpUtils.dp2px(100f) else topmargin
        var view = requireView().findViewById<FrameLayout>(R.id.fl_pet_live_video_view_group).getChildAt(0)
        //设置imAnchorView
        if (view is FloatLayout) {
            //设置位置
            view.enableDrag(true)
            view.initOriginStatus(screenWidth - DpUtils.dip2px(88f), finalTopMargin)
            view.invalidate()
        }
        // This call sizes the FloatLayout's first child to 78x116dp at the floating offset. The
        // next call sizes the FloatLayout itself to full width, down to the bottom bar.
        changeChildViewLayout(
            view as ViewGroup?,
            DpUtils.dip2px(78f),
            DpUtils.dip2px(116f),
            finalTopMargin,
            screenWidth - DpUtils.dip2px(88f)
        )
        changeChildViewLayout(
            requireView().findViewById<FrameLayout>(R.id.fl_pet_live_video_view_group),
            screenWidth,
            fetchBottomViewY(),
            0,
            0
        )
        // z 1000 keeps this container and its small window above group2, which drops to z 0 at the
        // end of the method.
        requireView().findViewById<FrameLayout>(R.id.fl_pet_live_video_view_group)?.z = 1000f
        val lpChatView = requireView().findViewById<ConstraintLayout>(R.id.ll_chat_container).layoutParams
                as ConstraintLayout.LayoutParams
        lpChatView.height = DpUtils.dip2px(288f)
        // The right margin is 115dp when the block has an anchor id and 49dp otherwise; the
        // half-window layout applies the same rule.
        if (fetchCurrentBlockData()?.tcpAnchorData?.anchorId != null) {
            lpChatView.rightMargin = DpUtils.dp2px(115f)
        } else {
            lpChatView.rightMargin = DpUtils.dp2px(49f)
        }
        requireView().findViewById<ConstraintLayout>(R.id.ll_chat_container)
            ?.findViewById<RecyclerviewAtViewPager2>(R.id.rv_chat)
            ?.setPadding(0, DpUtils.dip2px(28f), 0, DpUtils.dip2px(8f))
        requireView().findViewById<ConstraintLayout>(R.id.ll_chat_container).layoutParams = lpChatView

        // The spacer's bottom margin is fixed at 95dp in this mode, replacing any value set by a
        // gift height event.
        val lpChatView2 =
            requireView().findViewById<Space>(R.id.view_line)?.layoutParams as ConstraintLayout.LayoutParams?
        lpChatView2?.bottomMargin = DpUtils.dp2px(95f)
        requireView().findViewById<Space>(R.id.view_line)?.layoutParams = lpChatView2

        changeChildViewLayout(
            requireView().findViewById<FrameLayout>(R.id.fl_pet_live_video_view_group2),
            screenWidth,
            fetchBottomViewY(),
            0,
            0
        )
        //底部正常模式
        view = requireView().findViewById<FrameLayout>(R.id.fl_pet_live_video_view_group2).getChildAt(0)
        // Here the FloatLayout fills the area with drag off. If group2 holds any other view, only
        // the log runs, and its child keeps the size set just above.
        if (view is FloatLayout) {
            view.enableDrag(false)
            Logger.debugWithTag(TAG, "设置主播布局全屏")
            changeChildViewLayout(
                view,
                screenWidth,
                fetchBottomViewY(),
                0,
                0
            )
            view.requestLayout()
            view.invalidate()
            FloatLayout.setAllowScrollFragment(true)
        } else {
            Logger.debugWithTag(TAG, "不是拖动布局")
        }
        requireView().findViewById<FrameLayout>(R.id.fl_pet_live_video_view_group2)?.z = 0f
    }

    /**
     * 获取底部Y值
     * @return Int
     */
    protected open fun fetchBottomViewY(): Int {
        // Uses the comment bar's top as the bottom edge of the video area. A top of 0 is treated
        // as not laid out yet and replaced by an estimate. Example: a 2000 px screen, a bar height
        // of 0 and density 3 give 2000 - 246 - 180 = 1574.
        val y = requireView().findViewById<LinearLayout>(R.id.ll_comment_view_group).top //操作栏Y
        val h = when (val height = requireView().findViewById<LinearLayout>(R.id.ll_comment_view_group).height) {
            0 -> DpUtils.dip2px(82f)
            else -> height
        }
        if (y == 0) {
            return ScreenUtils.getScreenHeight(context) - h - DpUtils.dip2px(60f)
        } else {
            return y
        }
    }

    /**
     * 设置半屏模式
     */
    protected open fun setHalfWindowPlayStyle() {
        if (fetchIsDestroyView() || context == null) return
        requireView().findViewById<View>(R.id.anchor_top_bg)?.visible()
        showNormalUserView()
        // Falls back to 255 raw pixels, not dp, when the subscribe bar is missing or not laid out
        // yet.
        var y = requireView().findViewById<ConstraintLayout>(R.id.ctl_subscribe)?.bottom ?: 0 //订阅高度
        if (y == 0) {
            y = 255
        }
        Logger.debugWithTag("布局控制", "订阅高度--$y--${fetchBottomViewY()}")
        val screenWidth = ScreenUtils.getScreenWidth(context)
        // Keeps a 375:214 aspect ratio; for example, a 1080 px wide screen gives 616 px.
        val videoHeight = (screenWidth * 214f / 375f).toInt()
        //修改视频宽高
        var view = requireView().findViewById<FrameLayout>(R.id.fl_pet_live_video_view_group).getChildAt(0)
        //设置imAnchorView
        if (view is FloatLayout) {
            //设置位置
            view.enableDrag(false)
            // The FloatLayout's first child and, through the next call, the FloatLayout itself get
            // the same size, placed 12dp below the subscribe bar.
            changeChildViewLayout(
                view,
                screenWidth,
                videoHeight,
                y + DpUtils.dip2px(12f),
                0
            )
            view.requestLayout()
        }
        changeChildViewLayout(
            requireView().findViewById<FrameLayout>(R.id.fl_pet_live_video_view_group),
            screenWidth,
            videoHeight,
            y + DpUtils.dip2px(12f),
            0
        )
        requireView().findViewById<FrameLayout>(R.id.fl_pet_live_video_view_group)?.z = 0f //视频在最底层
        //计算聊天的数据
        val lpChatView = requireView().findViewById<ConstraintLayout>(R.id.ll_chat_container).layoutParams
                as ConstraintLayout.LayoutParams
        // The chat fills the space left between the video and the bottom bar. With a bottom of
        // 1574, video 616, y 255 and 24dp = 72 px, the height is 631 px.
        lpChatView.height = fetchBottomViewY() - videoHeight - y - DpUtils.dip2px(24f)
        if (fetchCurrentBlockData()?.tcpAnchorData?.anchorId != null) {
            lpChatView.rightMargin = DpUtils.dp2px(115f)
        } else {
            lpChatView.rightMargin = DpUtils.dp2px(49f)
        }
        // Clears the 28dp top and 8dp bottom padding that the small-full layout puts on the chat
        // list.
        requireView().findViewById<ConstraintLayout>(R.id.ll_chat_container)
            ?.findViewById<RecyclerviewAtViewPager2>(R.id.rv_chat)
            ?.setPadding(0, 0, 0, 0)
        requireView().findViewById<ConstraintLayout>(R.id.ll_chat_container).layoutParams = lpChatView

        val lpChatView2 =
            requireView().findViewById<Space>(R.id.view_line)?.layoutParams as ConstraintLayout.LayoutParams?
        lpChatView2?.bottomMargin = DpUtils.dp2px(20f)
        requireView().findViewById<Space>(R.id.view_line)?.layoutParams = lpChatView2

        //底部正常模式
        view = requireView().findViewById<FrameLayout>(R.id.fl_pet_live_video_view_group2)?.getChildAt(0)
        // The nullable type check also passes when group2 has no child; in that case each safe
        // call below does nothing.
        if (view is FloatLayout?) {
            view?.enableDrag(true)
            // Shrinks the FloatLayout's inner child to the small 80x116dp window, then anchors its
            // origin 88dp from the right edge and 106dp from the top.
            changeChildViewLayout(
                view,
                DpUtils.dip2px(80f),
                DpUtils.dip2px(116f),
                0,
                0
            )
            val topmargin = DpUtils.dip2px(106f)
            view?.initOriginStatus(
                screenWidth - DpUtils.dip2px(88f),
                topmargin
            )
            Logger.debugWithTag(
                TAG,
                "主播小屏初始化位置---$topmargin--${screenWidth - DpUtils.dip2px(80f)}"
            )
            view?.setNeedChangeLayout()
            view?.requestLayout()
            view?.invalidate()
            FloatLayout.setAllowScrollFragment(true)
        }
        changeChildViewLayout(
            requireView().findViewById<FrameLayout>(R.id.fl_pet_live_video_view_group2),
            screenWidth,
            fetchBottomViewY(),
            0,
            0
        )
        // Mirrors the small-full layout: the main video container now sits at z 0 and group2,
        // holding the floating window, sits on top.
        requireView().findViewById<FrameLayout>(R.id.fl_pet_live_video_view_group2).z = 1000f         //主屏在最上面
    }

    /**
     * 隐藏普通用户的模块
     */
    protected open fun hideNormalUserView() {
        val hideList = ArrayList<String>()
        // Modules are matched by class simple name against fetchModuleName. The bottom menu is
        // added only for the guard user type, which in this class arises only when a subclass
        // overrides fetchUserType.
        hideList.add(PetLiveSubscribeViewModule::class.java.simpleName) //关注
        hideList.add(PetLiveGroupChatViewModule::class.java.simpleName) //群聊
        hideList.add(PetLiveRewardViewModule::class.java.simpleName) //礼物栏
        if (fetchUserType() == "guard_person_type") {
            hideList.add(PetLiveBottomViewModule::class.java.simpleName) //底部菜单
        }
        fetchViewModule().forEach {
            if (hideList.contains(it.fetchModuleName())) {
                it.hide()
            }
        }
        // Runs after the modules are hidden, whatever the user type.
        hideBlockModalWidget()
    }

    /**
     * show normal user view
     */
    protected open fun showNormalUserView() {
        // Unlike the hide list, this list also includes the video module. The reward bar is added
        // only when the block has no tcpAnchorData at all.
        val showList = ArrayList<String>()
        showList.add(PetLiveSubscribeViewModule::class.java.simpleName) //关注
        showList.add(PetLiveGroupChatViewModule::class.java.simpleName) //群聊
        showList.add(PetLiveVideoViewModule::class.java.simpleName) //视频
        showList.add(PetLiveBottomViewModule::class.java.simpleName) //底栏
        if (fetchCurrentBlockData()?.tcpAnchorData == null) {
            //只有真的没有主播才需要展示礼物栏
            showList.add(PetLiveRewardViewModule::class.java.simpleName) //礼物
        }
        fetchViewModule().forEach {
            if (showList.contains(it.fetchModuleName())) {
                it.show()
            }
        }
    }

    private fun changeChildViewLayout(
        parent: ViewGroup?,
        width: Int,
        height: Int,
        topMargin: Int,
        leftMargin: Int
    ) {
        // More than one child only logs an error; layout still continues with the first child
        // alone.
        if ((parent?.childCount ?: 0) > 1) {
            Logger.errorWithTag(
                TAG,
                "子view 数量大于1，异常"
            )
        }

        val child = parent?.getChildAt(0) ?: return
        // Leaves the child unchanged when its params are not FrameLayout params, since the margins
        // below need that type.
        if (child.layoutParams !is FrameLayout.LayoutParams) return //参数非法
        val layoutParams = child.layoutParams as FrameLayout.LayoutParams
        layoutParams.width = width
        layoutParams.height = height
        layoutParams.topMargin = topMargin
        layoutParams.leftMargin = leftMargin
        // Reassigning the params makes the child lay out again with the new size and margins.
        child.layoutParams = layoutParams
    }

    /**
     * Always returns the normal-user value here. This sets the 100dp floating top margin and keeps
     * the bottom menu visible in small-full mode.
     */
    override fun fetchUserType(): String {
        return "person_type_normal_user"
    }
}
