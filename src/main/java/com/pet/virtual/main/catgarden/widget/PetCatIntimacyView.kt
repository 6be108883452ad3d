/*
 * Fills a cat intimacy popup from a medal, an intimacy detail and a subscribed-cat item, and
 * records an exposure event each time it is filled. initByData sends the event, loads the medal
 * and avatar images with Glide, and writes the names and four counters. It picks the prompt and
 * button wording from detail.levelStatus. Clicking the button opens a feeding route when
 * levelStatus is 0, and in every case hands control back through finishCallback.
 */
package com.pet.virtual.main.catgarden.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.hello.pet.R
import com.hello.pet.support.utils.dp2px
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.magiccube.utils.hasText
import com.cytavel.router.HelloRouter
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.pet.glide.Glide
import com.pet.virtual.main.model.entity.CatMedal
import com.pet.virtual.main.model.entity.PetCatIntimacyDetail
import com.pet.virtual.main.model.entity.PetSubscribeCatItem

class PetCatIntimacyView : RelativeLayout {
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    var finishCallback: (() -> Unit)? = null

    private fun exposeUbtCatInfo(catData: PetSubscribeCatItem?){
        if(catData != null){
            val event = ExposeEvent("miaowa","miaowa_app_garden","miaowa_app_garden_cat_information_popup_show","miaowa_app_garden_cat_information_popup_show",1)
            event.putBusinessInfo("catId",catData.id)
            event.putBusinessInfo("cat_name",catData.catName)
            // State is 1 when the score changed and rose, 2 when it changed without rising, and 3
            // when changeScore is 0. For example, before 10, after 15 and change 5 gives 1, while
            // before 15, after 10 and change -5 gives 2.
            event.putBusinessInfo("state",if(catData.changeScore != 0){ if(catData.afterScore > catData.beforeScore) 1 else 2}else 3)
            HiUBT.getInstance().track(event)
        }
    }

    fun initByData(medal: CatMedal, detail: PetCatIntimacyDetail, catData: PetSubscribeCatItem){
        exposeUbtCatInfo(catData)

        findViewById<ImageView>(R.id.pet_intimacy_medal_img).also { m ->
            Glide.with(context).load(medal.medalImage).into(m)
        }

        findViewById<ImageView>(R.id.pet_cat_intimacy_user_icon).also { icon ->
            Glide.with(context).load(detail.catAvatar).into(icon)
        }

        findViewById<TextView>(R.id.pet_cat_intimacy_user_name)?.also { name ->
            name.text = detail.catName
        }

        findViewById<TextView>(R.id.pet_cat_intimacy_medal_name)?.also { name ->
            name.text = medal.levelName
        }

        findViewById<TextView>(R.id.pet_cat_intimacy_property_num0)?.also { p ->
            p.text = detail.subscribeDays.toString()
        }

        findViewById<TextView>(R.id.pet_cat_intimacy_property_num1)?.also { p ->
            p.text = detail.feedDays.toString()
        }

        findViewById<TextView>(R.id.pet_cat_intimacy_property_num2)?.also { p ->
            p.text = detail.feedQuantity.toString()
        }

        findViewById<TextView>(R.id.pet_cat_intimacy_property_num3)?.also { p ->
            p.text = detail.intimacyScore.toString()
        }

        val prompt = findViewById<View>(R.id.pet_intimancy_dialog_prompt)
        // levelStatus 0 is the only case that may show the freeze prompt and route on click. The
        // prompt is shown only when freezeText has text; otherwise its visibility is left
        // untouched.
        if(detail.levelStatus == 0){
            if(hasText(detail.freezeText)){
                prompt.show()
                findViewById<TextView>(R.id.pet_intimancy_dialog_prompt_text)?.also {
                    it.text = detail.freezeText
                }
            }
            findViewById<TextView>(R.id.pet_intimancy_dialog_click_text)?.also{
                it.text = "去投喂"
            }
        }else {
            prompt.hide()

            findViewById<TextView>(R.id.pet_intimancy_dialog_click_text)?.also{
                it.text = "我知道啦"
            }
        }

        findViewById<View>(R.id.pet_intimancy_dialog_click)?.also {
            it.setOnClickListener {
                if(detail.levelStatus == 0){
                    val request = HelloRouter.createPathRequest(context, "/pet/secondflow")
                    // Uses the first cat house, so catHouseDetail must be non-null and non-empty
                    // when levelStatus is 0, or the click throws.
                    request.putExtra("cathouseId", catData.catHouseDetail!![0].catHouseId)
                            .putExtra("blockType", "1").start()
                }
                // Runs after the optional navigation in both branches, so the host closes the
                // popup whichever button text was shown.
                finishCallback?.invoke()
            }
        }
    }

    /**
     * Builds a 386 by 343 dp ARGB_8888 bitmap filled with one colour, then blurs it in place with
     * the RenderScript blur intrinsic.
     */
    private fun makeBlurBg(): Bitmap{
        val bitmap = Bitmap.createBitmap(dp2px(386), dp2px(343), Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.parseColor("#EDF8FA"))
        // 高斯模糊
        val renderScript = RenderScript.create(context)
        val blurInput = Allocation.createFromBitmap(renderScript, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT)
        // The output allocation has the input's type so that copyTo can write the blurred pixels
        // back over the original bitmap.
        val blurInternal = Allocation.createTyped(renderScript, blurInput.type)
        val blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))

        blurScript.setRadius(15f)
        blurScript.setInput(blurInput)
        blurScript.forEach(blurInternal)
        blurInternal.copyTo(bitmap)

        return bitmap
    }

    fun configFinishCallback(c: (() -> Unit)?){
        finishCallback = c
    }

}
