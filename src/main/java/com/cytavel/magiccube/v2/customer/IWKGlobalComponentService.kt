/*
 * Contract for a custom view component: only createView must be implemented, while the attach,
 * render, visibility, detach and release hooks do nothing by default.
 */
package com.cytavel.magiccube.v2.customer

import android.content.Context

interface IWKGlobalComponentService<View> {
    fun createView(context: Context): View?
    fun onAttachedToWindow(){

    }
    fun render(data: Any?, scopeData: Any?, scopeIndex: Int){

    }
    fun onVisibilityChanged(hasVisible: Boolean){

    }
    fun onDetachedFromWindow(){

    }
    fun release(){

    }
}
