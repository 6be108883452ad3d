/*
 * Hosts one fragment as the only row of a RecyclerView: the holder is an empty FrameLayout with a
 * fresh view id, and binding adds the fragment into that container through the activity's fragment
 * manager.
 */
package com.cytavel.adapter.compose.widget.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

/** One item holding the fragment, added to the activity once its container is attached. */
class SimpleFragmentAdapter(private val activity: AppCompatActivity, private val fragment: Fragment) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val container = FrameLayout(parent.context).apply {
            // The fragment transaction finds its container by this id; each created holder gets a
            // new one.
            id = View.generateViewId()
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return object : RecyclerView.ViewHolder(container) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // isAdded stops a rebind from adding the fragment twice, and commitAllowingStateLoss lets
        // the add go through even after the activity saved its state.
        if (!fragment.isAdded) {
            activity.supportFragmentManager.beginTransaction().add(holder.itemView.id, fragment).commitAllowingStateLoss()
        }
    }
}
