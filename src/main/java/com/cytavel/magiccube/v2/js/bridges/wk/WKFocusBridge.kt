/*
 * Gives input focus to the edit text of the node named by nodeId, sending error -1 when the id is
 * blank, the node is missing or its widget is not an EditTextWidget.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.parser.widget.EditTextWidget
import com.cytavel.magiccube.utils.EditTextUtil
import com.cytavel.magiccube.v2.ext.e

class WKFocusBridge : ICardJSBridge {

    companion object {
        const val FOCUS_NAME = "focus"
    }

    override fun invoke(proto: IJSBridgeProto) {
        val nodeId = proto.getString("nodeId")
        if (nodeId.isNullOrBlank()) {
            e("WKFocusBridge  api 必须设置 nodeId！")
            proto.error(-1, "nodeId 为空", null)
            return
        }
        val node = proto.findNode(nodeId)
        if (node == null) {
            proto.error(-1, "找不到对应节点!", null)
            return
        }
        val widget = node.widget
        val editTextWidget = widget as? EditTextWidget
        if (editTextWidget == null) {
            proto.error(-1, "widget获取失败!", null)
            return
        }
        // Success is never reported here; JS hears back only on the three error paths.
        EditTextUtil.requestFocus(editTextWidget.view)
    }

    override fun onShow() {}
    override fun onHide() {}
    override fun onDestroy() {}
}
