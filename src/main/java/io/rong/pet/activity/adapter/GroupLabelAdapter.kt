/*
 * Shows a list of labels in a RecyclerView: each row is inflated from one layout and filled with
 * the label's icon, loaded through Glide, and the label's name.
 */
package io.rong.pet.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hello.pet.R
import com.pet.glide.Glide

import io.rong.pet.net.entity.response.Label

class GroupLabelAdapter: RecyclerView.Adapter<GroupLabelAdapter.LabelVH> {

    val context: Context
    /**
     * The list is kept as given and never copied. getItemCount needs it to be non-null, because
     * with a null list the !! throws.
     */
    val data:List<Label>?

    constructor(context: Context, data: List<Label>?){
        this.context = context
        this.data = data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LabelVH {
        val v = LayoutInflater.from(context).inflate(R.layout.rc_conversation_label_item, parent, false)
        return LabelVH(v)
    }

    override fun getItemCount(): Int {
        return data?.size!!
    }

    override fun onBindViewHolder(holder: LabelVH, position: Int) {
        // Views are looked up on every bind, not cached in LabelVH. If the label is null, a null
        // icon is passed to Glide and the name is set to null.
        val label = data?.get(position)
        val icon = holder.itemView.findViewById<ImageView>(R.id.rc_conversation_label_item_iv)
        val name = holder.itemView.findViewById<TextView>(R.id.rc_conversation_label_item_tv)
        Glide.with(context).load(label?.icon).into(icon)
        name.text = label?.name
    }

    class LabelVH(itemView: View) : RecyclerView.ViewHolder(itemView)

}
