/*
 * Routes a JS callComponent request to the widget of the node named by the nodeId argument,
 * answering with error code -1 when the id is blank or no widget is found.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.utils.safeRun
import com.cytavel.magiccube.v2.ext.e

class WKCallComponentBridge : ICardJSBridge {

    companion object {
        const val CALL_COMPONENT_NAME = "callComponent"
    }

    override fun invoke(proto: IJSBridgeProto) {
        val nodeId = proto.getArgs()?.optString("nodeId")
        if (nodeId.isNullOrBlank()) {
            e("callComponent api 必须设置 nodeId！")
            proto.error(-1, "nodeId 为空", null)
            return
        }
        val node = proto.findNode(nodeId)
        val widget = node?.widget
        if (widget == null) {
            proto.error(-1, "找不到对应节点!", null)
            return
        }
        // The widget receives proto itself, so any reply comes from its handler, and safeRun
        // guards that handler.
        safeRun {
            widget.onJSCallComponent(proto)
        }
    }

    override fun onShow() {}
    override fun onHide() {}
    override fun onDestroy() {}
}
