/*
 * Shows a horizontal row of page dots in which only the dot at the selected index uses the
 * selected drawable. setSize and setPosition rebuild a shared list of booleans, one per dot, and
 * hand a copy of it to the nested adapter, which redraws every row. The row hides itself when
 * there are fewer than two dots.
 */
package com.cytavel.userbundle.business.medal.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import kotlinx.android.synthetic.main.user_rv_item_indicator.view.*

class RvUIndicator  @JvmOverloads constructor(context: Context,
                                              attrs: AttributeSet? = null,
                                              defStyleAttr: Int = 0)
    : RecyclerView(context, attrs, defStyleAttr) {

    // Built when init assigns it as the adapter, so it exists before setSize or setPosition can
    // run.
    private val indicatorAdapter: IndicatorAdapter by lazy {
        IndicatorAdapter(context)
    }

    // Kept across setSize calls, so an index at or past the new size leaves every dot unselected.
    private var selection = 0

    private var itemCount = 0

    private var list: ArrayList<Boolean> = arrayListOf()

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = indicatorAdapter
        setHasFixedSize(true)
    }

    fun setSize(size: Int){
        this.visibility = if (size > 1) View.VISIBLE else View.GONE
        this.itemCount = size
        list.clear()
        if (itemCount > 0){
            for (i in 0 until itemCount) {
                list.add(i == selection)
            }
        }
        indicatorAdapter.setNewData(list)
    }

    // Calling this before setSize only stores the index, because itemCount is still zero and the
    // loop is skipped; the next setSize then applies it. Example: with size 3, position 2 gives
    // false, false, true.
    fun setPosition(position: Int){
        if (position == selection)  return
        selection = position
        if (itemCount > 0){
            for (i in 0 until itemCount) {
                list[i] = i == selection
            }
        }
        indicatorAdapter.setNewData(list)
    }

    class IndicatorAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val data = arrayListOf<Boolean>()

        fun setNewData(list: ArrayList<Boolean>){
            // Copies the entries, so later edits to the view's list show up only after another
            // call.
            data.clear()
            data.addAll(list)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.user_rv_item_indicator, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder.itemView.IndicatorView.setImageResource(
                if (data[position]) R.drawable.user_icon_medal_selected_point else R.drawable.user_icon_medal_unselected_point)
        }

    }
}
