package com.cytavel.magiccube.model

/** One data entry of a card: its text value, or the map / list it holds and their parsed entries. */
class ResourceData {
    var resourceValue: String? = null
    var resourceValueMap: HashMap<String, Any>? = null
    var resourceValueList: ArrayList<Any>? = null
    var childrenMap: HashMap<String, ResourceData>? = null
    var childrenList: ArrayList<HashMap<String, ResourceData>>? = null
}
