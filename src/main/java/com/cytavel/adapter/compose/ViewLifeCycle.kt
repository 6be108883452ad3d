package com.cytavel.adapter.compose

import android.os.Bundle
import android.view.ViewGroup

/** The life of a card on a composed page. */
interface ViewLifeCycle {
    fun onCreate()
    fun onAttachView(parent: ViewGroup)
    fun setArguments(bundle: Bundle?)
    fun onViewAttach()
    fun onResume()
    fun onPause()
    fun onStop()
    fun onDestroy()
    fun onDetach()
    fun onViewDetach()
    fun onVisibleChange(visible: Boolean)
}
