/*
 * Wraps a template data object and reads or writes values in it by key path. resolveKeyPath walks
 * nested Maps, Lists and org.json values one segment at a time and wraps the result in a SafeMap.
 * setValueAtKeyPath walks to the parent container and writes there, and only when that write lands
 * does it push the path and value to the JS engine. Countdown parts from putTimeParts live in a
 * separate lazy map that paths reach through an MC_TIMER segment, and the scope and alias change
 * how a path's first segment is read.
 */
package com.cytavel.magiccube.v2.data

import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.magiccube.v2.configs.Constants
import com.cytavel.magiccube.v2.ext.logDebug
import com.cytavel.magiccube.v2.js.IJsEngine
import com.cytavel.magiccube.v2.template.Grammar
import org.json.JSONArray
import org.json.JSONObject

open class Data(val data: Any?) {
    /**
     * Created on the first putTimeParts call; until then an MC_TIMER segment resolves to null.
     */
    private var dataMap: HashMap<String, Any?>? = null
    var scope: String? = null
    var alias: String? = null

    /**
     * Value returned for a path that is exactly the alias; it is -1 here, and subclasses may
     * return a real index.
     */
    open fun getDefaultIndex(): Int {
        return -1
    }

    fun setScopeAndAlias(scope: String?, alias: String?) {
        this.scope = scope
        this.alias = alias
    }

    /**
     * With type datetime, 90061000 ms gives day 1, hour 1, minute 1 and second 1. Any other type
     * folds days into hours, so the same value gives hour 25, minute 1, second 1. Milliseconds
     * below a whole second are dropped.
     */
    fun putTimeParts(type: String, ms: Long) {
        val map = dataMap ?: HashMap<String, Any?>().also { dataMap = it }
        if (type == "datetime") {
            val day = ms / (24 * 60 * 60 * 1000L)
            val hour = (ms - day * (24 * 60 * 60 * 1000L)) / (60 * 60 * 1000L)
            val minute = (ms - day * (24 * 60 * 60 * 1000L) - hour * (60 * 60 * 1000L)) / (60 * 1000L)
            val second = ((ms - day * (24 * 60 * 60 * 1000L) - hour * (60 * 60 * 1000L) - minute * (60 * 1000L)) / 1000L)
            map["day"] = UIUtils.formatTimeNumber(day)
            map["hour"] = UIUtils.formatTimeNumber(hour)
            map["minute"] = UIUtils.formatTimeNumber(minute)
            map["second"] = UIUtils.formatTimeNumber(second)
        } else {
            val hour = ms / (60 * 60 * 1000L)
            val minute = (ms - hour * (60 * 60 * 1000L)) / (60 * 1000L)
            val second = ((ms - hour * (60 * 60 * 1000L) - minute * (60 * 1000L)) / 1000L)
            map["hour"] = UIUtils.formatTimeNumber(hour)
            map["minute"] = UIUtils.formatTimeNumber(minute)
            map["second"] = UIUtils.formatTimeNumber(second)
        }
    }

    /**
     * 写入 keyPath 对应的值，写入成功后同步到 JS。
     */
    fun setValueAtKeyPath(jsEngine: IJsEngine, keyPath: String?, value: Any) {
        if (keyPath.isNullOrBlank()) return
        if (!Grammar.isExpression(keyPath)) return
        // Brackets become dots before the expression is extracted, so an index such as [0] turns
        // into its own segment, which the List and JSONArray branches parse as an integer.
        val segments = if (keyPath.contains("[")) {
            Grammar.getExpression(keyPath.replace("[", ".").replace("]", "")).split(".")
        } else {
            Grammar.getExpression(keyPath).split(".")
        }
        if (segments.isEmpty()) return
        if (setNestedValue(segments, value)) {
            commitToJs(jsEngine, keyPath, value)
        }
    }

    open fun normalizeKeyPath(keyPath: String?): String {
        if (keyPath.isNullOrBlank()) return ""
        if (!Grammar.isExpression(keyPath)) return ""
        return Grammar.getExpression(keyPath)
    }

    private fun commitToJs(engine: IJsEngine, keyPath: String?, value: Any?) {
        // The engine receives the expression of the original keyPath, brackets included, not the
        // split segments.
        val path = normalizeKeyPath(keyPath)
        if (path.isBlank()) return
        logDebug("commitToJS keyPath = $path")
        engine.updateData(path, value)
    }

