/*
 * Base holder for the recommended list; its bind hook does nothing unless a subclass overrides it.
 */
package io.rong.imkit.widget.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

open class RecommendedBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    open fun onBindViewHolder(holder: RecommendedBaseViewHolder, position: Int, data: Any?) {

    }
}
