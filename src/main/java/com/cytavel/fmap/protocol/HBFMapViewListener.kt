package com.cytavel.fmap.protocol

import android.view.View

/** Receives a marker view when it is ready (null when there is none). */
interface HBFMapViewListener {
    fun getViewCallback(view: View?)
}
