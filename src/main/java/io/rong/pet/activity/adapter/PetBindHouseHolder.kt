package io.rong.pet.activity.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** One cat house row of the "bind a cat house to the group" list. */
class PetBindHouseHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
