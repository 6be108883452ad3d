package com.cytavel.fmap.protocol.map.common.bean

/** A point of the map the map view sends to its Flutter side. */
data class HBLatLng(var latitude: Double = 0.0, var longitude: Double = 0.0)
