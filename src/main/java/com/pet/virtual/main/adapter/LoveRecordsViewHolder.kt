package com.pet.virtual.main.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the love-record row holders: each holder binds itself, given its position in the day's
 * rows and the day's index (parentPosition).
 */
open class LoveRecordsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    open fun onBindViewHolder(holder: LoveRecordsViewHolder, position: Int, parentPosition: Int) {
    }
}
