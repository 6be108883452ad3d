/*
 * Plain RecyclerView holder around one inflated item view, with no extra state.
 */
package com.hello.pet.livefeed.fragment.block.live.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
