package com.cytavel.fmap.protocol.map.listener

import android.view.MotionEvent

/** A touch on the map, sent by its MotionEvent action value. */
enum class HBTouchAction(val value: Int) {
    DOWN(MotionEvent.ACTION_DOWN), UP(MotionEvent.ACTION_UP), MOVE(MotionEvent.ACTION_MOVE), CANCEL(MotionEvent.ACTION_CANCEL)
}
