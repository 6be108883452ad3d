/*
 * Lists tag strings, each showing its text and a divider that is hidden on the last item. Every
 * tap goes to one shared listener with the tapped view. setData empties and refills dataList,
 * which is the list object given to the constructor, so the caller's list changes too.
 */
package com.pet.circle.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.cytavel.ads.ext.clickWithTrigger

class PetTopicDetailTagsAdapter(var dataList: MutableList<String>) :
    RecyclerView.Adapter<PetTopicDetailTagsAdapter.ViewHolder>() {

    interface OnClickListener {
        fun onClick(view: View)
    }

    private var clickListener: OnClickListener? = null


    fun setClickListener(listener: OnClickListener) {
        this.clickListener = listener
    }

    fun setData(list: MutableList<String>) {
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.pet_topic_detail_tag_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = dataList[position]
        holder.itemView.findViewById<TextView>(R.id.tv_tag).text = data

        // With three tags, positions 0 and 1 show the divider and position 2 hides it. Both
        // branches set visibility because holders are reused.
        if (position == dataList.size - 1) {
            holder.itemView.findViewById<ImageView>(R.id.iv_line).visibility = View.GONE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_line).visibility = View.VISIBLE
        }
        holder.itemView.clickWithTrigger {
            clickListener?.onClick(it)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}
}
