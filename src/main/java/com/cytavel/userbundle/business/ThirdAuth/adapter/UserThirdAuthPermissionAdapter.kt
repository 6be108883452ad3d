/*
 * Lists permission strings in a RecyclerView, one inflated row each; the overridden callbacks
 * delegate to createItemViewHolder and bindItemViewHolder, which read the shared items list.
 */
package com.cytavel.userbundle.business.ThirdAuth.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R

class UserThirdAuthPermissionAdapter(data: ArrayList<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: ArrayList<String> = arrayListOf()

    /**
     * Assigns the caller's list itself, not a copy, so the empty default list is dropped.
     */
    init {
        this.items = data
    }
    override fun getItemCount(): Int {
        return this.items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createItemViewHolder is the only source of holders here.
        this.bindItemViewHolder(holder as UserThirdAuthViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return this.createItemViewHolder(parent, viewType)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): UserThirdAuthViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.user_third_auth_recycley_item_permission, parent, false)
        return UserThirdAuthViewHolder(view)
    }

    fun bindItemViewHolder(holder: UserThirdAuthViewHolder, position: Int) {
        // Positions past the end leave the row unchanged; with two items, position 2 is skipped.
        if (this.items.size > position) {
            holder.getPermissionView().text = this.items[position]
        }

    }
}
