/*
 * Shows the crowd-funding pay options, each row inflated from a layout with the option's name,
 * price and note, and keeps one selected position. A tap only reports the row's position to the
 * registered listener. selectItem just stores the position, so the highlight colour appears once
 * rows are bound again.
 */
package com.hello.pet.livefeed.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.hello.pet.livefeed.repo.response.PayViewItemEntity

/**
 * The crowd-funding block's pay options (two columns): name, price and note of each option; a tap
 * selects it. An option whose status is false is shown dimmed.
 */
class PetBlockCrowdFundingAdapter(
    private val context: Context,
    val dataList: ArrayList<PayViewItemEntity>
) : RecyclerView.Adapter<PetBlockCrowdFundingAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.tv_pay_sku_name)
        val money: TextView = itemView.findViewById(R.id.tv_pay_money)
        val info: TextView = itemView.findViewById(R.id.tv_pay_info)
    }

    /**
     * -1 marks no selection; getSelectedIndex turns it, or any position no longer inside dataList,
     * into null.
     */
    private var selectedIndex = -1
    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(l: OnItemClickListener) {
        listener = l
    }

    fun selectItem(position: Int) {
        selectedIndex = position
    }

    /** The selected option's position, or null when none is selected. */
    fun getSelectedIndex(): Int? = selectedIndex.takeIf { it in dataList.indices }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.pet_block_crowd_funding_pay_item, parent, false))

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataList[position]
        holder.name.text = item.paySkuName
        // A null price shows an empty text; "9.9" shows as "¥9.9".
        holder.money.text = item.money?.let { "¥$it" } ?: ""
        holder.info.text = item.payInfo
        holder.itemView.setBackgroundColor(if (position == selectedIndex) Color.parseColor("#FFE8C2") else Color.parseColor("#F5F5F5"))
        // Only an explicit false dims the row; null or true stays opaque, and a dimmed row still
        // reports clicks.
        holder.itemView.alpha = if (item.status == false) 0.5f else 1f
        // The position is read at click time, so a row that moved since it was bound reports where
        // it is now.
        holder.itemView.setOnClickListener { listener?.onItemClick(holder.adapterPosition) }
    }
}
