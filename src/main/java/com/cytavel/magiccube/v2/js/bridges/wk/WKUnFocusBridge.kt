/*
 * Handles wk.unFocus: finds the node by nodeId and, when its widget is an input, clears its focus
 * and answers success. A blank id, or a node without an EditTextWidget, answers error -1.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.parser.widget.EditTextWidget
import com.cytavel.magiccube.utils.EditTextUtil
import com.cytavel.magiccube.v2.ext.e

/** `wk.unFocus({nodeId})`: takes the focus (and the keyboard) from an input. */
class WKUnFocusBridge : ICardJSBridge {

    override fun invoke(proto: IJSBridgeProto) {
        val nodeId = proto.getString("nodeId")
        if (nodeId.isNullOrBlank()) {
            e("unFocus api 必须设置 nodeId！")
            proto.error(-1, "nodeId 为空", null)
            return
        }
        // The safe cast means a node that exists but is not an input is also reported as not
        // found.
        val widget = proto.findNode(nodeId)?.widget as? EditTextWidget
        if (widget == null) {
            proto.error(-1, "找不到对应节点!", null)
            return
        }
        EditTextUtil.clearFocus(widget.view)
        proto.success(null)
    }

    override fun onShow() {}
    override fun onHide() {}
    override fun onDestroy() {}
}
