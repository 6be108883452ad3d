/*
 * Request model for event.platform.upload: user and event ids, location codes captured from
 * LocationManager at construction, and fixed pageNo and eventType values.
 */
package com.cytavel.platform.scan.internal.manual.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("event.platform.upload")
class ScanEventRequest(val userNewId: String = "", val eventId: String = "") : BaseApiModel() {
    val cityCode = LocationManager.getInstance().cityCode
    val adCode = LocationManager.getInstance().adCode
    val pageNo = 1000
    val eventType = 1
}
