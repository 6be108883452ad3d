/*
 * Shows a tap popup for one cat in the garden, built from an inflated layout with a bottom arrow
 * and three bubble groups. The constructor sets the top bar to the given width and wires two icon
 * clicks: one opens the cat's detail page and one routes to the cat house. attach stores the cat,
 * and switchState then shows one of the three groups and fills it from that cat. Click handlers
 * and the tracking call read the stored cat and do nothing while it is null.
 */
package com.pet.virtual.main.catgarden.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.hello.pet.R
import com.hello.pet.support.utils.PetWebStart
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.magiccube.utils.hasText
import com.cytavel.router.HelloRouter
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.visible
import com.cytavel.support.kotlin.extensions.isVisible
import com.pet.virtual.main.model.entity.PetSubscribeCatItem

class PetGardenCatClickGroupView constructor(
    context   : Context,
    width     : Int,
    attrs     : AttributeSet? = null
) : FrameLayout(context, attrs) {
    // 视图总共3个控件 包括带宠物头像的底部三角形  宠物气泡(里面的内容包含1、2、3)   带按钮的宠物图标气泡(3)
    var catStatus = 0
    /**
     * Set only through attach. The init listeners read it when they are clicked, so attaching
     * after construction still works.
     */
    var catInfo   : PetSubscribeCatItem? = null

    /**
     * The states that switchState accepts. Any other value leaves every group as it was.
     */
    companion object{
        const val TYPE_BOX = 1
        const val TYPE_TEXT = 2
        const val TYPE_ACTION = 3
    }



    init {
        LayoutInflater.from(context).inflate(R.layout.pet_graden_cat_click_layout, this)
        // 依据宽度适配这个layout
        findViewById<LinearLayout>(R.id.pet_garden_cat_topbar_content)?.layoutParams?.width = width
        // 进入直播间点击
        findViewById<ImageView>(R.id.pet_garden_cat_go_live)?.setOnClickListener {
            catInfo?.let{
                if(it.catDetailUrl.hasText()){
                    PetWebStart.openPage(context, it.catDetailUrl)
                }
                // Tracked with type 0 even when the detail URL is empty and no page opens.
                ubtClick(0)
            }


        }
        // 进入猫屋详情点击
        findViewById<ImageView>(R.id.pet_garden_cat_go_detail)?.setOnClickListener {

            catInfo?.let {
                if(!it.catHouseDetail.isNullOrEmpty()){
                    try {
                        // Only the first cat house in the list is used. If the routing throws, the
                        // error is swallowed, and ubtClick(1) below still reports the click.
                        val cathouseId = it.catHouseDetail!![0].catHouseId
                        Log.d("pet", "cathouseId = $cathouseId")
                        HelloRouter.createPathRequest(context, "/pet/secondflow")
                            .putParam("cathouseId", cathouseId)
                            .putParam("blockType", "1")
                            .start()
                    }catch (e:Exception){

                    }
                }
                ubtClick(1)
            }

        }

    }

    // 上报跳转点击，type 为点击的入口
    fun ubtClick(type: Int) {
        // Without an attached cat, no event is sent.
        catInfo?:return
        val ubtEvent = ClickButtonEvent(
            "miaowa",
            "miaowa_app_garden",
            "miawa_app_garden_cat_jumpto"
        )
        ubtEvent.putBusinessInfo("type", type)
        HiUBT.getInstance()
            .track(ubtEvent)

    }


    fun attach(catInfoModel  : PetSubscribeCatItem?) {
        this.catInfo = catInfoModel
    }

    /**
     * The parameter shadows the catStatus field, so the field is not updated here. Each branch
     * shows its own group and hides the other two.
     */
    fun switchState(catStatus: Int) {
        when(catStatus){
            TYPE_BOX -> {
                findViewById<RelativeLayout>(R.id.pet_garden_cat_icon_group)?.
                setBackgroundResource(R.mipmap.pcg_bubble_bg)
                findViewById<RelativeLayout>(R.id.pet_garden_cat_icon_group).visible()
                findViewById<RelativeLayout>(R.id.pet_garden_cat_click_tips_group)?.gone()
                findViewById<LinearLayout>(R.id.pet_garden_cat_action_group)?.gone()

                // If there is no cat or no cat house, this returns early and the detail icon keeps
                // whatever visibility it had before. With a first house that is not normal, the
                // icon is hidden.
                val isNormal = catInfo?.catHouseDetail?.firstOrNull()?.isCatHouseNormal() ?: return
                if(isNormal){
                    findViewById<ImageView>(R.id.pet_garden_cat_go_detail)?.visible()
                }else{
                    // 猫屋非正常状态，隐藏图标
                    findViewById<ImageView>(R.id.pet_garden_cat_go_detail)?.gone()
                }

            }
            TYPE_TEXT -> {
                // If there is no cat or no bubble, the text is set to null.
                findViewById<TextView>(R.id.pet_garden_cat_say_text)?.text = catInfo?.catBubble?.catText
                findViewById<RelativeLayout>(R.id.pet_garden_cat_click_tips_group)?.
                setBackgroundResource(R.mipmap.pcg_bubble_bg)
                findViewById<RelativeLayout>(R.id.pet_garden_cat_icon_group)?.gone()
                findViewById<LinearLayout>(R.id.pet_garden_cat_action_group)?.gone()
                findViewById<RelativeLayout>(R.id.pet_garden_cat_click_tips_group)?.visible()
            }
            TYPE_ACTION -> {
                findViewById<LinearLayout>(R.id.pet_garden_cat_action_group)?.
                setBackgroundResource(R.mipmap.pcg_bubble_bg)
                findViewById<RelativeLayout>(R.id.pet_garden_cat_icon_group)?.gone()
                findViewById<RelativeLayout>(R.id.pet_garden_cat_click_tips_group)?.gone()
                findViewById<LinearLayout>(R.id.pet_garden_cat_action_group)?.visible()

                // The notify body is preferred, and catBubble is the fallback. For example, a null
                // notify body with a non-null catBubble shows the catBubble's text and button.
                catInfo?.let { cat ->


                    val catBubbleNotifyBody =
                            if (cat.catBubbleNotifyBody != null) cat.catBubbleNotifyBody else cat.catBubble

                    catBubbleNotifyBody?.let { item ->
                        findViewById<TextView>(R.id.pet_garden_cat_action_text)?.text = item.catText

                        findViewById<TextView>(R.id.pet_garden_cat_action_btn_text)?.text = item.buttonText

                    }

                    // The listener is replaced on every call and captures this cat and body. A
                    // later attach has no effect on it until switchState(TYPE_ACTION) runs again.
                    findViewById<RelativeLayout>(R.id.pet_garden_cat_action_click_group)?.
                    setOnClickListener {
                        // With no body or an empty actionUrl, a tap neither opens a page nor sends
                        // an event.
                        if (catBubbleNotifyBody != null && catBubbleNotifyBody.actionUrl.hasText()) {
                            PetWebStart.openPage(context, catBubbleNotifyBody.actionUrl)
                            val ubtEvent = ClickButtonEvent(
                                "miaowa",
                                "miaowa_app_garden",
                                "miaowa_app_garden_bubble_cli"
                            )
                            ubtEvent.putBusinessInfo("position", 1)
                            ubtEvent.putBusinessInfo("guideType", 1)
                            ubtEvent.putBusinessInfo("scence", catBubbleNotifyBody.scene)
                            ubtEvent.putBusinessInfo("action_point", 1)
                            ubtEvent.putBusinessInfo("cat_name", cat.catName)
                            ubtEvent.putBusinessInfo("catId", cat.id)
                            HiUBT.getInstance()
                                .track(ubtEvent)
                        }
                    }
                }
            }
        }

    }

    // 暴露外部方法
    fun isClickGroupShow(): Boolean {
        // True only when the icon group and this view are both visible.
        return findViewById<RelativeLayout>(R.id.pet_garden_cat_icon_group)?.isVisible() == true && isVisible() == true
    }

    fun isClickBubbleShow(): Boolean {
        // True when any one of the three groups is visible and this view is visible too.
        return ( findViewById<LinearLayout>(R.id.pet_garden_cat_action_group)?.isVisible() == true ||
                findViewById<RelativeLayout>(R.id.pet_garden_cat_click_tips_group)?.isVisible() == true ||
                findViewById<RelativeLayout>(R.id.pet_garden_cat_icon_group)?.isVisible() == true)
                && isVisible() == true
    }

    // 判断这两个猫是否相同
    fun isTheSameCat(itemData: PetSubscribeCatItem?): Boolean {
        // Compares ids only, so two null cats, or two cats with null ids, count as the same.
        return itemData?.id == catInfo?.id
    }

    // 根据左边的坐标系位置，调整一下左边的箭头的原始位置
    fun adjustBottomArrayPosition(arrowMarginLeft: Int) {
        (findViewById<ImageView>(com.hello.pet.R.id.pet_garden_cat_bottom_array_icon)?.layoutParams as (LinearLayout.LayoutParams)).apply {
            // The margin is written into the arrow's existing layout params in place, so it shows
            // at the next layout pass.
            this.leftMargin = arrowMarginLeft
        }
    }
}
