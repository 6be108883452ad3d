/*
 * Inflates one product row and fills it once from the PetECProduct given to the constructor;
 * nothing rebinds it later. The image, title, price, coin reward and shop fields are always set.
 * The coupon group and actual-price label are shown only when couponAmount is non-null.
 */
package com.hello.pet.livefeed.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.bumptech.glideMock.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.PetECProduct
import com.pet.circle.main.view.RoundImageView

/**
 * The product is the first constructor argument, so without a (Context, AttributeSet) constructor
 * this view can only be created in code, not inflated from XML.
 */
class PetBlockECADItemWidget(val data: PetECProduct,context: Context, attrs: AttributeSet? = null) : FrameLayout(context,attrs) {
    companion object{

    }
    init {
        LayoutInflater.from(context).inflate(R.layout.pet_block_ec_tableview_item, this)
        // Runs after inflation, because initData looks up views that exist only once the layout is
        // inflated.
        initData()
    }

    private fun initData(){
        Glide.with(context).load(data.pictUrl).into(findViewById<RoundImageView>(R.id.ec_item_mainpic))
        findViewById<TextView>(R.id.ec_item_title).setText(data.title)
        findViewById<TextView>(R.id.ec_item_product_money).setText("${data.finalPromotionPrice}")
        findViewById<TextView>(R.id.ec_item_product_return_coin).setText("返${data.loveCoin}币")
        // The trailing "·" separates the shop name from the shop title shown in the next view.
        findViewById<TextView>(R.id.ec_item_shop_from).setText("${data.shopName}·")
        findViewById<TextView>(R.id.ec_item_shop_name).setText(data.shopTitle)
        // Only the reward price text is filled here; the actual-price label is just toggled
        // together with the reward group.
        if (data.couponAmount != null) {
            findViewById<LinearLayoutCompat>(R.id.ec_item_product_reward_group).visibility = View.VISIBLE
            findViewById<TextView>(R.id.ec_item_product_actual_price).visibility = View.VISIBLE
            findViewById<TextView>(R.id.ec_item_product_reward_price).setText("￥${data.couponAmount}")
        } else {
            findViewById<LinearLayoutCompat>(R.id.ec_item_product_reward_group).visibility = View.GONE
            findViewById<TextView>(R.id.ec_item_product_actual_price).visibility = View.GONE
        }
    }
}
