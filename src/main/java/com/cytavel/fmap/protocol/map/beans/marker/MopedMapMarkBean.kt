package com.cytavel.fmap.protocol.map.beans.marker

import com.cytavel.fmap.protocol.map.common.bean.HBLatLng

/** A marker of the map as its Flutter side placed it (its id, position and own data). */
data class MopedMapMarkBean(
    var id: String? = null,
    var position: HBLatLng? = null,
    var extra: Map<String, Any?>? = null
)
