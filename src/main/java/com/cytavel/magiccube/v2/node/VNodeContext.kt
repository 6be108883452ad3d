package com.cytavel.magiccube.v2.node

/** The exposure-reporting nodes of a tree; each is shown (reported) when the card is attached. */
class VNodeContext : IVNodeContext {
    private val exposed = LinkedHashSet<VNode>()

    override fun register(node: VNode) {
        exposed += node
    }

    override fun unregister(node: VNode) {
        exposed -= node
    }

    override fun notifyAttached() {
        exposed.toList().forEach { it.show() }
    }
}
