package com.hello.pet.livefeed.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.amap.api.maps2d.MapView

/**
 * The map inside a feed block: it keeps the gesture from the vertical feed pager while the user
 * drags the map, and can be destroyed once from the block's own life cycle.
 */
class MyMapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MapView(context, attrs) {

    private var destroyed = false

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> parent?.requestDisallowInterceptTouchEvent(true)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> parent?.requestDisallowInterceptTouchEvent(false)
        }
        return super.dispatchTouchEvent(ev)
    }

    /** Destroys the map once; later calls do nothing. */
    fun onMyDestroy() {
        if (destroyed) return
        destroyed = true
        onDestroy()
    }
}
