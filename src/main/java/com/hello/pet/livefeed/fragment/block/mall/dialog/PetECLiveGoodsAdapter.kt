/*
 * Binds a fixed list of PetECProduct items into PetECLiveGoodsViewHolder rows for the goods
 * dialog, and passes each row click on to the optional callback.
 */
package com.hello.pet.livefeed.fragment.block.mall.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.PetECProduct
import com.hello.pet.support.utils.dpToPx

class PetECLiveGoodsAdapter(private var context: Context,
                            private var dataList: List<PetECProduct>,
                            private var mDialog: AppCompatDialog?,
                            private var clickCallback: ((product: PetECProduct) -> Unit)? = null)
    : RecyclerView.Adapter<PetECLiveGoodsViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PetECLiveGoodsViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.pet_block_ec_live_product_item, parent, false)
        // Overrides the inflated layout's height so every row is exactly 110 dp tall.
        itemView.layoutParams.height = 110.dpToPx()
        return PetECLiveGoodsViewHolder(itemView, 0)
    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: PetECLiveGoodsViewHolder, position: Int) {
        holder.bind(context, dataList[position], position)
        // The holder stores this lambda and calls it on click. Without a callback, clicks do
        // nothing.
        holder.setClickListener {
            clickCallback?.invoke(it)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // An Int's hashCode is its own value, so each position gets its own view type and a holder
        // is only recycled back into the same position.
        return position.hashCode()
    }
}
