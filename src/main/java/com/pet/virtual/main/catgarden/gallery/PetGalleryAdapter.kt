/*
 * Binds each PetPanelSubscribeCatItem to a card inflated from pet_cat_gallery_item_layout. It
 * keeps the list it was given rather than a copy, so callers that change items in place only need
 * to notify the changed position. Each bind stores the position in the view's tag, which onClick
 * reads to report the tapped row. Each bind also hands finishCallback to PetDragViewGroup views
 * and records the holder by catArchiveId.
 */
package com.pet.virtual.main.catgarden.gallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.pet.virtual.main.catgarden.widget.PetDragViewGroup
import com.pet.virtual.main.model.entity.PetPanelSubscribeCatItem
import java.util.Random

open class PetGalleryAdapter @JvmOverloads constructor(
        private val mItems: ArrayList<PetPanelSubscribeCatItem>?,
        private var mType: Int = 0) : RecyclerView.Adapter<PetCatGalleryViewHolder>(), View.OnClickListener { // mType 0: Big image, 1: text

    private var mOnItemClickListener: OnItemClickListener? = null
    var finishCallback: (() -> Unit)? = null

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?): PetGalleryAdapter {
        mOnItemClickListener = onItemClickListener
        return this
    }

    /**
     * Every position returns the same mType, so all rows share one view type.
     */
    override fun getItemViewType(position: Int): Int {
        return mType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PetCatGalleryViewHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.pet_cat_gallery_item_layout, parent, false)
        // One listener, the adapter itself, serves every card; the tapped row comes from the
        // view's tag.
        v.setOnClickListener(this)
        return PetCatGalleryViewHolder(v)
    }

    /**
     * Keyed by catArchiveId, with a null id stored as the empty string. A later bind of the same
     * id replaces the earlier holder.
     */
    var viewHolderMap = HashMap<String, PetCatGalleryViewHolder>()
    override fun onBindViewHolder(holder: PetCatGalleryViewHolder, position: Int) {
        val item = mItems!![position]
        holder.itemView.tag = position
        holder.bindData(item, position)
        if (holder.itemView is PetDragViewGroup) {
            (holder.itemView as PetDragViewGroup).configFinishCallback(finishCallback)
        }
        viewHolderMap[item.catArchiveId ?: ""] = holder
    }

    override fun getItemCount(): Int {
        return mItems!!.size
    }

    override fun onClick(v: View) {
        if (mOnItemClickListener != null) {
            // The tag is the position set by the most recent bind of this view.
            mOnItemClickListener!!.onItemClick(v, v.tag as Int)
        }
    }

    fun configFinishCallback(c: (() -> Unit)?) {
        finishCallback = c
    }

    companion object {
        private val RANDOM = Random()
        private const val TAG = "PetGalleryAdapter"
        const val VIEW_TYPE_IMAGE = 0
        const val VIEW_TYPE_TEXT = 1
    }

}
