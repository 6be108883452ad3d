package com.pet.circle.main.adapter

import android.view.View

/** Empty head row of the feeds that show no head. */
class PetCircleHeadEmptyViewHolder(itemView: View) : PetCircleViewHolder(itemView)
