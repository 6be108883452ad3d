package com.cytavel.fmap.protocol

import android.content.Context
import android.view.View

/**
 * A native view a map shows for a resId: as a marker (answered through the listener) and as the
 * marker's info window. Implementations are found with java.util.ServiceLoader.
 */
interface HBIInfoWindowView {
    fun getResId(): String

    fun getMarkView(
        context: Context,
        paramsJson: Map<String, Any>?,
        listener: HBFMapViewListener,
        actionCallback: HBFMapActionListener?
    )

    fun getInfoWindowView(context: Context, paramsJson: Map<String, Any>?, actionCallback: HBFMapActionListener): View?
}
