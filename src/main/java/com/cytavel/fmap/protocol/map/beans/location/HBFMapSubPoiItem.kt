/*
 * Mutable holder for one sub-POI, the element type of HBFMapPoiItem.subPois, with its own name,
 * address, type and coordinate fields.
 */
package com.cytavel.fmap.protocol.map.beans.location

class HBFMapSubPoiItem {

    var distance: Int = -1 //距中心点之间的距离,单位:米
    var name: String = ""
    var sname: String = ""
    var address: String = ""//地址
    /**
     * Both coordinates stay 0.0 until they are set.
     */
    var longitude: Double = 0.toDouble()
    var latitude: Double = 0.toDouble()
    var poiID: String = ""//POI ID
    var type: String = ""//POI类型
    var subName: String = ""
    var snippet: String = ""//补充字段
    var subTypeDes: String = ""//类型补充描述
}
