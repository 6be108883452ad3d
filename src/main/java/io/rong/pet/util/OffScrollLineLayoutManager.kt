package io.rong.pet.util

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/** A one-line label list that does not scroll: labels past the line's end are cut off. */
class OffScrollLineLayoutManager(context: Context) : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
    override fun canScrollHorizontally() = false
    override fun canScrollVertically() = false
}
