/*
 * Shows search-process items for a keyword in a RecyclerView inflated into this FrameLayout. The
 * first call to startSearchingView builds the adapter and attaches it, and later calls only push
 * new data into it. Item clicks go from the adapter to this view and then to any listener set from
 * outside.
 */
package com.pet.virtual.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hello.pet.R
import com.pet.virtual.main.adapter.PetSearchingAdapter
import com.pet.virtual.main.model.entity.SearchProcessEntity
import com.pet.virtual.main.model.entity.SearchProcessItem

class PetSearchingView(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), PetSearchingAdapter.OnRecycleViewItemClickListener {

    private var searchingAdapter : PetSearchingAdapter? = null
    private var itemClickListener: PetSearchingAdapter.OnRecycleViewItemClickListener? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.pet_searching_view_layout, this)
    }

    fun startSearchingView(searchList : SearchProcessEntity?,keyWords:String) {
        // A null list is ignored and the previous results stay on screen.
        if (searchList == null) return
        if(searchingAdapter == null){
            val context = this.context ?: return
            searchingAdapter = PetSearchingAdapter(searchList,keyWords)
            // The adapter reports to this view rather than to the outside listener, so
            // setOnItemClickListener can swap or clear that listener at any time without touching
            // the adapter.
            searchingAdapter?.itemClickListener = this
            findViewById<RecyclerView>(R.id.recycleView).layoutManager = LinearLayoutManager(context)
            findViewById<RecyclerView>(R.id.recycleView).adapter = searchingAdapter
        }else{
            searchingAdapter?.setData(searchList,keyWords)
        }
    }

    fun setOnItemClickListener(listener : PetSearchingAdapter.OnRecycleViewItemClickListener?) {
        itemClickListener= listener
    }

   override  fun onItemClick(view: View?, position: Int, item: SearchProcessItem) {
        // With no listener set, the click is dropped.
        itemClickListener?.onItemClick(view,position,item)
   }


}
