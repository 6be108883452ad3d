/*
 * Adapter for a list of cat house rows, each showing a name, an optional address and a distance.
 * setData replaces the whole list and redraws everything, while addData appends rows and notifies
 * only the new range. Row clicks go to a single listener along with the row's current adapter
 * position.
 */
package com.pet.circle.main.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.pet.circle.main.model.CatHouseModel

class CatHouseListAdapter(context: Context) : RecyclerView.Adapter<CatHouseListAdapter.ViewHolder>() {

    private var mItemClickListener: OnItemClickListener? = null

    // 列表数据
    private val mDataList: MutableList<CatHouseModel> = mutableListOf()

    private var mContext: Context? = null

    private var mInflater: LayoutInflater? = null

    init {
        mContext = context
        mInflater = LayoutInflater.from(context)
    }

    /**
     * 重新设置数据列表
     */
    fun setData(newList: List<CatHouseModel>?) {
        // A null list clears the adapter.
        mDataList.clear()
        mDataList.addAll(newList.orEmpty())
        notifyDataSetChanged()
    }

    /**
     * 向末尾添加数据列表
     */
    fun addData(list: List<CatHouseModel>?) {
        list?.let {
            mDataList.addAll(it)
            // The inserted range starts at the old size: with 5 rows and 3 added, the size becomes
            // 8 and the range covers positions 5 to 7.
            notifyItemRangeInserted(mDataList.size - it.size, it.size)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view : View?  = mInflater?.inflate(R.layout.item_cat_house_list, parent, false)
        return ViewHolder(view!!)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.tvHouseName.text = item.name
        // Both branches set visibility because recycled views keep the previous row's state; a
        // null or empty address hides the field.
        if (!TextUtils.isEmpty(item.address)) {
            holder.tvHouseAddress.text = item.address
            holder.tvHouseAddress.visibility = View.VISIBLE
        } else {
            holder.tvHouseAddress.visibility = View.GONE
        }
        //设置距离
        holder.tvHouseDistence.text = item.distance
        // Rows bound before a listener is set get no click handler until they are bound again.
        if (mItemClickListener != null) {
            holder.itemView.setOnClickListener {
                // The position is read at click time, so it reflects inserts made since binding.
                mItemClickListener!!.onItemClick(it, holder.absoluteAdapterPosition)
            }
        }
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    fun getItem(position: Int): CatHouseModel {
        return mDataList[position]
    }

    fun setOnItemClickListener(l: OnItemClickListener?) {
        mItemClickListener = l
    }

    interface OnItemClickListener {
        fun onItemClick(v: View?, position: Int)
    }

    // 视图容器
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvHouseName :TextView = view.findViewById(R.id.house_name)
        var tvHouseAddress : TextView = view.findViewById(R.id.house_address)
        var tvHouseDistence : TextView = view.findViewById(R.id.house_distance)
    }
}
