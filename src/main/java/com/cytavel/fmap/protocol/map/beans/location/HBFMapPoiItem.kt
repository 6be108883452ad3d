/*
 * Mutable holder for one point of interest: area, city, type, name, address and coordinates, plus
 * a list of nested sub-POI items.
 */
package com.cytavel.fmap.protocol.map.beans.location

class HBFMapPoiItem {

    var adCode: String = "" // 区域编码
    var adName: String = "" // 区域名称
    var businessArea: String = "" // 所属商圈
    var cityCode: String = "" // 城市编码
    var cityName: String = "" // 城市名
    var distance: Int = -1 // 距离中心坐标点的距离,单位:米
    var poiID: String = ""
    /**
     * Non-null and starts empty, so callers can append sub-POIs without a null check.
     */
    var subPois: MutableList<HBFMapSubPoiItem> = mutableListOf()
    var typeCode: String = ""
    var type: String = ""
    var name: String = ""
    var address: String = ""
    var latitude: Double = 0.toDouble()
    var longitude: Double = 0.toDouble()
}
