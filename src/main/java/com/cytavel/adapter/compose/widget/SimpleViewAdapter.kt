/*
 * Shows one prebuilt view as a single-row adapter that can be hidden; setShowView switches the
 * count between 1 and 0 and notifies only on a real change.
 */
package com.cytavel.adapter.compose.widget

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** One item: the given view, while it is set to show. */
class SimpleViewAdapter(private val view: View) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var show = true

    fun setShowView(show: Boolean) {
        if (this.show != show) {
            this.show = show
            notifyDataSetChanged()
        }
    }

    override fun getItemCount() = if (show) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        (view.parent as? ViewGroup)?.removeView(view)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
}
