/*
 * Inflates a landing-card layout into itself and exposes methods that the caller drives: click
 * listeners for the next and subscribe buttons, updateImageView to size a square image with a
 * bottom area under it, updateWidgetData to fill the counter and title or location text, and
 * showNotifyImgView to reveal a notify icon. The animated reveal chains three ScaleAnimations
 * through their end callbacks: grow from 0 to 1, shrink to 0.9, then return to 1, each taking 150
 * ms and pivoting on the icon's bottom-right corner. Views are looked up by id on every call
 * instead of being cached.
 */
package com.hello.pet.livefeed.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.hello.pet.R
import com.hello.pet.livefeed.fragment.block.render.PetBlockCardRender
import com.hello.pet.livefeed.repo.model.BlockLandingCardItem
import com.hello.pet.support.utils.dp2px
import com.hello.pet.support.widget.StrokeTextView
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.pet.circle.main.view.RoundImageView

class PetBlockCardWidget(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.pet_block_landing_card_layout, this)
    }

    public fun setNextClickListener(lis:OnClickListener){
        // The safe call makes this a silent no-op if the layout has no such button.
        findViewById<Button>(R.id.pet_card_next_btn)?.setOnClickListener(lis)
    }

    public fun setSubscribeClickListener(lis:OnClickListener){
        findViewById<Button>(R.id.pet_card_subscribe_btn)?.setOnClickListener(lis)
    }

    public fun updateImageView(width:Int,height:Int){
        // The image is made square, width by width, whatever height is passed.
        val imgViewLayoutParams = ConstraintLayout.LayoutParams(width, width)
        findViewById<RoundImageView>(R.id.pet_block_card_img).setLayoutParams(imgViewLayoutParams)

        // The bottom area takes the rest of the height and starts right below the image via
        // topMargin = width, e.g. width 1000 and height 1284 give a 284-high area. If height is
        // less than width, this value comes out negative.
        val bottomGroupH = height - width
        // Unqualified LayoutParams here is FrameLayout.LayoutParams, inherited from the
        // superclass.
        val bottomGroupLayoutParams = LayoutParams(width, bottomGroupH)
        bottomGroupLayoutParams.topMargin = width
        findViewById<RelativeLayout>(R.id.pet_block_bottom_group).setLayoutParams(bottomGroupLayoutParams)

        val subscribeBtnLayoutParams = RelativeLayout.LayoutParams(dp2px(260), dp2px(40))
        // With a 284-high bottom area, 284 × 0.26408452 gives a top margin of 75; the button
        // itself is fixed at 260×40 dp and centred horizontally.
        subscribeBtnLayoutParams.topMargin = (bottomGroupH * 0.26408452F).toInt()//按钮距顶部为底部区域高度的固定比例
        subscribeBtnLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        findViewById<Button>(R.id.pet_card_subscribe_btn).setLayoutParams(subscribeBtnLayoutParams)

        val notifyIconImgViewLayoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The icon top lands just above the image's lower edge, e.g. width 1000 gives 973 after
        // toInt truncation, so it straddles the boundary between image and bottom area.
        notifyIconImgViewLayoutParams.topMargin = (width * 0.97376096F).toInt()
        notifyIconImgViewLayoutParams.leftMargin = dp2px(202)
        findViewById<ImageView>(R.id.pet_card_notify_img).setLayoutParams(notifyIconImgViewLayoutParams)
    }

    /**
     * Null data, or data with a null item, leaves every view as it was, apart from the counter
     * when only the item is null.
     */
    fun updateWidgetData(data: PetBlockCardRender?){
        if(data != null){
            // The counter counts down, e.g. cardCount 10 and index 3 show "7/10".
            val remainder = PetBlockCardRender.cardCount - data.index
            findViewById<TextView>(R.id.pet_card_index_text).setText("$remainder/${PetBlockCardRender.cardCount}")

            val cardItem: BlockLandingCardItem? = data.item
            if(cardItem != null){
                // The two title groups are toggled in opposite ways. Each branch fills only its
                // own text view, so the other keeps whatever text it had before.
                if(cardItem.isNormalItem()){
                    findViewById<TextView>(R.id.pet_block_house_name_text).setText(cardItem.catHouseName)
                    findViewById<LinearLayout>(R.id.pet_block_title_house_group1)?.let {
                        it.gone()
                    }
                    findViewById<LinearLayout>(R.id.pet_block_title_house_group)?.let {
                        it.visible()
                    }
                    findViewById<StrokeTextView>(R.id.pet_card_title_big)?.let {
                        it.setText(cardItem.title)
                    }
                }else{
                    findViewById<LinearLayout>(R.id.pet_block_title_house_group1)?.let {
                        it.visible()
                    }
                   findViewById<LinearLayout>(R.id.pet_block_title_house_group)?.let {
                        it.gone()
                    }
                    findViewById<StrokeTextView>(R.id.pet_card_title_big)?.let {
                        it.setText(cardItem.title)
                    }
                    // Same city shows the city name with the house name in 【】 brackets; otherwise
                    // it shows the distance followed by the house name.
                    if(cardItem.isSameCity()){
                        findViewById<TextView>(R.id.pet_block_house_location_info)?.let {
                            it.setText("${cardItem.cityName} 【${cardItem.catHouseName}】")
                        }
                    }else{
                        findViewById<TextView>(R.id.pet_block_house_location_info)?.let {
                            it.setText("${cardItem.distance} ${cardItem.catHouseName}")
                        }
                    }
                }
            }
        }
    }

    public fun showNotifyImgView(anim: Boolean = false){
        if(anim){
            // Pivot values of 1f relative to self put the origin at the icon's bottom-right
            // corner, so it grows out of that corner from zero size.
            val animation = ScaleAnimation(0f,1.0f,0f,1.0f,Animation.RELATIVE_TO_SELF,1f,Animation.RELATIVE_TO_SELF,1f)
            animation.duration = 150
            animation.setAnimationListener(object : Animation.AnimationListener{
                override fun onAnimationRepeat(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    // Chains the shrink step, which in turn chains the grow-back step.
                    this@PetBlockCardWidget.startMiniSmallAnimation()
                }

                override fun onAnimationStart(animation: Animation?) {

                }
            })
            findViewById<ImageView>(R.id.pet_card_notify_img).startAnimation(animation)
        }else{
            // Without animation the icon is shown at once; in the animated path, visible() is
            // called only when the last animation in the chain ends.
            findViewById<ImageView>(R.id.pet_card_notify_img).visible()
        }
    }

    fun startMiniSmallAnimation(){
        val animation = ScaleAnimation(1f,0.9f,1f,0.9f,Animation.RELATIVE_TO_SELF,1f,Animation.RELATIVE_TO_SELF,1f)
        animation.duration = 150
        // fillAfter holds the 0.9 scale after this step ends, until the next animation replaces
        // it.
        animation.fillAfter = true
        animation.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                this@PetBlockCardWidget.startBiggerAnimation()
            }

            override fun onAnimationStart(animation: Animation?) {

            }
        })
        findViewById<ImageView>(R.id.pet_card_notify_img).startAnimation(animation)
    }

    fun startBiggerAnimation(){
        val animation = ScaleAnimation(0.9f,1.0f,0.9f,1.0f,Animation.RELATIVE_TO_SELF,1f,Animation.RELATIVE_TO_SELF,1f)
        animation.duration = 150
        animation.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                // Final step of the chain: the icon is explicitly made visible once it is back at
                // full scale.
                findViewById<ImageView>(R.id.pet_card_notify_img).visible()
            }

            override fun onAnimationStart(animation: Animation?) {

            }
        })
        findViewById<ImageView>(R.id.pet_card_notify_img).startAnimation(animation)
    }

    /**
     * Gives callers the card image so they can load content into it.
     */
    public fun getBlockImageView():RoundImageView{
        return findViewById<RoundImageView>(R.id.pet_block_card_img)
    }
}
