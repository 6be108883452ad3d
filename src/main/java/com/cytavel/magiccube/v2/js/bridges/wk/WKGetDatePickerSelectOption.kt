/*
 * Reads the selected date from the date picker widget of the node named by nodeId and returns it
 * to JS, with the same -1 errors for a blank id, a missing node or a widget of another type.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.parser.widget.DatePickerWidget
import com.cytavel.magiccube.v2.ext.e
import org.json.JSONObject

class WKGetDatePickerSelectOption : ICardJSBridge {

    companion object {
        const val GET_DATE_PICKER_SELECT_OPTION_NAME = "getDatePickerSelectOption"
    }

    override fun invoke(proto: IJSBridgeProto) {
        val nodeId = proto.getString("nodeId")
        if (nodeId.isNullOrBlank()) {
            e("getDatePickerSelectOption() api 必须设置 nodeId！")
            proto.error(-1, "nodeId 为空", null)
            return
        }
        val node = proto.findNode(nodeId)
        if (node == null) {
            proto.error(-1, "找不到对应节点!", null)
            return
        }
        val widget = node.widget
        val datePickerWidget = widget as? DatePickerWidget
        if (datePickerWidget == null) {
            proto.error(-1, "widget获取失败!", null)
            return
        }
        // The date field is the selection's time value, or 0 when nothing is selected, so JS gets
        // {"date": 0} rather than null.
        val date = datePickerWidget.currentSelectDate
        proto.success(JSONObject().apply {
            put("date", date?.time ?: 0L)
        })
    }

    override fun onShow() {}
    override fun onHide() {}
    override fun onDestroy() {}
}
