package com.pet.chat.widget.popupwindow

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R

/** Rows of the chat list's long-press popup; a tap goes to the item click listener. */
class PopupViewAdapter(
    private val context: Context,
    private val dataList: List<PopupItemEntity>
) : RecyclerView.Adapter<PopupViewAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(view: View?, holder: RecyclerView.ViewHolder, itemPosition: Int)
        fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean
    }

    private var onItemClick: OnItemClickListener? = null

    fun setOnItemClick(listener: OnItemClickListener?) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.pet_popup_list_item, parent, false))

    override fun getItemCount() = dataList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = dataList[position]
        holder.itemView.findViewById<ImageView>(R.id.iv_icon).setImageResource(entity.resId)
        holder.itemView.findViewById<TextView>(R.id.tv_name).text = entity.name
        holder.itemView.setOnClickListener { onItemClick?.onItemClick(it, holder, holder.adapterPosition) }
        holder.itemView.setOnLongClickListener { onItemClick?.onItemLongClick(it, holder, holder.adapterPosition) ?: false }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
