/*
 * Looks up the views of one product row and fills them from a PetECProduct in bind. bind attaches
 * the click listener, but the listener reads clickCallback only when the row is tapped. The
 * adapter can therefore call setClickListener after bind.
 */
package com.hello.pet.livefeed.fragment.block.mall.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glideMock.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.PetECProduct
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.visible

class PetECLiveGoodsViewHolder(itemView: View, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
    var clickCallback: ((product: PetECProduct) -> Unit)? = null

    var mainPic = itemView.findViewById<ImageView>(R.id.ec_item_mainpic)
    var title = itemView.findViewById<TextView>(R.id.ec_item_title)
    var price = itemView.findViewById<TextView>(R.id.ec_item_product_money)
    var returnCoin = itemView.findViewById<TextView>(R.id.ec_item_product_return_coin)
    var shopFrom = itemView.findViewById<TextView>(R.id.ec_item_shop_from)
    var shopName = itemView.findViewById<TextView>(R.id.ec_item_shop_name)
    var rewardGroup = itemView.findViewById<ViewGroup>(R.id.ec_item_product_reward_group)
    var rewardPrice = itemView.findViewById<TextView>(R.id.ec_item_product_reward_price)
    var talkingPrompt = itemView.findViewById<View>(R.id.ec_item_talking_prompt)
    var productGroup = itemView.findViewById<ViewGroup>(R.id.ec_product_item_group)

    fun setClickListener(cb: (product: PetECProduct) -> Unit) {
        clickCallback = cb
    }

    fun bind(context: Context, data: PetECProduct, position: Int) {
        // Any exception, including a missing image view, stops binding silently. Fields not yet
        // reached keep whatever the view showed before.
        try {
            Glide.with(context).load(data.pictUrl).into( mainPic!! )
            // The first row gets the highlighted background, and all other rows have it cleared
            // explicitly.
            if (position == 0) {
                productGroup?.setBackgroundResource(R.drawable.pet_ec_live_talk_product_bg)
            } else {
                productGroup?.setBackgroundDrawable(null)
            }

            itemView.setOnClickListener {
                clickCallback?.let { it(data) }
            }

            title?.text = data.title
            var currentPriceString = data.finalPromotionPrice.toString()
            // Drops a trailing ".0", e.g. 29.0 shows as 29 while 29.5 stays as it is.
            currentPriceString = if (currentPriceString.endsWith(".0")) {
                currentPriceString.replace(".0", "")
            } else {
                currentPriceString
            }
            price?.text = currentPriceString
            returnCoin?.text = "返" + data.loveCoin + "币"
            shopFrom?.text = getOriginName(data.origin) + "·"
            shopName?.text = data.shopTitle

            // The reward group is shown with a ￥ prefix only when a coupon amount exists, and
            // hidden otherwise.
            if (data.couponAmount != null) {
                rewardGroup?.visibility = View.VISIBLE
                var amount = data.couponAmount
                rewardPrice?.text = "￥" + amount
            } else {
                rewardGroup?.visibility = View.GONE
            }

            // An explainStatus of 1 shows the talking prompt, and every other value hides it.
            if (data.explainStatus == 1) {// 正在讲解
                talkingPrompt?.visible()
            } else {
                talkingPrompt?.gone()
            }
        } catch (e: Exception) {
        }
    }

    private fun getOriginName(origin: Int): String {
        // Codes 1 to 4 map to fixed platform labels, and any other code falls back to the default
        // label.
        when(origin) {
            1 -> { return "淘宝" }
            2 -> { return "京东" }
            3 -> { return "拼多多" }
            4 -> { return "抖音" }
        }
        return "街猫"
    }
}
