/*
 * Shows a list of label-and-icon entries in a RecyclerView, one inflated row per entry. Rows are
 * created blank in onCreateViewHolder and filled in onBindViewHolder from the entry at that
 * position. A tap on a row is forwarded to whatever listener was last registered through
 * setOnItemClick.
 */
package io.rong.imkit.widget.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.hello.pet.R

class ConversationViewAdapter(
    private var context: Context,
    private var dataList: List<PopupItemEntity>
) :
    RecyclerView.Adapter<ConversationViewAdapter.ViewHolder>() {

    /**
     * Callback for row taps; this adapter only ever calls onItemClick.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int)
        fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean
    }

    private var onItemClick: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.conversation_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = dataList[position]
        with(holder.itemView) {
            // The icon is set as the view's background, not its image source, and the drawable is
            // resolved from the entity's resource id with the adapter's own context.
            findViewById<ImageView>(R.id.iv_icon)
                .background = ContextCompat.getDrawable(this@ConversationViewAdapter.context, entity.resId)
            findViewById<TextView>(R.id.tv_name).text = entity.name
            // The listener field is read when the tap happens, so a listener set after binding
            // still receives it, and with no listener the tap does nothing. The position passed is
            // the one this row was bound at.
            setOnClickListener {
                onItemClick?.onItemClick(it, holder, position)
            }
        }
    }

    fun setOnItemClick(onItemClick: OnItemClickListener?) {
        this.onItemClick = onItemClick
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
