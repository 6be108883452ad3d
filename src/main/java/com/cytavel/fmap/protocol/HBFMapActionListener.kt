package com.cytavel.fmap.protocol

/** Receives what the user did in a marker or info window view. */
interface HBFMapActionListener {
    fun onActionCallback(action: Map<String, Any?>)
}
