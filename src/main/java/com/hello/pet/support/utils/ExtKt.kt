/*
 * Wraps a click listener so that clicks within interval ms of the last accepted one are dropped,
 * keeping that time in the view's tag so throttling is per view.
 */
package com.hello.pet.support.utils

import android.view.View

import com.hello.pet.R

fun View.setOnThrottleClickListener(interval: Long = 500L, click: View.OnClickListener) {
    this.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            if (v == null) return
            // A missing or non-Long tag gives -1, so the first click always passes.
            var lastClickTime = v.getTag(R.id.tag_key_timestamp)?.let { it as? Long } ?: -1L
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastClickTime > interval) {
                v.setTag(R.id.tag_key_timestamp, currentTime)
                click.onClick(v)
            }
        }
    })
}
