package com.cytavel.ads.ext

import android.os.SystemClock
import android.view.View
import com.hello.pet.R

/** A click listener that drops taps coming within 600 ms of the last one it passed on. */
interface OnLazyClickListener : View.OnClickListener {
    fun onLazyClick(v: View)

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        val last = v.getTag(R.id.core_infra_tag_last_click) as? Long ?: 0L
        if (last == 0L || now - last >= 600L) {
            v.setTag(R.id.core_infra_tag_last_click, now)
            onLazyClick(v)
        }
    }
}
