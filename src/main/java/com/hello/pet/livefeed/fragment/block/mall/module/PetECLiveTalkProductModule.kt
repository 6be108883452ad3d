/*
 * Shows a floating card for the product being presented in a live room, fed by two inputs:
 * broadcast notifications in onReceiveNotifyData and chat-message refreshes in
 * resumeRefreshBlockData. Both switch to the main thread and call showByProduct, which stores the
 * product, tracks an exposure event and fills the views. Once the live-finish notification sets
 * isLiveRoomStopped, later products are ignored. The title is laid out after a post and a further
 * 100 ms delay, then split across two lines so the first line fits beside the shop name. Clicking
 * the card tracks a click and re-broadcasts the stored product.
 */
package com.hello.pet.livefeed.fragment.block.mall.module

import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glideMock.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.PetECProduct
import com.hello.pet.support.utils.dpToPx
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.support.kotlin.extensions.collapseView
import com.cytavel.support.kotlin.extensions.hideView
import com.cytavel.support.kotlin.extensions.showView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * "普通商品"的卡片样式
 */
class PetECLiveTalkProductModule(container: ViewGroup, iPetFlowView: IPetFlowContext) :
        PetBaseViewModule(container, iPetFlowView) {

    var ec_talk_item_mainpic: ImageView? = null

    /**
     * Set only by showByProduct and read by the click handler and title layout; it stays null
     * until the first non-null product arrives, so earlier clicks do nothing.
     */
    private var productData: PetECProduct? = null

    private var shopName: TextView? = null
    private var shopNameGroup: ViewGroup? = null
    private var goodTitle0: TextView? = null
    private var goodTitle1: TextView? = null // 在第二行显示的内容
    private var productMoneyView: TextView? = null
    private var returnMoneyTextView: TextView? = null
    override fun fetchContentViewLayoutId(): Int {
        return R.layout.pet_ec_live_speak_good_layout
    }

    /**
     * 响应订阅的事件
     */
    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        // Runs on Main because views are touched; a payload that is not a PetECProduct becomes
        // null, which showByProduct ignores.
        if (petModuleData.dataType == "pet.ec.product.talk.show") {
            GlobalScope.launch(Dispatchers.Main) {
                showByProduct(
                        petModuleData.data as? PetECProduct
                )
            }
        } else if (petModuleData.dataType == "pet.ec.live.finish.notify") {
            // 表示直播已经结束了。
            isLiveRoomStopped = true
            // Only hides the card; productData is kept, but showByProduct will refuse any further
            // product.
            GlobalScope.launch(Dispatchers.Main) {
                hideView(view)
            }
        }
    }

    /**
     * 直播间结束, 则不再显示商品信息
     */
    private var isLiveRoomStopped: Boolean = false

    override fun resumeRefreshBlockData(data: Any?, dataType: PetRoomSubDataType) {
        if (dataType == PetRoomSubDataType.DATA_TYPE_ECLIVE_MESSAGE) {
            if (data is BlockChatMessageItemData) {
                // eventType 2 shows the message's product, 3 hides the card, 1 broadcasts a
                // products-change notice with no data; other values are ignored.
                when (data.eventType) {
                    2 -> {
                        GlobalScope.launch(Dispatchers.Main) {
                            showByProduct(data.product)
                        }
                    }
                    3 -> {
                        GlobalScope.launch(Dispatchers.Main) {
                            hideView(view)
                        }
                    }
                    1 -> {
                        // Unlike the other branches, this is called directly on the calling
                        // thread, not launched on Main.
                        notifyData(
                                PetModuleData().apply {
                                    this.dataType = "pet.ec.live.products.change"
                                }
                        )
                    }
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        ec_talk_item_mainpic = view.findViewById(R.id.ec_talk_item_mainpic)
        // The card starts hidden until a product arrives; the close button below only hides it, so
        // a later show event makes it reappear.
        hideView(view)

        view.findViewById<View>(R.id.pet_talk_view_close_btn).setOnClickListener {
            hideView(view)
        }

        shopName = view.findViewById(R.id.pet_talk_shop_name)
        shopNameGroup = view.findViewById(R.id.pet_talk_shop_name_group)

        goodTitle0 = view.findViewById(R.id.pet_talk_title0)
        goodTitle1 = view.findViewById(R.id.pet_talk_title1)
        productMoneyView = view.findViewById(R.id.ec_talk_product_money)
        returnMoneyTextView = view.findViewById(R.id.ec_talk_product_return_coin)
        // Tracks and forwards the click only when a product has been shown, passing the same
        // productData object on.
        view.clickWithTrigger {
            productData?.apply {
                val event = ClickButtonEvent(
                        "miaowa",
                        "miaowa_shoppinglive",
                        "miaowa_goodscard"
                )
                event.putBusinessInfo("goodsid", this.id)
                HiUBT.getInstance().track(event)
                notifyData(
                        PetModuleData().apply {
                            this.dataType = "pet.ec.live.product.click"
                            this.data = productData
                        }
                )
            }
        }
    }

    override fun fetchModuleName(): String {
        return PetECLiveTalkProductModule::class.java.simpleName
    }

    override fun onDestroyView() {

    }

    private fun showByProduct(data: PetECProduct?) {
        // After the live room ends, show events are dropped even when they carry a product.
        if (isLiveRoomStopped) {
            return
        }
        if (data != null) {
            showView(view)
            val event = ExposeEvent(
                    "miaowa",
                    "miaowa_shoppinglive",
                    "miaowa_goodscard",
                    "miaowa_goodscard",
                    1
            )
            event.putBusinessInfo("goodsid", data.id)
            HiUBT.getInstance().track(event)
            productData = data
            val myTitle0 = goodTitle0
            // The fill is posted to the title view's queue, so it runs on the UI thread after
            // pending layout; any exception, including a null context, is swallowed and leaves the
            // card partly filled.
            myTitle0?.post {
                try {
                    shopName?.text = productData?.shopName
                    // A price that prints as 19.0 is shown as 19, while 19.5 stays as it is.
                    var showPrice = data.finalPromotionPrice.toString()
                    if (showPrice.endsWith(".0")) {
                        showPrice = showPrice.replace(".0", "")
                    }
                    productMoneyView?.text = "$showPrice"
                    returnMoneyTextView?.text = "返${productData?.loveCoin}币"
                    Glide.with(context!!)
                            .load(data.pictUrl)
                            .into(ec_talk_item_mainpic!!)
                    adjustTitle()
                } catch (ignore: Exception) {
                }
            }
        }
    }

    /**
     * 调整shopName和title的宽度
     */
    private fun adjustTitle() {
        // The delay gives shopNameGroup time to re-measure after its text changed, since its width
        // limits the first title line; a null title is laid out as an empty string.
        shopName?.postDelayed({
            makeContentStr(productData?.title ?: "")
        }, 100)

    }

    /**
     * 计算出放下一行，最长可以截取多少
     * $width 可用宽度
     * $content 目标字符串
     * $textView 显示的视图，用于计算内容
     */
    private fun getMaxStrIndex(content: String, textView: TextView, width: Int): Int {
        // 设置TextView的宽度
        textView.layoutParams.width = width
        // 依次取字符个数
        for (n in 1..content.length) {
            // Each prefix is measured in turn; for example, if the prefixes measure 40, 80 and 120
            // px against a width of 100, the method returns 2.
            val subStr = content.substring(0, n)
            // 预估计该字符串的长度
            val titleWidth: Float = textView.paint.measureText(subStr)
            Logger.debugWithTag("pet00", "mesure width = $titleWidth， $width")
            if (titleWidth > width) {
                return n - 1
            }
        }
        // Reached when the whole string fits, and also for an empty string, where the result is 0.
        return content.length
    }

    /**
     * 调整文字, 设置第一行， 第二行文字
     */
    private fun makeContentStr(content: String) {
        val myTitle0 = goodTitle0
        val myTitle1 = goodTitle1 ?: return

        if (myTitle0 != null) {
            // 第一行可用宽度
            val width = view.width - dpToPx(4) - dpToPx(2) - dpToPx(10) - dpToPx(4)
            // For example, a 300 px card at density 2 leaves 260 px, and a 100 px shop-name group
            // leaves 160 px for the first title line.
            val maxWidth = width - (shopNameGroup?.width ?: 0)
            val posOfSpace = getMaxStrIndex(content, myTitle0, maxWidth)
            Logger.debugWithTag("pet00", "content0 width = ${myTitle0.width}, line1 = $posOfSpace")
            // posOfSpace equals the length only when the whole title fits, so the second line is
            // collapsed.
            if (posOfSpace >= content.length) {
                // 只有一行的时候就不显示下面的文字
                collapseView(myTitle1)
            } else {
                // 其余的显示在第二行
                showView(myTitle1)
            }
            myTitle0.text = content.substring(0, posOfSpace)
            // The second line gets the remainder, which is empty when everything fits on the
            // first.
            myTitle1.text = content.substring(posOfSpace, content.length)

        }
    }

    var mHandler = Handler()

    override fun realOnResume() {
    }

    override fun realOnPause() {
    }
}
