package com.pet.circle.main.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** One topic row of the topic list page. */
class PetTopicListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
