/*
 * Dumps a VNode tree to the debug log as one JSON string. buildJson recurses over the children and
 * records each node's type. For a node in a loop scope it also records the scope index and data,
 * wrapping maps and lists in fastjson objects so they nest as JSON.
 */
package com.cytavel.magiccube.v2.node

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.cytavel.publicbundle.logger.Logger

object VNodeLogger {

    private const val TAG = "VNode"

    fun log(node: VNode?) {
        if (node == null) {
            Logger.debugWithTag(TAG, "VNode is NULL")
            return
        }

        val json = buildJson(node)
        Logger.debugWithTag(TAG, json.toJSONString())
    }

    private fun buildJson(node: VNode): JSONObject {
        val jsonObject = JSONObject()
        jsonObject["a-type"] = node.type

        node.scopeData?.let { scopeData ->
            jsonObject["c-index"] = scopeData.index
            if (scopeData.data is Map<*,*>) {
                // Cast without a check: the map's keys are assumed to be strings.
                jsonObject["d-scope-data"] = JSONObject(scopeData.data as Map<String, Any?>)
            } else {
                if (scopeData.data is List<*>) {
                    jsonObject["d-scope-data"] = JSONArray(scopeData.data as List<Any?>)
                } else {
                    // Values that are neither maps nor lists are stored as they are.
                    jsonObject["d-scope-data"] = scopeData.data
                }
            }
        }

        node.children.forEach { vn ->
            val jsonObj = buildJson(vn)

            // The children array is created only when a first child exists, so leaf nodes have no
            // "z-children" key.
            if (jsonObject["z-children"] == null) {
                jsonObject["z-children"] = JSONArray()
            }

            (jsonObject["z-children"] as JSONArray).add(jsonObj)
        }

        return jsonObject
    }
}
