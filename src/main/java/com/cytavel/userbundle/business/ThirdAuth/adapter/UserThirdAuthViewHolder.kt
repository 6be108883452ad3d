package com.cytavel.userbundle.business.ThirdAuth.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R

/** One permission row of the partner authorization page. */
class UserThirdAuthViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun getPermissionView(): TextView = itemView.findViewById(R.id.tv_permission)
}
