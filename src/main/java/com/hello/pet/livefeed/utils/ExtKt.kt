/*
 * Adds a click listener to a View that drops any click arriving within duration milliseconds of
 * the last accepted one, keeping that time in the view's own tag.
 */
package com.hello.pet.livefeed.utils

import android.view.View
import com.hello.pet.R

fun View.setOnDebounceClickListener(duration: Long = 500L, click: View.OnClickListener) {
    setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            v ?: return
            val timestamp = v.getTag(R.id.tag_key_timestamp) as? Long ?: -1L
            val current = System.currentTimeMillis()
            // The tag starts unset and reads as -1, so the first click passes. With duration 500,
            // a click at 1200 after one accepted at 1000 gives 200 and is dropped, and the tag
            // moves only on accepted clicks.
            if (current - timestamp > duration) {
                v.setTag(R.id.tag_key_timestamp, current)
                click.onClick(v)
            }
        }
    })
}
