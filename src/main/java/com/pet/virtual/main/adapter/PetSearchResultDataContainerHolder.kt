package com.pet.virtual.main.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Row of a search result tab: the item view holds the result's card (result_data_magicLayout). */
class PetSearchResultDataContainerHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
