/*
 * Shows a single bottom-anchored popup bubble, described by a Bubble config, over the current
 * activity, and routes to the bubble's scheme URL when it is tapped. All state lives in this
 * singleton: the current window, its inflated child views and the last bubble shown. Each
 * showBubbleDialog call first dismisses the previous window before it does anything else. A shown
 * bubble sends an exposure event; a tap routes through skipSchemeUrl, dismisses the window and
 * reports a click; with a duration, the bubble closes itself after that many seconds.
 */
package com.cytavel.atlas.business.portal.view

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.support.config.Bubble
import com.hello.pet.support.config.PetBaseConfig
import com.hello.pet.support.utils.PetUrlDecodeUtil
import com.cytavel.ads.utils.DpUtils
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bundlelibrary.business.dialog.EasyBikePopWindow
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.router.HelloRouter

/**
 * 气泡的view
 */
object BubbleViewManager {
    /**
     * Holds the window of the bubble shown most recently; each later showBubbleDialog call
     * dismisses it, and a call that shows replaces it.
     */
    var popWindow: EasyBikePopWindow? = null

    private var ctBubbleContainer: ConstraintLayout? = null
    private var ivBubblePicture: ImageView? = null
    private var tvBubbleTitle:TextView? = null
    private var ivBubbleIcon:ImageView? = null
    private var tvBubbleDetail: TextView? = null
    /**
     * Set whenever a bubble is shown; read only by the hide path, which may route to this bubble's
     * scheme URL.
     */
    private var mLastBubble: Bubble? = null

