package com.cytavel.magiccube.v2.node

/** A node that redraws itself when its own state changes (a countdown tick). */
interface IVNodeHandler {
    fun setDiffRenderHandler(handler: IDiffRenderHandler)
}
