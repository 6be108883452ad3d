package com.pet.virtual.main.layoutmanager

import android.content.Context
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical LinearLayoutManager that survives the adapter changing under a layout pass: the
 * inconsistency RecyclerView reports as IndexOutOfBoundsException is logged instead of crashing.
 */
class PetSafeLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Log.w("PetSafeLinearLayout", "layout skipped: ${e.message}")
        }
    }
}