    /**
     * Follows every segment but the last through Maps, org.json objects, Lists and JSONArrays,
     * then writes into the container it reached. Blank segments and a leading segment equal to
     * scope are skipped; if the skipped one is last, nothing is written and the method returns
     * false. A missing key, a non-numeric index or an unsupported type along the way also ends in
     * false.
     */
    private fun setNestedValue(segments: List<String>, value: Any?): Boolean {
        var current: Any? = data
        val last = segments.size - 1
        for (i in segments.indices) {
            val key = segments[i]
            if (key.isBlank()) continue
            if (!scope.isNullOrBlank() && key == scope && i == 0) continue
            if (i == last) {
                return putIntoContainer(current, key, value)
            }
            current = when (current) {
                is Map<*, *> -> {
                    @Suppress("UNCHECKED_CAST")
                    val m = current as Map<String, Any?>
                    m[key]
                }
                is org.json.JSONObject -> current.opt(key)
                is List<*> -> current.getOrNull(key.toIntOrNull() ?: -1)
                is org.json.JSONArray -> current.opt(key.toIntOrNull() ?: -1)
                else -> return false
            }
        }
        return false
    }

    /**
     * Writes only into a HashMap, an org.json or fastjson object, or an existing list or JSONArray
     * index. Other Map types, null, and out-of-range or non-numeric indices return false, so a
     * write never grows a list.
     */
    private fun putIntoContainer(container: Any?, key: String, value: Any?): Boolean {
        when (container) {
            null -> return false
            is HashMap<*, *> -> {
                @Suppress("UNCHECKED_CAST")
                (container as HashMap<String, Any?>)[key] = value
                return true
            }
            is org.json.JSONObject -> {
                container.put(key, value)
                return true
            }
            is com.alibaba.fastjson.JSONObject -> {
                container.put(key, value)
                return true
            }
            is List<*> -> {
                val idx = key.toIntOrNull() ?: return false
                if (idx in container.indices) {
                    return when (container) {
                        is ArrayList<*> -> {
                            @Suppress("UNCHECKED_CAST")
                            (container as ArrayList<Any?>)[idx] = value
                            true
                        }
                        is com.alibaba.fastjson.JSONArray -> {
                            container.set(idx, value)
                            true
                        }
                        is MutableList<*> -> {
                            @Suppress("UNCHECKED_CAST")
                            (container as MutableList<Any?>)[idx] = value
                            true
                        }
                        else -> false
                    }
                }
                return false
            }
            is org.json.JSONArray -> {
                val idx = key.toIntOrNull() ?: return false
                if (idx in 0 until container.length()) {
                    container.put(idx, value)
                    return true
                }
                return false
            }
            else -> return false
        }
    }

    /**
     * Requires data to be a HashMap; any other value, null included, makes the cast throw, and
     * putAllData and replaceAllData share that precondition.
     */
    fun getDataMap(): HashMap<String, Any?> {
        @Suppress("UNCHECKED_CAST")
        return data as HashMap<String, Any?>
    }

    fun putAllData(newData: Map<String, Any?>) {
        getDataMap().putAll(newData)
    }

    fun replaceAllData(newData: Map<String, Any?>) {
        val map = getDataMap()
        map.clear()
        map.putAll(newData)
    }

    fun resolveKeyPath(keyPath: String?): SafeMap {
        if (keyPath.isNullOrBlank()) return Constants.emptyMap
        if (!Grammar.isExpression(keyPath)) return Constants.emptyMap
        val keyPaths = if (keyPath.contains("[")) {
            Grammar.getExpression(keyPath.replace("[", ".").replace("]", "")).split(".")
        } else {
            Grammar.getExpression(keyPath).split(".")
        }
        if (keyPaths.isEmpty()) return Constants.emptyMap
        // A first segment of LOCAL is handed to LocalMethodBridge along with the second segment,
        // or with an empty string when there is none; any later segments are ignored.
        if (keyPaths[0] == "LOCAL") return LocalMethodBridge.resolve(keyPaths.getOrNull(1) ?: "")

        // Only a one-segment path equal to the alias takes this branch; a longer path that starts
        // with the alias is walked through data like any other.
        if (keyPaths.size == 1 && !alias.isNullOrBlank() && keyPaths[0] == alias) {
            return SafeMap(getDefaultIndex())
        }

        var current: Any? = data
        for (i in keyPaths.indices) {
            val key = keyPaths[i]
            if (key.isBlank()) continue
            // 首段为作用域标识时跳过
            if (!scope.isNullOrBlank() && key == scope && i == 0) continue
            // MC_TIMER swaps in the countdown map whatever came before, and size() swaps in
            // LocalMethodBridge's size of the current value. Any other segment on a null or
            // unsupported value, a missing key or a bad index yields null. That null then holds
            // for the remaining segments unless one of these two keys follows.
            current = if (key == "MC_TIMER") {
                dataMap
            } else if (key.endsWith(")") && key == "size()") {
                with(LocalMethodBridge) { current.sizeOf() }
            } else if (current is Map<*, *>) {
                @Suppress("UNCHECKED_CAST") (current as Map<String, Any?>)[key]
            } else if (current is List<*>) {
                current.getOrNull(key.toIntOrNull() ?: -1)
            } else if (current is JSONObject) {
                current.opt(key)
            } else if (current is JSONArray) {
                current.opt(key.toIntOrNull() ?: -1)
            } else null
        }
        return SafeMap(current)
    }
}