    /**
     * 显示气泡
     */
    fun showBubbleDialog(context: Context,bubble: Bubble, isShow: Boolean) {
        // Returns without touching any window when the activity is finishing or destroyed; other
        // Context types skip this check.
        if (context is Activity) {
            if (context.isDestroyed || context.isFinishing) {
                return
            }
        }

        HiLogger.d("BubbleViewManager", "bubble.title() =  ${bubble.getTitle()} ,bubble.icon = ${bubble.getIcon()} ,bubble.picture = ${bubble.getPicture()},bubble.schemeUrl =  ${bubble.getSchemeUrl()}")

        val inflate = LayoutInflater.from(context).inflate(R.layout.pet_circle_bubble_guid_layout, null)
        //移除上一个气泡
        popWindow?.let {
            it.dismiss()
        }
        // Hide path, nothing is shown. The last shown bubble's URL is opened only when the
        // incoming bubble has no scheme URL and the last bubble has one; the incoming bubble then
        // becomes the new last bubble, otherwise mLastBubble stays unchanged.
        if (!isShow) {
            if (TextUtils.isEmpty(bubble.getSchemeUrl())) {
                mLastBubble?.let {
                    val hasJump = it.getSchemeUrl()?.isNotEmpty() == true
                    if (hasJump) {
                        skipSchemeUrl(context, mLastBubble)
                        mLastBubble = bubble
                    }
                }
            }
            return
        }
        mLastBubble = bubble
        //初始化气泡操作栏
        popWindow = EasyBikePopWindow.PopupWindowBuilder(context)
                .size(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setView(inflate)
                .setFocusable(false)
                .setOutsideTouchable(false)
                .setOnDismissListener {
                }
                .create()
        // Both id fields of the exposure event receive the third id. The event is sent before the
        // window is placed, even for a tab value that the when below does not match.
        exposeEvent(bubble.getThirdId(),bubble.getThirdId(),bubble.getType(),bubble.getSchemeUrl())


        // Each of the five listed tabs shows the window the same way; any other tab value,
        // including null, leaves the created window unshown.
        when (bubble.getTab()) {
            "petChat" -> {
                showAtLocation(context,  0, popWindow)
            }
            "petMain" -> {
                showAtLocation(context,  0, popWindow)
            }
            "petMe"-> {
                showAtLocation(context,  0, popWindow)
            }
            "petCircle" -> {
                showAtLocation(context,  0, popWindow)
            }
            "petApplyHouse" -> {
                showAtLocation(context,  0, popWindow)
            }
        }

        ctBubbleContainer = inflate.findViewById(R.id.ct_bubble_container)

        ivBubblePicture = inflate.findViewById(R.id.iv_bubble_picture)

        //气泡标题
        tvBubbleTitle = inflate.findViewById(R.id.tv_bubble_title)
        //气泡图标
        ivBubbleIcon = inflate.findViewById(R.id.iv_bubble_icon)
        //详情
        tvBubbleDetail = inflate.findViewById(R.id.tv_bubble_detail)

        // Tapping the bubble routes first, then closes the window, then reports the click with the
        // same fields as the exposure event.
        ctBubbleContainer?.setOnClickListener {
            //解析链接
            skipSchemeUrl(context,bubble)
            popWindow?.dismiss()
            clickButtonEvent(bubble.getThirdId(),bubble.getThirdId(),bubble.getType(),bubble.getSchemeUrl())
        }
        // A null picture or icon URL leaves that image view as inflated.
        bubble.getPicture()?.let {
            Glide.with(context)
                    .load(Uri.parse(it))
                    .into(ivBubblePicture)
        }
        tvBubbleTitle?.setText(bubble.getTitle())

        bubble.getIcon()?.let {
            Glide.with(context)
                    .load(Uri.parse(it))
                    .into(ivBubbleIcon)
        }
        tvBubbleDetail?.setText(bubble.getDetail())

        var duration: Long ?= null
        // Duration is given in seconds, e.g. 5 becomes 5000 ms; with no duration the bubble stays
        // until tapped or replaced by the next call.
        bubble.getDuration()?.let {
            duration = it * 1000
        }
        duration?.let {
            // The dismiss closes only the window created for this bubble, not a newer one.
            val shownWindow = popWindow
            inflate.postDelayed({
                shownWindow?.dismiss()
            },it)
        }
    }

    /**
     * Splits the scheme URL into a router path and query parameters, copies every parameter onto
     * the request and starts it after the loop. A sourceFrom parameter is stored in
     * PetBaseConfig.stringOne; when it equals typeThree, a home request selecting the petCircle
     * bottom tab is started first while stringOne reads typeTwo, and typeThree is restored before
     * the target request starts. An id parameter is stored in PetBaseConfig.stringTwo.
     */
    private fun skipSchemeUrl(context: Context, bubble: Bubble?) {
        val schemeUrl = bubble?.getSchemeUrl()
        val path = PetUrlDecodeUtil.getUrlPath(schemeUrl)
        val arg = PetUrlDecodeUtil.getUrlParams(schemeUrl)
        val request = HelloRouter.createPathRequest(context, path)

        for (entry in arg.entries) {
            request.putParam(entry.key, entry.value)

            if ("sourceFrom" == entry.key) {
                PetBaseConfig.stringOne = entry.value
                if (entry.value.equals(PetBaseConfig.typeThree)) {
                    val requestBottom = HelloRouter.createPathRequest(context, "/app/home")
                    requestBottom.putParam("bottomTab","petCircle")

                    PetBaseConfig.stringOne = PetBaseConfig.typeTwo
                    requestBottom.start()
                    PetBaseConfig.stringOne = PetBaseConfig.typeThree
                }
            }
            if ("id" == entry.key) {
                PetBaseConfig.stringTwo = entry.value
            }
        }
        request.start()
    }


    private fun setIdFromUrl(context: Context, bubble: Bubble?) {
        val schemeUrl = bubble?.getSchemeUrl()
        val path = PetUrlDecodeUtil.getUrlPath(schemeUrl)
        val arg = PetUrlDecodeUtil.getUrlParams(schemeUrl)
        val request = HelloRouter.createPathRequest(context, path)

        for (entry in arg.entries) {
            request.putParam(entry.key, entry.value)

            if ("sourceFrom" == entry.key) {
                PetBaseConfig.stringOne = entry.value
                if (entry.value.equals(PetBaseConfig.typeThree)) {
                    val requestBottom = HelloRouter.createPathRequest(context, "/app/home")
                    requestBottom.putParam("bottomTab","petCircle")

                    PetBaseConfig.stringOne = PetBaseConfig.typeTwo
                    requestBottom.start()
                    PetBaseConfig.stringOne = PetBaseConfig.typeThree
                }
            }
            if ("id" == entry.key) {
                PetBaseConfig.stringTwo = entry.value
            }
        }
    }

    /**
     * Requires the context to be a FragmentActivity, since the cast throws otherwise. The window
     * is anchored to the bottom of the decor view, raised by 74 dp, with xoff as the horizontal
     * offset.
     */
    private fun showAtLocation(context: Context, xoff: Int, popup: EasyBikePopWindow?) {
        popup?.let {
            val activity: FragmentActivity = context as FragmentActivity
            val parent = activity.window.decorView
            it.showAtLocation(parent, Gravity.BOTTOM, xoff, DpUtils.dp2px(74f))
        }
    }

    /**
     * Builds an exposure event with the four business fields and sends it through the shared HiUBT
     * tracker.
     */
    private fun exposeEvent(itemId: String?,businessId: String?,type: String?,url: String?) {
        val event = ExposeEvent("miaowa", "miaowa_homepage", "miaowa_app_tab_tips_expo", "miaowa_app_tab_tips_expo",1)
        event.putBusinessInfo("itemId",itemId)
        event.putBusinessInfo("businessId",businessId)
        event.putBusinessInfo("type",type)
        event.putBusinessInfo("url",url)

        HiUBT.getInstance().track(event)
    }

    /**
     * Click counterpart of exposeEvent, carrying the same four fields under a different event
     * name.
     */
    private fun clickButtonEvent(itemId: String?,businessId: String?,type: String?,url: String?) {
        val event = ClickButtonEvent("miaowa", "miaowa_homepage", "miaowa_app_tab_tips_clk")
        event.putBusinessInfo("itemId",itemId)
        event.putBusinessInfo("businessId",businessId)
        event.putBusinessInfo("type",type)
        event.putBusinessInfo("url",url)
        HiUBT.getInstance().track(event)
    }
}
