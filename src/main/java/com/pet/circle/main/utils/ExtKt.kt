/*
 * Wraps a view's click listener so that clicks closer than timeOffset ms to the last accepted
 * click are dropped.
 */
@file:JvmName("ExtKt")

package com.pet.circle.main.utils

import android.view.View
import com.hello.pet.R

fun View.setNoDoubleClickListener(timeOffset: Long = 500, click: View.OnClickListener) {
    setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            v ?: return
            // A missing tag reads as -1, so with the default offset the first click passes.
            val lastTime = v.getTag(R.id.tag_key_timestamp) as? Long ?: -1L
            val now = System.currentTimeMillis()
            if (now - lastTime > timeOffset) {
                v.setTag(R.id.tag_key_timestamp, now)
                click.onClick(v)
            }
        }
    })
}
