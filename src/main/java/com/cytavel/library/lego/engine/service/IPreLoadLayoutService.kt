package com.cytavel.library.lego.engine.service

import android.content.Context
import android.view.View
import android.view.ViewGroup

/** Inflates cards' layouts ahead of time and hands each view out once by its layout key. */
interface IPreLoadLayoutService {
    fun preloadLayout(context: Context?, layoutKey: String, layoutId: Int, parent: ViewGroup?, count: Int)
    fun preloadByModuleCache(context: Context?, pageKey: String, parent: ViewGroup?)
    fun addView(layoutKey: String, layoutId: Int, parent: ViewGroup?, count: Int)
    fun startInflate(context: Context?)
    fun setEnable(enable: Boolean)
    fun getLayout(key: String, context: Context?): View?
}
