/*
 * Turns parsed JSON-like data into ResourceData entries stored under dotted keys, and reads those
 * entries back for text substitution and scope maps. parseMap walks a map one level at a time. For
 * each key it reuses the entry already in dataMap, or creates one and records it in toAddData.
 * Lists go to parseList, which parses each item as its own map under "listItem." keys. loadJson
 * fills the same kind of dataMap from two-level JSON, replaceVariables substitutes ${...}
 * references from it, and toScopeMap and toListItemMap split it by key substring.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.ResourceData
import java.util.regex.Pattern

object DataParser {

    /**
     * Returns only this level's entries, keyed by full dotted path, and nested entries sit in each
     * entry's childrenMap or childrenList. Example: keyName "user" with {"addr":{"city":"X"}}
     * gives "user.addr", whose childrenMap holds "user.addr.city" with resourceValue "X". An
     * exception prints and skips only that key.
     */
    fun parseMap(
            dataMap: HashMap<String, ResourceData>,
            orgDataMap: HashMap<String, Any>,
            toAddData: HashMap<String, ResourceData>, keyName: String
    ): HashMap<String, ResourceData> {
        val map = HashMap<String, ResourceData>()
        for (key in orgDataMap.keys) {
            try {
                // An empty keyName marks the top level, so no leading dot is added.
                val findKey = if (keyName != "") "$keyName.$key" else key
                var data: ResourceData? = null
                val value = orgDataMap.get(key)
                if (value is String || value is Int || value is Float || value is Boolean || value is Double) {
                    //初始化字段值

                    if (dataMap.containsKey(findKey)) {
                        // An existing entry is updated in place, so every holder of that object
                        // sees the new value.
                        data = dataMap.get(findKey)!!
                        data.resourceValue = value.toString()
                    } else {
                        data = ResourceData()
                        data.resourceValue = value.toString()
                        toAddData.put(findKey, data)
                    }
                } else if (value is Map<*, *>) {

                    if (dataMap.containsKey(findKey)) {
                        data = dataMap.get(findKey)
                        data?.resourceValueMap = value as HashMap<String, Any>?
                        data = dataMap.get(findKey)!!
                    } else {
                        data = ResourceData()
                        data!!.resourceValueMap = value as HashMap<String, Any>?
                        toAddData.put(findKey, data)
                    }
                    //解析map类型
                    val toAddDataChildren = HashMap<String, ResourceData>()
                    // A fresh collector is used here, so entries created below are gathered first
                    // and then merged by the loop that follows.
                    val dataChildren = parseMap(dataMap, value, toAddDataChildren, findKey)
                    data!!.childrenMap = dataChildren
                    // The object branch below passes toAddDataChildren on, so it can hold entries
                    // created deeper down that are absent from dataChildren. This loop adds them
                    // to childrenMap and records them in toAddData.
                    for (childrenKey in toAddDataChildren.keys) {
                        val childrenValue = toAddDataChildren[childrenKey] ?: continue
                        dataChildren[childrenKey] = childrenValue
                        toAddData[childrenKey] = childrenValue
                    }
                } else if (value is List<*>) {
                    //解析list类型()
                    if (dataMap.containsKey(findKey)) {
                        data = dataMap.get(findKey)!!
                    } else {
                        data = ResourceData()
                        toAddData.put(findKey, data)
                    }

                    // The list is replaced rather than appended to, so a reparse keeps no earlier
                    // items.
                    data.resourceValueList = ArrayList<Any>()
                    // value must be an ArrayList. Otherwise the cast throws and the catch below
                    // drops this key.
                    data.resourceValueList?.addAll(value as ArrayList<Any>)

                    // Entries created for list items are not recorded in toAddData; they are
                    // reachable only through childrenList.
                    val dataChildren = parseList(dataMap, value as ArrayList<Any>)
                    data.childrenList = dataChildren

                } else {
                    // Any other object becomes a plain HashMap by serialising it to JSON text and
                    // parsing it back, so its fields turn into keys.
                    val tmp = JSONObject.parseObject(JSONObject.toJSONString(value), HashMap::class.java) as HashMap<String, Any>
                    if (dataMap.containsKey(findKey)) {
                        //初始化字段值
                        data = dataMap.get(findKey)
                        data?.resourceValueMap = tmp
                        data = dataMap.get(findKey)!!
                    } else {
                        data = ResourceData()
                        data!!.resourceValueMap = tmp
                        toAddData.put(findKey, data)
                    }
                    // Unlike the map branch, toAddData is passed straight down, so deeper new
                    // entries are recorded there directly.
                    val dataChildren = parseMap(dataMap, tmp, toAddData, findKey)
                    data!!.childrenMap = dataChildren
                }

                if (data != null) {
                    map.put(findKey, data)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return map
    }


    /**
     * Returns one map per item that parses, so the result can be shorter than orgList. Example:
     * [{"title":"A"}] gives one map holding "listItem.title" with resourceValue "A".
     */
    fun parseList(
            dataMap: HashMap<String, ResourceData>,
            orgList: List<Any>
    ): ArrayList<HashMap<String, ResourceData>> {
        val list = ArrayList<HashMap<String, ResourceData>>()
        for (arg in orgList) {
            try {
                // 为每一项进行解析
                val toAddListItem = HashMap<String, ResourceData>()
                val tmp: HashMap<String, Any>
                if (arg is HashMap<*, *>) {
                    tmp = arg as HashMap<String, Any>
                } else {
                    // An item that is not a HashMap is read as JSON from its toString, so it must
                    // print as a JSON object.
                    tmp = JSONObject.parseObject(arg.toString(), HashMap::class.java) as HashMap<String, Any>
                }
                // Lookups exclude keys starting with "${listItem.", so list items never reuse
                // those entries. The empty keyName leaves the prefixed keys unchanged.
                val listItemMap = parseMap(filterNonListItems(dataMap), prefixKeys(tmp, "listItem."), toAddListItem, "")
                list.add(listItemMap)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        return list
    }

    /**
     * 选择出ListItem 的数据
     */
    private fun filterListItems(dataMap: HashMap<String, ResourceData>): HashMap<String, ResourceData> {
        val newMap = HashMap<String, ResourceData>()
        for (key in dataMap.keys) {
            if (key.startsWith("\${listItem.")) {
                newMap[key] = dataMap[key]!!
            }
        }
        return newMap
    }

    /**
     * 选择出非ListItem 的数据
     */
    private fun filterNonListItems(dataMap: HashMap<String, ResourceData>): HashMap<String, ResourceData> {
        val newMap = HashMap<String, ResourceData>()
        for (key in dataMap.keys) {
            if (!key.startsWith("\${listItem.")) {
                newMap[key] = dataMap[key]!!
            }
        }
        return newMap
    }

    /**
     * Only top-level keys get the prefix, nested HashMaps are copied with their keys unchanged,
     * and null values are dropped. Example: {"a":{"b":1}} with "listItem." gives
     * {"listItem.a":{"b":1}}.
     */
    private fun prefixKeys(tmp: HashMap<String, Any>, prefix: String): HashMap<String, Any> {
        val newMap = HashMap<String, Any>()
        for (key in tmp.keys) {
            var value = tmp[key] ?: continue
            //递归处理
            if (value is HashMap<*, *>) {
                value = prefixKeys(value as HashMap<String, Any>, "")
            }
            newMap[prefix + key] = value
        }
        return newMap
    }

    /**
     * Example: {"user":{"name":"Tom"}} sets "user.name" to "Tom". Existing entries are updated in
     * place, and other keys in dataMap are left alone.
     */
    fun loadJson(dataMap: HashMap<String, ResourceData>, jsonString: String) {
        //将两层的 json 展开为 section.key 形式的键
        val root = JSONObject.parseObject(jsonString)
        for (section in root.innerMap.keys) {
            val sectionName = "$section."
            val sectionData = root.getJSONObject(section)
            for (key in sectionData.innerMap.keys) {
                val fullKey = sectionName + key
                if (dataMap.containsKey(fullKey)) {
                    val resourceData = dataMap[fullKey] ?: continue
                    resourceData.resourceValue = sectionData.getString(key)
                } else {
                    val resourceData = ResourceData()
                    resourceData.resourceValue = sectionData.getString(key)
                    dataMap[fullKey] = resourceData
                }
            }
        }
    }

    /**
     * Example: in "Hi ${a.b}!" the text "Hi " and "!" is copied unchanged. "${a.b}" becomes the
     * resourceValue stored under the name DSLParser.getVariableName returns for it, or "null" when
     * there is no entry or no value.
     */
    fun replaceVariables(org: String, dataMap: HashMap<String, ResourceData>): String {
        val sb = StringBuffer()
        var start = 0
        // Names may hold only word characters and dots, so "${a-b}" does not match and stays in
        // the output as written.
        val pattern = "(\\$\\{[\\w\\.]+\\})"
        val p = Pattern.compile(pattern)
        val m = p.matcher(org)
        while (m.find()) {
            val s1 = org.substring(start, m.start())
            sb.append(s1)
            val dslVar = DSLParser.getVariableName(org.substring(m.start(), m.end()))
            val res = dataMap[dslVar]
            val value = res?.resourceValue ?: "null"
            sb.append(value)
            start = m.end()
        }
        // Copies the text after the last match, or the whole string when nothing matched.
        sb.append(org.substring(start, org.length))
        return sb.toString()
    }


    /**
     * Filters by substring anywhere in the key, not by prefix, so "a_format" contains "_for" and
     * is left out. A value can be null when its entry has no resourceValue.
     */
    fun toScopeMap(scopeData: HashMap<String, ResourceData>): HashMap<String, Any?> {
        val resultMap = HashMap<String, Any?>()
        scopeData.entries.forEach {
            if (it.key.contains("listItem.").not() && it.key.contains("_if").not() && it.key.contains("_for").not()
                    && it.key.contains("_cus").not()) {
                resultMap.put(it.key, it.value.resourceValue)
            }
        }
        return resultMap
    }

    /**
     * Same filter as toScopeMap, except that the key must contain "listItem."; keys are kept
     * whole, prefix included.
     */
    fun toListItemMap(scopeData: HashMap<String, ResourceData>): HashMap<String, Any?> {
        val resultMap = HashMap<String, Any?>()
        scopeData.entries.forEach {
            if (it.key.contains("listItem.") && it.key.contains("_if").not() && it.key.contains("_for").not()
                    && it.key.contains("_cus").not()) {
                resultMap.put(it.key, it.value.resourceValue)
            }
        }
        return resultMap
    }
}
