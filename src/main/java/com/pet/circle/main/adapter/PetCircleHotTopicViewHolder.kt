package com.pet.circle.main.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** One topic chip of the hot topic carousel. */
class PetCircleHotTopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
