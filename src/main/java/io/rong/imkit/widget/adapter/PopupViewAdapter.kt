/*
 * Shows popup menu entries in a RecyclerView, one row per ChatPopupItemEntity, reading only its
 * icon resource id and label. Rows are inflated blank and filled on bind, and taps are passed to
 * the listener set through setOnItemClick.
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

class PopupViewAdapter(
    private var context: Context,
    private var dataList: List<ChatPopupItemEntity>
) :
    RecyclerView.Adapter<PopupViewAdapter.ViewHolder>() {

    /**
     * This adapter only ever calls onItemClick.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int)
        fun onItemLongClick(view: View, holder: RecyclerView.ViewHolder, position: Int): Boolean
    }

    private var onItemClick: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.chat_popup_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = dataList[position]
        with(holder.itemView) {
            // The drawable is set as the icon view's background and resolved with the adapter's
            // context rather than the parent's.
            findViewById<ImageView>(R.id.iv_icon)
                .background = ContextCompat.getDrawable(this@PopupViewAdapter.context, entity.resId)
            findViewById<TextView>(R.id.tv_name).text = entity.name
            // The listener field is read at click time, so it may be registered after binding, and
            // a null listener makes the tap a no-op. The position given is the one captured at
            // bind.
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
