package com.cytavel.magiccube.v2.node

/** What the nodes of one tree share: the nodes with an exposure report, shown once the card is attached. */
interface IVNodeContext {
    fun register(node: VNode)
    fun unregister(node: VNode)
    fun notifyAttached()
}
