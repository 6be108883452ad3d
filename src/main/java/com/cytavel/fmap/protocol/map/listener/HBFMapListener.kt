/*
 * Forwards map events to Flutter. Every handler packs its event data and calls callback.doAction
 * with the same channelId and an action name, so the receiver can tell which map view and which
 * event it came from. Camera and location events go as string-keyed maps, and touch sends only the
 * action's value. Clicks pass the coordinate or marker bean as is.
 */
package com.cytavel.fmap.protocol.map.listener

import android.content.Context
import com.cytavel.fmap.protocol.map.beans.marker.MopedMapMarkBean
import com.cytavel.fmap.protocol.map.common.bean.HBLatLng

class HBFMapListener(private var context: Context?,
                     private var channelId: Double,
                     private var callback: IHBFMapSendActionToFlutter) {


    fun onMapClick(latLng: HBLatLng) {
        callback.doAction(channelId, "onMapClick", latLng)
    }

    /**
     * Returning true after forwarding reports every marker click as handled.
     */
    fun onMarkerClick(mapMarkBean: MopedMapMarkBean): Boolean {
        callback.doAction(channelId, "onMarkerClick", mapMarkBean)
        return true
    }

    fun onCameraChange(target: HBLatLng, zoom: Float) {
        val dataMap = mutableMapOf<String, Any?>()
        dataMap["target"] = target
        dataMap["zoom"] = zoom
        // eventType is 0 for both the moving and the finished camera events, so only the action
        // name tells them apart.
        dataMap["eventType"] = 0
        callback.doAction(channelId, "onCameraChange", dataMap)
    }

    fun onCameraChangeFinish(target: HBLatLng, zoom: Float) {
        val dataMap = mutableMapOf<String, Any?>()
        dataMap["target"] = target
        dataMap["zoom"] = zoom
        dataMap["eventType"] = 0
        callback.doAction(channelId, "onCameraChangeFinish", dataMap)
    }

    fun onMapLoaded() {
        callback.doAction(channelId, "onMapLoaded")
    }

    fun onTouch(action: HBTouchAction) {
        val map = HashMap<String,Any>()
        map["action"] = action.value
        callback.doAction(channelId, "onMapTouch", map)
    }

    fun onInfoWindowClick(mapMarkBean: MopedMapMarkBean?) {
        callback.doAction(channelId, "onMarkerInfoWindowClick", mapMarkBean)
    }

    fun onMyLocationChange(latitude: Double, longitude: Double) {
        val dataMap = mutableMapOf<String, Any>()
        dataMap["latitude"] = latitude
        dataMap["longitude"] = longitude
        callback.doAction(channelId, "OnMyLocationChange", dataMap)
    }

}
