/*
 * Answers wk.getNodeAttrById by looking up the node by nodeId through the call's proto. It replies
 * with attributes read from the node's current view. A blank id, or a node that has no view, gets
 * error code -1.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import android.view.View
import android.widget.TextView
import com.cytavel.magiccube.v2.ext.e
import org.json.JSONObject

/** `wk.getNodeAttrById({nodeId})`: answers the node's type, visibility, size (px) and text. */
class WKGetNodeAttrByIdBridge : ICardJSBridge {

    override fun invoke(proto: IJSBridgeProto) {
        val nodeId = proto.getString("nodeId")
        if (nodeId.isNullOrBlank()) {
            e("getNodeAttrById api 必须设置 nodeId！")
            proto.error(-1, "nodeId 为空", null)
            return
        }
        val node = proto.findNode(nodeId)
        // A node that has not been rendered has no widget, so it is reported as not found as well.
        val view = node?.widget?.view
        if (node == null || view == null) {
            proto.error(-1, "找不到对应节点!", null)
            return
        }
        proto.success(JSONObject().apply {
            put("nodeId", nodeId)
            put("type", node.type)
            put("visible", view.visibility == View.VISIBLE)
            // Width and height are the view's laid-out pixels, which are 0 before the first layout
            // pass.
            put("width", view.width)
            put("height", view.height)
            (view as? TextView)?.let { put("text", it.text.toString()) }
        })
    }

    override fun onShow() {}
    override fun onHide() {}
    override fun onDestroy() {}
}
