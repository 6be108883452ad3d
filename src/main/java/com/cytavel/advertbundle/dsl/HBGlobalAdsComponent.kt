/*
 * Shows one operation position inside a frame that the host creates once. render picks the
 * position type from the data, loads it and places its view in the frame, and release destroys the
 * current position. A generation counter ties each load to the time it started, so a load that
 * finishes after release is thrown away.
 */
package com.cytavel.advertbundle.dsl

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.cytavel.advertbundle.ads.homepage.hold
import com.cytavel.advertbundle.ads.homepage.loadPos
import com.cytavel.advertbundle.operationpos.OperationalPosTypeEnum
import com.cytavel.advertbundle.operationpos.basepos.OperationPos
import com.cytavel.magiccube.v2.customer.IWKGlobalComponentService

/** The DSL pages' ads component (c_AdsComponent): the operation position its data names (posType), else the home top banner. */
class HBGlobalAdsComponent : IWKGlobalComponentService<View> {
    private var container: FrameLayout? = null
    private var pos: OperationPos? = null
    /**
     * Only release changes this value, so a load whose starting value differs finished after a
     * release.
     */
    private var generation = 0

    override fun createView(context: Context): View = FrameLayout(context).also { container = it }

    override fun render(data: Any?, scopeData: Any?, scopeIndex: Int) {
        val box = container ?: return
        val name = (data as? Map<*, *>)?.get("posType")?.toString()
        // The enum name must match exactly. A missing, non-map or unknown posType falls back to
        // the top banner.
        val type = OperationalPosTypeEnum.values().firstOrNull { it.name == name } ?: OperationalPosTypeEnum.MAIN_TOP_BANNER_VIEW
        val started = generation
        loadPos(box.context, type) {
            // Example: render starts at 0, release makes it 1, and the late callback sees 0 ≠ 1,
            // so it destroys its position instead of showing it.
            if (started != generation) {
                it.onDestroy()
                return@loadPos
            }
            pos?.onDestroy()
            pos = it
            box.hold(it.view)
        }
    }

    override fun release() {
        generation++
        pos?.onDestroy()
        pos = null
    }
}
